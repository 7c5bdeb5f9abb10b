/*
 * Describes one entry from a folder scan: its path and name, whether it is a directory, and an
 * image path and numberSub count.
 */
package com.video.scanfolder;

public class GridViewItem {
	private String path, name, pathImage;
	private boolean isDirectory;
	private int numberSub;

	public GridViewItem(String pathSub, String pathImages, String Name,
			boolean isDirectory, int numberSub) {
		this.path = pathSub;
		this.isDirectory = isDirectory;
		this.name = Name;
		this.pathImage = pathImages;
		this.numberSub = numberSub;
	}

	/**
	 * This constructor leaves pathImage null and numberSub zero.
	 */
	public GridViewItem(String Path, String Name, boolean isDirectory) {
		this.path = Path;
		this.isDirectory = isDirectory;
		this.name = Name;

	}

	public String getName() {
		return name;
	}

	public int getNumberSub() {
		return numberSub;
	}

	public String getPath() {
		return path;
	}

	public String getPathImage() {
		return pathImage;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

}

package com.prilavia.birthday.videomaker;

/**
 * A gallery folder: its name, the path of its cover picture and its MediaStore bucket id.
 */
public class Album {
	public String albumName;
	public String imageUrl;
	public String albumId;
	boolean selected;

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

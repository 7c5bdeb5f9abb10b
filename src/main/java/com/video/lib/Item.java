/*
 * Holds an id, a gallery link and an image link; the constructor's name argument becomes the image
 * link, which updateLinkSave can replace.
 */
package com.video.lib;

public class Item {
	int id;
	String linkGallery;
	String linkImage;

	public Item(String name, String linkGallery, int id) {
		this.id = id;
		this.linkImage = name;
		this.linkGallery = linkGallery;
	}

	public int getId() {
		return id;
	}

	public String getLinkBitmap() {
		return linkImage;
	}

	public String getLinkGallery() {
		return linkGallery;
	}

	public void updateLinkSave(String name) {
		this.linkImage = name;
	}
}

/*
 * Describes an effect by a length, a video link and an icon.
 */
package com.video.lib;

public class ItemEffect {
	public String icon;
	public int iconRes;
	public int lenght;
	public String linkVideo;

	/**
	 * Only one icon form is set; the other keeps null or zero.
	 */
	public ItemEffect(int lenght, int iconRes, String linkVideo) {
		this.iconRes = iconRes;
		this.lenght = lenght;
		this.linkVideo = linkVideo;
	}

	public ItemEffect(int lenght, String icon, String linkVideo) {
		this.icon = icon;
		this.lenght = lenght;
		this.linkVideo = linkVideo;
	}
}

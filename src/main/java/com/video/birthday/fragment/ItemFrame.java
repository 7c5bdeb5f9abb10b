/*
 * Pairs an icon string with a link string; the constructor takes icon first.
 */
package com.video.birthday.fragment;

public class ItemFrame {
	public String link, icon;

	public ItemFrame(String icon, String link) {
		super();
		this.link = link;
		this.icon = icon;
	}
	
}

/*
 * Holds a public, mutable name and checked flag, read through getName and getCheck.
 */
package com.video.lib;

public class ItemDuration {
	public String name;
	public boolean check;

	public ItemDuration(String name, boolean check) {
		this.name = name;
		this.check = check;
	}

	public boolean getCheck() {
		return check;
	}

	public String getName() {
		return name;
	}

}

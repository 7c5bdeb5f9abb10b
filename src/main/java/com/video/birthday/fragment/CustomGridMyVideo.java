package com.video.birthday.fragment;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per saved video, showing its file name: CustomGridScan's rows, where every video file
 * carries the play icon.
 */
public class CustomGridMyVideo extends CustomGridScan {

	public CustomGridMyVideo(Context c, ArrayList<File> files, boolean change) {
		super(c, files, change);
	}
}

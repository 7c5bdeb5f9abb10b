/*
 * Lists image files directly inside one folder on a background thread while a progress dialog is
 * shown. onPreExecute runs first on the UI thread, clearing the shared gridItems list and showing
 * the dialog. doInBackground then publishes a path and name pair for each .jpg or .png file.
 * onPostExecute or onCancelled dismisses the dialog at the end.
 */
package com.video.scanfolder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

@SuppressLint("NewApi")
public class ScanImage extends AsyncTask<Void, String, Void> {
	ProgressDialog dialog;
	boolean stop = false;
	String path;
	Context context;
	List<GridViewItem> gridItems;

	public ScanImage(Context context, String path, List<GridViewItem> gridViews) {
		this.path = path;
		stop = false;
		this.context = context;
		this.gridItems = gridViews;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File dir = new File(path);
		// Only direct children are listed, and subfolders are not searched.
		File[] files = dir.listFiles(new ImageFileFilter());
		// listFiles returns null when the folder is missing or unreadable
		if (files == null) {
			return null;
		}

		for (File file : files) {
			// The filter has already rejected non-images, so this check passes every listed file.
			if (isImageFile(file.getPath())) {
				String path = file.getPath();
				String name = file.getName();
				String[] str = { path, name };
				// Each update carries two strings, the full path and then the file name.
				publishProgress(str);
			}
		}
		return null;
	}

	private boolean isImageFile(String path) {

		// Matching is by a case-sensitive suffix, so photo.JPG and photo.jpeg are rejected.
		return path.endsWith(".jpg") || path.endsWith(".png");

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ProgressDialog(context);
		dialog.show();
		// Emptying the list here on the UI thread happens before any result is published.
		gridItems.clear();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {

	}

	public void stopScan() {

	}

	private class ImageFileFilter implements FileFilter {

		@Override
		public boolean accept(File file) {
			if (file.getPath().contains(".thumbnails")) {

			}
			// A directory fails this test unless its own name ends in .jpg or .png.
			if (!isImageFile(file.getAbsolutePath())) {
				return false;
			}

			if (file.isDirectory()) {

			}

			return true;
		}
	}
}

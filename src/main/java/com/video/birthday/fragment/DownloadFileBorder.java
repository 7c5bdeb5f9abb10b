package com.video.birthday.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.video.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads urlString to the external storage root plus pathSave plus "/" plus name, showing
 * percent progress in dialog. When the task ends, dialog is dismissed; parent is hidden only when
 * the download completed.
 */
@SuppressLint("NewApi")
public class DownloadFileBorder extends AsyncTask<Void, String, Void> {
	String urlString;
	ProgressDialog dialog;
	Context mContext;
	String name, pathSave;
	View parent;
	boolean cancelDownload, finishdownload;
	boolean flag = true;

	public DownloadFileBorder(Context mContext, View parent,
			ProgressDialog dialog, String urlString, String name, String pathSave) {
		this.dialog = dialog;
		this.urlString = urlString;
		this.mContext = mContext;
		this.name = name;
		this.pathSave = pathSave;
		this.parent = parent;
		Util.createDirIfNotExists(pathSave);
		this.cancelDownload = false;
		finishdownload = false;

	}

	@Override
	protected Void doInBackground(Void... params) {
		InputStream input = null;
		OutputStream output = null;
		String path = null;
		try {
			// Only spaces are percent-encoded before the URL is built.
			urlString = urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			// this will be useful so that you can show a tipical 0-100% progress bar
			int filelength = conexion.getContentLength();
			// download the file
			input = new BufferedInputStream(url.openStream(), 8192);
			

			String destinyPath = Environment.getExternalStorageDirectory()
					.getPath();
			// pathSave is appended straight to the storage root, so it needs its own leading "/".
			path = destinyPath + pathSave + "/" + name;
			output = new FileOutputStream(path);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Checked before writing, so the chunk just read is dropped on cancel.
				if (cancelDownload) {
					break;
				}
				total += count;
				// total is a long, so total * 100 cannot overflow int; 512 of 2048 bytes gives 25.
				int progress = (int) ((total * 100) / filelength);
				publishProgress("" + progress);
				output.write(data, 0, count);
			}

			if (!cancelDownload) {
				finishdownload = true;
			}
			// closing streams
			output.flush();
			output.close();
			input.close();

			// Partial file is removed only after both streams are closed.
			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			flag = false;
			// isFinish() is false after an error; both streams are closed and the partial file removed.
			finishdownload = false;
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception ignored) {
			}
			if (path != null) {
				new File(path).delete();
			}
		}
		return null;
	}

	/**
	 * Takes effect at the next chunk read by the background loop.
	 */
	public void cancelDow() {
		this.cancelDownload = true;
	}

	public boolean isFinish() {
		return finishdownload;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (finishdownload) {
			parent.setVisibility(View.GONE);
		}
		dialog.dismiss();
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		flag = true;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		dialog.setProgress(Integer.parseInt(values[0]));
	}

}

/*
 * A full-screen folder browser for picking an audio file. It starts at external storage, or at the
 * last folder visited, because currentRoot is static and outlives each instance. It returns the
 * chosen file's path and name to the caller through setResult. onCreate stores the display size in
 * width and height, then runs initTitle and then initGrid, which draws on those sizes and on the
 * path label that initTitle creates. listDirectionCurrent is the one list that the adapter shows
 * and that LoadFile fills; it is changed only on the UI thread, and notifyDataSetChanged follows
 * every change.
 */
package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.birthday.fragment.CustomGridScan;
import com.video.lib.Util;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ScanMusicActivity extends Activity {

	FrameLayout layoutRoot;
	File rootFile;
	static File currentRoot;
	TextView text_directio_root;
	public static int width;
	public static int height;
	ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	CustomGridScan adapter;
	LoadFile loading;

	/**
	 * Copies the folder's entries into a new list. When listFiles returns null or nothing, the
	 * result is empty rather than null.
	 */
	public ArrayList<File> getfile(File dir) {
		File listFile[] = dir.listFiles();
		ArrayList<File> d = new ArrayList<File>();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				d.add(listFile[i]);
			}
		}
		return d;
	}

	public void initGrid() {
		ListView listview = new ListView(this);
		// The list fills the screen minus the title bar (height/18) and the path bar (height/15).
		// For height 1800 that is 1800-100-120=1580, with a top margin of 108.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (height - height / 18 - height / 15));
		params.gravity = Gravity.CENTER;
		params.topMargin = (int) (0.06 * height);
		listview.setLayoutParams(params);
		layoutRoot.addView(listview);
		File t = new File(Environment.getExternalStorageDirectory().getPath());
		rootFile = t;
		// A remembered folder that Util.checkExitFile no longer reports as existing falls back to
		// the storage root.
		if (currentRoot == null) {
			currentRoot = t;
		}
		if (!Util.checkExitFile(currentRoot.getPath())) {
			currentRoot = t;
		}
		text_directio_root.setText(currentRoot.getPath());

		// The adapter keeps this same list object, so the list must be cleared and added to, never
		// replaced.
		adapter = new CustomGridScan(this, listDirectionCurrent, true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A folder is opened by clearing the list and refreshing before loading, and a new
				// LoadFile cancels the one before it, so old entries never mix with the new ones
				// LoadFile adds one by one.
				if (listDirectionCurrent.get(arg2).isDirectory()) {
					currentRoot = listDirectionCurrent.get(arg2);
					listDirectionCurrent.clear();
					adapter.notifyDataSetChanged();
					new LoadFile(currentRoot).execute();
					text_directio_root.setText(currentRoot.getPath());
				} else {
					// Even a refused file moves currentRoot to its folder.
					currentRoot = listDirectionCurrent.get(arg2).getParentFile();
					String name = listDirectionCurrent.get(arg2).getName().toLowerCase();

					// The name's ending in any case, so "song.MP3" is accepted and "a.mp3.txt" is
					// refused.
					if (name.endsWith(".mp3") == true || name.endsWith(".aac") == true || name.endsWith(".m4a") == true
							|| name.endsWith(".3gp") == true || name.endsWith(".ogg") == true
							|| name.endsWith(".wav") == true) {
						Intent returnIntent = new Intent();
						// link_audio carries the full path, and name_audio carries only the file
						// name.
						returnIntent.putExtra("link_audio", listDirectionCurrent.get(arg2).getPath());
						returnIntent.putExtra("name_audio", listDirectionCurrent.get(arg2).getName());

						setResult(RESULT_OK, returnIntent);
						finish();
					} else {
						Toast.makeText(ScanMusicActivity.this, "Don't support format", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		new LoadFile(currentRoot).execute();
	}

	public void initTitle() {
		// Each y offset is -height/2, plus the space above the bar, plus half the bar's own
		// height. For height 1800 the title bar gets -900+50=-850 and the path bar
		// -900+100+60=-740.
		FrameLayout titleLayer = Util.createLayer(this, 0, -(height / 2) + height / 36, width, height / 18);
		titleLayer.setBackgroundColor(Color.parseColor("#282828"));
		layoutRoot.addView(titleLayer);

		final FrameLayout pathLayer = Util.createLayer(this, 0, -(height / 2) + height / 18 + height / 30, width, height / 15);		
		pathLayer.setBackgroundColor(Color.parseColor("#dde7eb"));
		layoutRoot.addView(pathLayer);

		text_directio_root = Util.createTextViewCenter(this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		text_directio_root.setTextColor(Color.parseColor("#7f8688"));
		text_directio_root.setTextSize(18);
		pathLayer.addView(text_directio_root);

		pathLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The bar shows the pressed color while a touch lasts and returns to its normal
				// color when the touch ends.
				case MotionEvent.ACTION_UP:
					pathLayer.setBackgroundColor(Color.parseColor("#dde7eb"));
					break;
				default:
					pathLayer.setBackgroundColor(Color.parseColor("#d6f893"));
					break;
				}

				// A tap climbs one folder when it ends; at the storage root it closes the browser.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				// The storage root is detected by comparing path strings.
				if (rootFile.getPath().equals(currentRoot.getPath())) {
					finish();
					return true;
				}
				File t = currentRoot.getParentFile();
				listDirectionCurrent.clear();
				adapter.notifyDataSetChanged();
				// LoadFile keeps its own folder, so starting it before currentRoot changes still
				// lists t.
				new LoadFile(t).execute();
				currentRoot = t;

				text_directio_root.setText(currentRoot.getPath());
				return true;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// At the storage root, back leaves without setting any result.
		if (rootFile.getPath().equals(currentRoot.getPath())) {
			super.onBackPressed();
		} else {
			File t = currentRoot.getParentFile();
			listDirectionCurrent.clear();
			adapter.notifyDataSetChanged();
			new LoadFile(t).execute();
			currentRoot = t;

			text_directio_root.setText(currentRoot.getPath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scan_music);
		Display display = getWindowManager().getDefaultDisplay();
		// width and height are static and must be set before initTitle and initGrid read them.
		width = display.getWidth();
		height = display.getHeight();
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		initTitle();
		initGrid();
	}

	/**
	 * Lists the folder given to the constructor (params is ignored) off the main thread. Each
	 * entry is published on its own, and onProgressUpdate adds it on the UI thread. An unreadable
	 * or empty folder publishes nothing. A new LoadFile cancels the one before it, which adds
	 * nothing more.
	 */
	public class LoadFile extends AsyncTask<File, File, Void> {
		File root;

		/**
		 * Tasks are built on the UI thread, so loading is swapped there. cancel(false) does not
		 * interrupt the old task, which may keep publishing, but its onProgressUpdate drops each
		 * entry.
		 */
		public LoadFile(File d) {
			root = d;
			if (loading != null) {
				loading.cancel(false);
			}
			loading = this;
		}

		@Override
		protected Void doInBackground(File... params) {

			File listFile[] = root.listFiles();
			if (listFile != null && listFile.length > 0) {
				for (int i = 0; i < listFile.length; i++) {
					// Each entry goes out in its own one-element array, so onProgressUpdate reads
					// values[0].
					File entry[] = new File[] { listFile[i] };
					this.publishProgress(entry);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(File... values) {
			super.onProgressUpdate(values);
			// This check stops late entries from a replaced task from being mixed into the new
			// folder's list.
			if (isCancelled()) {
				return;
			}
			listDirectionCurrent.add(values[0]);
			adapter.notifyDataSetChanged();

		}

	}
}

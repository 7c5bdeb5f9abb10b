/*
 * Lists the .mp4 videos in the app's output folder on external storage and opens a tapped one in
 * an outside video player. initGrid starts LoadFile, an AsyncTask that scans the folder on a
 * background thread and publishes each match one at a time. On the UI thread each match is
 * appended to listDirectionCurrent, the same list the adapter was built with, and the adapter is
 * then refreshed. Back press shows a preloaded interstitial ad if one is ready and returns to
 * Startup_Activity only after it closes; otherwise it returns to Startup_Activity at once.
 */
package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.birthday.fragment.CustomGridMyVideo;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyVideoActivity extends Activity {
	/**
	 * Static, so one value is shared by every instance; both are overwritten from the default
	 * display in each onCreate.
	 */
	public static int height, width;
	public CustomGridMyVideo adapter;
	FrameLayout layoutRoot, layoutTitle;
	/**
	 * Must stay the very object handed to the adapter, or notifyDataSetChanged in LoadFile would
	 * refresh a list the adapter never reads.
	 */
	public ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	ListView list;

	@Override
	public void onBackPressed() {
		BackPressedAd();
	}

	public void initGrid() {
		
		list  = (ListView) findViewById(R.id.listView_creation);
		// Resolves to the external storage root plus "/<package name>/HappyBirthday/output".
		File outputFile = new File(Environment.getExternalStorageDirectory(),
				"/" + getPackageName() + "/HappyBirthday/output");
		// execute returns immediately, so the adapter below is built on a still-empty list that
		// fills in as the scan publishes matches.
		new LoadFile(outputFile).execute();

		adapter = new CustomGridMyVideo(this, listDirectionCurrent, true);

		
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					// position indexes listDirectionCurrent directly, which matches row order
					// because the adapter shows that list; if starting the viewer throws, the
					// toast points the user to the folder instead.
					myIntent.setDataAndType(Uri.fromFile(listDirectionCurrent.get(position)),
							"video/*");
					startActivity(myIntent);
				} catch (Exception e) {
					Toast.makeText(
							MyVideoActivity.this,
							"Find Video In " + getPackageName()
									+ "/HappyBirthday/output",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.myvideo_layout);
			LoadAd();
			width = this.getWindowManager().getDefaultDisplay().getWidth();
			height = this.getWindowManager().getDefaultDisplay().getHeight();

			// Clearing here keeps the list to this scan's results only.
			listDirectionCurrent.clear();
			
			layoutRoot = (FrameLayout) findViewById(R.id.layout_grid);
			layoutTitle = (FrameLayout) findViewById(R.id.layoutTitle);
			initGrid();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The interstitial is requested now so that it may already be loaded by the time the user
	 * presses back.
	 */
	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(MyVideoActivity.this);
		admob_interstitial
				.setAdUnitId(AppHelper.admob_interstial_ad_unit);
		admob_interstitial.setAdListener(new AdListener() {
			@Override
            public void onAdLoaded() {
            }

			@Override
			public void onAdFailedToLoad(
					int i) {
				
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Navigation continues only once the user dismisses the ad.
				BackScreen();
			}

		});
		AdRequest interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

	}

	/**
	 * Three outcomes: a loaded ad is shown and BackScreen waits for onAdClosed; an unloaded or
	 * absent ad goes to BackScreen directly.
	 */
	private void BackPressedAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
	}

	protected void BackScreen() {
		finish();
		Intent myIntent = new Intent(getApplicationContext(),
				Startup_Activity.class);
		startActivity(myIntent);

	}
	
	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;

	/**
	 * The execute parameters are unused because the folder comes through the constructor; each
	 * progress value is a one-element array holding one matching file.
	 */
	public class LoadFile extends AsyncTask<File[], File[], Void> {
		File root;

		public LoadFile(File root) {
			this.root = root;
		}

		final MyVideoActivity activity = MyVideoActivity.this;

		@Override
		protected Void doInBackground(File[]... arg0) {
			// listFiles gives null when the path is not a readable directory; that case and an
			// empty folder both publish nothing, so onPostExecute shows the empty-folder toast.
			File[] files = root.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// Matches ".mp4" anywhere in the name, so both "clip.mp4" and "clip.mp4.part"
					// are listed.
					if (files[i].getName().contains(".mp4")) {
						File[] a = { files[i] };
						publishProgress(a);
					}

				}

				return null;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every published file has been added, so a size of zero
			// means the scan found no match.
			if (listDirectionCurrent.size() == 0) {
				Toast.makeText(activity, "No Video Create", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onProgressUpdate(File[]... values) {
			super.onProgressUpdate(values);
			listDirectionCurrent.add(values[0][0]);
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(layoutRoot);
	}

	/**
	 * Walks the view tree: it detaches background callbacks and image drawables and recurses into
	 * plain ViewGroups before emptying them; AdapterViews are neither recursed into nor emptied,
	 * since their rows belong to the adapter.
	 */
	protected void unbindDrawables(View view) {

		if (view == null) {
			return;
		}

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}

		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
		return;
	}

	public void update() {
		listDirectionCurrent.removeAll(listDirectionCurrent);
		// The new LoadFile reads this field each time an update arrives, so its results go into
		// the new list that the new adapter below is built on.
		listDirectionCurrent = new ArrayList<>();
		File outputFile = new File(Environment.getExternalStorageDirectory(),
				"/" + getPackageName() + "/HappyBirthday/output");

		new LoadFile(outputFile).execute();

		adapter = new CustomGridMyVideo(this, listDirectionCurrent, true);
		list.setAdapter(adapter);
	}

}

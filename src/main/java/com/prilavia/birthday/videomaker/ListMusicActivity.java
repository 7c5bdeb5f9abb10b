/*
 * Shows two fragment tabs and a folder-browser button, previews a chosen track in a looping
 * dialog, and muxes that track into EditVideoActivity.linkBasicVideo with FFmpeg. A track returned
 * by the browser goes from onActivityResult to showDialog, whose "Add Music" button passes the
 * player's duration to mergeNewAudio. mergeNewAudio builds a list of argument arrays: the audio
 * mux from getCommandAddAudio, then any effect commands. execFFmpegBinary runs them in order. On
 * success the activity finishes with RESULT_OK carrying the final video path, the audio path and
 * the duration. progressStatus is shared by the merge and the command chain, and mediaPlayer by
 * the dialog and its listeners.
 */
package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.birthday.fragment.ArtFragment;
import com.video.birthday.fragment.ClassicFragment;
import com.video.lib.Util;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ListMusicActivity extends ActionBarActivity {

	/**
	 * Screen size in pixels, set in onCreate before any dialog can open; showDialog sizes its
	 * popup from width.
	 */
	public static int width;
	public static int height;
	/**
	 * Created by mergeNewAudio and closed by the command chain or dropProgress; it is null once a
	 * merge has ended.
	 */
	ProgressDialog progressStatus;
	/**
	 * Track length in milliseconds from MediaPlayer.getDuration, returned to the caller as the
	 * "duration" extra.
	 */
	int duration_music = 0;
	/**
	 * Result of the last connectivity check; it selects which effect command builder mergeNewAudio
	 * uses.
	 */
	Boolean connected = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the folder browser started from onCreate; a cancelled browser or any
		// other code opens no dialog.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			showDialog(data.getStringExtra("link_audio"), data.getStringExtra("name_audio"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs the command at index pos, then starts the next one from onFinish. Commands therefore
	 * run strictly one after another, and each can read the previous one's output. After the last
	 * command it closes the progress dialog and returns output, linkAudio and duration_music to
	 * the caller. A failed command ends the chain: the dialog closes and nothing is returned.
	 */
	private void execFFmpegBinary(final int pos, final ArrayList<?> cmd, final String linkAudio, final String output) {
		try {
			final int next = pos + 1;
			// Called before FFMPEG.ffmpeg is used; its return value is ignored.
			FFMPEG.getInstance(ListMusicActivity.this);
			// Each entry of cmd must be a String[], as built by mergeNewAudio.
			String[] strcmd = (String[]) cmd.get(pos);
			FFMPEG.ffmpeg.execute(strcmd, new FFmpegExecuteResponseHandler() {
				// Set per command, because onFinish, not onFailure, decides whether the chain
				// continues.
				boolean failed;

				@Override
				public void onSuccess(String message) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onProgress(String message) {
					progressStatus.setMessage("Processing" + message);
				}

				@Override
				public void onFailure(String message) {
					failed = true;
				}

				@Override
				public void onFinish() {
					if (failed) {
						dropProgress();
					} else if (next != cmd.size()) {
						execFFmpegBinary(next, cmd, linkAudio, output);
					} else {
						if (progressStatus != null && progressStatus.isShowing()) {
							progressStatus.dismiss();
							progressStatus = null;
						}
						// The result carries output, the path of the last command's output chosen
						// by mergeNewAudio, not the input of any command.
						Intent i = new Intent();
						i.putExtra("link_video", output);
						i.putExtra("linkAudio", linkAudio);
						i.putExtra("duration", duration_music);
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Another FFmpeg run is still active, so this chain stops before its command starts.
			dropProgress();
		}
	}

	/**
	 * Closes the progress dialog of a merge that failed or could not start, and says so.
	 */
	private void dropProgress() {
		if (progressStatus != null && progressStatus.isShowing()) {
			progressStatus.dismiss();
		}
		// Cleared even when the dialog was not showing, so later checks treat the merge as over.
		progressStatus = null;
		Toast.makeText(ListMusicActivity.this, "Can't add music", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The state of network type (mobile or Wi-Fi), UNKNOWN when the device has no such network,
	 * such as a Wi-Fi-only tablet's mobile radio.
	 */
	public static NetworkInfo.State networkState(ConnectivityManager connec, int type) {
		NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	String addQuotes(String in) {
		// For example, a b becomes "a b".
		return "\"" + in + "\"";
	}
/**
 * Returns two entries: index 0 is the argument line with arguments joined by "@#", so a path
 * containing spaces stays one argument after splitting; index 1 is the output path. The video
 * stream is copied and the audio is encoded to AAC.
 */
public ArrayList<String> getCommandAddAudio(String link_origin, String linkAudio,int duration_music) {
		
		ArrayList<String> cmd = new ArrayList<String>();

		String folder = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
		// Named from Util.createNameTime plus "audiotemp.mp4" under the package folder on external
		// storage.
		String output_link_audio = folder +"/HappyBirthday/output_temp/" + Util.createNameTime() + "audiotemp.mp4";

			// The threshold is the video length in milliseconds: (selected entries + 1) ×
			// DURATION_FRAME × 1000, frame 0 and each picture. With 11 entries and a frame
			// duration of 2, that is 24000.
			// Music shorter than this is added without -shortest, so the full video is kept.
			// Longer music gets -shortest, so the output stops with the video.
			if (duration_music < (int) ((ScanFolderActivity.listSelectPaht.size() + 1)
					* EditVideoActivity.DURATION_FRAME * 1000.0F)) {
				cmd.add("-i@#" + link_origin + "@#" + "-i@#" + linkAudio + "@#" + "-c:v@#" + "copy@#" + "-c:a@#" + "aac@#" + "-strict@#" + "experimental@#" + output_link_audio);
				// Both branches append the output path as entry 1, which mergeNewAudio reads as
				// the next input.
				cmd.add(output_link_audio);
			} else {
				cmd.add("-i@#" + link_origin + "@#" 
						+ "-i@#" + linkAudio + "@#" 
						+ "-c:v@#" + "copy@#" 
						+ "-c:a@#" + "aac@#" 
						+ "-strict@#" + "experimental@#" 
						+ "-shortest@#" 
						+ output_link_audio);
				cmd.add(output_link_audio);
			}

		return cmd;
	}
	/**
	 * The mobile and Wi-Fi connections are checked, and CONNECTING counts as connected. Any other
	 * combination leaves the result false.
	 */
	private boolean checkInternetConenction() {
		// The DISCONNECTED branch also yields false, so only the first branch makes the result
		// true.
		boolean value = false;

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
				|| networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING
				|| networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING
				|| networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
			// if connected with internet
			value = true;
		} else if (networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
				|| networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
			value = false;
		}

		return value;
	}

	/**
	 * Starts the merge for a chosen track and duration in milliseconds. An empty path finishes at
	 * once with the untouched basic video. Otherwise the mux command comes first, any effect
	 * commands follow it, and the whole list goes to execFFmpegBinary starting at index 0.
	 */
	public void mergeNewAudio(String linkAudio, int duration) {

		try {
			duration_music = duration;
			// Also stored in EditVideoActivity so that activity sees the same duration.
			EditVideoActivity.duration_music = duration_music;

			progressStatus = new ProgressDialog(ListMusicActivity.this);
			progressStatus.show();
			// show() runs the dialog's own setup first, so the custom layout set afterwards
			// replaces it and txt_title can be found.
			progressStatus.setContentView(R.layout.progressdialog);
			TextView textView = (TextView) progressStatus.findViewById(R.id.txt_title);
			textView.setText("Add music to video...");

			String folder = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
			// Target of the effect commands; Util.createNameTime keeps names apart between runs.
			String output_link_temp = folder +"/HappyBirthday/output_temp/"  + Util.createNameTime() + "temp.mp4";
			String output_link = folder + "/HappyBirthday/output_temp/" + Util.createNameTime() + "music.mp4";

			// An empty path means no music, so no FFmpeg command runs.
			if (!linkAudio.equals("")) {

				ArrayList<Object> cmd = new ArrayList<Object>();
				
				ArrayList<String> mCmd = getCommandAddAudio(EditVideoActivity.linkBasicVideo, linkAudio, duration);
				String link_create = mCmd.get(1);
				// Splitting on "@#" gives the argument array, for example "-i", video path, "-i",
				// audio path, "-c:v", "copy" and so on.
				String[] mStr = mCmd.get(0).split("@#");
				cmd.add(mStr);
				// With an effect chosen, the effect commands run after the mux and read its
				// output, link_create.
				if (EditVideoActivity.effectItem != null) {
					// Connectivity alone decides between the two effect builders.
					connected = checkInternetConenction();
					 ArrayList<String> listCommand=null;
					 if(connected)
						listCommand = EditVideoActivity.getCommandAddEffect(link_create, output_link_temp, EditVideoActivity.effectItem, false);
					else 
						listCommand = EditVideoActivity.getCommandAddEffect_SDCARD(link_create, output_link_temp, EditVideoActivity.effectItem, false);
					
					// The last element of listCommand is the final output path, not a command, so
					// the loop below stops before it.
					String link_final = listCommand.get(listCommand.size() - 1);

					for (int i = 0; i < listCommand.size() - 1; i++) {
						// Effect commands are split on single spaces, so each space-separated
						// token becomes one argument.
						String[] item = listCommand.get(i).split(" ");
						cmd.add(item);
					}
					execFFmpegBinary(0, cmd, linkAudio, link_final);

				} else {
					execFFmpegBinary(0, cmd, linkAudio, link_create);
				}

			} else {

				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
				progressStatus = null;

				Intent i = new Intent();
				i.putExtra("link_video", EditVideoActivity.linkBasicVideo);
				i.putExtra("linkAudio", linkAudio);
				i.putExtra("duration", duration_music);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		} catch (Exception e) {
			// This only covers setup; FFmpeg callbacks run later, outside this try.
			e.printStackTrace();
			dropProgress();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Window features must be requested before setContentView, so these lines come first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_list_music);

			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			ActionBar mActionBar = getSupportActionBar();
			mActionBar.hide();

			ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
			// The pager shows two tabs supplied by MyPagerAdapter.
			vpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

			PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
			pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			pagerTabStrip.setTextColor(Color.WHITE);

			// The folder browser returns its track under request code 1, handled in
			// onActivityResult.
			findViewById(R.id.btn_scan_music).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ListMusicActivity.this, ScanMusicActivity.class), 1);
				}
			});

		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Position 0 is a ClassicFragment titled "Online", and position 1 an ArtFragment titled "On My
	 * Device". getCount is 2, so getItem's null result for other positions is never requested.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {
		private static int NUM_ITEMS = 2;
		String[] name = { "Online", "On My Device" };

		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = ClassicFragment.newInstance(0, "Page # 1");
				break;
			case 1:
				fragment = ArtFragment.newInstance(1, "Page # 3");
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return name[position];
		}

	}

	/**
	 * Created anew by each showDialog call and released when that dialog is dismissed or the track
	 * fails to load.
	 */
	MediaPlayer mediaPlayer;
	LinearLayout Layout;

	public void showDialog(final String linkAudio, String audioName) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		// The popup is 90% of the screen width, with height equal to that width over 1.7; with
		// width 1080 it is 972 × 571.
		dialog.getWindow().setLayout((int) (0.9 * width), (int) ((0.9 * width) / 1.7));

		int widthPopup = (int) (0.9 * width);
		int heightPopup = (int) ((0.9 * width) / 1.7);

		FrameLayout lyOut = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
		LayoutParams lyParam = new FrameLayout.LayoutParams(widthPopup, heightPopup);
		lyOut.setBackgroundColor(Color.parseColor("#ffffff"));

		final FrameLayout lyOutCancel = new FrameLayout(ListMusicActivity.this);
		// Half the popup width and 20% of its height, placed bottom right; with the 972 × 571
		// popup it is 486 × 114. The Add button fills the bottom-left half.
		LayoutParams lyParamCancel = new FrameLayout.LayoutParams(widthPopup / 2, (int) (heightPopup * 0.2));
		lyParamCancel.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lyOutCancel.setLayoutParams(lyParamCancel);
		lyOutCancel.setBackgroundColor(Color.parseColor("#b2c7c9"));
		lyOut.addView(lyOutCancel);
		lyOutCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lyOutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				// Dismissing fires the dismiss listener, which stops and releases the player.
				dialog.dismiss();
			}
		});

		TextView txtTitle = new TextView(ListMusicActivity.this);
		LayoutParams lyParamTitle = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lyParamTitle.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		txtTitle.setLayoutParams(lyParamTitle);
		txtTitle.setText("Cancel");
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		lyOutCancel.addView(txtTitle);

		FrameLayout lyOutAdd = new FrameLayout(ListMusicActivity.this);
		LayoutParams lyParamOk = new FrameLayout.LayoutParams(widthPopup / 2, (int) (heightPopup * 0.2));
		lyParamOk.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lyOutAdd.setLayoutParams(lyParamOk);
		lyOutAdd.setBackgroundColor(Color.parseColor("#419ea9"));

		TextView txtMsg = new TextView(ListMusicActivity.this);
		LayoutParams lyParamTxtMSg = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lyParamTxtMSg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		txtMsg.setLayoutParams(lyParamTxtMSg);
		txtMsg.setText("Add Music");
		txtMsg.setTextColor(Color.WHITE);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		lyOutAdd.addView(txtMsg);
		lyOut.addView(lyOutAdd);

		lyOutAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Length in milliseconds of the previewed track; the threshold in
				// getCommandAddAudio compares against it.
				int duration = mediaPlayer.getDuration();
				mergeNewAudio(linkAudio, duration);
			}
		});

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(linkAudio);
			// Synchronous prepare; an unreadable path or format throws IOException and lands in
			// the catch below.
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

				}
			});

			final ImageView playBtn = Util.createImageView(ListMusicActivity.this, widthPopup / 3,
					-widthPopup / 14, widthPopup / 6, widthPopup / 6);
			playBtn.setBackgroundResource(R.drawable.icon_play_music);
			lyOut.addView(playBtn);

			playBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
					// On release the normal icon returns; a playing track is paused and at once
					// started again, so playback continues. Any other action shows the pressed
					// icon, and returning true consumes every touch event.
					case MotionEvent.ACTION_UP:
						playBtn.setBackgroundResource(R.drawable.icon_play_music);
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
						mediaPlayer.start();
						break;
					default:
						playBtn.setBackgroundResource(R.drawable.icon_play_music_press);
						break;
					}
					return true;
				}
			});

			TextView txt_name = Util.createTextView(ListMusicActivity.this, widthPopup / 30,
					heightPopup / 40, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			String name = audioName;
			// Names longer than 20 characters keep their first 19 characters plus "..", so a
			// 25-character name shows as 21 characters.
			if (name.length() > 20) {
				name = name.substring(0, 19) + "..";
			}
			txt_name.setText("Name: " + name);
			txt_name.setTextColor(Color.parseColor("#000000"));
			txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			lyOut.addView(txt_name);

			int duration = mediaPlayer.getDuration();
			// Milliseconds are split into parts; 3,725,000 ms gives 1 h, 2 min and 5 s, shown as
			// "1:2:5" with no zero padding.
			int hours = duration / (60 * 1000 * 60);
			duration -= (hours * (60 * 1000 * 60));
			int min = duration / (60 * 1000);
			duration -= min * (60 * 1000);
			int sec = duration / 1000;

			TextView txt_duration = Util.createTextView(ListMusicActivity.this, widthPopup / 30,
					heightPopup / 4, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txt_duration.setText("Duration: " + hours + ":" + min + ":" + sec);
			txt_duration.setTextColor(Color.parseColor("#000000"));
			txt_duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			lyOut.addView(txt_duration);

			TextView txt_auth = Util.createTextView(ListMusicActivity.this, widthPopup / 30,
					heightPopup / 2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txt_auth.setText("Authority: ");
			txt_auth.setTextColor(Color.parseColor("#000000"));
			txt_auth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			lyOut.addView(txt_auth);

			dialog.show();

			// Cancel and Add both dismiss, so each path stops and releases the player.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			});

		} catch (IOException e) {
			// When the track cannot be loaded, the player is released and the dialog is never
			// shown.
			mediaPlayer.release();
			Toast.makeText(ListMusicActivity.this, "Don't support format", Toast.LENGTH_SHORT).show();
		}
	}
}

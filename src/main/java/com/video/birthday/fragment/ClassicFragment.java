/*
 * Shows a music picker for the video: a list of audio files found in the app's HappyBirthday/music
 * folder on external storage, plus a panel describing the track currently held in
 * EditVideoActivity.linkAudio. onCreateView builds both parts. initGallery calls loadMusicList and
 * loadMusicFromSdcard to build the list, and initMusicShow builds the panel. Tapping a list row or
 * the panel opens showDialog, which plays the file in a looping MediaPlayer kept in the
 * mediaPlayer field. Add Music passes the path and duration to ListMusicActivity.mergeNewAudio,
 * while Remove clears linkAudio and calls mergeNewAudio with an empty path and zero duration. When
 * a network is available, loadMusicList also starts LoadInforMusic on the same list.
 */
package com.video.birthday.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.birthday.videomaker.EditVideoActivity;
import com.prilavia.birthday.videomaker.ListMusicActivity;
import com.prilavia.birthday.videomaker.LoadInforMusic;
import com.prilavia.birthday.videomaker.R;
import com.video.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ClassicFragment extends Fragment {
	Activity context;
	/**
	 * Shared static list of file names shown in the list; loadMusicList replaces it on each call,
	 * and the row click handler reads it by position, matching the adapter built from this same
	 * list.
	 */
	public static ArrayList<String> arrayMusic;
	ListMusicActivity parent;
	TextView name;
	private int pageIndex;
	private String[] mFileStrings;
	/**
	 * Player of the most recent preview dialog; each showDialog call replaces it, and the play
	 * button and Add Music handlers read this field when they fire, not the player that existed
	 * when they were created.
	 */
	MediaPlayer mediaPlayer;
	private String titleName;
	private Handler handler = new Handler();
	public static CustomGridMusicOnline adapter;
	Boolean connected = false;

	/**
	 * Stores page and title in the argument bundle, which onCreate reads back; a fragment created
	 * another way has null arguments and onCreate throws.
	 */
	public static ClassicFragment newInstance(int page, String title) {
		ClassicFragment fragmentFirst = new ClassicFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}
	 
	/**
	 * The mobile and Wi-Fi networks are checked. A connecting network also counts as online.
	 */
	private boolean checkInternetConenction() {
					 // Stays false when neither branch matches, e.g. when both networks report a
					 // state other than connected, connecting or disconnected; no toast is shown
					 // in that case.
					 boolean result=false;
					ConnectivityManager connec = (ConnectivityManager)getActivity()
							          .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        	// Check for network connections
        if (ListMusicActivity.networkState(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.CONNECTED ||
						                ListMusicActivity.networkState(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.CONNECTING ||
						                ListMusicActivity.networkState(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.CONNECTING ||
						                ListMusicActivity.networkState(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.CONNECTED ) {
            result=true;
            // if connected with internet

        } else if (ListMusicActivity.networkState(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.DISCONNECTED
						                ||ListMusicActivity.networkState(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.DISCONNECTED) {

            // Reached when at least one of the two network types reports DISCONNECTED and neither
            // is connected or connecting.
            Toast.makeText(getActivity(), " Turn On Network to download effects and themes. ", Toast.LENGTH_LONG).show();
            result=false;
        }
		return result;
        
	}

	/**
	 * Rebuilds the list: gathers local file names into a new arrayMusic, wraps them in a new
	 * shared adapter and installs a row click handler that opens the preview dialog. The network
	 * check runs last, so local files are shown even when offline.
	 */
	public void loadMusicList(ListView musicList) {
		if (arrayMusic != null) {
			arrayMusic.clear();
		}
		arrayMusic = new ArrayList<String>();
		loadMusicFromSdcard(arrayMusic);

		adapter = new CustomGridMusicOnline(getActivity(), arrayMusic, true);
		musicList.setAdapter(adapter);
		// Set listener intent edit page
		musicList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The path is rebuilt on each click as external storage, package name,
				// HappyBirthday/music and the row's name, the same folder that loadMusicFromSdcard
				// lists.
				String absSdcardPath = Environment.getExternalStorageDirectory().getPath() +"/"+ getActivity().getPackageName();

				String linkAudio = absSdcardPath + "/HappyBirthday/music/"
						+ arrayMusic.get(position);
				// The dialog opens only when Util.checkExitFile accepts the path; otherwise the
				// tap does nothing.
				if (Util.checkExitFile(linkAudio)) {
					showDialog(linkAudio, arrayMusic.get(position));
				}

			}
		});
		 
		// check internet connect
		connected = checkInternetConenction();
		if (connected) {
			// LoadInforMusic.adsList is replaced with a fresh list before the task starts, so each
			// reload begins from an empty list.
			LoadInforMusic.adsList = new ArrayList<HashMap<String, String>>();
			new LoadInforMusic(getActivity(), musicList, null, true).execute();
 
		}
	}

	/**
	 * Adds a ListView as wide as ListMusicActivity.width, centred in the given FrameLayout, then
	 * fills it; the view is attached before loadMusicList sets its adapter and click handler.
	 */
	public void initGallery(ViewGroup parent) {

		// grid View
		ListView musicList = new ListView(getActivity());
		LayoutParams params = new LayoutParams(ListMusicActivity.width,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		musicList.setLayoutParams(params);
		parent.addView(musicList);
		loadMusicList(musicList);

	}

	/**
	 * Builds the current-track panel from a name label and a duration label. When linkAudio holds
	 * a path that prepares, it also adds a Remove/Apply toggle and a touch handler on the whole
	 * panel.
	 */
	public void initMusicShow(final ViewGroup parent) {
        
		name = Util.createTextView(getActivity(),
				(int) (ListMusicActivity.width * 0.05),
				(int) (ListMusicActivity.height * 0.01), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		name.setTextColor(Color.parseColor("#e13b7a"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		parent.addView(name);

		final TextView timeText = Util.createTextView(getActivity(),
				(int) (ListMusicActivity.width * 0.05),
				(int) (ListMusicActivity.height * 0.05),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeText.setTextColor(Color.parseColor("#ffffff"));
		timeText.setTextSize(14);
		parent.addView(timeText);
		// A linkAudio with no slash, such as the empty string that Remove sets, is treated as no
		// track selected.
		int e = EditVideoActivity.linkAudio.lastIndexOf("/");

		if (e != -1) {
			// compute duration
			MediaPlayer mp = new MediaPlayer();
			// A separate player is prepared only to read the duration and is released right after.
			try {
				mp.setDataSource(EditVideoActivity.linkAudio);
				mp.prepare();
				int duration = mp.getDuration();
				mp.release();
				// Splits milliseconds into h:m:s without padding; e.g. 3725000 ms gives hours 1,
				// remainder 125000, min 2, remainder 5000, sec 5, shown as 1:2:5.
				int hours = duration / (3600 * 1000);
				int hoursrem = duration - hours * 3600 * 1000;
				int min = hoursrem / (1000 * 60);
				int minrem = hoursrem - min * 1000 * 60;
				int sec = minrem / 1000;
				timeText.setText(hours + ":" + min + ":" + sec);
				String nameMusic = EditVideoActivity.linkAudio.substring(e + 1);
				// Names over 25 characters keep their first 24 plus "..", so a 30-character name
				// becomes 26 characters.
				if (nameMusic.length() > 25) {
					nameMusic = nameMusic.substring(0, 24) + "..";
				}
				name.setText(nameMusic);
				final TextView removeText = Util.createTextView(getActivity(),
						(int) (ListMusicActivity.width * 0.78),
						(int) (ListMusicActivity.height * 0.03),
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				removeText.setTextColor(Color.parseColor("#ffffff"));
				removeText.setTextSize(18);
				removeText.setText("Remove");
				parent.addView(removeText);
				removeText.setOnTouchListener(new OnTouchListener() {
					 
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 
						// Any action other than ACTION_UP, such as down or move, shows the pressed
						// colour; returning true keeps the gesture coming to this view so that the
						// UP arrives.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							removeText.setTextColor(Color.parseColor("#ffffff"));
							// The labels change only on the first release. linkAudio is cleared
							// and mergeNewAudio is called with an empty path and zero duration on
							// every release, including when the label already reads Apply.
							if (removeText.getText().equals("Remove")) {
								name.setText("No Music");
								timeText.setText("");
								removeText.setText("Apply");
							}
							EditVideoActivity.linkAudio = "";
							((ListMusicActivity) getActivity()).mergeNewAudio("", 0);
							break;
						default:
							removeText.setTextColor(Color.parseColor("#d6f893"));
						}
						return true;
					}
				});

				// Installed only after the duration read succeeded; a tap on the panel reopens the
				// preview for whatever linkAudio holds at that moment, so once Remove has cleared
				// it the tap only resets the background.
				parent.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:

							parent.setBackgroundColor(Color
									.parseColor("#282828"));
							if (!EditVideoActivity.linkAudio.equals("")) {
								int e = EditVideoActivity.linkAudio
										.lastIndexOf("/");
								if (e != -1) {
									String nameMusic = EditVideoActivity.linkAudio
											.substring(e + 1);
									showDialog(EditVideoActivity.linkAudio,
											nameMusic);
								}

							}
							break;

						default:
							// Set color
							parent.setBackgroundColor(Color
									.parseColor("#d6f893"));

							break;

						}
						return true;
					}
				});
			} catch (IOException e1) {
				// When the track cannot be prepared, the labels stay empty and neither the Remove
				// text nor the panel handler is added.
				e1.printStackTrace();
			}

		} else {
			name.setText("No Music");
		}

	}

	/**
	 * Appends to the given list the names, not the paths, of files in the music folder, creating
	 * that last folder if it is missing (mkdir creates no missing parents). listFiles returns null
	 * when the path is not a readable directory, and its order is not fixed, so the list order can
	 * vary.
	 */
	public void loadMusicFromSdcard(ArrayList<String> arrayList) {
		String absSdcardPath = Environment.getExternalStorageDirectory().getPath() +"/"+ getActivity().getPackageName();
		File f = new File(absSdcardPath + "/HappyBirthday/music/");
		f.mkdir();
		File[] files = f.listFiles();

		if ((files == null) || (files.length <= 0))
			return;
		for (int i = 0; i < files.length; i++) {
			String file = files[i].getName();
			// Matches the extension text anywhere in the name and is case-sensitive, so a name
			// such as track.MP3 is not listed.
			if (file.contains(".mp3") || file.contains(".aac")
					|| file.contains(".mid") || file.contains(".ogg")
					|| file.contains(".wav")) {
				 
				arrayList.add(files[i].getName());
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the key is absent; requires the arguments set by newInstance.
		pageIndex = getArguments().getInt("someInt", 0);
		titleName = getArguments().getString("someTitle");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout
		View rootView = inflater.inflate(R.layout.fragment_first, container,
				false);

		// layoutFr1 receives the file list and layoutShow the current-track panel, both built in
		// code rather than from the layout.
		FrameLayout layoutFr1 = (FrameLayout) rootView
				.findViewById(R.id.layoutFr1);
		FrameLayout layoutShow = (FrameLayout) rootView
				.findViewById(R.id.layoutShow);

		// Show sound list
		initGallery(layoutFr1);

		initMusicShow(layoutShow);

		return rootView;
	}

	/**
	 * Opens a preview dialog that starts playing path on loop at once and offers Cancel and Add
	 * Music; the player is released when the dialog closes. Song_Name is used only for the label.
	 */
	public void showDialog( final String path, String Song_Name) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		// The dialog is 90% of the screen width wide with a 1.7 aspect ratio; e.g. width 1080
		// gives w 972 and h 571, and each bottom button is then 486 by 114.
		dialog.getWindow().setLayout((int) (ListMusicActivity.width * 0.9),
				(int) ((ListMusicActivity.width * 0.9) / 1.7));
		int w = (int) (ListMusicActivity.width * 0.9);
		int h = (int) ((ListMusicActivity.width * 0.9) / 1.7);
		FrameLayout rootLayout = (FrameLayout) dialog
				.findViewById(R.id.layout_root_dialog);
		LayoutParams params = new FrameLayout.LayoutParams(w / 2, (int) (h * 0.2));
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		final FrameLayout  cancelLayout = new FrameLayout(getActivity());
		cancelLayout.setLayoutParams(params);
		cancelLayout.setBackgroundColor(Color.parseColor("#6a6a6a"));
		rootLayout.addView(cancelLayout);
		
		// Cancel only dismisses; stopping and releasing the player is left to the dismiss listener
		// set below.
		OnClickListener cancelClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelLayout.setBackgroundColor(Color.parseColor("#6a6a6a"));
				dialog.dismiss();
				
			}
		};
		cancelLayout.setOnClickListener(cancelClick);
		TextView cancelText = new TextView(getActivity());
		LayoutParams cancelTextparams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelTextparams.gravity = Gravity.CENTER;
		cancelText.setLayoutParams(cancelTextparams);
		cancelText.setText("Cancel");
		cancelText.setTextColor(Color.WHITE);
		
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		cancelLayout.addView(cancelText);

		LayoutParams addMusicParams = new FrameLayout.LayoutParams(w / 2, (int) (h * 0.2));
		addMusicParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		
		final FrameLayout addMusicLayout = new FrameLayout(getActivity());
		addMusicLayout.setLayoutParams(addMusicParams);
		addMusicLayout.setBackgroundColor(Color.parseColor("#6a6a6a"));
		TextView addMusicText = new TextView(getActivity());
		LayoutParams addMusicTextparams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addMusicTextparams.gravity = Gravity.CENTER;
		addMusicText.setLayoutParams(addMusicTextparams);
		addMusicText.setText("Add Music");
		addMusicText.setTextColor(Color.WHITE);
		addMusicText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		addMusicLayout.addView(addMusicText);
		rootLayout.addView(addMusicLayout);
			OnClickListener addMusicClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					cancelLayout.setBackgroundColor(Color.parseColor("#e6245f"));
						dialog.dismiss();
						// Choosing the track already in linkAudio merges nothing. Any other path
						// is sent with the duration from the preview player, and any exception is
						// printed instead of being passed on.
						if (EditVideoActivity.linkAudio.equals(path)) {

						} else {
							ListMusicActivity list = ((ListMusicActivity) ClassicFragment.this
									.getActivity());
							 
							int duration = mediaPlayer.getDuration();
							list.mergeNewAudio(path, duration);

						}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		};
		addMusicLayout.setOnClickListener(addMusicClick);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			// prepare() is synchronous, so playback starts and the duration is known before the
			// controls below are built.
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					
				}
			});
			final ImageView playButton = Util.createImageView(getActivity(),
					w / 3, -w / 14, w / 6, w / 6);
			playButton.setBackgroundResource(R.drawable.icon_play_music);
			rootLayout.addView(playButton);
			OnTouchListener playMusicTouch = new OnTouchListener() {


				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A press shows the pressed icon; a release restores it and toggles between
					// pause and start on the current mediaPlayer field.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Set color
						playButton.setBackgroundResource(R.drawable.icon_play_music);

						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						} else
							mediaPlayer.start();

						break;
					default:
						playButton
								.setBackgroundResource(R.drawable.icon_play_music_press);

						break;

					}
					return true;
				}
			};
			playButton.setOnTouchListener(playMusicTouch);
			TextView nameText = Util.createTextView(getActivity(), w / 30, h / 40,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			String nameMusic = Song_Name;
			// Dialog labels allow 20 characters: longer names keep 19 plus "..".
			if (nameMusic.length() > 20) {
				nameMusic = nameMusic.substring(0, 19) + "..";
			}
			nameText.setText("Name: " + nameMusic);
			nameText.setTextColor(Color.BLACK);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			rootLayout.addView(nameText);

			// Same h:m:s split as the panel, without zero padding; e.g. 65000 ms shows Duration:
			// 0:1:5.
			int duration = mediaPlayer.getDuration();
			int hours = duration / (3600 * 1000);
			int hoursrem = duration - hours * 3600 * 1000;
			int min = hoursrem / (1000 * 60);
			int minrem = hoursrem - min * 1000 * 60;
			int sec = minrem / 1000;

			TextView timeText = Util.createTextView(getActivity(), w / 30, h / 4,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			timeText.setText("Duration: " + hours + ":" + min + ":" + sec);
			timeText.setTextColor(Color.BLACK);
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			rootLayout.addView(timeText);

			TextView musicText = Util.createTextView(getActivity(), w / 30, h / 2,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			musicText.setText("Music: Freestockmusic");
			musicText.setTextColor(Color.BLACK);
			musicText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			rootLayout.addView(musicText);
			// The dialog is shown only if the file prepared. Otherwise the player is released and
			// the format is refused with a toast.
			dialog.show();
			// Runs for both Cancel and Add Music, since both dismiss; if any player call throws,
			// the field is set to null instead.
			OnDismissListener dismissListener = new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					try {
						mediaPlayer.reset();
						mediaPlayer.stop();
						mediaPlayer.release();
					} catch (Exception e) {
						mediaPlayer = null;
					}
				}
			};
			dialog.setOnDismissListener(dismissListener);

		} catch (IOException e1) {
			mediaPlayer.release();
			Toast.makeText(getActivity(), "Don't support format", Toast.LENGTH_SHORT).show();
		}

	}

}

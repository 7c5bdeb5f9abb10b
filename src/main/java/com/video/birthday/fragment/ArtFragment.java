/*
 * Builds a music picker page: a list of every audio file the media store reports on external
 * storage, below a panel showing the track currently stored in EditVideoActivity.linkAudio.
 * onCreateView builds the panel with initMusicShow and then the list with initGallery, which calls
 * loadMusicList to fill parallel path and name arrays. Tapping a list row, or the panel when a
 * track is set, opens showDialogMusicAppled. That dialog previews the file in a looping
 * MediaPlayer kept in the mediaPlayer field, and on Add Music passes the path and duration to
 * ListMusicActivity.mergeNewAudio. Sizes and positions are fractions of the static
 * ListMusicActivity.width and height.
 */
package com.video.birthday.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.birthday.videomaker.EditVideoActivity;
import com.prilavia.birthday.videomaker.ListMusicActivity;
import com.prilavia.birthday.videomaker.R;
import com.video.lib.Util;

import java.io.IOException;

public class ArtFragment extends Fragment {
	private int page;
	private String title;

	/**
	 * Parallel arrays filled by loadMusicList: the full file path and its last path segment share
	 * an index, which is also the list row position.
	 */
	private String[] musicPaths,musicNames;
	Cursor musiccursor;
	private FrameLayout layoutMusic;
	/**
	 * Preview player for the open dialog; each dialog replaces it, and the dismiss listener
	 * releases it.
	 */
	MediaPlayer mediaPlayer;
	TextView name;
	CustomGridMagazine adapter;

	private String[] mFileStrings;

	/**
	 * Stores page and title under the keys that onCreate reads back, so they survive the fragment
	 * being recreated.
	 */
	public static ArtFragment newInstance(int page, String title) {
		ArtFragment fragmentFirst = new ArtFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	public void loadMusicList(final ListView listview) {

		final String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE };

		// No selection, arguments or sort order is given, so every audio row is returned in the
		// provider's default order.
		musiccursor = getActivity().managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);

		int i, count = musiccursor.getCount();
		musicPaths = new String[count];
		musicNames = new String[count];

		// musicPaths and musicNames are parallel arrays indexed like the list rows, so the click
		// handler can use position directly.
		for (i = 0; i < count; i++) {
			// Only the DATA column, the full file path, is read; the shown name is derived from it
			// rather than from DISPLAY_NAME.
			final int columnIndex = musiccursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			musiccursor.moveToPosition(i);
			String path = musiccursor.getString(columnIndex);
			musicPaths[i] = path;
			String name = "";
			// Example: "/sdcard/Music/song.mp3" gives "song.mp3"; a path with no slash leaves the
			// name empty.
			int slashIndex = path.lastIndexOf("/");
			if (slashIndex != -1) {
				name = path.substring(slashIndex + 1);
			}
			musicNames[i] = name;
		}
		adapter = new CustomGridMagazine(getActivity(), musicNames, true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showDialogMusicAppled(musicPaths[position],musicNames[position]);

			}
		});

	}

	public void initGallery(final ViewGroup layoutGallery) {

		ListView listview = new ListView(getActivity());

		// The list is as wide as the screen width value and fills the container's height, centred.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ListMusicActivity.width, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		listview.setLayoutParams(params);
		layoutGallery.addView(listview);
		loadMusicList(listview);

	}

	public void initMusicShow(final ViewGroup layoutMusicShow) {

		// Kept in a field so the Remove handler can change its text.
		name = Util.createTextView(
				getActivity(),
				(int) (ListMusicActivity.width * 0.05),
				(int) (ListMusicActivity.height * 0.01),
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		name.setTextColor(Color.parseColor("#e13b7a"));
		name.setTextSize(18);
		layoutMusicShow.addView(name);

		final TextView durationAudio = Util.createTextView(
				getActivity(),
				(int) (ListMusicActivity.width * 0.05),
				(int) (ListMusicActivity.height * 0.05),
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		durationAudio.setTextColor(Color.parseColor("#ffffff"));
		durationAudio.setTextSize(14);
		layoutMusicShow.addView(durationAudio);

		
		// An empty linkAudio has no slash, so index is -1 and the panel only shows "No Music".
		final int index = EditVideoActivity.linkAudio.lastIndexOf("/");
		if (index != -1) {
			// A throwaway player used only to read the track length, released right after.
			MediaPlayer mp = new MediaPlayer();
			
			try {									
			
				mp.setDataSource(EditVideoActivity.linkAudio);
				mp.prepare();
				// split the duration in milliseconds into hours, minutes and seconds
				int duration = mp.getDuration();
				mp.release();
				// Example: 3,725,000 ms gives hours 1, remainder 125,000, min 2, remainder 5,000,
				// secs 5, shown as "1:2:5" with no zero padding.
				int hours = duration / 3600000;
				int remainder = duration - hours * 1000 * 60 * 60;
				int min = remainder / 60000;
				remainder = remainder - min * 1000 * 60;
				int secs = remainder / 1000;
				durationAudio.setText(hours + ":" + min + ":" + secs);
				final String fileName = EditVideoActivity.linkAudio.substring(index + 1);
				String shortFileName = fileName;
				// Names longer than 25 characters are cut to the first 24 plus "..".
				if (shortFileName.length() > 25) {
					shortFileName = shortFileName.substring(0, 24)+"..";
				}
				name.setText(shortFileName);
				
				final TextView txtRemove = Util.createTextView(
						getActivity(),
						(int) (ListMusicActivity.width * 0.78),
						(int) (ListMusicActivity.height * 0.03),
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				
				txtRemove.setTextColor(Color.parseColor("#ffffff"));
				txtRemove.setTextSize(18);
				txtRemove.setText("Remove");
				layoutMusicShow.addView(txtRemove);
				// Any action other than release highlights the label. On release the track is
				// cleared and mergeNewAudio("", 0) runs whether the label reads Remove or Apply;
				// only the first release changes the texts.
				txtRemove.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP: {
							txtRemove.setTextColor(Color.parseColor("#ffffff"));
							if (txtRemove.getText().equals("Remove")) {
								name.setText("No Music");
								durationAudio.setText("");
								txtRemove.setText("Apply");
							}
							
							EditVideoActivity.linkAudio = "";
							((ListMusicActivity) getActivity()).mergeNewAudio("", 0);
							break;
						}
						default:
							txtRemove.setTextColor(Color
									.parseColor("#d6f893"));
							break;
						}
						return true;
					}
				});
				
				
				// fileName is captured here, so reopening uses the name from when the panel was
				// built. After Remove clears linkAudio, a release only resets the colour.
				layoutMusicShow.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {
						case MotionEvent.ACTION_UP: {
							layoutMusicShow.setBackgroundColor(Color
									.parseColor("#282828"));
							if (!EditVideoActivity.linkAudio.equals(""))
								showDialogMusicAppled(EditVideoActivity.linkAudio,fileName);
							break;
						}
						default:
							layoutMusicShow.setBackgroundColor(Color
									.parseColor("#d6f893"));
							break;
						}
						return true;
					}
				});

			} catch (IOException e) {
				// If the applied file can't be prepared, the panel keeps empty name and duration
				// views and gets no Remove control or touch handling.
				e.printStackTrace();
			}
		} else {
			name.setText("No Music");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the arguments bundle set by newInstance.
		page = getArguments().getInt("someInt", 0);
		title = getArguments().getString("someTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_first, container, false);
		FrameLayout layoutGallery = (FrameLayout) rootView
				.findViewById(R.id.layoutFr1);

		layoutMusic = (FrameLayout) rootView.findViewById(R.id.layoutShow);
		// The panel is built before the list; both read EditVideoActivity and ListMusicActivity
		// statics at view creation.
		initMusicShow(layoutMusic);

		initGallery(layoutGallery);

		return rootView;
	}

	/**
	 * Opens a preview dialog for one file. urlMusicChoosen is played at once and musicName is only
	 * displayed.
	 */
	public void showDialogMusicAppled(
			final String urlMusicChoosen,final String musicName) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);

		// Dialog is 90% of screen width with a 1.7 aspect ratio; for width 1080 that is 972 by 571
		// pixels.
		dialog.getWindow().setLayout(
				(int) (ListMusicActivity.width * 0.9),
				(int) ((ListMusicActivity.width * 0.9) / (1.7)));

		final int widthDialog = (int) (ListMusicActivity.width * 0.9);
		final int heightDialog = (int) ((ListMusicActivity.width * 0.9) / (1.7));

		FrameLayout layoutRoot = (FrameLayout) dialog
				.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams paramLayoutRoot = new FrameLayout.LayoutParams(
				widthDialog, heightDialog);

		final FrameLayout layoutCancel = new FrameLayout(getActivity());
		// Cancel and Add Music each take half the dialog width and a fifth of its height, pinned
		// to the bottom left and bottom right.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				widthDialog / 2, (int) (heightDialog * 0.2));
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutCancel.setLayoutParams(params);
		layoutCancel.setBackgroundColor(Color.parseColor("#6a6a6a"));

		layoutRoot.addView(layoutCancel);

		layoutCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();

			}
		});

		TextView txtCancel = new TextView(getActivity());
		FrameLayout.LayoutParams paramText = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramText.gravity = Gravity.CENTER;
		txtCancel.setLayoutParams(paramText);
		txtCancel.setText("Cancel");
		txtCancel.setTextColor(Color.WHITE);
		txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layoutCancel.addView(txtCancel);

		final FrameLayout layoutAdd = new FrameLayout(getActivity());
		FrameLayout.LayoutParams paramsAdd = new FrameLayout.LayoutParams(
				widthDialog / 2, (int) (heightDialog * 0.2));
		paramsAdd.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutAdd.setLayoutParams(paramsAdd);
		layoutAdd.setBackgroundColor(Color.parseColor("#6a6a6a"));

		TextView txtAdd = new TextView(getActivity());
		FrameLayout.LayoutParams paramTextAdd = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramTextAdd.gravity = Gravity.CENTER;
		txtAdd.setLayoutParams(paramTextAdd);
		txtAdd.setText("Add Music");
		txtAdd.setTextColor(Color.WHITE);
		txtAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layoutAdd.addView(txtAdd);
		layoutRoot.addView(layoutAdd);
		layoutAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a file different from the applied one is merged. Its preview is paused
				// first, and the duration passed is the preview player's.
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
				if (!EditVideoActivity.linkAudio.equals(urlMusicChoosen)) {
					
					if (mediaPlayer.isPlaying())
						mediaPlayer.pause();
					((ListMusicActivity) getActivity()).mergeNewAudio(urlMusicChoosen,mediaPlayer.getDuration());
				}
			}
		});
		try {

			// The preview starts immediately and loops until paused or the dialog is dismissed.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(urlMusicChoosen);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {

						}
					});

			final ImageView btnPlay = Util.createImageView(
					getActivity(),
					widthDialog / 3,
					-(widthDialog / 7 * 1 / 2),
					widthDialog / 6,
					widthDialog / 6);

			btnPlay.setBackgroundResource(R.drawable.icon_play_music);
			layoutRoot.addView(btnPlay);
			
			// On release the play icon is restored and playback toggles between paused and
			// playing; other actions show the pressed icon.
			btnPlay.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						btnPlay.setBackgroundResource(R.drawable.icon_play_music);
						
						if (mediaPlayer.isPlaying())
							mediaPlayer.pause();
						else
							mediaPlayer.start();
						
						break;
					}
					default:
						
						btnPlay.setBackgroundResource(R.drawable.icon_play_music_press);
					break;
					}
					return true;
				}
			});

			TextView txtName = Util.createTextView(
					getActivity(),
					widthDialog / 30,
					heightDialog / 40,
					(int) (0.6 * ListMusicActivity.width),
					LayoutParams.WRAP_CONTENT);
			
			String shortNameFile = musicName;
			// Names longer than 20 characters are cut to the first 19 plus "..".
			if (shortNameFile.length() > 20) {
				shortNameFile = shortNameFile.substring(0, 19)+"..";
			}
			txtName.setText("Name: "+shortNameFile);
			txtName.setTextColor(Color.BLACK);
			txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			layoutRoot.addView(txtName);

			// split the duration in milliseconds into hours, minutes and seconds
			final int duration = mediaPlayer.getDuration();
			int hours = duration / 3600000;
			int remainder = duration - hours * 1000 * 60 * 60;
			int min = remainder / 60000;
			remainder = remainder - min * 1000 * 60;
			int secs = remainder / 1000;

			TextView txtDuration = Util.createTextView(
					getActivity(),
					widthDialog / 30,
					heightDialog / 4,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			txtDuration.setText("Duration: "+hours + ":" + min + ":" + secs);
			txtDuration.setTextColor(Color.BLACK);
			txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			layoutRoot.addView(txtDuration);

			TextView txtAuthority = Util.createTextView(
					getActivity(),
					widthDialog / 30,
					heightDialog / 2,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			txtAuthority.setText("Authority:  ");
			txtAuthority.setTextColor(Color.BLACK);
			txtAuthority.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			layoutRoot.addView(txtAuthority);

			dialog.show();
			// Runs for every dismissal, whether by Cancel, Add Music or the back key, tearing down
			// the preview player; if teardown throws, the field is set to null.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					try {
						mediaPlayer.reset();
						mediaPlayer.stop();
						mediaPlayer.release();
					} catch (Exception e) {
						mediaPlayer = null;
					}
				}

			});
		
		} catch (IOException e) {
			// A file the player can't open ends here, so the dialog is never shown and only a
			// toast appears.
			mediaPlayer.release();
			Toast.makeText(getActivity(), "Don't support format", Toast.LENGTH_SHORT).show();
		}
	}

}

package com.prilavia.birthday.videomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.video.lib.ItemEffect;
import com.video.lib.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The video editor: previews the slideshow, adds an effect clip (LoadInforEffect's tiles) or
 * music (ListMusicActivity), and saves the result to HappyBirthday/output.
 */
public class EditVideoActivity extends Activity {

	/** The slideshow as made, without music or effect. */
	public static String linkBasicVideo;
	/** The chosen music's path, "" for none. */
	public static String linkAudio = "";
	/** The chosen music's length in ms. */
	public static int duration_music;
	/** Seconds per picture. */
	public static float DURATION_FRAME;
	public static int heightScreen;
	/** The chosen effect, null for none. */
	public static ItemEffect effectItem;
	/** External storage root + "/" + package name. */
	static String folder;

	final int SELECT_MUSIC = 1;
	/** The video previewed and saved: the slideshow with the last music or effect added. */
	String linkCurrentVideo;
	VideoView videoView;
	ProgressDialog progressStatus;

	/**
	 * Every entry but the last is one ffmpeg command, its arguments separated by single spaces;
	 * the last entry is the output path. The effect clip, scaled to 480x480 and looped, is
	 * blended (screen) over input until input ends. With b and a chosen linkAudio the sound is
	 * linkAudio, padded with silence to the video's end, otherwise input's own sound, if any.
	 */
	public static ArrayList<String> getCommandAddEffect(String input, String output, ItemEffect item, boolean b) {
		return getCommand(input, item.linkVideo, output, b);
	}

	/**
	 * As getCommandAddEffect, with the clip downloaded to effectPath(item).
	 */
	public static ArrayList<String> getCommandAddEffect_SDCARD(String input, String output, ItemEffect item, boolean b) {
		return getCommand(input, effectPath(item), output, b);
	}

	/**
	 * Where item's clip is downloaded: HappyBirthday/Effect_Video under the last segment of its link.
	 */
	static String effectPath(ItemEffect item) {
		String link = item.linkVideo;
		return folder + "/HappyBirthday/Effect_Video" + link.substring(link.lastIndexOf("/"));
	}

	/**
	 * The loop filter keeps the clip's frames in memory, so the clip repeats even when read from
	 * a link that cannot seek.
	 */
	static ArrayList<String> getCommand(String input, String effect, String output, boolean b) {
		String filter = "[0:v]scale=480:480,format=gbrp[bg];[1:v]scale=480:480,format=gbrp,loop=loop=-1:size=32767[fx];"
				+ "[bg][fx]blend=all_mode=screen:shortest=1,format=yuv420p[v]";
		String cmd;
		if (b && !linkAudio.equals("")) {
			cmd = "-y -i " + input + " -i " + effect + " -i " + linkAudio + " -filter_complex " + filter
					+ " -map [v] -map 2:a -af apad -c:v mpeg4 -b:v 2097k -c:a aac -shortest " + output;
		} else {
			cmd = "-y -i " + input + " -i " + effect + " -filter_complex " + filter
					+ " -map [v] -map 0:a? -c:v mpeg4 -b:v 2097k -c:a aac " + output;
		}
		ArrayList<String> list = new ArrayList<String>();
		list.add(cmd);
		list.add(output);
		return list;
	}

	/**
	 * Adds item's clip to the slideshow, from HappyBirthday/Effect_Video when downloaded, from
	 * its link otherwise, then previews the result.
	 */
	public void addEffectToVideo(ItemEffect item) {
		String output = folder + "/HappyBirthday/output_temp/" + Util.createNameTime() + "effect.mp4";
		ArrayList<String> listCommand;
		if (Util.checkExitFile(effectPath(item))) {
			listCommand = getCommandAddEffect_SDCARD(linkBasicVideo, output, item, true);
		} else {
			listCommand = getCommandAddEffect(linkBasicVideo, output, item, true);
		}
		ArrayList<String[]> cmd = new ArrayList<String[]>();
		for (int i = 0; i < listCommand.size() - 1; i++) {
			cmd.add(listCommand.get(i).split(" "));
		}
		progressStatus = new ProgressDialog(EditVideoActivity.this);
		progressStatus.show();
		progressStatus.setContentView(R.layout.progressdialog);
		execFFmpegBinary(0, cmd, listCommand.get(listCommand.size() - 1));
	}

	/**
	 * Runs cmd one command after another; after the last it closes the dialog and, when output
	 * was made, previews it as the current video.
	 */
	private void execFFmpegBinary(final int pos, final ArrayList<String[]> cmd, final String output) {
		try {
			FFMPEG.getInstance(EditVideoActivity.this);
			FFMPEG.ffmpeg.execute(cmd.get(pos), new FFmpegExecuteResponseHandler() {

				@Override
				public void onSuccess(String message) {
				}

				@Override
				public void onProgress(String message) {
				}

				@Override
				public void onFailure(String message) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					if (pos + 1 != cmd.size()) {
						execFFmpegBinary(pos + 1, cmd, output);
					} else {
						if (progressStatus != null && progressStatus.isShowing()) {
							progressStatus.dismiss();
						}
						progressStatus = null;
						if (Util.checkExitFile(output)) {
							playVideo(output);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes path the current video and plays it in a loop.
	 */
	public void playVideo(String path) {
		linkCurrentVideo = path;
		videoView.setVideoPath(path);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				videoView.start();
			}
		});
	}

	/**
	 * Copies the current video to HappyBirthday/output, the folder MyVideoActivity lists, and
	 * opens it in SaveActivity.
	 */
	public void saveVideo() {
		Util.createDirIfNotExists("/" + getPackageName() + "/HappyBirthday/output");
		File out = new File(folder + "/HappyBirthday/output/" + Util.createNameTime() + ".mp4");
		try {
			Util.copyAndClose(new FileInputStream(linkCurrentVideo), new FileOutputStream(out));
			Intent intent = new Intent(EditVideoActivity.this, SaveActivity.class);
			intent.putExtra("KEY_LINK_VIDEO", out.getPath());
			startActivity(intent);
		} catch (IOException e) {
			Toast.makeText(EditVideoActivity.this, "Can't save video", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_MUSIC && resultCode == RESULT_OK) {
			linkAudio = data.getStringExtra("linkAudio");
			duration_music = data.getIntExtra("duration", 0);
			playVideo(data.getStringExtra("link_video"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_edit_video);

			folder = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
			linkBasicVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
			DURATION_FRAME = getIntent().getFloatExtra("KEY_DURATION", 1);
			linkAudio = "";
			effectItem = null;
			heightScreen = getWindowManager().getDefaultDisplay().getHeight();

			videoView = (VideoView) findViewById(R.id.videoView_edit);
			playVideo(linkBasicVideo);

			LinearLayout strip = (LinearLayout) findViewById(R.id.linear_effect);
			new LoadInforEffect(this, strip, true).execute();

			findViewById(R.id.btn_music).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(EditVideoActivity.this, ListMusicActivity.class), SELECT_MUSIC);
				}
			});
			findViewById(R.id.btn_save_video).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					saveVideo();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

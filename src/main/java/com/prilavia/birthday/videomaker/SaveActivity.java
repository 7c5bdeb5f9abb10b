/*
 * Plays a finished video whose file path arrives in the "KEY_LINK_VIDEO" intent extra, in a square
 * VideoView sized to the screen width with media controls, looping. onCreate records the screen
 * size before calling initVideoView, which needs that width for the layout. A null path or a file
 * that Util.checkExitFile rejects shows a toast and closes the screen. Buttons share the file,
 * open the video list in MyVideoActivity, or return to Startup_Activity.
 */
package com.prilavia.birthday.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.lib.Util;

import java.io.File;

public class SaveActivity extends Activity {

	VideoView myVideo ;
	RelativeLayout videoLayout;
	 MediaController mediaControls;
	/**
	 * Static and set in onCreate before initVideoView reads witdhScreen.
	 */
	public static int witdhScreen, heightScreen;
	String linkVideo;
	
	
	public void initVideoView(){
		videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		myVideo = (VideoView) findViewById(R.id.videoView_final);
	
		// Width and height both take the screen width, so a 1080-pixel-wide screen gives a 1080 by
		// 1080 view; the existing params object is changed in place and applies at the next layout
		// pass.
		ViewGroup.LayoutParams params = myVideo.getLayoutParams();
		params.width = witdhScreen;
		params.height = witdhScreen;
		
		// Builds and attaches the controller only once per activity instance.
		if (mediaControls == null) {
	        mediaControls = new MediaController(this){
	        	};
	 
	        mediaControls.setAnchorView(myVideo);
	        mediaControls.setMediaPlayer(myVideo);
	        myVideo.setMediaController(mediaControls);
	    }
	 
		// finish() only schedules closing, so a missing file returns before it is loaded.
		if(linkVideo != null && Util.checkExitFile(linkVideo)){
		}else {
			Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		myVideo.setVideoPath(linkVideo);
		// Playback starts from the prepared callback, not here, since the player cannot start
		// until the file is prepared.
		myVideo.setOnPreparedListener( new MediaePlarer_OnPrepare());
	   
	    
	}

	private int position = 0;

	
	
	
	@Override
	public void onBackPressed() {
		
		Intent myIntent = new Intent(this,Startup_Activity.class);
		// CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task, so no
		// finish call is needed here.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK );
		startActivity(myIntent);
		
	}
	
	public void Back_Click(View v){
		finish();
		Intent myIntent = new Intent(getApplicationContext(),Startup_Activity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK );
		startActivity(myIntent);
	}
	
	public void Share_Click(View v){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("video/*");
		share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
		share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
		// The video is attached as a file Uri built from the same path that was played.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkVideo)));
		startActivity(Intent.createChooser(share, "Share via"));
	}
	
	public void Folder_Click(View v){
		finish();
		Intent myIntent = new Intent(getApplicationContext(),MyVideoActivity.class);
		startActivity(myIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Fullscreen and no-title are requested before setContentView, which
			// requestWindowFeature requires.
			this.getWindow().setFlags(
		            WindowManager.LayoutParams.FLAG_FULLSCREEN,
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.save_activity);
			LoadAd();
			
			Display display = getWindowManager().getDefaultDisplay();
			witdhScreen = display.getWidth();
			heightScreen = display.getHeight();
			
			// May be null when the extra is absent; initVideoView handles that by closing the
			// screen.
			linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO") ;
			initVideoView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
	    admob_banner_view.loadAd(banner_adRequest);

	}
	
	AdView admob_banner_view;
	AdRequest banner_adRequest;

	private class MediaePlarer_OnPrepare implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.setLooping(true);
			mediaControls.show();
			mediaControls.setEnabled(true);
			myVideo.seekTo(position);
			// With position at 0 playback starts right away; any other value seeks there and
			// leaves both the view and the player paused.
			if (position == 0) {
				myVideo.start();
			} else {
				myVideo.pause();
				mp.pause();
			}
			
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and releases the player when the screen is destroyed.
		myVideo.stopPlayback();
	}
}

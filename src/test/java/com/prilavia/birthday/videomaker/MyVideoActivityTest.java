/*
 * Follows a slideshow from the editor through Save to SaveActivity and MyVideoActivity, and also
 * checks MyVideoActivity when nothing has been saved. Each step builds the next activity from the
 * intent the previous one's shadow recorded.
 */
package com.prilavia.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
	File app;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		app = new File(Environment.getExternalStorageDirectory(), "com.prilavia.birthday.videomaker/HappyBirthday");
	}

	// Save + MyVideo: Save copies the video to output, SaveActivity plays it, MyVideoActivity lists and opens it.
	@Test
	public void savedVideoIsShownAndListed() throws Exception {
		File slide = new File(app, "output_temp/slide.mp4");
		slide.getParentFile().mkdirs();
		// The clip is a testsrc pattern at 480x480 and 15 fps for 3 s, encoded as H.264 with
		// yuv420p, and is handed to the editor with a KEY_DURATION of 1f.
		EditorTest.ffmpeg("-f", "lavfi", "-i", "testsrc=s=480x480:r=15", "-t", "3", "-c:v", "libx264", "-pix_fmt", "yuv420p", slide.getPath());
		Intent start = new Intent().putExtra("KEY_LINK_VIDEO", slide.getPath()).putExtra("KEY_DURATION", 1f);
		Activity editor = Robolectric.buildActivity(EditVideoActivity.class, start).setup().get();
		Device.settle(60000);
		editor.findViewById(R.id.btn_save_video).performClick();
		Intent save = shadowOf(editor).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		File saved = new File(save.getStringExtra("KEY_LINK_VIDEO"));
		assertEquals(new File(app, "output"), saved.getParentFile());
		// Equal length shows Save placed an unchanged copy in output rather than writing a
		// different file.
		assertEquals(slide.length(), saved.length());

		Activity player = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
		assertFalse(player.isFinishing());
		// The player must point its VideoView at the saved path.
		assertEquals(saved.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView_final)).getVideoPath());

		Activity mine = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		Device.settle(10000);
		ListView list = mine.findViewById(R.id.listView_creation);
		// Only the saved video is in output, so the list has exactly one row, named after that
		// file.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(saved.getName(), ((TextView) row.findViewById(R.id.grid_text)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent view = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals(Uri.fromFile(saved), view.getData());
	}

	// MyVideo: an empty output folder says so.
	@Test
	public void emptyOutputSaysNoVideo() throws Exception {
		Activity mine = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		Device.settle(10000);
		// Nothing was saved in this test, so the list is empty and a toast reports it.
		assertEquals(0, ((ListView) mine.findViewById(R.id.listView_creation)).getAdapter().getCount());
		assertEquals("No Video Create", ShadowToast.getTextOfLatestToast());
	}
}

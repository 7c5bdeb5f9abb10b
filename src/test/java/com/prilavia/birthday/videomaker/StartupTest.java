/*
 * Drives Startup_Activity, the menu screen: its buttons, the promo grid and top-app header filled
 * from feeds, Back to the exit list, the first-start copy of a bundled image, and the
 * pick-and-crop path into SaveActivity. setUp empties AdData's static list so each test sees only
 * what the feeds return. start() builds the menu and settles before any assertion. Each following
 * screen is checked through the intent the menu's shadow recorded.
 */
package com.prilavia.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;
import com.github.hiteshsondhi88.libffmpeg.ad.TapToStartActivity.AdData;
import com.prilavia.birthday.videomaker.exit.ExitListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * The packages the feeds are expected to put into AdData, in any order.
	 */
	private static final List<String> SERVED = Arrays.asList("com.example.party", "com.example.cake",
			"com.example.balloons");

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		AdData.setArrAdData(new ArrayList<AdData>());
	}

	private Startup_Activity start() throws Exception {
		Startup_Activity activity = Robolectric.buildActivity(Startup_Activity.class).setup().get();
		Device.settle(20000);
		return activity;
	}

	/**
	 * Only an ACTION_UP is dispatched to the view; the menu images are checked on release.
	 */
	private static void release(Activity activity, int id) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	// Menu job: Editor, Rate and My Video start their screens.
	@Test
	public void menuButtonsStartTheirScreens() throws Exception {
		Startup_Activity activity = start();
		release(activity, R.id.img_editor);
		assertEquals(ScanFolderActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		release(activity, R.id.img_rate);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate intent must target Startup_Activity.rate_url followed by this app's own package
		// name.
		assertEquals(Uri.parse(Startup_Activity.rate_url + activity.getPackageName()), rate.getData());
		release(activity, R.id.img_myvideo);
		assertEquals(MyVideoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// Menu job: the served feeds fill the promo grid (own package left out) and the top-app header; back opens the exit list.
	@Test
	public void feedsFillPromoGridAndHeaderAndBackOpensExitList() throws Exception {
		Startup_Activity activity = start();
		HashSet<String> fetched = new HashSet<String>();
		for (AdData d : AdData.getArrAdData()) {
			fetched.add(d.getPackage_name());
		}
		// The two sets are compared, so feed order does not matter, but a missing or extra package
		// fails.
		assertEquals(new HashSet<String>(SERVED), fetched);
		View promo = activity.findViewById(R.id.staticlink_lay);
		assertEquals(View.VISIBLE, promo.getVisibility());
		GridView grid = (GridView) promo.findViewById(R.id.gridView1);
		// Three packages are fetched, yet the grid must hold only two.
		assertEquals(2, grid.getAdapter().getCount());
		AdData first = (AdData) grid.getAdapter().getItem(0);
		assertTrue(SERVED.contains(first.getPackage_name()));
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals(first.getApp_name(), ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_topapp_layout).getVisibility());

		grid.performItemClick(row, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(first.getApp_name(),
				((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
		dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + first.getPackage_name()), store.getData());

		// Back must start ExitListActivity and finish the menu.
		activity.onBackPressed();
		assertEquals(ExitListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	// Menu error path: with no feed answering the menu still starts, without promo grid or header.
	@Test
	public void noFeedLeavesPromoGridAndHeaderHidden() throws Exception {
		// Both feed URLs point at port 1 on localhost, so neither request gets an answer.
		AppHelper.home_static_url = "http://localhost:1/";
		AppHelper.market_app_url = "http://localhost:1/";
		Startup_Activity activity = start();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.staticlink_lay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.home_topapp_layout).getVisibility());
	}

	// Start job: the bundled image is copied on the first start only, not again on later starts.
	@Test
	public void firstStartCopiesBundledImageOnce() throws Exception {
		File copy = new File(Environment.getExternalStorageDirectory(),
				"com.prilavia.birthday.videomaker/HappyBirthday/input_temp/0.png");
		start();
		assertTrue(copy.length() > 0);
		// Deleting the copy and starting again shows the copy is made only once: after the second
		// start it is still absent.
		copy.delete();
		start();
		assertFalse(copy.exists());
	}

	// Crop job: a picked 640x480 video, its name with a space, comes out as a 320x480 file SaveActivity opens,
	// in the folder My Video lists.
	@Test
	public void pickedVideoIsCroppedAndOpenedInSaveActivity() throws Exception {
		// The space in the file name checks that the crop handles such a path.
		File clip = new File(Environment.getExternalStorageDirectory(), "Movies/my clip.mp4");
		clip.getParentFile().mkdirs();
		// A 640x480 test pattern at 10 fps for 2 s.
		EditorTest.ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x480:rate=10:duration=2", "-pix_fmt",
				"yuv420p", clip.getPath());
		Startup_Activity activity = start();

		activity.findViewById(R.id.btn_second).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The pick is answered with the clip's MediaStore URI, found by matching the _data column
		// to its absolute path and appending its _id.
		Uri picked = null;
		Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_data" }, null, null, null);
		while (c.moveToNext()) {
			if (c.getString(1).equals(clip.getAbsolutePath())) {
				picked = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0));
			}
		}
		c.close();
		assertNotNull(picked);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Device.settle(60000);

		Intent save = shadowOf(activity).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		File out = new File(save.getStringExtra("KEY_LINK_VIDEO"));
		assertTrue(out.isFile());
		// The output must land in the same output folder that MyVideoActivity lists.
		assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/HappyBirthday/output"),
				out.getParentFile());
		// ffprobe prints the first video stream's size as WxH; the 640x480 clip must come out 320
		// wide and still 480 high.
		assertEquals("320x480", new String(EditorTest.run("/usr/bin/ffprobe", "-v", "error", "-select_streams",
				"v:0", "-show_entries", "stream=width,height", "-of", "csv=s=x:p=0", out.getPath())).trim());
		SaveActivity saveActivity = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
		assertFalse(saveActivity.isFinishing());
	}
}

/*
 * Robolectric tests that drive the slideshow editor end to end on real media: picking pictures in
 * ScanFolderActivity, saving frames in EditImageActivity and adding effect tiles in
 * EditVideoActivity. The external ffmpeg and ffprobe binaries make the inputs and check the
 * outputs. Each test starts from Device.setUp() and a cleared ScanFolderActivity.listSelectPaht,
 * since that static list would otherwise carry selections between tests. Background work is waited
 * for with Device.settle before results are checked.
 */
package com.prilavia.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CatalogueServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	File ext, app;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		ScanFolderActivity.listSelectPaht.clear();
		ext = Environment.getExternalStorageDirectory();
		// app is the folder the editor writes under: input, output_temp and Effect_Video live
		// here.
		app = new File(ext, "com.prilavia.birthday.videomaker/HappyBirthday");
	}

	// Editor: three pictures are edited one after another and become a 480x480 slideshow of 1 + 3 frames;
	// a later slideshow of two pictures has 1 + 2 frames, none left over from the first.
	@Test
	public void threePicturesBecomeSlideshow() throws Exception {
		File party = new File(ext, "DCIM/Party");
		party.mkdirs();
		String[] colours = { "red", "green", "blue" };
		for (String c : colours) {
			// Each picture is a single 640x480 solid-colour frame, wider than the 480x480 the
			// slideshow is checked for.
			ffmpeg("-f", "lavfi", "-i", "color=c=" + c + ":s=640x480", "-frames:v", "1", new File(party, c + ".jpg").getPath());
		}
		// Runs twice, n = 3 then n = 2, so the second run sees what the first left in
		// HappyBirthday/input.
		for (int n = 3; n >= 2; n--) {
			ScanFolderActivity scan = Robolectric.buildActivity(ScanFolderActivity.class).setup().get();
			AdapterView<?> albums = scan.findViewById(R.id.listView_albums);
			// the second time the first run's frames (HappyBirthday/input) are a newer album, listed first
			assertEquals(4 - n, albums.getAdapter().getCount());
			// Clicks album 3 - n: index 0 on the first run, index 1 on the second, so Party is
			// chosen both times.
			albums.performItemClick(null, 3 - n, 0);
			AdapterView<?> grid = scan.findViewById(R.id.gridview);
			assertEquals(3, grid.getAdapter().getCount());
			List<String> chosen = new ArrayList<String>();
			for (int i = 0; i < n; i++) {
				grid.performItemClick(null, i, i);
				chosen.add((String) grid.getAdapter().getItem(i));
			}
			scan.findViewById(R.id.btn_done).performClick();
			ShadowActivity shadow = shadowOf(scan);
			for (int i = 0; i < n; i++) {
				// Edit screens start one per picture, in selection order, with index_name counting
				// from 1.
				Intent edit = shadow.getNextStartedActivity();
				assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
				assertEquals(new File(chosen.get(i)).getPath(), edit.getStringExtra("link"));
				assertEquals(i + 1, edit.getIntExtra("index_name", 0));
				Activity image = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
				image.findViewById(R.id.btn_done_edit).performClick();
				assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
				assertTrue(new File(app, "input/" + (i + 1) + ".jpg").length() > 0);
				shadow.receiveResult(edit, Activity.RESULT_OK, shadowOf(image).getResultIntent());
			}
			Device.settle(60000);
			Intent editor = shadow.getNextStartedActivity();
			assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
			File video = new File(editor.getStringExtra("KEY_LINK_VIDEO"));
			Map<String, String> info = probe(video);
			assertEquals("480", info.get("width"));
			assertEquals("480", info.get("height"));
			float perFrame = editor.getFloatExtra("KEY_DURATION", 0);
			// Example: with n = 3 and a KEY_DURATION of 2, the video must last 8 s, within 0.3 s.
			assertEquals((n + 1) * perFrame, Double.parseDouble(info.get("duration")), 0.3);
		}
	}

	// Editor: back from an album's grid shows the album list again; with one picture
	// selected, done only asks for more.
	@Test
	public void onePictureOnlyAsksForMore() throws Exception {
		File party = new File(ext, "DCIM/Party");
		party.mkdirs();
		ffmpeg("-f", "lavfi", "-i", "color=c=red:s=640x480", "-frames:v", "1", new File(party, "a.jpg").getPath());
		ScanFolderActivity scan = Robolectric.buildActivity(ScanFolderActivity.class).setup().get();
		AdapterView<?> albums = scan.findViewById(R.id.listView_albums);
		albums.performItemClick(null, 0, 0);
		scan.onBackPressed();
		assertEquals(View.GONE, scan.findViewById(R.id.layoutGrid).getVisibility());
		assertEquals(View.VISIBLE, scan.findViewById(R.id.layoutList).getVisibility());
		albums.performItemClick(null, 0, 0);
		((AdapterView<?>) scan.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		scan.findViewById(R.id.btn_done).performClick();
		// Only one picture is selected, so the message asks for one more and no edit screen
		// starts.
		assertEquals("Select more 1 pictures", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	// Effect: a catalogue tile downloads its clip and icon, and its picture lays the clip over the slideshow;
	// a chosen track shorter than the slideshow keeps the slideshow's length.
	@Test
	public void effectTileDownloadsAndLaysClipOver() throws Exception {
		File slide = slideshow();
		EditVideoActivity editor = startEditor(slide);
		File track = new File(ext, "Music/short.mp3");
		track.getParentFile().mkdirs();
		// A 1-second tone, shorter than the 3-second slideshow, so apad has to stretch the sound
		// to the video's end.
		ffmpeg("-f", "lavfi", "-i", "sine=duration=1", "-c:a", "libmp3lame", track.getPath());
		// Set after startEditor because onCreate resets linkAudio to "".
		EditVideoActivity.linkAudio = track.getPath();
		LinearLayout strip = editor.findViewById(R.id.linear_effect);
		// Two catalogue effects give two tiles; a tile not yet downloaded has its picture at 0 and
		// a download control at 1.
		assertEquals(2, strip.getChildCount());
		ViewGroup tile = (ViewGroup) strip.getChildAt(0);
		tile.getChildAt(1).performClick();
		Device.settle(30000);
		File clip = new File(app, "Effect_Video/1.mp4");
		// Equal length with the server's copy shows the whole clip arrived.
		assertEquals(new File(CatalogueServer.ROOT, "effect/1.mp4").length(), clip.length());
		assertTrue(new File(app, "Effect_Video/1.png").length() > 0);
		tile.getChildAt(0).performClick();
		Device.settle(60000);
		File made = new File(shadowOf((VideoView) editor.findViewById(R.id.videoView_edit)).getVideoPath());
		// The preview now plays the effect output, which addEffectToVideo names under output_temp.
		assertEquals(new File(app, "output_temp"), made.getParentFile());
		assertEquals("480", probe(made).get("width"));
		assertEquals("480", probe(made).get("height"));
		// 3 s, the slideshow's length: the blend ends with the shortest input and the looped clip
		// never ends first.
		assertEquals(3, Double.parseDouble(probe(made).get("duration")), 0.3);
		// Comparing the frame at 1 s shows the clip changed the pictures, not only the file.
		assertFalse(Arrays.equals(frame(slide), frame(made)));
	}

	// Effect: a tile whose icon is already downloaded keeps its picture, and a tap on it runs the effect.
	@Test
	public void downloadedTileKeepsItsPicture() throws Exception {
		File icon = new File(app, "Effect_Video/1.png");
		icon.getParentFile().mkdirs();
		java.nio.file.Files.copy(new File(CatalogueServer.ROOT, "effect/1.png").toPath(), icon.toPath());
		EditVideoActivity editor = startEditor(slideshow());
		LinearLayout strip = editor.findViewById(R.id.linear_effect);
		ViewGroup done = (ViewGroup) strip.getChildAt(0);
		// With its icon present the tile has one child and no download control; the other tile
		// still has two.
		assertEquals(1, done.getChildCount());
		assertEquals(2, ((ViewGroup) strip.getChildAt(1)).getChildCount());
		assertTrue(done.getChildAt(0).performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		Device.settle(60000);
		// The effect's last onFinish dismisses the progress dialog.
		assertFalse(dialog.isShowing());
	}

	// Effect: without mounted storage the editor still lists the catalogue's effect tiles.
	@Test
	public void effectTilesShowWithoutMountedStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		EditVideoActivity editor = startEditor(slideshow());
		assertEquals(2, ((LinearLayout) editor.findViewById(R.id.linear_effect)).getChildCount());
	}

	private EditVideoActivity startEditor(File video) throws Exception {
		Intent intent = new Intent().putExtra("KEY_LINK_VIDEO", video.getPath()).putExtra("KEY_DURATION", 1f);
		EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
		Device.settle(60000);
		return editor;
	}

	private File slideshow() throws Exception {
		File dir = new File(app, "output_temp");
		dir.mkdirs();
		File out = new File(dir, "slide.mp4");
		// A 3-second moving test pattern, so frames at 1 s differ between the input and the effect
		// output.
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=480x480:r=15", "-t", "3", "-c:v", "libx264", "-pix_fmt", "yuv420p", out.getPath());
		return out;
	}

	static void ffmpeg(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-v", "error"));
		cmd.addAll(Arrays.asList(args));
		run(cmd.toArray(new String[0]));
	}

	/** Runs cmd with no input and fails unless it exits 0; returns what it printed. */
	static byte[] run(String... cmd) throws Exception {
		// Input from /dev/null keeps ffmpeg from waiting on stdin; stderr goes to the test's own,
		// so only stdout is captured.
		Process p = new ProcessBuilder(cmd).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// stdout is read to the end before waitFor, so a large output cannot fill the pipe and
		// stall the process.
		p.getInputStream().transferTo(out);
		assertEquals(0, p.waitFor());
		return out.toByteArray();
	}

	static Map<String, String> probe(File f) throws Exception {
		assertTrue(f.getPath(), f.length() > 0);
		// default=nw=1 prints bare key=value lines, e.g. width=480, height=480, duration=3.000000.
		String text = new String(run("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height:format=duration", "-of", "default=nw=1", f.getPath()));
		Map<String, String> map = new HashMap<String, String>();
		for (String line : text.split("\n")) {
			// Lines that do not split into exactly one key and one value are skipped.
			String[] kv = line.trim().split("=");
			if (kv.length == 2) {
				map.put(kv[0], kv[1]);
			}
		}
		return map;
	}

	static byte[] frame(File f) throws Exception {
		byte[] raw = run("/usr/bin/ffmpeg", "-v", "error", "-ss", "1", "-i", f.getPath(), "-frames:v", "1",
				"-f", "rawvideo", "-pix_fmt", "rgb24", "-");
		// One rgb24 frame at 480x480 is 480 * 480 * 3 = 691200 bytes, so a size mismatch fails
		// here.
		assertEquals(480 * 480 * 3, raw.length);
		return raw;
	}
}

/*
 * Exercises the music screens: ListMusicActivity with its Online and My Device pages,
 * ScanMusicActivity as a folder browser, and the merge of a chosen track into the slideshow. setUp
 * uses ffmpeg to build a 3 s slideshow and resets the static fields that the screens share. It
 * also puts a real song.mp3 and a text file named notes.mp3.txt in a Songs folder. Tests move
 * between screens by taking the intent a shadow recorded and building the next activity from it,
 * then hand results back with receiveResult. Helpers find pages, lists, rows and labelled views by
 * walking the view tree.
 */
package com.prilavia.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.video.birthday.fragment.ClassicFragment;
import com.video.lib.ItemEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import standin.CatalogueServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * root is external storage, app is the app's working folder under it, and songs is the folder
	 * the browser tests open.
	 */
	File root, app, songs;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		root = Environment.getExternalStorageDirectory();
		app = new File(root, "com.prilavia.birthday.videomaker/HappyBirthday");
		// output_temp must exist before ffmpeg can write the slideshow into it.
		new File(app, "output_temp").mkdirs();
		File slideshow = new File(app, "output_temp/slideshow.mp4");
		// The lavfi color source gives a solid blue 480x480 picture at 25 fps, cut to 3 s and
		// encoded as mpeg4; this is the plain slideshow the Remove checks expect back.
		EditorTest.ffmpeg("-f", "lavfi", "-i", "color=c=blue:size=480x480:rate=25", "-t", "3", "-c:v", "mpeg4",
				slideshow.getPath());
		EditVideoActivity.linkBasicVideo = slideshow.getPath();
		// An empty linkAudio means no track is set; startWithTrack overrides it, and the Remove
		// checks expect it back to empty.
		EditVideoActivity.linkAudio = "";
		EditVideoActivity.effectItem = null;
		// These static fields are shared by the screens, so clearing them gives every test the
		// same starting state.
		ScanFolderActivity.listSelectPaht.clear();
		ScanMusicActivity.currentRoot = null;
		ClassicFragment.arrayMusic = null;
		LoadInforMusic.adsList = null;
		songs = new File(root, "Songs");
		songs.mkdirs();
		// A 2 s, 500 Hz sine encoded with libmp3lame is a readable track that is shorter than the
		// 3 s slideshow.
		EditorTest.ffmpeg("-f", "lavfi", "-i", "sine=frequency=500:duration=2", "-c:a", "libmp3lame",
				new File(songs, "song.mp3").getPath());
		// The name contains .mp3 but ends in .txt; it is used to check that the browser refuses it
		// and that merging it fails.
		FileWriter w = new FileWriter(new File(songs, "notes.mp3.txt"));
		w.write("notes");
		w.close();
	}

	// Online list from the editor's Music button: a catalogue track is downloaded, previewed and merged into the slideshow.
	@Test
	public void onlineTrackIsDownloadedPreviewedAndMerged() throws Exception {
		EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class,
				new Intent().putExtra("KEY_LINK_VIDEO", EditVideoActivity.linkBasicVideo)).setup().get();
		// The Music button starts ListMusicActivity for a result, and its recorded intent is
		// reused so the result can be routed back to the editor at the end.
		edit.findViewById(R.id.btn_music).performClick();
		ShadowActivity.IntentForResult music = shadowOf(edit).getNextStartedActivityForResult();
		ListMusicActivity activity = Robolectric.buildActivity(ListMusicActivity.class, music.intent).setup().get();
		// Page 0 is the Online list; its rows are read only after settle, and both catalogue tones
		// must be present.
		Device.settle(10000);
		ListView list = list(activity, 0);
		int pos = row(list, "tone_440.mp3");
		assertTrue(row(list, "tone_660.mp3") >= 0);
		// getView with a null convertView builds a fresh row, whether or not that row is laid out
		// on screen.
		View view = list.getAdapter().getView(pos, null, list);
		assertNotNull(findText(view, "tone_440.mp3"));
		File track = new File(app, "music/tone_440.mp3");
		// The track is absent before the image is tapped, so the length check after settle shows
		// the tap downloaded it into app/music.
		assertFalse(track.exists());
		view.findViewById(R.id.grid_image).performClick();
		Device.settle(10000);
		assertTrue(track.length() > 0);

		// A row tap opens the preview dialog; the click goes to the parent of the Add Music label,
		// not to the label itself.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((View) findText(dialog.getWindow().getDecorView(), "Add Music").getParent()).performClick();
		Device.settle(30000);

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals(track, new File(result.getStringExtra("linkAudio")));
		// ffprobe prints one codec_type per stream, so the merged file must include an audio
		// stream.
		assertTrue(new String(EditorTest.run("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
				"-of", "csv=p=0", result.getStringExtra("link_video"))).contains("audio"));
		// Feeding the result back to the editor must update both its linkCurrentVideo and the
		// static linkAudio.
		shadowOf(edit).receiveResult(music.intent, Activity.RESULT_OK, result);
		assertEquals(result.getStringExtra("link_video"), edit.linkCurrentVideo);
		assertEquals(result.getStringExtra("linkAudio"), EditVideoActivity.linkAudio);
	}

	// Remove on the Online page brings back the plain slideshow.
	@Test
	public void removeOnOnlinePageReturnsPlainSlideshow() throws Exception {
		ListMusicActivity activity = startWithTrack();
		// Page 0 is Online; the panel there already names song.mp3 because startWithTrack set
		// linkAudio.
		View show = page(activity, 0).findViewById(R.id.layoutShow);
		assertNotNull(findText(show, "song.mp3"));
		assertRemoveGivesPlainSlideshow(activity, show);
	}

	// On My Device page: a tap on the panel previews the set track; Remove relabels and returns the plain slideshow.
	@Test
	public void myDevicePagePreviewsAndRemovesTrack() throws Exception {
		ListMusicActivity activity = startWithTrack();
		View show = page(activity, 1).findViewById(R.id.layoutShow);
		assertNotNull(findText(show, "song.mp3"));
		// Releasing a touch on the My Device panel opens a preview dialog that names the track.
		up(show);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNotNull(findText(dialog.getWindow().getDecorView(), "Name: song.mp3"));
		// The dialog is closed before the shared Remove checks run on the panel.
		dialog.dismiss();
		assertRemoveGivesPlainSlideshow(activity, show);
	}

	// Browse button: a .mp3 picked in a folder comes back and is previewed; a .mp3.txt is refused. Added after an
	// online effect on a Wi-Fi-only tablet, the 2 s track keeps the whole 3 s slideshow (1 + 2 frames) and the effect.
	@Test
	public void browsedTrackIsReturnedPreviewedAndMergedOverEffect() throws Exception {
		ConnectivityManager connec = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and a connected Wi-Fi network, the device reports only Wi-Fi.
		shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ListMusicActivity activity = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		Device.settle(10000);
		activity.findViewById(R.id.btn_scan_music).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 1 marks the browse request; the same intent is passed back later through
		// receiveResult.
		assertEquals(1, started.requestCode);
		assertEquals(ScanMusicActivity.class.getName(), started.intent.getComponent().getClassName());

		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, started.intent).setup().get();
		Device.settle(5000);
		// Songs is entered first so that its files are listed for the next taps.
		tap(scanList(scan), "Songs");
		tap(scanList(scan), "notes.mp3.txt");
		assertEquals("Don't support format", ShadowToast.getTextOfLatestToast());
		// The refused file leaves the browser open; only a supported pick finishes it.
		assertFalse(scan.isFinishing());
		tap(scanList(scan), "song.mp3");
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		Intent result = shadowOf(scan).getResultIntent();
		assertEquals(new File(songs, "song.mp3").getPath(), result.getStringExtra("link_audio"));
		assertEquals("song.mp3", result.getStringExtra("name_audio"));

		// Returning the browser's result to ListMusicActivity opens the preview dialog for the
		// picked track.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(findText(dialog.getWindow().getDecorView(), "Name: song.mp3"));

		// These statics feed the merge: two selected pictures, a frame duration of 1, and an
		// effect served from CatalogueServer.BASE.
		ScanFolderActivity.listSelectPaht.addAll(Arrays.asList("a.jpg", "b.jpg"));
		EditVideoActivity.DURATION_FRAME = 1;
		EditVideoActivity.effectItem = new ItemEffect(2, "", CatalogueServer.BASE + "/files/effect/2.mp4");
		((View) findText(dialog.getWindow().getDecorView(), "Add Music").getParent()).performClick();
		Device.settle(60000);
		File made = new File(shadowOf(activity).getResultIntent().getStringExtra("link_video"));
		// The duration is compared with a 0.3 s tolerance, so anything from 2.7 to 3.3 passes; a
		// result cut to the 2 s track would fail.
		assertEquals(3, Double.parseDouble(EditorTest.probe(made).get("duration")), 0.3);
		// A frame of the result must differ from one of the plain slideshow; identical bytes would
		// mean the effect was not applied.
		assertFalse(Arrays.equals(EditorTest.frame(new File(EditVideoActivity.linkBasicVideo)), EditorTest.frame(made)));
	}

	// A track ffmpeg cannot read: the merge stops, its progress closes and no video is returned.
	@Test
	public void unreadableTrackReturnsNoVideo() throws Exception {
		ListMusicActivity activity = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		Device.settle(10000);
		// showDialog is called directly with the text file, which skips the browser that would
		// refuse it.
		activity.showDialog(new File(songs, "notes.mp3.txt").getPath(), "notes.mp3.txt");
		((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add Music").getParent())
				.performClick();
		Device.settle(30000);
		// The activity stays open and the dialog is closed, so no result is returned to the
		// caller.
		assertFalse(activity.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Can't add music", ShadowToast.getTextOfLatestToast());
	}

	// The path bar: a tap climbs one folder; at the storage root it closes the browser without climbing.
	@Test
	public void pathBarTapClimbsOneFolderAndClosesAtRoot() throws Exception {
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		Device.settle(5000);
		tap(scanList(scan), "Songs");
		// The path bar is taken as the parent of the text showing the current folder, which is the
		// Songs path here.
		View bar = (View) findText(scan.getWindow().getDecorView(), songs.getPath()).getParent();
		tapBar(bar);
		// One tap from Songs climbs to root and lists it again, so Songs shows up as a row.
		assertEquals(root, ScanMusicActivity.currentRoot);
		assertFalse(scan.isFinishing());
		assertTrue(row(scanList(scan), "Songs") >= 0);
		// A second tap while already at root finishes the browser and leaves currentRoot
		// unchanged.
		tapBar(bar);
		assertTrue(scan.isFinishing());
		assertEquals(root, ScanMusicActivity.currentRoot);
	}

	// Back before an opened folder has loaded lists only the folder gone back to.
	@Test
	public void backBeforeFolderLoadsListsOnlyParent() throws Exception {
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		Device.settle(5000);
		ListView list = scanList(scan);
		int pos = row(list, "Songs");
		// No settle follows the folder tap, so onBackPressed runs before Songs has loaded.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		scan.onBackPressed();
		Device.settle(5000);
		assertTrue(row(list, "Songs") >= 0);
		// row returns -1 here, meaning song.mp3 is absent: the late load of Songs did not replace
		// the parent listing.
		assertEquals(-1, row(list, "song.mp3"));
	}

	// A picked .WAV is taken; the browser reopens in its folder, or at the storage root once that folder is gone.
	@Test
	public void browserReopensInLastFolderOrRootWhenGone() throws Exception {
		// Other gives root a folder that is still there once Songs is deleted.
		new File(root, "Other").mkdirs();
		// An empty, upper-case .WAV file is created; the browser finishing on it shows the
		// extension is accepted in upper case.
		new File(songs, "TUNE.WAV").createNewFile();
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		Device.settle(5000);
		tap(scanList(scan), "Songs");
		tap(scanList(scan), "TUNE.WAV");
		assertTrue(scan.isFinishing());

		// A new browser opens in Songs, as shown by the path text and the song.mp3 row.
		scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		Device.settle(5000);
		assertNotNull(findText(scan.getWindow().getDecorView(), songs.getPath()));
		assertTrue(row(scanList(scan), "song.mp3") >= 0);

		// Songs must be emptied before File.delete can remove the folder itself.
		for (File f : songs.listFiles()) {
			f.delete();
		}
		songs.delete();
		scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		Device.settle(5000);
		assertNotNull(findText(scan.getWindow().getDecorView(), root.getPath()));
		assertTrue(row(scanList(scan), "Other") >= 0);
	}

	/**
	 * Sets linkAudio before building ListMusicActivity so both pages start with song.mp3 as the
	 * current track.
	 */
	private ListMusicActivity startWithTrack() throws Exception {
		EditVideoActivity.linkAudio = new File(songs, "song.mp3").getPath();
		ListMusicActivity activity = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		Device.settle(10000);
		return activity;
	}

	/**
	 * Releasing Remove must relabel it Apply and show No Music. It must also clear linkAudio and
	 * finish with RESULT_OK, returning the plain slideshow path as link_video.
	 */
	private void assertRemoveGivesPlainSlideshow(ListMusicActivity activity, View show) {
		TextView remove = findText(show, "Remove");
		up(remove);
		assertEquals("Apply", remove.getText().toString());
		assertNotNull(findText(show, "No Music"));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(EditVideoActivity.linkBasicVideo, shadowOf(activity).getResultIntent().getStringExtra("link_video"));
		assertEquals("", EditVideoActivity.linkAudio);
	}

	/**
	 * Fragment tags follow the android:switcher:<pager id>:<position> form that
	 * FragmentPagerAdapter uses, so position 0 is Online and 1 is My Device.
	 */
	private View page(ListMusicActivity activity, int pos) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + pos)
				.getView();
	}

	private ListView list(ListMusicActivity activity, int pos) {
		// The list is the first child of layoutFr1 on that page.
		return (ListView) ((ViewGroup) page(activity, pos).findViewById(R.id.layoutFr1)).getChildAt(0);
	}

	/**
	 * Returns the first ListView directly inside layout_root, or null if there is none; tests look
	 * it up again after each tap.
	 */
	private ListView scanList(ScanMusicActivity scan) {
		ViewGroup layout = (ViewGroup) scan.findViewById(R.id.layout_root);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ListView) {
				return (ListView) layout.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Matches each adapter item's string form against the suffix "/" + name and returns the first
	 * match, or -1. An item ending in /Songs matches Songs; one ending in /MySongs does not.
	 */
	private int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).endsWith("/" + name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fails with the name as the message if the row is missing, then clicks it at its position and
	 * settles.
	 */
	private void tap(ListView list, String name) throws Exception {
		int pos = row(list, name);
		assertTrue(name, pos >= 0);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Device.settle(5000);
	}

	/**
	 * Sends DOWN then UP at (0,0) to make a full touch, then settles so the new listing can load.
	 */
	private static void tapBar(View bar) throws Exception {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		up(bar);
		Device.settle(5000);
	}

	private static void up(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Depth-first search in child order for a TextView whose whole text equals text; returns null
	 * if none is found.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

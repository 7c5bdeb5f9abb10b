/*
 * Robolectric tests for the text dialog opened from the image editor. The first test saves a grey
 * picture once without text to get a baseline frame. It then adds red text through TextDialog,
 * passes the dialog's result back to EditImageActivity and saves again. Finally it compares pixels
 * of the two saved frames. The second test checks that a cancelled colour pick and an Apply with
 * empty text leave the colour, the dialog and TextDialog.selectedText unchanged. setUp clears that
 * static field before each test, so a value left by an earlier test cannot satisfy either test's
 * null or non-null check.
 */
package com.prilavia.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDialogTest {
	File frame;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		TextDialog.selectedText = null;
		// Both Done clicks in the first test are expected to write this same file, so the baseline
		// must be decoded before the second run saves over it.
		frame = new File(Environment.getExternalStorageDirectory(), "com.prilavia.birthday.videomaker/HappyBirthday/input/1.jpg");
	}

	// Text on a picture: coloured text applied in TextDialog is drawn into the saved frame.
	@Test
	public void appliedTextIsDrawnIntoSavedFrame() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Party/a.jpg");
		picture.getParentFile().mkdirs();
		// A plain grey 640x480 picture made with the host's ffmpeg through EditorTest.ffmpeg, so
		// coloured pixels in the later frame can only come from the text.
		EditorTest.ffmpeg("-f", "lavfi", "-i", "color=c=gray:s=640x480", "-frames:v", "1", picture.getPath());
		Intent intent = new Intent().putExtra("link", picture.getPath()).putExtra("index_name", 1);
		// The first editor run saves the picture with no edits, giving the baseline frame.
		Activity plain = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
		plain.findViewById(R.id.btn_done_edit).performClick();
		Bitmap before = decode(frame);

		Activity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
		edit.findViewById(R.id.btn_text).performClick();
		// The text button must start TextDialog; the same intent is handed back with the result
		// below.
		Intent open = shadowOf(edit).getNextStartedActivity();
		assertEquals(TextDialog.class.getName(), open.getComponent().getClassName());
		TextDialog dialog = Robolectric.buildActivity(TextDialog.class, open).setup().get();
		dialog.findViewById(R.id.btnColor).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.color_red).performClick();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the picker's positive button posted before the text
		// colour is read.
		shadowOf(Looper.getMainLooper()).idle();
		EditText tvw = dialog.findViewById(R.id.tvw);
		assertEquals(Color.RED, tvw.getCurrentTextColor());
		tvw.setText("Happy Birthday");
		dialog.findViewById(R.id.btnApply).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());
		assertNotNull(TextDialog.selectedText);

		// The dialog's result intent is delivered to the editor by hand before Done is clicked, so
		// the editor has the text when it saves.
		shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		edit.findViewById(R.id.btn_done_edit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Bitmap after = decode(frame);
		int changed = 0;
		// Samples every second pixel of the top-left 480x480 square, 240x240 = 57,600 points. A
		// point counts when its red-plus-green difference exceeds 60; for example grey (128,128)
		// against red (255,0) differs by 255. More than 50 such points must change.
		for (int x = 0; x < 480; x += 2) {
			for (int y = 0; y < 480; y += 2) {
				int a = before.getPixel(x, y), b = after.getPixel(x, y);
				if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) > 60) {
					changed++;
				}
			}
		}
		assertTrue("changed " + changed, changed > 50);
	}

	// Text on a picture: Apply with no text keeps the dialog open with an error; a cancelled colour is not taken.
	@Test
	public void emptyTextOrCancelledColourChangesNothing() {
		TextDialog dialog = Robolectric.buildActivity(TextDialog.class).setup().get();
		EditText tvw = dialog.findViewById(R.id.tvw);
		int colour = tvw.getCurrentTextColor();
		dialog.findViewById(R.id.btnColor).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.color_red).performClick();
		// Red was chosen and then cancelled, so the field's colour must stay as it was.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isShowing());
		assertEquals(colour, tvw.getCurrentTextColor());
		// With the field still empty, Apply must set an error and neither finish the dialog nor
		// set selectedText.
		dialog.findViewById(R.id.btnApply).performClick();
		assertFalse(dialog.isFinishing());
		assertNotNull(tvw.getError());
		assertNull(TextDialog.selectedText);
	}

	/**
	 * Decodes a saved frame and checks it is 480 pixels wide, the width the sampling loop relies
	 * on.
	 */
	private static Bitmap decode(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(480, bitmap.getWidth());
		return bitmap;
	}
}

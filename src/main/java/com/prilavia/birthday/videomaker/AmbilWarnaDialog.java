/*
 * Builds a colour-picker AlertDialog once, in the constructor, and reports the outcome through
 * OnAmbilWarnaListener. The color field is shared state: it starts at initialColor, each swatch
 * tap overwrites it and repaints the preview, and OK passes its value at that moment to onOk.
 * show() only displays the prebuilt dialog, so the same instance can be shown again.
 */
package com.prilavia.birthday.videomaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A colour picker: a row of swatches (layout color_picker, each swatch's tag is its colour) and a
 * preview of the chosen colour. OK hands the chosen colour to onOk; Cancel, back or a tap outside
 * calls onCancel.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog dialog;
	private int color;

	public AmbilWarnaDialog(Context context, int initialColor,
			final OnAmbilWarnaListener listener) {
		color = initialColor;
		View view = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
		final View preview = view.findViewById(R.id.color_preview);
		preview.setBackgroundColor(color);
		ViewGroup swatches = (ViewGroup) view.findViewById(R.id.color_swatches);
		for (int i = 0; i < swatches.getChildCount(); i++) {
			swatches.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The swatch's tag must be a colour string that Color.parseColor accepts, e.g.
					// "#FF0000"; otherwise the tap throws.
					color = Color.parseColor((String) v.getTag());
					preview.setBackgroundColor(color);
				}
			});
		}

		dialog = new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, color);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface d) {
						// Cancelling without the buttons lands here, so the listener hears
						// onCancel by either route.
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}
}

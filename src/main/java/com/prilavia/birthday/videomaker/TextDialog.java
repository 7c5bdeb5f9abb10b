/*
 * Lets the user type text and set its weight, size, color and font, then draws the EditText into a
 * bitmap. The bitmap is kept in static selectedText for the caller to read after RESULT_OK.
 * onCreate routes every button to onClick and font taps in the gallery to onItemClick. Gallery
 * positions index the FontFamily array of asset font paths. The color comes from AmbilWarnaDialog,
 * which changes the text and the color button together.
 */
package com.prilavia.birthday.videomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

public class TextDialog extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	EditText tvw;
	TextView tvwFontSize;
	String text;
	int text_Size = 25;
	Activity activity;
	Typeface typeface;
	ImageButton btnAdd, btnSub, btnColor;
	static int RESULT_OK = 1;
	int mColor;
	Context context;

	String[] FontFamily;
	static Bitmap selectedText;
	int position;

	/**
	 * The picker opens on blue. onOk applies the color to the text and to the button swatch,
	 * cancel changes nothing, and any exception from the dialog is swallowed.
	 */
	public void LaunchColorPicker() {
		try {
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {

				@Override
				public void onOk(AmbilWarnaDialog dialog, int theColor) {
					mColor = theColor;
					tvw.setTextColor(mColor);
					btnColor.setBackgroundColor(mColor);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {

				}
			});
			dialog.show();

		} catch (Exception ex) {
			ex.toString();

		}
	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		// btnB is tested on its own, and none of the branches below match it, so a bold click only
		// sets bold. Each style is applied on top of the current typeface.
		if (index == R.id.btnB)
			tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD);

		if (index == R.id.btnI)
			tvw.setTypeface(tvw.getTypeface(), Typeface.ITALIC);
		else if (index == R.id.btnBI)
			tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD_ITALIC);
		else if (index == R.id.btnN)
			tvw.setTypeface(tvw.getTypeface(), Typeface.NORMAL);
		else if (index == R.id.btnColor) {
			LaunchColorPicker();

		} else if (index == R.id.btnAdd) {

			// Growth has no upper bound.
			text_Size++;
			tvw.setTextSize(text_Size);
			tvwFontSize.setText("fontSize: " + text_Size);
		} else if (index == R.id.btnSub) {
			// The size never goes below 10. For example, 11 drops to 10, and at 10 it stays at 10.
			if (text_Size > 10) {
				text_Size--;
				tvw.setTextSize(text_Size);
				tvwFontSize.setText("fontSize: " + text_Size);
			} else {
				text_Size = 10;
				tvw.setTextSize(text_Size);
				tvwFontSize.setText("fontSize: " + text_Size);
			}
		} else if (index == R.id.btnApply) {
			// Empty text shows an error and keeps the screen open.
			text = tvw.getText().toString();
			if (text.length() != 0) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				// Focus and background are cleared first so the bitmap holds only the text. It is
				// sized to the EditText and has a transparent ARGB_8888 background.
				tvw.setFocusable(false);
				tvw.setBackgroundColor(Color.TRANSPARENT);
				Bitmap bmp = Bitmap.createBitmap(tvw.getWidth(), tvw.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bmp);
				tvw.draw(canvas);
				selectedText = bmp;
				this.finish();

			} else {
				tvw.setError("enter text here !");

			}
		} else if (index == R.id.btnClear) {
			// Clear closes without setting a result.
			this.finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_text_dialog);
			// Starts on blue, the same color the picker opens with.
			mColor = Color.BLUE;
			tvw = (EditText) findViewById(R.id.tvw);
			tvwFontSize = (TextView) findViewById(R.id.tvwFontSize);
			btnColor = (ImageButton) findViewById(R.id.btnColor);
			Gallery gallery = (Gallery)findViewById(R.id.fontGalley);
			gallery.setAdapter( new FontAdapter(this));
			gallery.setOnItemClickListener(this);
			
			btnColor.setOnClickListener(this);

			findViewById(R.id.btnB).setOnClickListener(this);
			findViewById(R.id.btnI).setOnClickListener(this);
			findViewById(R.id.btnBI).setOnClickListener(this);
			findViewById(R.id.btnN).setOnClickListener(this);
			
			findViewById(R.id.btnSub).setOnClickListener(this);
			findViewById(R.id.btnAdd).setOnClickListener(this);
			findViewById(R.id.btnApply).setOnClickListener(this);
			findViewById(R.id.btnClear).setOnClickListener(this);

			text = tvw.getText().toString();
			tvw.setTextSize(text_Size);
			tvw.setTextColor(mColor);
			btnColor.setBackgroundColor(mColor);

			FontFamily = getResources().getStringArray(R.array.FontFamily);
			// The default font is entry 7, so the array needs at least eight entries. Only
			// Resources.NotFoundException is caught here.
			typeface = Typeface.createFromAsset(getAssets(), FontFamily[7]);
			tvw.setTypeface(typeface);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The gallery's items must be in the same order as FontFamily for the position to pick the
		// matching font.
		position = arg2;
		typeface = Typeface.createFromAsset(getAssets(), FontFamily[position]);
		tvw.setTypeface(typeface);

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Works the same way as onItemClick when an item is selected.
		position = arg2;
		typeface = Typeface.createFromAsset(getAssets(), FontFamily[position]);
		tvw.setTypeface(typeface);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}

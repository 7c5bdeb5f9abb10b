package com.prilavia.birthday.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one picture of the slideshow, lets TextDialog put text on it, and saves it as frame
 * "index_name".jpg of HappyBirthday/input.
 */
public class EditImageActivity extends Activity {

	final String KEY_INDEX_NAME = "index_name";
	final int SELECT_TEXT = 2;
	/** Every frame is 480x480, the size of the slideshow. */
	final int SIZE = 480;

	ImageView imgEdit;
	Bitmap bitmap;
	int indexName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_edit_image);

			indexName = getIntent().getIntExtra(KEY_INDEX_NAME, 1);
			Bitmap decoded = Util.decodeFile(new File(getIntent().getStringExtra("link")), SIZE);
			bitmap = Bitmap.createScaledBitmap(decoded, SIZE, SIZE, true).copy(Bitmap.Config.ARGB_8888, true);
			imgEdit = (ImageView) findViewById(R.id.img_edit);
			imgEdit.setImageBitmap(bitmap);

			findViewById(R.id.btn_text).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(EditImageActivity.this, TextDialog.class), SELECT_TEXT);
				}
			});
			findViewById(R.id.btn_done_edit).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (saveImg() != null) {
						Intent intent = new Intent();
						intent.putExtra(KEY_INDEX_NAME, indexName);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(EditImageActivity.this, "Can't save image", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TextDialog's own RESULT_OK field is 1, but it sends Activity.RESULT_OK.
		if (requestCode == SELECT_TEXT && resultCode == Activity.RESULT_OK && TextDialog.selectedText != null) {
			// The text is centred, and shrunk to the picture's width when wider.
			Bitmap text = TextDialog.selectedText;
			float scale = Math.min(1f, (float) SIZE / text.getWidth());
			float w = text.getWidth() * scale;
			float h = text.getHeight() * scale;
			RectF dst = new RectF((SIZE - w) / 2, (SIZE - h) / 2, (SIZE + w) / 2, (SIZE + h) / 2);
			new Canvas(bitmap).drawBitmap(text, null, dst, null);
			imgEdit.setImageBitmap(bitmap);
			imgEdit.invalidate();
		}
	}

	/**
	 * Writes the picture as JPEG to HappyBirthday/input/index_name.jpg, the folder
	 * ScanFolderActivity empties and builds the slideshow from. Returns the path, or null on
	 * IOException.
	 */
	public String saveImg() {
		Util.createDirIfNotExists(getPackageName() + "/HappyBirthday/input");
		File f = new File(Environment.getExternalStorageDirectory(), "/" + getPackageName() + "/HappyBirthday/input/" + indexName + ".jpg");
		try {
			FileOutputStream fo = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
			return f.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

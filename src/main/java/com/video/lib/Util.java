/*
 * Static helpers with no shared state: builders that return views preset with size, left and top
 * margins and centered gravity for a FrameLayout or LinearLayout parent, bitmap tools that decode,
 * resize, mask or render views, circle point generators, recursive enabling of view trees, and
 * small file and naming helpers. Bitmaps returned are new objects owned by the caller, while
 * getResizedBitmap recycles its input. createDirIfNotExists resolves its path under the external
 * storage root, but checkExitFile and deleteDir use paths as given, so callers build full paths
 * for those.
 */
package com.video.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class Util {

	/**
	 * Uses FrameLayout params: width and height take pixel sizes or the MATCH_PARENT and
	 * WRAP_CONTENT constants, and with CENTER gravity the left and top margins shift the view away
	 * from the parent's center.
	 */
	public static ImageView createImageView(Context context, int leftMargin, int topMargin,
			int width, int height) {
		ImageView imgView = new ImageView(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		imgView.setLayoutParams(params);
		return imgView;
	}

	/**
	 * Same placement rules as createImageView, but yields a Button for a FrameLayout parent.
	 */
	public static Button createImageViewButton(Context context, int leftMargin,
			int topMargin, int width, int height) {
		Button button = new Button(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		button.setLayoutParams(params);
		return button;
	}
	/**
	 * LinearLayout params, so inside a LinearLayout only the cross-axis part of CENTER gravity
	 * takes effect.
	 */
	public static ImageView createImageViewLI(Context context, int leftMargin, int topMargin,
			int width, int height) {
		ImageView imgView = new ImageView(context);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		imgView.setLayoutParams(params);
		return imgView;
	}
	/**
	 * Builds the same kind of view as createImageViewLI.
	 */
	public static ImageView createImageViewLiner(Context context, int leftMargin, int topMargin,
			int width, int height) {
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		imgView.setLayoutParams(params);
		return imgView;
	}

	public static FrameLayout createLayer(Context context, int leftMargin, int topMargin,
			int width, int height) {
		FrameLayout layer = new FrameLayout(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		layer.setLayoutParams(params);
		return layer;
	}

	/**
	 * A frame container meant to sit inside a LinearLayout, so it gets LinearLayout params.
	 */
	public static FrameLayout createLayerFrameContainofLine(Context context,
			int leftMargin, int topMargin, int width, int height) {
		FrameLayout layer = new FrameLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		layer.setLayoutParams(params);
		return layer;
	}

	/**
	 * A LinearLayout, horizontal by default, meant to sit inside a FrameLayout;
	 * createLayerLinerofHO builds the same.
	 */
	public static LinearLayout createLayerLinerofFrame(Context context,
			int leftMargin, int topMargin, int width, int height) {
		LinearLayout layer = new LinearLayout(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		layer.setLayoutParams(params);
		return layer;
	}

	public static LinearLayout createLayerLinerofHO(Context context, int leftMargin,
			int topMargin, int width, int height) {
		LinearLayout layer = new LinearLayout(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		layer.setLayoutParams(params);
		return layer;
	}

	public static HorizontalScrollView createHorizontal(Context context, int leftMargin,
			int topMargin, int width, int height) {
		HorizontalScrollView hovi = new HorizontalScrollView(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		hovi.setLayoutParams(params);
		return hovi;
	}

	/**
	 * Reads only the image bounds first, then decodes with a power-of-two subsample; returns null
	 * when the file is missing or an I/O error occurs.
	 */
	public static Bitmap decodeFile(File f, int WIDTH) {
		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();
			// Find the correct scale value. It should be the power of 2.
			int newWidth = WIDTH;
			int width2 = o.outWidth;
			int height2 = o.outHeight;
			int scale = 1;

			// Halves both sides while both halves stay at least WIDTH. Example: 4000x3000 with
			// WIDTH 800 halves to 2000x1500 with scale 2; the next halves are 1000 and 750, and
			// 750 < 800 stops the loop, so decoding yields about 2000x1500.
			while (true) {
				if (width2 / 2 < newWidth || height2 / 2 < newWidth)
					break;
				width2 /= 2;
				height2 /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmapRotated = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();

			return bitmapRotated;
		} catch (FileNotFoundException e) {
			e.getMessage();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * strName is relative to the app's assets folder; the result is null when opening fails or the
	 * data cannot be decoded.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String strName) {
		AssetManager assetManager = context.getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * An unmeasured view is measured with no size limits and laid out at the origin so it draws at
	 * its natural size; a measured view keeps its current bounds and size.
	 */
	public static Bitmap getBitmapFromView(View view) {

		if (view.getMeasuredHeight() <= 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Config.ARGB_8888);
			Canvas c = new Canvas(b);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(c);
			return b;
		} else {
			Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Config.ARGB_8888);
			Canvas c = new Canvas(b);
			view.layout(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
			view.draw(c);
			return b;
		}
	}

	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		Bitmap output = null;
		Canvas canvas = null;
		Paint paint = null;
		Rect rect = null;
		float roundPx = 0;

		// the shorter side is the circle's diameter, whatever the shape
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		output = Bitmap.createBitmap(side, side, Config.ARGB_8888);

		canvas = new Canvas(output);
		paint = new Paint();
		// The rect spans the whole source and is used as both source and destination, so the
		// source is drawn from the top-left; a 200x100 input gives a 100x100 output showing its
		// left 100 columns inside the circle.
		rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Integer division: a side of 101 gives radius 50.
		roundPx = side / 2;
		paint.setAntiAlias(true);
		// Clearing to fully transparent leaves everything outside the circle empty for the SRC_IN
		// step.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the circle's opacity matters: SRC_IN keeps source pixels where the destination is
		// opaque, so the red itself never shows.
		paint.setColor(Color.RED);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Samples one point per integer x across the diameter and returns the arc with larger y (lower
	 * on screen), then the arc with smaller y, each left to right. Example: center (10,10), radius
	 * 3 gives x from 7 to 13; at x 8 the root of 9-4 is about 2.24, giving (8,12) and (8,7). With
	 * a fractional radius such as 2.5, the first x (7) lies past the circle, the root is NaN, and
	 * (int) NaN gives y 0.
	 */
	public static List<Point> getListCricle(int xCenterPoint, int yCenterPoint,
			float rectCircle) {
		ArrayList<Point> listPoint = new ArrayList<Point>();
		ArrayList<Point> listPoint2 = new ArrayList<Point>();
		for (int i = (int) (xCenterPoint - rectCircle); i <= (int) (xCenterPoint + rectCircle); i++) {
			float j = yCenterPoint
					+ (float) Math.sqrt(rectCircle * rectCircle - (i - xCenterPoint)
							* (i - xCenterPoint));
			float k = yCenterPoint
					+ (float) -Math.sqrt(rectCircle * rectCircle - (i - xCenterPoint)
							* (i - xCenterPoint));
			Point p1 = new Point(i, (int) (j));
			Point p2 = new Point(i, (int) (k));
			listPoint.add(p1);
			listPoint2.add(p2);
		}
		listPoint.addAll(listPoint2);
		return listPoint;
	}

	/**
	 * Keeps only the arc with smaller y, the top one on screen, sampled left to right as in
	 * getListCricle.
	 */
	public static List<Point> getListCricleHalf(int xCenterPoint, int yCenterPoint,
			float rectCircle) {
		ArrayList<Point> listPoint = new ArrayList<Point>();
		for (int i = (int) (xCenterPoint - rectCircle); i <= (int) (xCenterPoint + rectCircle); i++) {
			float j = yCenterPoint
					+ (float) -Math.sqrt(rectCircle * rectCircle - (i - xCenterPoint)
							* (i - xCenterPoint));
			Point p1 = new Point(i, (int) (j));
			listPoint.add(p1);
		}
		return listPoint;
	}

	/**
	 * Takes height before width. The source bitmap is recycled unless it is itself returned (same
	 * size), so callers must not use bm afterwards.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Example: a 400x200 bm with newHeight 100 and newWidth 300 gives scaleWidth 0.75 and
		// scaleHeight 0.5, so the result is 300x100; filter false means no bilinear smoothing.
		float scaleWidth = ((float) newWidth / width);
		float scaleHeight = ((float) newHeight / height);
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		try {
			// createBitmap can hand back bm itself when nothing changes, so recycling is skipped
			// then to keep the returned bitmap usable.
			if (resizedBitmap != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (Exception e) {

		}
		return resizedBitmap;
	}

	/**
	 * Views are shown when enabled; a ViewGroup being disabled ends INVISIBLE after its children
	 * are processed.
	 */
	public static void setViewAndChildrenEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);

		// Disabling never touches a leaf view's visibility; only groups are hidden below.
		if (enabled) {
			view.setVisibility(View.VISIBLE);
		}

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
				setViewAndChildrenEnabled(viewGroup.getChildAt(idx), enabled);
			}
			// Hiding after the loop means a disabled tree leaves every nested group INVISIBLE
			// while plain child views keep their visibility.
			if (!enabled) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Only the root is always made visible; its children use the first version, so nested groups
	 * still end INVISIBLE when disabled.
	 */
	public static void setViewAndChildrenEnabled2(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setVisibility(View.VISIBLE);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
				setViewAndChildrenEnabled(viewGroup.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * i is zero based: 0 gives "Jan" and 11 gives "Dec"; any other value gives an empty string.
	 */
	public static String getNameMonth(int i) {
		String month = "";
		switch (i) {
		case 0:
			month = "Jan";
			break;
		case 1:
			month = "Feb";
			break;
		case 2:
			month = "Mar";
			break;
		case 3:
			month = "Apr";
			break;
		case 4:
			month = "May";
			break;
		case 5:
			month = "Jun";
			break;
		case 6:
			month = "Jul";
			break;
		case 7:
			month = "Aug";
			break;
		case 8:
			month = "Sep";
			break;
		case 9:
			month = "Oct";
			break;
		case 10:
			month = "Nov";
			break;
		case 11:
			month = "Dec";
			break;
		default:
			break;
		}

		return month;
	}


	/**
	 * path is used as given, not joined to the external storage root as in createDirIfNotExists.
	 */
	public static boolean checkExitFile(String path) {
		return new File(path).exists();
	}

	/**
	 * path is taken under the external storage root, with or without a leading "/".
	 */
	public static boolean createDirIfNotExists(String path) {
		// mkdirs also creates missing parents and returns false if creation fails; an existing
		// entry returns true even when it is a file rather than a folder.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	public static String createNameTime() {
		// Locale.US keeps the digits ASCII whatever the device locale; the millisecond part keeps
		// names distinct unless two calls land in the same millisecond.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			// listFiles returns null when the folder cannot be read, and then only the final
			// delete is tried.
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
		}
		// The result reflects only deleting dir itself; a child left behind keeps the folder
		// non-empty, so this then returns false.
		return dir.delete();
	}

	public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			// Copies until read returns -1, so the whole remaining input is written.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// Both streams are closed whether the copy succeeds or throws, so callers must not
			// reuse them.
			in.close();
			out.close();
		}
	}

	public static TextView createTextView(Context context, int leftMargin, int topMargin,
			int width, int height) {
		TextView textView = new TextView(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		// This sets layout gravity only; the text inside keeps the TextView's default alignment.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		textView.setLayoutParams(params);
		return textView;
	}

	public static TextView createTextViewCenter(Context context, int leftMargin, int topMargin,
			int width, int height) {
		TextView textView = new TextView(context);
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);
		// Centers the text inside the view as well as the view inside its FrameLayout parent.
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * Draws the view on a transparent bitmap; a view not yet laid out is measured from its layout
	 * params first. Returns null when the view has no size.
	 */
	public static Bitmap getBitmapFromViewTranparen(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Only positive sizes from the params become EXACTLY specs; MATCH_PARENT and
			// WRAP_CONTENT are negative constants, so those sides are measured without limits.
			if (params != null && params.width > 0) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
			}
			if (params != null && params.height > 0) {
				heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
			}
			view.measure(widthSpec, heightSpec);
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
			// Laying out at the origin makes the view's bounds match the measured size before it
			// is drawn.
			view.layout(0, 0, width, height);
		}
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		b.eraseColor(Color.TRANSPARENT);
		Canvas c = new Canvas(b);
		view.draw(c);
		return b;
	}

	public static void recyleBitmap(Bitmap bitmap) {
		// Does nothing for null or an already recycled bitmap, so repeated calls are harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}

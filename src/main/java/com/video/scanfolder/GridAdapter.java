/*
 * Adapts a list of image file paths to a grid by inflating or reusing a grid_item view for each
 * position and loading that file into its ImageView with Picasso. The adapter stores the caller's
 * list itself rather than a copy, so its size and contents are read fresh on every getCount and
 * getView call.
 */
package com.video.scanfolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.prilavia.birthday.videomaker.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class GridAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<String> items;
	int widht;
	Context mcontext;

	public GridAdapter(Context c, List<String> items, int widtdh) {
		this.mcontext = c;
		this.items = items;
		this.widht = widtdh;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they change when the list is reordered or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, but its alpha, size and image are set again on every call, so
		// nothing stale from the earlier position remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);

		}
		ImageView i = (ImageView) convertView.findViewById(R.id.imageView);
		i.setAlpha(0.8f);
		// Each cell is a square a quarter of the given width, so a width of 1080 gives 270 by 270
		// pixels.
		i.getLayoutParams().width = widht / 4;
		i.getLayoutParams().height = widht / 4;

		i.setScaleType(ScaleType.CENTER_CROP);
		String imagePath = items.get(position);
		File file = new File(imagePath);
		Uri imageUri = Uri.fromFile(file);
		// Picasso decodes at 150 by 150 whatever the cell size, and the center-crop scale type
		// then fills the cell.
		Picasso.with(mcontext).load(imageUri).resize(150, 150).into(i);

		return convertView;
	}

}

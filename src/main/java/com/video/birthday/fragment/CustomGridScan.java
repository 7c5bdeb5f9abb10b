/*
 * Adapter that shows each File as one magazine_item_list row with its name and an icon chosen by
 * isDirectory. Rows are recycled through a ViewHolder kept in the view's tag, so inflation and
 * icon sizing happen only for new rows.
 */
package com.video.birthday.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.birthday.videomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per file or folder, showing its name; folders carry the "more" icon, files the play
 * icon.
 */
public class CustomGridScan extends BaseAdapter {
	private Context mContext;
	private final ArrayList<File> files;
	boolean change;

	public CustomGridScan(Context c, ArrayList<File> files, boolean change) {
		mContext = c;
		this.files = files;
		this.change = change;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.magazine_item_list, parent, false);
			holder = new ViewHolder();
			holder.imageframe = (ImageView) v.findViewById(R.id.grid_image);
			holder.textGrid = (TextView) v.findViewById(R.id.grid_text);
			// The icon is a square a tenth of the screen width in pixels, e.g. 108 for a
			// 1080-pixel screen; the cast truncates.
			int size = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.1);
			holder.imageframe.getLayoutParams().width = size;
			holder.imageframe.getLayoutParams().height = size;
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		File file = files.get(position);
		// getName() is only the last path segment, so same-named files in different folders look
		// alike.
		holder.textGrid.setText(file.getName());
		// Set on every call, since a recycled row may have shown a file of the other kind.
		holder.imageframe.setImageResource(file.isDirectory() ? android.R.drawable.ic_menu_more
				: android.R.drawable.ic_media_play);

		return v;
	}

	protected class ViewHolder {
		public ImageView imageframe;
		public TextView textGrid;
	};

}

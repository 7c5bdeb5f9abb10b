/*
 * Adapts a list of Album entries to list rows, each showing the album's imageUrl file through
 * Picasso and its albumName as text. A row view is inflated only when none is offered for reuse,
 * then rebound on every call. The adapter stores the caller's list itself rather than a copy.
 */
package com.video.scanfolder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.prilavia.birthday.videomaker.Album;
import com.prilavia.birthday.videomaker.R;
import com.prilavia.birthday.videomaker.ScanFolderActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	List<Album> items;
	LayoutInflater inflater;
	Context mcontext;
	int sizex;
	int widht;

	public ListAdapter(Context context, List<Album> items, int width) {
		this.mcontext = context;
		this.items = items;
		this.widht = width;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sizex = ScanFolderActivity.width;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are only positions, so they change when the list is reordered or shrinks.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any failure is printed and whatever view exists is returned; for example, a null
		// imageUrl makes new File throw a NullPointerException, leaving that row with its previous
		// image and text.
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);

			}

			ImageView i = (ImageView) convertView
					.findViewById(R.id.imageTitle);

			TextView nameTitle = (TextView) convertView
					.findViewById(R.id.nameTitle);

			i.setScaleType(ScaleType.CENTER_CROP);
			String imagePath = items.get(position).imageUrl;

			File file = new File(imagePath);

			Uri imageUri = Uri.fromFile(file);
			// The image is decoded at 100 by 100 pixels and center-cropped into the view.
			Picasso.with(mcontext).load(imageUri).resize(100, 100).into(i);

			nameTitle.setText(items.get(position).albumName);
			// Setting visibility on every bind keeps a recycled row's title shown whatever the
			// layout's default.
			nameTitle.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

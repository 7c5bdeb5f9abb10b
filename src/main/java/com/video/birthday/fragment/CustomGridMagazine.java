/*
 * Adapts an array of strings to list rows. Each row inflates magazine_item_list, shows its string
 * in the text view and sizes the image view to a square one tenth of ListMusicActivity.width. Rows
 * are recycled through a ViewHolder kept in the view tag, so the size and text are set again on
 * every bind.
 */
package com.video.birthday.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.birthday.videomaker.ListMusicActivity;
import com.prilavia.birthday.videomaker.R;

public class CustomGridMagazine extends BaseAdapter {
	private Context mContext;
	private final String[] imageLink;
	private LayoutInflater mInflater;
	AssetManager manager;
	boolean change;

	
	public CustomGridMagazine(Context c, String[] imageLinks, boolean change) {
		mContext = c;
		this.change = change;
		imageLink = imageLinks;
			manager = mContext.getAssets();
		mInflater = LayoutInflater.from(c);
	}
	
	/**
	 * Tints the image view's current drawable light grey with SRC_ATOP, which keeps its shape, and
	 * sets that same drawable as the view's background; the view must already hold a drawable.
	 */
	public void changeColor(ImageView imageview, Bitmap bitmap) {
		
		Drawable mDrawable = imageview.getDrawable();
		Drawable mutableDrawable = mDrawable.getCurrent();
		int backgroundColor = Color.parseColor("#d3d3d3"); //custom color
		mutableDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
		imageview.setBackgroundDrawable(mutableDrawable);
	}

	@Override
	public int getCount() {
		return imageLink.length;
	}

	@Override
	public Object getItem(int position) {
		return imageLink[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; otherwise the holder stored
		// in its tag supplies the child views.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.magazine_item_list, parent, false);
			holder = new ViewHolder();
			holder.imageframe = (ImageView) v.findViewById(R.id.grid_image);
			holder.textGrid = (TextView) v.findViewById(R.id.grid_text);
			holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
			holder.textGrid.setText(imageLink[position]);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
			holder.textGrid.setText(imageLink[position]);
		}

		return v;
	}

	protected class ViewHolder {
		public ImageView imageframe;
		public TextView textGrid;
	};

}

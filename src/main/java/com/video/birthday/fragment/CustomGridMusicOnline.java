/*
 * Adapter for a list of track names, one magazine_item_list row each, reused through ViewHolder.
 * For every row it checks whether the name exists under HappyBirthday/music in external storage:
 * if so it shows the play icon and leaves clicks to the list, otherwise the icon starts a
 * DownloadFileBorder task for the link found in LoadInforMusic.adsList. The progress dialog's
 * dismissal triggers notifyDataSetChanged, so the row is rebuilt and picks up the downloaded file.
 */
package com.video.birthday.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.birthday.videomaker.ListMusicActivity;
import com.prilavia.birthday.videomaker.LoadInforMusic;
import com.prilavia.birthday.videomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per track name in HappyBirthday/music (catalogue names keep a leading "/"). A track
 * already on the device shows the play icon; a missing one shows the download icon, and a tap on
 * it downloads the track with its link from LoadInforMusic.adsList.
 */
public class CustomGridMusicOnline extends BaseAdapter {
	private Context mContext;
	private final ArrayList<String> names;
	boolean change;

	public CustomGridMusicOnline(Context c, ArrayList<String> names, boolean change) {
		mContext = c;
		this.names = names;
		this.change = change;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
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
			// The icon is a square one tenth of ListMusicActivity.width, e.g. 72x72 pixels for a
			// width of 720.
			holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
			holder.imageframe.setFocusable(false);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final String folder = "/" + mContext.getPackageName() + "/HappyBirthday/music";
		String name = names.get(position);
		// Example: "/song.mp3" is shown, and looked up on disk and in the catalogue, as
		// "song.mp3".
		final String fileName = name.startsWith("/") ? name.substring(1) : name;
		holder.textGrid.setText(fileName);
		holder.imageframe.setVisibility(View.VISIBLE);

		File file = new File(Environment.getExternalStorageDirectory() + folder, fileName);
		if (file.exists()) {
			holder.imageframe.setImageResource(R.drawable.icon_play_music);
			// A present row is opened by the list's own item click.
			holder.imageframe.setOnClickListener(null);
			// Setting a listener on this recycled icon earlier turned clickable on, so it is
			// turned off again here.
			holder.imageframe.setClickable(false);
		} else {
			holder.imageframe.setImageResource(R.drawable.icon_download_online);
			holder.imageframe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String link = findLink(fileName);
					// No catalogue loaded, or no entry for this name, means there is nothing to
					// download; the tap is ignored.
					if (link == null) {
						return;
					}
					ProgressDialog mProgressDialog = new ProgressDialog(mContext);
					mProgressDialog.setMessage("Downloading file. Please wait...");
					mProgressDialog.setIndeterminate(false);
					mProgressDialog.setMax(100);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setCancelable(false);
					// The download dismisses the dialog when it ends; the row is redrawn then.
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							notifyDataSetChanged();
						}
					});
					new DownloadFileBorder(mContext, view, mProgressDialog, link,
							fileName, folder).execute();
				}
			});
		}

		return v;
	}

	/**
	 * The catalogue link whose last segment is fileName, or null.
	 */
	private String findLink(String fileName) {
		if (LoadInforMusic.adsList == null) {
			return null;
		}
		for (HashMap<String, String> map : LoadInforMusic.adsList) {
			String link = map.get(LoadInforMusic.TAG_LINK);
			// The "/" prefix matches whole segments: "a.mp3" matches ".../a.mp3" but not
			// ".../ba.mp3"; the first match in list order wins.
			if (link != null && link.endsWith("/" + fileName)) {
				return link;
			}
		}
		return null;
	}

	protected class ViewHolder {
		public ImageView imageframe;
		public TextView textGrid;
	};

}

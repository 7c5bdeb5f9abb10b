/*
 * Lists the AdData entries from AdData.getArrAdData() through an inline BaseAdapter, each row
 * showing the app's name and icon. The list is read once in onCreate into apps, which both the
 * adapter and the click listener index by position. A tap builds AppHelper.rate_url plus the
 * trimmed package name and hands it to RatingClass.GoToApp. Menu starts Startup_Activity and
 * closes this screen; Exit only closes it.
 */
package com.prilavia.birthday.videomaker.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;
import com.github.hiteshsondhi88.libffmpeg.ad.RatingClass;
import com.github.hiteshsondhi88.libffmpeg.ad.TapToStartActivity.AdData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilavia.birthday.videomaker.R;
import com.prilavia.birthday.videomaker.Startup_Activity;

import java.util.ArrayList;

/**
 * Shown when leaving the start screen: the promo apps fetched there (a tap opens the app's store
 * page), "Menu" to go back to the start screen and "Exit" to leave.
 */
public class ExitListActivity extends Activity {
	ArrayList<AdData> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_list);
		apps = AdData.getArrAdData();

		ListView list = (ListView) findViewById(R.id.exit_list);
		list.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					v = LayoutInflater.from(ExitListActivity.this).inflate(
							R.layout.magazine_item_list, parent, false);
				}
				ImageView icon = (ImageView) v.findViewById(R.id.grid_image);
				TextView name = (TextView) v.findViewById(R.id.grid_text);
				AdData app = apps.get(position);
				name.setText(app.getApp_name());
				// A recycled row may still show the previous app's icon, so the placeholder is set
				// first and the loader replaces it.
				icon.setImageResource(R.drawable.exit_sample_loading);
				// Without an initialised ImageLoader the placeholder stays; displayImage is only
				// called after setup.
				if (ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage(app.getApp_icon(), icon);
				}
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RatingClass.GoToApp(ExitListActivity.this,
						AppHelper.rate_url + apps.get(position).getPackage_name().trim());
			}
		});

		findViewById(R.id.exit_btn_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExitListActivity.this, Startup_Activity.class));
				// finish() after starting Startup_Activity keeps this screen off the back stack.
				finish();
			}
		});
		findViewById(R.id.exit_btn_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

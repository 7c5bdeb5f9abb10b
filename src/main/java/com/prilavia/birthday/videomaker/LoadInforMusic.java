package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.video.birthday.fragment.ClassicFragment;
import com.video.collagephoto.JSONParser;
import com.video.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoadInforMusic extends AsyncTask<String, String, String> {

	FrameLayout layoutLoad;

	// url to get all products list
	private static String url_all_music;

	Activity context;
	int flag = 0;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	// products JSONArray
	JSONArray table_ads = null;

	// ALL JSON node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_music";
	public static final String TAG_PID = "id";
	public static final String TAG_LINK = "link";

	boolean show;

	public static ArrayList<HashMap<String, String>> adsList;

	ListView lv;

	public LoadInforMusic(Activity context) {

		this.context = context;
		// The URL is static and overwritten by each constructor.
		url_all_music = context.getResources().getString(R.string.music_link);

	}

	public LoadInforMusic(Activity context, ListView lv,
			FrameLayout layoutLoad, boolean show) {
		this.context = context;
		this.lv = lv;
		this.layoutLoad = layoutLoad;
		this.show = show;
		url_all_music = context.getResources().getString(R.string.music_link);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * getting All products from url
	 * */
	protected String doInBackground(String... args) {
		// flag decides the empty-result toast. 0 means no response came, 2 means a response
		// arrived, and 1 means success was not 1.
		flag = 2;
		adsList = new ArrayList<HashMap<String, String>>();

		JSONObject json = jParser.makeHttpRequest(url_all_music, "GET",
				adsList);

		if (json == null) {
			flag = 0;
			return "";
		} else {

			try {
				// Checking for SUCCESS TAG

				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// Getting Array of Products
					table_ads = json.getJSONArray(TAG_TABLE_ADS);

					// looping through All Products
					String basePath = Environment
							.getExternalStorageDirectory().getPath()
							+ "/" + context.getPackageName();
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);

						String id = c.getString(TAG_PID);

						String link = c.getString(TAG_LINK);

						// Keeps the leading slash. "x/song.mp3" gives "/song.mp3".
						String temp = link.substring(link.lastIndexOf("/"),
								link.length());

						final String finalstr = basePath
								+ "/HappyBirthday/music/" + temp;
						Util.createDirIfNotExists("/"  + context.getPackageName() + "/HappyBirthday/music/");

						// Tracks already downloaded are left out, so adsList holds only new ones.
						if (Util.checkExitFile(finalstr)) {
							// da co file
						} else {

							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();

							map.put(TAG_PID, id);

							map.put(TAG_LINK, link);

							adsList.add(map);
						}

					}
				} else {
					flag = 1;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * After completing background task add the new music to the list
	 * **/
	protected void onPostExecute(String file_url) {

		if (adsList.size() == 0) {
			if (flag != 0) {

				// A response, even with a failed success check, reports "No New Item!".
				Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
			}
		}

		// Needs the four-argument constructor; the one-argument one leaves lv null.
		lv.setVisibility(View.VISIBLE);
		context.runOnUiThread(new Runnable() {
			public void run() {
				// do your ui updates here
				try {
					String temp;
					String[] arrayLink = new String[adsList.size()];
					for (int i = 0; i < adsList.size(); i++) {
						String link = adsList.get(i).get(TAG_LINK);
						temp = link.substring(link.lastIndexOf("/"),
								link.length());
						arrayLink[i] = temp;
						// Appends names with their leading slash. Any exception is swallowed,
						// which can leave the list only partly updated.
						ClassicFragment.arrayMusic.add(arrayLink[i]);
					}
					ClassicFragment.adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

			}
		});

	}
}

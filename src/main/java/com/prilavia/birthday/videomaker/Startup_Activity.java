/*
 * Runs the app's home screen, where three pressable images open the folder scan, the saved-videos
 * screen and this app's store page, and a button lets the user pick a gallery video that FFmpeg
 * crops and re-encodes before SaveActivity opens. On create it also loads a banner ad and starts a
 * background copy of the bundled image assets to external storage. When online, it fetches a
 * promoted-app list. Background tasks report through data_handler: message 0 after the ad fetch
 * shows up to two randomly picked apps in a grid and then starts the top-app fetch, message 1
 * shows one random top app in the header, and 99 does nothing. The progressStatus dialog is shared
 * by the asset copy and the video conversion.
 */
package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;
import com.github.hiteshsondhi88.libffmpeg.ad.HomeHeaderAppClass;
import com.github.hiteshsondhi88.libffmpeg.ad.RatingClass;
import com.github.hiteshsondhi88.libffmpeg.ad.RestClient;
import com.github.hiteshsondhi88.libffmpeg.ad.TapToStartActivity;
import com.github.hiteshsondhi88.libffmpeg.ad.TapToStartActivity.AdData;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prilavia.birthday.videomaker.exit.ExitListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.video.lib.RealPathUtil;
import com.video.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Startup_Activity extends Activity {
	/**
	 * Request code that onActivityResult matches to recognise the result of the gallery video
	 * pick.
	 */
	final int REQUESTCODE_PICK_VIDEO = 1;
	/**
	 * Progress dialog reused by the asset copy and by the video conversion; each shows a new
	 * dialog into this field and dismisses it when its work ends.
	 */
	ProgressDialog progressStatus;
	ImageView img_myvideo, img_editor, img_rateus;
	/**
	 * Static reference, set in onCreate, to the most recently created instance of this screen.
	 */
	public static Activity home_activity;
	public static int witdhScreen, heightScreen;
	public static String logo_location = "/mnt/sdcard/water_mark/my_face_glasses.png";

	// Interstitial ad
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	File destination;
	MediaPlayer mediaPlayer;
	String response_string;

	public static Typeface roboto_font_type, font_type;
	String html_url;
	WebView html_webview;

	Button btn_second;
	FrameLayout layoutRoot, layoutAlpha;
	Bitmap bmBG;
	ActionBar actionBar;
	// Banner ad
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	GridView gridView;
	ProgressDialog progressDialog;
	String pakage_name;
	ArrayList<Integer> random;
	RecordHolder RecordHolder;
	Dialog ad_conform_dialog;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message;
	String ad_header, ad_message;
	TextView txt_actionTitle;
	String app_name, app_pakage, app_icon_url;

	HomeHeaderAppClass home_header_app_data;
	/**
	 * Candidates for the header's promoted app; GetMarketAppTask refills it and handler case 1
	 * picks from it.
	 */
	ArrayList<HomeHeaderAppClass> array_home_header_app = new ArrayList<HomeHeaderAppClass>();

	RelativeLayout rel_topapp;
	ImageView img_top_app;
	TextView txt_new_app;

	public static String rate_url = "https://play.google.com/store/apps/details?id=";

	/**
	 * Every app from the ad fetch except this one, in response order; also handed to
	 * AdData.setArrAdData.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<TapToStartActivity.AdData>();

	/**
	 * Up to two entries drawn at random from arrAdData, which showAd puts in the grid.
	 */
	ArrayList<AdData> arraydata = new ArrayList<TapToStartActivity.AdData>();

	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	GetMarketAppTask get_market_app_task;
	/**
	 * This app's package name, set in GetMarketAppTask.onPreExecute so the background loop can
	 * leave this app out of the list.
	 */
	String app_pakage_name;

	/**
	 * Recursively copies the asset folder path into the directory strFile, one folder level per
	 * call. Each entry is first opened as a file; opening a folder throws IOException, so the
	 * catch creates the matching directory and recurses into it. For path "image" and entry
	 * "a.png", it reads the asset image/a.png and writes strFile/a.png.
	 */
	public void doCopyAsset(String path, String strFile) throws IOException {
		String[] files = getAssets().list(path);
		for (String filename : files) {
			String p = strFile + File.separator + filename;
			String assetPath = path + File.separator + filename;
			// At the asset root the joined form would start with a separator, so the bare entry
			// name is used as the asset path.
			if (path.equals(""))
				assetPath = filename;
			try {
				Util.copyAndClose(getAssets().open(assetPath),
						new FileOutputStream(p));
			} catch (IOException e1) {
				// Not a file: treat it as a folder and copy its contents
				File f = new File(p);
				f.mkdir();
				doCopyAsset(assetPath, p);
			}
		}

	}

	/**
	 * All setup runs inside one try, so an exception at any step skips every later step, including
	 * the listeners, the asset copy and the FFmpeg setup, and is only printed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_menu);
			home_activity = this;

			roboto_font_type = Typeface.createFromAsset(getAssets(),
					AppHelper.roboto_font_path);

			font_type = Typeface.createFromAsset(getAssets(),
					AppHelper.font_path);
			// The shared ImageLoader must be initialised before the grid adapter or the header
			// icon call displayImage; loading, empty and failed images all show the same
			// placeholder drawable.
			image_loader.init(ImageLoaderConfiguration
					.createDefault(Startup_Activity.this));
			image_loader_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.exit_sample_loading)
					.showImageForEmptyUri(R.drawable.exit_sample_loading)
					.showImageOnFail(R.drawable.exit_sample_loading)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Setup action bar
			setupActionbar();

			LoadAd();
			// Ad
			if (RatingClass.isOnline(Startup_Activity.this)) {
				// Starts the chain AdDataFetch, then message 0, then GetMarketAppTask, then
				// message 1; when offline neither list is fetched and the header stays hidden as
				// setupActionbar left it.
				new AdDataFetch().execute();
			}

			img_editor = (ImageView) findViewById(R.id.img_editor);
			img_myvideo = (ImageView) findViewById(R.id.img_myvideo);
			img_rateus = (ImageView) findViewById(R.id.img_rate);
			// Press feedback shared by the three images: any event other than ACTION_UP shrinks
			// the image to 90%, and lifting restores full size and acts. Returning true consumes
			// the down event, which is what lets the view receive the later ACTION_UP.
			img_editor.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						img_editor.setScaleX(1.0f);
						img_editor.setScaleY(1.0f);
						Intent intent = new Intent(Startup_Activity.this,
								ScanFolderActivity.class);
						startActivity(intent);
						break;
					default:
						img_editor.setScaleX(0.9f);
						img_editor.setScaleY(0.9f);
						break;
					}
					return true;
				}
			});

			img_myvideo.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						img_myvideo.setScaleX(1.0f);
						img_myvideo.setScaleY(1.0f);
						// This screen is finished before MyVideoActivity starts, so leaving that
						// screen does not come back here.
						Startup_Activity.this.finish();
						Intent intent = new Intent(Startup_Activity.this,
								MyVideoActivity.class);
						startActivity(intent);
						break;
					default:
						img_myvideo.setScaleX(0.9f);
						img_myvideo.setScaleY(0.9f);
						break;
					}
					return true;
				}
			});
			img_rateus.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						img_rateus.setScaleX(1.0f);
						img_rateus.setScaleY(1.0f);

						// Store page address built from this app's own package name.
						String rateUrl = rate_url + getPackageName();
						Uri uri = Uri.parse(rateUrl);
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							// When no app handles the link, the tap only logs the error.
							e.printStackTrace();
						}
						break;
					default:
						img_rateus.setScaleX(0.9f);
						img_rateus.setScaleY(0.9f);
						break;
					}
					return true;
				}
			});

			btn_second = (Button) findViewById(R.id.btn_second);
			btn_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					// The chosen video comes back to onActivityResult under
					// REQUESTCODE_PICK_VIDEO.
					startActivityForResult(pick, REQUESTCODE_PICK_VIDEO);
				}
			});

			// The asset copy runs in the background behind its own progress dialog;
			// FFMPEG.getInstance is called here and again in execFFmpegBinarySave before each
			// command.
			new SetupCopy().execute();
			FFMPEG.getInstance(Startup_Activity.this);

		} catch (Exception evt) {
			evt.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity, and ExitListActivity is then opened in
		// its place.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), ExitListActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Prepares the header slot for a promoted app. It stays hidden until handler case 1 finds an
	 * app with an icon, and the icon pulses between full and 90% size about its centre, 600 ms
	 * each way, reversing forever. A tap opens the store link for app_pakage, which case 1 fills
	 * in; an empty package name does nothing.
	 */
	private void setupActionbar() {
		rel_topapp = (RelativeLayout) findViewById(R.id.home_topapp_layout);
		img_top_app = (ImageView) findViewById(R.id.home_img_appicon);
		txt_new_app = (TextView) findViewById(R.id.home_txt_newapp);
		txt_new_app.setTypeface(font_type);

		rel_topapp.setVisibility(View.GONE);
		img_top_app.setVisibility(View.GONE);

		Animation mAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		img_top_app.startAnimation(mAnimation);
		mAnimation.setDuration(600);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);

		rel_topapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app_pakage.length() > 0) {
					String app_link = AppHelper.rate_url + app_pakage.trim();
					RatingClass.GoToApp(Startup_Activity.this, app_link);
				}
			}
		});
	}

	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

	}

	/**
	 * Built when the activity is constructed on the main thread, so messages sent from the
	 * AsyncTasks' background threads are handled here on the UI thread, where views may be
	 * changed.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				if (arraydata.size() > 0) {
					showAd(arraydata);
				}

				// Load top app data
				if (RatingClass.isOnline(Startup_Activity.this)) {
					// The top-app fetch starts only after the ad fetch has reported, so the two
					// requests run one after the other.
					get_market_app_task = new GetMarketAppTask();
					get_market_app_task.execute();
				} else {
					rel_topapp.setVisibility(View.GONE);
					img_top_app.setVisibility(View.GONE);
				}

				break;
			case 1:
				if (array_home_header_app.size() > 0) {
					// Uniform index into the list: for 5 apps, maximum is 4 and nextInt(4 - 0 + 1)
					// returns 0 to 4.
					int minimum = 0;
					int maximum = array_home_header_app.size() - 1;
					Random rn = new Random();
					int random_no = rn.nextInt(maximum - minimum + 1) + minimum;
					Log.e("Random No ::", String.valueOf(random_no));

					app_name = array_home_header_app.get(random_no).app_name
							.trim();
					app_pakage = array_home_header_app.get(random_no).app_pakage_name
							.trim();
					app_icon_url = array_home_header_app.get(random_no).app_icon_url
							.trim();

					// An entry with no icon URL hides the header rather than showing an empty
					// slot.
					if (app_icon_url.length() > 0) {
						rel_topapp.setVisibility(View.VISIBLE);
						img_top_app.setVisibility(View.VISIBLE);
						// Set App Icon
						image_loader.displayImage(app_icon_url, img_top_app,
								image_loader_options);
					} else {
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}
				} else {
					rel_topapp.setVisibility(View.GONE);
					img_top_app.setVisibility(View.GONE);
				}
				break;

			case 99:

				break;

			}
		}
	};

	/**
	 * Fetches the promoted-app list from AppHelper.market_app_url through RestClient and reports
	 * to data_handler, not through onPostExecute. The list is cleared first, so each run replaces
	 * the previous results. A body that is not a JSON object, or that has no data array, sends 99
	 * and leaves the list empty. Otherwise every entry whose package_name differs from this app's
	 * is added and message 1 is sent. optString reads any missing key as an empty string.
	 */
	public class GetMarketAppTask extends AsyncTask<String, Void, String> {

		RestClient client;
		String response_data;
		JSONObject jObj = null;
		JSONArray jarrayParent = null;

		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				array_home_header_app.clear();
				client = new RestClient(AppHelper.market_app_url);
				client.execute(0);
				response_data = client.getResponse();

				try {
					jObj = new JSONObject(response_data);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				if (jObj == null) {
					data_handler.sendMessage(data_handler
							.obtainMessage(99));
					return null;
				}

				jarrayParent = jObj.optJSONArray("data");
				if (jarrayParent == null) {
					data_handler.sendMessage(data_handler
							.obtainMessage(99));
					return null;
				}
				for (int i = 0; i < jarrayParent.length(); i++) {
					JSONObject jObject = jarrayParent.optJSONObject(i);
					home_header_app_data = new HomeHeaderAppClass();

					String app_name = jObject.optString("app_name");
					String pakage_name = jObject
							.optString("package_name");
					String icon_url = jObject.optString("app_icon");

					if (!app_pakage_name.equals(pakage_name)) {
						home_header_app_data.app_name = app_name;
						home_header_app_data.app_pakage_name = pakage_name;
						home_header_app_data.app_icon_url = icon_url;
						array_home_header_app.add(home_header_app_data);
					}
				}

				data_handler.sendMessage(data_handler
						.obtainMessage(1));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Runs getAdData off the main thread, then draws the random subset for the grid and sends
	 * message 0. An exception anywhere sends 99 instead, which also skips the top-app fetch.
	 */
	private class AdDataFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				getAdData();

				if (arrAdData.size() > 0) {
					Random rand = new Random();
					// New lists are created on each run, so they replace whatever arraydata the
					// handler read before.
					arraydata = new ArrayList<TapToStartActivity.AdData>(2);
					random = new ArrayList<Integer>(2);
					int counter = 0, rand_value = 0;
					// Pick up to two distinct apps at random
					while (counter < 2 && counter < arrAdData.size()) {
						// Draws repeat until an unused index comes up: for 3 apps, the draws 2, 2,
						// 0 keep indices 2 and 0. With only one app, the loop stops after one pick
						// because counter reaches the list size.
						rand_value = rand.nextInt(arrAdData.size());
						if (random.contains(rand_value)) {
							continue;
						}
						random.add(rand_value);
						AdData temp = arrAdData.get(rand_value);
						arraydata.add(temp);
						counter++;
					}
				}

				data_handler.sendMessage(data_handler
						.obtainMessage(0));
			} catch (Exception e) {
				data_handler.sendMessage(data_handler
						.obtainMessage(99));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Grid cells for the picked apps, using the view-holder pattern. A row is inflated only when
	 * no recycled view is offered, and its icon and name views are stored in the tag so recycled
	 * rows skip findViewById. Each bind loads the icon by URL through the shared ImageLoader and
	 * sets the name in font_type.
	 */
	private class GridViewAdapter extends ArrayAdapter<AdData> {

		int layoutResourceId;
		Context context;
		ArrayList<AdData> data = new ArrayList<AdData>();

		public GridViewAdapter(Context context, int layoutResourceId,
				ArrayList<AdData> arrayList) {

			super(context, layoutResourceId, arrayList);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = arrayList;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdData obj = null;
			View view_row = convertView;

			if (view_row == null) {
				// The context must be an Activity, as showAd passes this screen.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				view_row = inflater.inflate(layoutResourceId, parent, false);
				RecordHolder = new RecordHolder();
				RecordHolder.appIcon = (ImageView) view_row
						.findViewById(R.id.appicon);
				RecordHolder.appName = (TextView) view_row
						.findViewById(R.id.appname);
				view_row.setTag(RecordHolder);

			}
			RecordHolder = (RecordHolder) view_row.getTag();
			obj = data.get(position);
			image_loader.displayImage(obj.getApp_icon(), RecordHolder.appIcon);
			RecordHolder.appName.setTypeface(font_type);
			RecordHolder.appName.setText(obj.getApp_name());
			return view_row;
		}
	}

	/**
	 * Makes the static link area visible and inflates a new app grid into it on each call, bound
	 * to the given list. A tap on a cell asks for confirmation before opening the store.
	 */
	private void showAd(final ArrayList<AdData> arraydata) {
		if (arraydata.size() > 0) {
			boolean show_apps = true;
			if (show_apps == true) {
				RelativeLayout staticlink_layout = (RelativeLayout) findViewById(R.id.staticlink_lay);
				staticlink_layout.setVisibility(View.VISIBLE);

				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.applink_layout, null);
				staticlink_layout.addView(layout);
				gridView = (GridView) layout.findViewById(R.id.gridView1);
				GridViewAdapter GridViewAdapter = new GridViewAdapter(this,
						R.layout.applink_listitem, arraydata);
				gridView.setAdapter(GridViewAdapter);

				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> paramAdapterView,
							View paramView, int paramInt, long paramLong) {
						String appName = arraydata.get(paramInt).getApp_name()
								.trim();
						String pakage_name = arraydata.get(paramInt)
								.getPackage_name().trim();
						GotoAppStoreDialog(appName, pakage_name);

					}
				});
			}
		}
	}

	/**
	 * Builds a new confirmation dialog on each call and keeps it in ad_conform_dialog so the
	 * button handlers can dismiss it. Yes first tries the store app's own link scheme; when no
	 * activity handles that, the ActivityNotFoundException branch opens the web page for the same
	 * package id. No only dismisses.
	 */
	public void GotoAppStoreDialog(String appName, final String pakageName) {
		ad_conform_dialog = new Dialog(Startup_Activity.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		btn_ad_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		btn_ad_yes.setTypeface(roboto_font_type);
		btn_ad_no.setTypeface(roboto_font_type);
		txt_ad_header.setTypeface(roboto_font_type);
		txt_ad_message.setTypeface(roboto_font_type);

		ad_header = appName;
		ad_message = "Are you sure you want to open " + appName
				+ " in Play Store?";

		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + pakageName)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_ad_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});
		ad_conform_dialog.show();
	}

	/**
	 * Holder kept in each grid row's tag, pairing that row's icon and name views.
	 */
	static class RecordHolder {
		ImageView appIcon;
		TextView appName;
	}

	/**
	 * Posts this app's package name as the form field packagename to AppHelper.home_static_url and
	 * appends the body's data array to arrAdData, skipping entries that name this app's own
	 * package. getString throws JSONException on any missing key, which ends the loop silently and
	 * keeps the entries already added.
	 */
	@SuppressLint("NewApi")
	private void getAdData() {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		HttpPost httpPost = new HttpPost(AppHelper.home_static_url);
		List<NameValuePair> nameValuePairs;
		try {
			JSONObject json = null;
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename",
					getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = null;
			try {
				response = httpClient.execute(httpPost);
				response_string = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				// No answer: the ad list stays empty and the top-app fetch still starts.
				return;
			}
			Log.i("Response : ", response_string);
			json = new JSONObject(response_string);
			JSONArray jsondata = json.getJSONArray("data");

			for (int i = 0; i < jsondata.length(); i++) {
				JSONObject jObject = jsondata.getJSONObject(i);

				String app_name = jObject.getString("app_name");
				String package_name = jObject
						.getString("package_name");
				String app_icon = jObject.getString("app_icon");
				pakage_name = getApplicationContext().getPackageName().trim();

				if (!package_name.equals(pakage_name)) {
					AdData ad_data = new AdData();

					ad_data.setApp_name(app_name);
					ad_data.setPackage_name(package_name);
					ad_data.setApp_icon(app_icon);
					arrAdData.add(ad_data);
					// Hands the list to AdData again after each added entry.
					AdData.setArrAdData(arrAdData);
				}
			}
		} catch (JSONException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Only a successful pick under REQUESTCODE_PICK_VIDEO starts conversion; a cancel or any other
	 * request code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUESTCODE_PICK_VIDEO:
			if (resultCode == RESULT_OK) {
				Uri uriVideo = data.getData();
				createVideo(uriVideo);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the command at index i of arrComnmand, and onFinish then runs index i + 1, so the
	 * commands run one after another. With a single command, i is 0 and j is 1, which equals the
	 * size, so the first finish closes the progress dialog and opens SaveActivity with outputPath.
	 */
	private void execFFmpegBinarySave(final int i,
			final ArrayList<String[]> arrComnmand, final String outputPath) {
		final int j = i + 1;
		try {
			FFMPEG.getInstance(Startup_Activity.this);
			String[] cmd = arrComnmand.get(i);

			FFMPEG.ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

				@Override
				public void onSuccess(String message) {

				}

				@Override
				public void onProgress(String message) {
					progressStatus.setMessage("Processing\n");

				}

				@Override
				public void onFailure(String message) {
					Log.d("TAG", "Fail with output " + message);
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					if (j != arrComnmand.size()) {
						execFFmpegBinarySave(j, arrComnmand, outputPath);
					} else {
						if (progressStatus != null && progressStatus.isShowing()) {
							progressStatus.dismiss();
						}
						progressStatus = null;

						Intent intent = new Intent(Startup_Activity.this,
								SaveActivity.class);
						// NEW_TASK with CLEAR_TASK clears this screen and the rest of the task, so
						// pressing back from SaveActivity does not return here.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("KEY_LINK_VIDEO", outputPath);
						startActivity(intent);

					}

				}

			});

		} catch (FFmpegCommandAlreadyRunningException e) {
			// do nothing for now
		}
	}

	/**
	 * Converts the picked video into a new mp4 in this app's HappyBirthday/output folder, showing
	 * a progress dialog until the command chain ends. Any exception is caught and ignored, and
	 * then no command runs.
	 */
	public void createVideo(Uri videoUri) {
		try {
			// Step 1: Create output video path
			Util.createDirIfNotExists(getPackageName() + "/HappyBirthday/output");
			// The output name is the storage root, the package name, then /HappyBirthday/output/, then a
			// time-based name and .mp4.
			String name = Environment.getExternalStorageDirectory().getPath() + "/"
					+ getPackageName() + "/HappyBirthday/output/"
					+ Util.createNameTime() + ".mp4";

			// Step 2: Create command
			String[] cmd = { "-i", RealPathUtil.getRealPath(this, videoUri), "-vf",
					"crop=320:480:160:0", "-b", "600k", "-r", "10", "-vcodec", "mpeg4", name };
			// The one command reads the resolved file path and crops a 320x480 frame that starts
			// 160 pixels from the left edge, at the top. It encodes the frame as MPEG-4 at 600
			// kbit/s and 10 frames per second into name. It goes in a list because
			// execFFmpegBinarySave works through a list of commands.
			ArrayList<String[]> arrComnmand = new ArrayList<String[]>();

			// Each path is one argument, spaces and all.
			arrComnmand.add(cmd);
			// Step 3: execute
			progressStatus = ProgressDialog.show(this, "", "Processing", true);
			// Index 0 starts the chain; the dialog shown above is dismissed once the last command
			// finishes.
			execFFmpegBinarySave(0, arrComnmand, name);
		} catch (Exception ex) {
			ex.toString();
		}

	}

	/**
	 * Copies the bundled image assets into the input_temp folder on external storage while an
	 * Installing dialog is shown. onPostExecute dismisses that dialog whether or not the copy
	 * threw.
	 */
	public class SetupCopy extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				File file = new File(Environment.getExternalStorageDirectory(),
						"/" + getPackageName() + "/HappyBirthday/input_temp");
				// The assets are copied once, when the folder is first made.
				if (!Util.checkExitFile(file.toString())) {
					Util.createDirIfNotExists("/" + getPackageName()
							+ "/HappyBirthday/input_temp");
					doCopyAsset("image", file.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressStatus.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Keeping the dialog in the shared field is what lets onPostExecute close it.
			progressStatus = ProgressDialog.show(Startup_Activity.this, "Sta",
					"", true);
			progressStatus.show();
			progressStatus.setTitle("Installing...");
		}

	}

}

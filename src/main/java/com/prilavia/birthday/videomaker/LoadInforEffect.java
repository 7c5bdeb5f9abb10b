/*
 * Runs in the background to fetch a JSON list of video effects from the URL in the effect_link
 * string resource, storing each entry as a map in the static adsList. When show is set, it then
 * builds one thumbnail button per entry in the given LinearLayout. The constructor chooses the
 * storage folder and configures the process-wide ImageLoader that draws the thumbnails. A download
 * overlay on each button saves the thumbnail with saveImg and starts DownloadFileBorder. Tapping
 * the thumbnail hands the effect to EditVideoActivity when its lenght is nonzero.
 */
package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.video.birthday.fragment.DownloadFileBorder;
import com.video.collagephoto.JSONParser;
import com.video.lib.ItemEffect;
import com.video.lib.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three type parameters are params, progress and result, all strings; the result is not used
 * for display.
 */
@SuppressLint("NewApi")
 public class LoadInforEffect extends AsyncTask<String, String, String> {

	 
	// url to get all products list
	private static  String url_all_products ;
	
	/**
	 * Performs the HTTP GET and JSON decoding for doInBackground.
	 */
	JSONParser jParser = new JSONParser();
	
	JSONArray table_ads = null;
	
	
	
	/**
	 * Supplies resources, storage paths and the UI thread, and receives the chosen effect through
	 * addEffectToVideo.
	 */
	EditVideoActivity parentActivity;

	/**
	 * Static and shared by every instance: doInBackground replaces it with a new list and
	 * onPostExecute reads it back.
	 */
	public static ArrayList<HashMap<String, String>> adsList;
	
	LinearLayout lv ;
	
	
	// ALL JSON node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_effect_video";
	public static final String TAG_PID = "id";
	public static final String tag_link = "link";
	public static final String TAG_LENGHT = "lenght";
	public static final String TAG_ICON = "icon";

	/**
	 * When false, the fetched entries stay in adsList and no buttons are built.
	 */
	boolean show;
	public LoadInforEffect(EditVideoActivity activity, LinearLayout lv,
			 	boolean  show) {
		
		
		this.parentActivity = activity;
		this.lv = lv;
		this.show = show;
		
		// The URL field is static, so each newly constructed task overwrites it for all instances.
		url_all_products = activity.getResources().getString(R.string.effect_link);
		
		 
		
		// Without external storage, files go to an app-private directory instead.
		isPresent=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isPresent){
			
			
			// This matches basePath + "/HappyBirthday/Effect_Video" as used in addButtonEffect1,
			// so on mounted storage the thumbnails that saveImg writes land where that method
			// checks for them.
			destination=new File(Environment.getExternalStorageDirectory()+"/"+parentActivity.getPackageName()+"/HappyBirthday/Effect_Video");
			
			
			
			
			if(!destination.exists())
			
				destination.mkdirs();
			
			
		}else{
			
			// getDir creates the private directory if it does not exist, so no mkdirs is needed in
			// this branch.
			destination=	parentActivity.getDir( "Effect_Video", Context.MODE_PRIVATE);
			
			
		}
		
		
		
		 // Each thumbnail is stretched to exactly 200x200 whatever its aspect ratio. RGB_565
		 // stores 2 bytes per pixel, so each cached thumbnail takes 200*200*2 = 80,000 bytes.
		 defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(android.R.drawable.stat_sys_download)
			.showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
			.showImageOnFail(android.R.drawable.stat_notify_error)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.postProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bmp) {
					return Bitmap.createScaledBitmap(bmp, 200, 200, false);
				}
			})
			.build();
		 // LIFO processing loads the most recently requested thumbnails first, which suits a row
		 // of buttons added in a burst.
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(parentActivity)
		 .threadPriority(Thread.NORM_PRIORITY - 2)
		 .denyCacheImageMultipleSizesInMemory()
		 .discCacheFileNameGenerator(new Md5FileNameGenerator())
		 .tasksProcessingOrder(QueueProcessingType.LIFO)
		 .defaultDisplayImageOptions(defaultOptions)
		 .build();
		 
		// ImageLoader is a singleton, so these options apply to every displayImage call in the
		// process.
		ImageLoader.getInstance().init(config);
		
	}

	
	public void addButtonEffect1(LinearLayout ln,  final ItemEffect item){
		
		// The square cell is 10% of the screen height; the images inside are 9%, so with a height
		// of 1920 that gives a 192 px cell holding 172 px images.
		FrameLayout layer1 = Util.createLayer(parentActivity, 0, 0, (int)(0.1 * EditVideoActivity.heightScreen), (int)(0.1 * EditVideoActivity.heightScreen));
		
		
		
		final ImageView  img_effect = Util.createImageView(parentActivity, 0, 0, (int)(0.09 * EditVideoActivity.heightScreen), (int)(0.09 * EditVideoActivity.heightScreen));
		
		
		
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(0.1 * EditVideoActivity.heightScreen), (int)(0.1 * EditVideoActivity.heightScreen));
		lp.gravity = Gravity.CENTER;
		
		
		final String basePath = Environment.getExternalStorageDirectory().getPath() + "/" + parentActivity.getPackageName() ;
		
		
		
		 
		String vid = item.linkVideo;
		// temp keeps the leading slash: a link ending in "/fx/a.mp4" gives "/a.mp4". A link with
		// no '/' gives lastIndexOf -1 and substring throws.
		String temp = vid.substring(vid.lastIndexOf("/"), vid.length());
		
		
		// With temp's leading slash the path contains "//", which the file system treats as a
		// single separator.
		final String videoPath= basePath +  "/HappyBirthday/Effect_Video/"  + temp;
	
	
		
		
		
		 final String str_temp =item.icon ;
		 // The image loads asynchronously; until it arrives the stat_sys_download placeholder is
		 // shown.
		 ImageLoader.getInstance().displayImage(str_temp, img_effect);
		 
		 layer1.addView(img_effect);
		
		
		
		 final ImageView  img_download = Util.createImageView(parentActivity, 0, 0, (int)(0.09 * EditVideoActivity.heightScreen), (int)(0.09 * EditVideoActivity.heightScreen));
		 img_download.setBackgroundResource(R.drawable.icon_download_online);
			
		 
		layer1.addView(img_download);
		 
		
	
		
		
		
		// An entry counts as downloaded when its saved icon file exists, not its video. The
		// download tap handler writes that icon through saveImg.
		temp = str_temp.substring(str_temp.lastIndexOf("/"),str_temp.length());
		String text;
		text = basePath +  "/HappyBirthday/Effect_Video/" + temp;
		
		
		
		
		// Both branches add the cell; the only difference is whether the download overlay stays on
		// top of the thumbnail.
		if(Util.checkExitFile(text)){
			
			layer1.removeView(img_download);
			ln.addView(layer1);
		}else{
			
			ln.addView(layer1);
		}
		
		
		img_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Tapping does nothing once the video file is already at videoPath.
				if(!Util.checkExitFile(videoPath)){
					
					// Captures the thumbnail as currently drawn and saves it under the icon's file
					// name, which is what the existence check above looks for.
					Bitmap btm =Util.getBitmapFromViewTranparen(img_effect);
					if(btm !=null){
						
						String str = item.icon;
						String temp_img = str.substring(str.lastIndexOf("/"), str.length());
						saveImg(btm,temp_img);
					}
					
					Util.recyleBitmap(btm);
					
					
					 // A horizontal 0–100 bar that DownloadFileBorder receives along with the
					 // overlay view.
					 final ProgressDialog mProgressDialog = new ProgressDialog(parentActivity);
             		mProgressDialog.setMessage("Downloading file. Please wait...");
             		mProgressDialog.setIndeterminate(false);
             		mProgressDialog.setMax(100);
             		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
             		mProgressDialog.setCancelable(true);
             		
             		
             		
             		String link = item.linkVideo;
             		
                    String temp_link = link.substring(link.lastIndexOf("/"), link.length());
             		
					
					// The directory is passed relative to external storage and matches basePath
					// above.
					new DownloadFileBorder(parentActivity,img_download,mProgressDialog,link,temp_link,"/"+parentActivity.getPackageName()+"/HappyBirthday/Effect_Video").execute();
					
				}
				
			}
		});
		
		
	
		
		img_effect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			
				// The path is rebuilt here; without the trailing slash, temp's leading slash still
				// yields the same file as videoPath in addButtonEffect1.
				String basePath = Environment.getExternalStorageDirectory().getPath() + "/" + parentActivity.getPackageName() ;
				
				
				 
				String vid = item.linkVideo;
				String temp = vid.substring(vid.lastIndexOf("/"), vid.length());
				
				
				final String videoPath= basePath +  "/HappyBirthday/Effect_Video"  + temp;
				
				Util.checkExitFile(videoPath);
				// Entries with lenght 0 show a button but tapping it neither adds an effect nor
				// sets effectItem.
				if(item.lenght != 0)
				{
					parentActivity.addEffectToVideo(item);	
					EditVideoActivity.effectItem = item;
				}
			}
		});
	
		
	}

	/**
	 * Built in the constructor and installed as the ImageLoader default.
	 */
	DisplayImageOptions defaultOptions;
	Boolean isPresent;
	/**
	 * Target folder of the two-argument saveImg, set by the constructor to external or app-private
	 * storage.
	 */
	File destination;
	
	
	/**
	 * Returns the written file's path, or null on IOException. Callers pass names that begin with
	 * "/", and File(parent, child) still resolves such a child inside destination.
	 */
	public	String saveImg( Bitmap imageToSave,String nameimage) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		
			
			// PNG is lossless, so the quality value 100 has no effect on the output.
			imageToSave.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			String savedImagePath;
			
			
			File file = new File(destination,nameimage);
		

			try {
				// The return value is ignored; if the file already exists, FileOutputStream
				// truncates and overwrites it.
				file.createNewFile();
				FileOutputStream fo = new FileOutputStream(file);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					// Closing in finally releases the stream even when write throws; the
					// IOException then reaches the outer catch.
					fo.close();
				}
				savedImagePath = file.getPath();
				RefreshGallery(savedImagePath);

			} catch (IOException e) {

				e.printStackTrace();
				return null;
			} 


			return savedImagePath;
		
			
		}
	
	
	

	/**
	 * Like saveImg above but writes into the given folder, creating it first; here compression
	 * also happens inside the try.
	 */
	public	String saveImg( Bitmap imageToSave,String path,String nameimg) {
	
		File destination = new File(path);

		if (!destination.exists())

			destination.mkdirs();

		File file = new File(destination,nameimg);

		String savedImagePath;

		try {
			file.createNewFile();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			imageToSave.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			FileOutputStream fo = new FileOutputStream(file);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			savedImagePath = file.getPath();
			RefreshGallery(savedImagePath);

		} catch (IOException e) {

			e.printStackTrace();
			return null;
		} 


		return savedImagePath;
		
			
		}
	
	
	public	void RefreshGallery( final String file_path)
	{
		// From API 19 (KitKat), a single file is scanned. Older versions ask for a whole-volume rescan
		// through ACTION_MEDIA_MOUNTED instead, because API 19 and later do not accept that
		// broadcast from normal apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(file_path);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			parentActivity.sendBroadcast(mediaScanIntent);
		} else {
			File f = new File(file_path);
			parentActivity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.fromFile(f)));
		}
		
	}
	/**
	 * No setup is needed before the background fetch.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs on a worker thread; UI work from here must go through runOnUiThread.
	 */
	@Override
	protected String doInBackground(String... args) {

		// The list is created before the request, so onPostExecute finds an empty list rather than
		// null when the fetch fails.
		adsList = new ArrayList<HashMap<String, String>>();

		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
				adsList);

		// Check your log cat for JSON reponse
		if (json == null) {
			// The returned value is never read; the empty adsList is what leaves the layout
			// unchanged.
			return "";
		} else {
			Log.d("All Products: ", json.toString());

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 1 shows "Load Error" and leaves adsList empty.
				if (success == 1) {
					// products found
					// Getting Array of Products
					table_ads = json.getJSONArray(TAG_TABLE_ADS);
					// looping through All Products

					String basePath = Environment.getExternalStorageDirectory().getPath() + "/" + parentActivity.getPackageName() ;
					
					// A JSONException from one entry with a missing key ends the loop, but the
					// entries before it stay in adsList.
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_PID);
						String icon = c.getString(TAG_ICON);
						String link = c.getString(tag_link);
						int lenght = c.getInt(TAG_LENGHT);
					    // Called once per entry; the directory only needs creating on the first
					    // pass.
					    Util.createDirIfNotExists("/"  + parentActivity.getPackageName()  + "/HappyBirthday/Effect_Video/");
						
					    // an already downloaded entry is listed like any other, and the next one too
					    if(Util.checkExitFile(basePath +  "/HappyBirthday/Effect_Video/" + link)){
					    }
						
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						// Stored as text and parsed back with Integer.parseInt in onPostExecute.
						map.put(TAG_LENGHT, lenght + "");
						map.put(tag_link, link);

						// adding HashList to ArrayList
						adsList.add(map);
					}
				} else {
					parentActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * After completing background task add the loaded effects to the layout
	 * **/
	@Override
	protected void onPostExecute(String file_url) {
		
		if(adsList.size()==0){
			
		}
		
		if (show) {

			if (adsList.size() != 0) {
			
				lv.setVisibility(View.VISIBLE);
			
				// onPostExecute already runs on the main thread, so runOnUiThread executes this
				// action immediately.
				parentActivity.runOnUiThread(new Runnable() {
					public void run() {
						// do your ui updates here
						
						String[] array_icon = new String[adsList.size()];
						String[] array_link = new String[adsList.size()];
						// lay array link anh 
						
						for (int i = 0; i < adsList.size(); i++) {
							array_icon[i] = adsList.get(i).get(TAG_ICON);
							array_link[i] = adsList.get(i).get(tag_link);
				
							
							// Reverses the string conversion done in doInBackground; a value that
							// is not numeric would throw NumberFormatException here.
							int length = Integer.parseInt(adsList.get(i).get(TAG_LENGHT));
							// them button edit layout
							ItemEffect item = new ItemEffect(length, array_icon[i], array_link[i]);
							
							// Cells are appended in server order after any views already in lv.
							addButtonEffect1(lv, item);
						}
						
						
					}
				});
			}

		}
	}

}

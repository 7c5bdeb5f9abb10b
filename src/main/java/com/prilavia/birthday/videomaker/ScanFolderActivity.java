/*
 * Lets the user browse device pictures grouped by album, pick up to 30 of them into a strip of
 * removable thumbnails, and turn the picks into a slideshow video. Albums and album contents come
 * from MediaStore queries; the picks live in the static listSelectPaht. The done button goes
 * through an optional interstitial ad to BackScreen, which starts a chain of EditImageActivity
 * calls, one per pick, driven by onActivityResult. When the chain ends, createVideo runs ffmpeg
 * over the numbered JPEGs in the input folder and opens EditVideoActivity. progressStatus doubles
 * as the busy flag for that ffmpeg run.
 */
package com.prilavia.birthday.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.video.lib.Util;
import com.video.scanfolder.GridAdapter;
import com.video.scanfolder.ListAdapter;
import com.video.scanfolder.ScanImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@SuppressLint("NewApi") public class ScanFolderActivity extends Activity {

	ListView listView;
	File rootFile;
	/**
	 * The ListAdapter built in onCreate holds this same list, so fillAlbums clears and refills it
	 * in place rather than replacing it; notifyDataSetChanged then shows the new rows.
	 */
	private ArrayList<Album> mAlbumsList;
	private boolean isAlbumView;
	ListAdapter adapterDirection;
	
	/**
	 * Extra carrying the 1-based position of the next picture to edit: sending index i for pick i
	 * means the value that comes back is the index of the following pick.
	 */
	final String KEY_INDEX_NAME = "index_name";
	/**
	 * Request code for every EditImageActivity launch; onActivityResult does not check it.
	 */
	final int SELECT_PHOTO_SAVE = 1;
	
	/**
	 * Index into listSelectPaht of the picture handed to the editor.
	 */
	int currentEditImage = 0;
	/**
	 * Seconds each picture stays on screen, used as "-framerate 1/duration_frame": 1.0 gives one
	 * picture per second, 0.6 gives about 1.67 per second.
	 */
	float duration_frame = 1;
	private ArrayList<String> imageUrls;
	private RelativeLayout layoutTilte, layoutmiddle, layoutbottom;
	RelativeLayout bottom_layout;
	RelativeLayout layout_text;
	/**
	 * Screen size in pixels, filled in onCreate; thumbnail, grid and adapter sizes are all
	 * fractions of width.
	 */
	public static int width, height;
	private RelativeLayout layoutGrid, layoutList;
	GridView girdView;
	/**
	 * Static so it outlives this instance; its order is the pick order, which is also the order
	 * the pictures are edited. onCreate clears it, and so does leaving the screen from the album
	 * list.
	 */
	public static ArrayList<String> listSelectPaht = new ArrayList<String>();
	public static GridAdapter adapterImage ;
	TextView titleDirection,textNumberSelect;
	LinearLayout layoutContainImageSelect ;
	/**
	 * A showing dialog means a video job is running: createVideo does nothing while it shows, and
	 * onFinish opens the editor only if it still shows.
	 */
	ProgressDialog progressStatus ;
	ScanImage scanImage ;
ImageView img_done;
	
	AdView admob_banner_view ;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	/**
	 * Runs the command at index i of c. A failed or refused command drops the dialog, so the edit
	 * screen opens only after ffmpeg succeeded.
	 */
	public void execFFmpegBinary(int i, ArrayList<?> c,final String nameOutput) {
		try {
			FFMPEG.getInstance(ScanFolderActivity.this);
			// Each element of c must be a String[]; any other type throws here and ends in
			// dropProgress.
			String[] cmd = (String[]) c.get(i);
			// execute returns at once and the handler runs later.
			FFMPEG.ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

				@Override
				public void onSuccess(String message) {

				}

				@Override
				public void onProgress(String message) {

				}

				@Override
				public void onFailure(String message) {
					// Nulling the dialog here means that if onFinish follows, it finds no dialog
					// and does not open the video editor.
					dropProgress();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
					// Dismissing and nulling before starting the activity makes this block run at
					// most once per dialog.
					if (progressStatus != null && progressStatus.isShowing()) {
						progressStatus.dismiss();
						progressStatus = null;
						Intent intent = new Intent(ScanFolderActivity.this, EditVideoActivity.class);
						intent.putExtra("KEY_LINK_VIDEO", nameOutput);
						intent.putExtra("KEY_DURATION", duration_frame);
						ScanFolderActivity.this.startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			dropProgress();
		}

	}

	private void dropProgress() {
		if (progressStatus != null) {
			progressStatus.dismiss();
			progressStatus = null;
		}
		// The toast shows whether or not a dialog was open.
		Toast.makeText(ScanFolderActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds one Album per bucket id, in the list the adapter shows. Rows come newest first
	 * ("datetaken DESC"), so the first row seen for a bucket is its newest picture.
	 */
	private void fillAlbums() {
		isAlbumView = true;
		if (mAlbumsList == null) {
			mAlbumsList = new ArrayList<Album>();
		}
		mAlbumsList.clear();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID };
		// Sorting by datetaken descending is what makes the first row of each bucket its cover in
		// the loop below.
		Cursor mCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
		HashSet<String> albumSet = new HashSet<String>();
		for (int i = 0; i < mCursor.getCount(); i++) {
			Album album = new Album();
			mCursor.moveToPosition(i);
			int indexData = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int indexDisplayName = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int indexIdAlbum = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int indexImageID = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
			String albumName = mCursor.getString(indexDisplayName);
			album.setAlbumName(albumName);
			album.setImageUrl(mCursor.getString(indexData));
			album.albumId = mCursor.getString(indexIdAlbum);
			
			// one entry per album, first image found is its cover
			if (albumSet.add(album.albumId)) {
				mAlbumsList.add(album);
			}
		}
		mCursor.close();
		// On the first call from onCreate the adapter does not exist yet, so nothing is notified;
		// later calls refresh the shown list.
		if (adapterDirection != null) {
			adapterDirection.notifyDataSetChanged();
		}
	}

	private void fillGallery(String albumId) {
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

		// Only rows whose BUCKET_ID equals albumId, newest first.
		Cursor mCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { albumId }, "datetaken DESC");
		// A fresh list on each call; the grid click handler reads picks from it by position, so it
		// must match the adapter built below.
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			int indexData = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			checkCorruptImages(mCursor, indexData);
		}
		mCursor.close();
		girdView.setVisibility(View.VISIBLE);
		 adapterImage = new GridAdapter(getApplicationContext(), imageUrls, width);
		girdView.setAdapter(adapterImage);
		// imageUrls is never null here, so the grid is hidden only when the album has no non-empty
		// files.
		if (imageUrls == null || imageUrls.size() <= 0) {
			girdView.setVisibility(View.GONE);
		}
		
	}

	

	/**
	 * File.length() returns 0 for a missing file as well as an empty one, so both kinds of path
	 * are left out of imageUrls.
	 */
	private void checkCorruptImages(Cursor mCursor, int indexData) {
		File file = new File(mCursor.getString(indexData));
		if (file.length() != 0) {
					imageUrls.add(mCursor.getString(indexData));			
		}
	}

	/**
	 * Clears every album's selected flag, then sets it on the clicked one. The scroll is posted so
	 * it runs after the list has handled the data change.
	 */
	@SuppressLint("NewApi")
	private void refreshList(int position) {
		for (int j = 0; j < mAlbumsList.size(); j++) {
			mAlbumsList.get(j).setSelected(false);
		}
		mAlbumsList.get(position).setSelected(true);

		if (adapterDirection != null) {
			if (listView != null) {
				adapterDirection.notifyDataSetChanged();
				listView.post(new Runnable() {
					public void run() {
						listView.smoothScrollToPosition(position);
					}
				});
			}
		}
	}

	/**
	 * Navigation stack: onCreate pushes the storage root and an album click pushes that album's
	 * cover file. A size above 1 therefore means the grid is showing, and back pops one level.
	 */
	List<File> listCurrentFile = new ArrayList<File>();

	
	@SuppressLint("NewApi")
	public FrameLayout addImageSelect(final String path) {
		FrameLayout frameLayout=null;
		try {
			
		 frameLayout = new FrameLayout(ScanFolderActivity.this);
		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(width/5, width/5);
		
		linearLayout.gravity=Gravity.BOTTOM;
		frameLayout.setLayoutParams(linearLayout);
		
		final ImageView imageView = new ImageView(ScanFolderActivity.this);
		FrameLayout.LayoutParams frm = new FrameLayout.LayoutParams(width/6, width/6);
		frm.gravity=Gravity.BOTTOM;
		imageView.setPadding(4, 4, 4, 4);
		imageView.setLayoutParams(frm);
		
		frameLayout.addView(imageView);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		File file = new File(path);
		Uri imgUri = Uri.fromFile(file);
		Picasso.with(getApplicationContext()).load(imgUri).resize(width/8, width/8).into(imageView);
		final ImageView cancelView = new ImageView(ScanFolderActivity.this);
		FrameLayout.LayoutParams frm_cancel = new FrameLayout.LayoutParams(width/20, width/20);
		frm_cancel.gravity=Gravity.TOP | Gravity.LEFT;
		frm_cancel.topMargin=width/200;
		frm_cancel.leftMargin=width/200;
		cancelView.setLayoutParams(frm_cancel);
		cancelView.setBackgroundResource(R.drawable.ic_cancel);
		frameLayout.addView(cancelView);
		final FrameLayout frame = frameLayout;
	
		// Removes the tile and one matching path, then refreshes the count. A picture clicked
		// twice in the grid is listed twice, and each cancel removes only the first equal entry.
		cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageView.setBackground(null);
				 imageView.setImageBitmap(null);
				 cancelView.setBackgroundResource(0);
				 layoutContainImageSelect.removeView(frame);
				 removeStringArray(listSelectPaht, path);
				 textNumberSelect.setText(listSelectPaht.size()+" Images");
			}
		});
		
	}
		catch (Exception e) {
			e.printStackTrace();
			frameLayout = null;
		}
		return   frameLayout;
	}
	/**
	 * Up to 20 picks gives 1.0 s and more than 50 gives 0.6 s; for 21 to 50 picks the field keeps
	 * whatever value it already holds.
	 */
	public void calutationDuration() {
		if (listSelectPaht.size() <= 20) {
			duration_frame = 1.0f;
		}
		 if (listSelectPaht.size() > 50) {
			 duration_frame = 0.6f;
		 }
	}

	/**
	 * Encodes bm as JPEG at quality 100 and writes it as input/0.jpg, replacing any earlier file.
	 * Returns that path, or null if writing fails.
	 */
	public String saveImg(Bitmap bm) {
		String strPath = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		Util.createDirIfNotExists(getPackageName() + "/HappyBirthday/input");
		File f = new File(Environment.getExternalStorageDirectory(), "/" + getPackageName() + "/HappyBirthday/input");
		// mkdir just returns false when the folder already exists.
		f.mkdir();
		File f1 = new File(f, "0.jpg");
		try {
			f1.createNewFile();
			FileOutputStream fo = new FileOutputStream(f1);

			fo.write(bytes.toByteArray());
			fo.close();
			strPath = f1.getPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strPath;
	}
	/**
	 * Runs only when no job is showing and at least two pictures are picked. It clears
	 * output_temp, writes the bundled asset as frame 0, shows the dialog, and starts ffmpeg on the
	 * frame sequence.
	 */
	public void createVideo() {
		try {
			if (progressStatus != null && progressStatus.isShowing()) {} else {
				String nameOutput = null;

				if (listSelectPaht.size() > 1) {
					Util.deleteDir(new File(Environment.getExternalStorageDirectory(),getPackageName()+"/Birthday/output_temp"));
					Util.createDirIfNotExists(getPackageName() + "/Birthday/output_temp");
					// frame 0 of the slideshow comes from the bundled asset
					Bitmap bitmapimg = Util.getBitmapFromAsset(ScanFolderActivity.this, "image/0.png");
					saveImg(bitmapimg);
					progressStatus = new ProgressDialog(ScanFolderActivity.this);
					progressStatus.show();
					progressStatus.setContentView(R.layout.progressdialog);

					String path = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
					// ffmpeg expands %d to 0.jpg, 1.jpg and so on in order, starting at
					// -start_number 0, and ends the input at the first missing number.
					String inputPaht = path + "/HappyBirthday/input/%d.jpg";
					// Util.createNameTime() is called separately for each of the two file names,
					// so their prefixes may differ.
					String incomingVideo = path + "/Birthday/output_temp/" +Util.createNameTime()+ "temp_basic"+".mp4";

					String outPutPath =path + "/Birthday/output_temp/" +Util.createNameTime()+ "temp2"+".mp4";
					nameOutput = outPutPath;
					 // The pictures enter at 1/duration_frame frames per second; -r 15 repeats
					 // frames to a 15 fps stream, and every frame is scaled to 480x480.
					 String strCmd = "-framerate 1/"+ duration_frame + " -start_number 0 -i "+inputPaht+" -c:v libx264 -r 15 -pix_fmt yuv420p -vf scale=480x480 "+incomingVideo;
					String strCmd2 = "-y -i "+incomingVideo+" -strict experimental -vf curves=vintage -s 480x480 -r 20 -aspect 1:1 -ab 48000 -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "+nameOutput;
					
					
					// Each space-separated piece becomes one argument, so none of the paths may
					// contain a space.
					String[] arrCmd = strCmd.split(" ");
					ArrayList<String[]> commands = new ArrayList<String[]>();
					commands.add(arrCmd);
					// Only the first command is queued, and incomingVideo, its output file, is the
					// path EditVideoActivity receives.
					execFFmpegBinary(0, commands, incomingVideo);
				} else {
					Toast.makeText(ScanFolderActivity.this, "Select more 1 pictures", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Any exception ends the method without a message to the user.
			e.toString();
		}
	}
	/**
	 * Empties input and output_temp before a new editing round, so numbered frames from an earlier
	 * run cannot join the new sequence.
	 */
	public void initFolder() {
		Util.deleteDir(new File(Environment.getExternalStorageDirectory(),getPackageName()+"/HappyBirthday/input"));
		Util.createDirIfNotExists(getPackageName() + "/HappyBirthday/input");
		Util.deleteDir(new File(Environment.getExternalStorageDirectory(), getPackageName()+"/HappyBirthday/output_temp"));
		Util.createDirIfNotExists(getPackageName() + "/HappyBirthday/output_temp");
	}

	
	/**
	 * From the grid, pops one level, reloads the albums and shows the list; from the album list,
	 * clears the static picks and closes the screen.
	 */
	public void back_click(View v){
		if(listCurrentFile.size()>1){
			listCurrentFile.remove(listCurrentFile.size() - 1);
			fillAlbums();
			layoutList.setVisibility(View.VISIBLE);
			layoutGrid.setVisibility(View.GONE);
		}else{
			if(listSelectPaht != null){
				listSelectPaht.clear();
			}
			finish();
		}
	}
	/**
	 * Continues the editing chain. If each editor returns the index it was sent, three picks go:
	 * launch pick 0 with 1, get 1 and launch pick 1 with 2, get 2 and launch pick 2 with 3, get 3,
	 * which equals the size, so createVideo runs. Any result other than RESULT_OK stops the chain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			currentEditImage = data.getIntExtra(KEY_INDEX_NAME, 0);
			String str;
			if (currentEditImage < listSelectPaht.size()) {
				str = listSelectPaht.get(currentEditImage);
				Intent editImage = new Intent(ScanFolderActivity.this, EditImageActivity.class);
				editImage.putExtra("link", str);
				editImage.putExtra(KEY_INDEX_NAME, currentEditImage + 1);
				startActivityForResult(editImage, SELECT_PHOTO_SAVE);
			} else {
				currentEditImage = 0;
				createVideo();	
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Like back_click, this swaps the grid back to the album list.
		if(listCurrentFile.size()>1){
			listCurrentFile.remove(listCurrentFile.size() - 1);
			fillAlbums();
			layoutList.setVisibility(View.VISIBLE);
			layoutGrid.setVisibility(View.GONE);
		}else{
			if(listSelectPaht != null){
				listSelectPaht.clear();
			}
			super.onBackPressed();
		}
		
	}
	HorizontalScrollView horizontalViewContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_scan_folder);
			LoadAd();
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			ScanFolderActivity.height = displaymetrics.heightPixels;
			ScanFolderActivity.width = displaymetrics.widthPixels;
			// Drops picks left in the static list by an earlier instance.
			listSelectPaht.clear();
			layoutTilte = (RelativeLayout) findViewById(R.id.top_layout);
			layoutmiddle = (RelativeLayout) findViewById(R.id.main_layout);
			layoutbottom = (RelativeLayout) findViewById(R.id.bottom_layout);
			layoutList = (RelativeLayout) findViewById(R.id.layoutList);
			layoutGrid = (RelativeLayout) findViewById(R.id.layoutGrid);
			layout_text = (RelativeLayout) findViewById(R.id.layout_text);
			titleDirection = (TextView) findViewById(R.id.txt_title);
			textNumberSelect = (TextView)findViewById(R.id.txtnumber) ;
			titleDirection.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			textNumberSelect.setTextColor(Color.WHITE);
			textNumberSelect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textNumberSelect.setAlpha(0.7f);
			horizontalViewContainer = (HorizontalScrollView)findViewById(R.id.horizontal_scroll);
			 layoutContainImageSelect = (LinearLayout)findViewById(R.id.linear_images);
			 img_done = (ImageView) findViewById(R.id.btn_done);
			 img_done.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Video creation starts here, after the interstitial if one is loaded.
					BackPressedAd();
				}
			});
				bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);
			layoutGrid.setVisibility(View.GONE);
			File r = Environment.getExternalStorageDirectory();
			// The root entry keeps the stack size at 1 while the album list shows.
			listCurrentFile.add(r);
			rootFile = Environment.getExternalStorageDirectory();
			listView = (ListView) findViewById(R.id.listView_albums);
			listView.setDividerHeight(1);
			// Shows the clicked album's pictures in the grid and pushes its cover file, which is
			// what back uses to know the grid is open.
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					refreshList(position);
					 String albumId = mAlbumsList.get(position).albumId;
					 String albumName = mAlbumsList.get(position).albumName;
					 String stringImageUrl = mAlbumsList.get(position).imageUrl;					
					fillGallery(albumId);
					layoutList.setVisibility(View.GONE);
					layoutGrid.setVisibility(View.VISIBLE);
					titleDirection.setText(albumName);
					File file = new File(stringImageUrl);
					listCurrentFile.add(file);	    		
		    	}
		    });
			
			// Filled before the adapter exists, so the adapter is created over an already complete
			// list.
			fillAlbums();

			adapterDirection = new ListAdapter(this, mAlbumsList, width);
			listView.setAdapter(adapterDirection);
		
			girdView = (GridView) findViewById(R.id.gridview);
			RelativeLayout.LayoutParams girdLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			girdView.setLayoutParams(girdLayoutParams);
			girdView.setNumColumns(4);
			girdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			girdView.setMinimumHeight(width / 4);
			girdView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// At most 30 picks are accepted. The same picture can be added again,
						// since the click adds a tile and a path each time.
						if (listSelectPaht.size() < 30) {
							girdView.setItemChecked(position, true);
							FrameLayout layout = addImageSelect(imageUrls.get(position));
							layoutContainImageSelect.addView(layout);
							listSelectPaht.add(imageUrls.get(position));
							textNumberSelect.setText(listSelectPaht.size()+" Images");
						}else{
							Toast.makeText(ScanFolderActivity.this, "Limit Images", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Loads the banner and preloads the interstitial. Closing the interstitial continues to
	  * BackScreen, so showing the ad defers the next step rather than replacing it.
	  */
	 private void LoadAd()
		{
			this.admob_banner_view = (AdView) this.findViewById(R.id.banner_ad);
			
			
				banner_adRequest = new AdRequest.Builder().build();
			this.admob_banner_view.loadAd(banner_adRequest);
			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
			AdListener adListener = new AdListener(){

				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					BackScreen();
				}
				
			};
			admob_interstitial.setAdListener(adListener);
			
			admob_interstitial.loadAd(new AdRequest.Builder().build());
		}
	/**
	 * BackScreen runs either at once, when no ad is loaded, or through onAdClosed after the ad is
	 * dismissed.
	 */
	private void BackPressedAd() {
		if(admob_interstitial != null)
		{
			if(admob_interstitial.isLoaded())
				admob_interstitial.show();
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}
	/**
	 * With at least two picks, resets the chain to the first picture, empties the work folders,
	 * sets the frame duration, and sends pick 0 to the editor with index 1.
	 */
	protected void BackScreen()
	{
		if(listSelectPaht.size() > 1){
			currentEditImage = 0;
			initFolder();
			calutationDuration();
			String str = listSelectPaht.get(currentEditImage);
			Intent i = new Intent(ScanFolderActivity.this, EditImageActivity.class);
			i.putExtra("link", str);
			i.putExtra(KEY_INDEX_NAME, currentEditImage + 1);
			startActivityForResult(i, SELECT_PHOTO_SAVE);
		}else{
			Toast.makeText(ScanFolderActivity.this, "Select more 1 pictures", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Removes only the first element equal to item. The break right after remove ends the for-each
	 * loop before its iterator can detect the change and throw ConcurrentModificationException. A
	 * null element makes equals throw, which is caught and logged.
	 */
	public void removeStringArray(ArrayList<String> arr, String item) {
	    try {
	        for (String str : arr)
	        {
	            if ( str.equals(item) )
	            {
	                arr.remove(str);
	                break;
	            }
	        }

	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Walks the view tree depth first, clearing background callbacks and ImageView drawables. It
	 * does not descend into AdapterView children, and each other ViewGroup has its children
	 * removed after they are visited.
	 */
	protected void unbindDrawables(View view) 
    {
        try {
           if(view != null){
       if (view.getBackground() != null) {
           view.getBackground().setCallback(null);
       }


       if (view instanceof ImageView) {
           ImageView imageView = (ImageView) view;
           imageView.setImageDrawable(null);
       }


       if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
           for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
               unbindDrawables(((ViewGroup) view).getChildAt(index));
           }
           if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView))
               ((ViewGroup) view).removeAllViews();
       }
           }
        } catch (Exception e) {
        	e.printStackTrace();
		}
   }
	
}

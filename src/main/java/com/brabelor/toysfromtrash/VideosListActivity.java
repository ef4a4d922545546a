/*
 * Lists the videos passed in the starting intent, which carries a VideoEntity list, a category
 * title, a header image URL and a favourites flag, in a vertical RecyclerView, and handles row
 * taps and row menu actions. A tap opens VideoViewActivity with the local file path when the
 * download manager reports COMPLETE. Otherwise it opens the trimmed web link, but only when the
 * device is online, and records the video as watched. Menu actions toggle bookmarks, share a
 * message, or ask before queuing a download. Download callbacks keep a static URL-to-progress map
 * and redraw only rows that are on screen. At creation, completed downloads are moved from the
 * external cache folder to the files folder.
 */
package com.brabelor.toysfromtrash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.brabelor.adapters.VideoRVLAdapter;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadInfo;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.helper.DMDatabaseHelper;
import com.brabelor.entity.VideoEntity;
import com.brabelor.helper.Constant;
import com.brabelor.helper.CustomClickListener;
import com.brabelor.helper.DatabaseHelper_Favourites;
import com.brabelor.helper.DatabaseHelper_Watched;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.MyLog;
import com.brabelor.helper.Utilities;
import com.brabelor.lazylist.ImageLoader1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideosListActivity extends DownloadActivity implements CustomClickListener {
	ImageView imgvwCategoryThumb;
	public static final String TAG = "SongListFragment";

	ArrayList<VideoEntity> videoEntities;
	RecyclerView videolist;
	LinearLayoutManager linearLayoutManager;
	Utilities utilities;
	ImageLoader1 imageLoader1;
	DatabaseHelper_Favourites databaseHelper_Favourites;
	DatabaseHelper_Watched databaseHelper_watched;
	VideoRVLAdapter videoRVLAdapter;
	CollapsingToolbarLayout collapsingToolbarLayout;
	String strCategoryName, strImgUrl;
	AdView adView;
	Toolbar toolbar;
	AlertDialog.Builder ExitConfirmationDialog;
	boolean isfav;
	Context context;
	/**
	 * Maps each video URL to the last progress value it reported. onItemDownloadProgressChanged
	 * fills it and a COMPLETE status removes the entry. setUpViews recreates it empty, so each new
	 * list screen starts with no entries.
	 */
	static public HashMap<String, Integer> progressMap;
	DownloadManager downloadManager;
	private DMDatabaseHelper dmDatabaseHelper;
	LinearLayout linearLayout;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist_screen);

		// If this extra is missing, videoEntities is null and setUpViews sets no adapter at all.
		videoEntities = getIntent().getExtras().getParcelableArrayList("VideoList");
		strCategoryName = getIntent().getExtras().getString("CategoryName");
		strImgUrl = getIntent().getExtras().getString("ImgUrl");
		isfav = getIntent().getExtras().getBoolean("isFav");
		// setToolBar needs strCategoryName, read just above, for the title.
		setToolBar();

		setUpViews();
		// The database helper must exist before movefiles queries it for completed downloads.
		dmDatabaseHelper = new DMDatabaseHelper(VideosListActivity.this);
		movefiles();

	}

	private void setUpViews() {
		utilities = new Utilities(VideosListActivity.this);
		imageLoader1 = new ImageLoader1(VideosListActivity.this);
		databaseHelper_Favourites = new DatabaseHelper_Favourites(
				VideosListActivity.this);
		databaseHelper_watched = new DatabaseHelper_Watched(
				VideosListActivity.this);
		context = this;
		progressMap = new HashMap<>();
		downloadManager = DownloadManager.getInstance(context);
		imgvwCategoryThumb = (ImageView) findViewById(R.id.ximgvwCategoryThumb);
		// A non-empty image URL is loaded with Universal Image Loader. Otherwise the favourites
		// screen shows forcefun and any other list shows the default thumbnail.
		if (strImgUrl != null && !strImgUrl.equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(strImgUrl, imgvwCategoryThumb);
						} else {
			if (isfav) {
				imgvwCategoryThumb.setImageResource(R.drawable.forcefun);
			} else {
				imgvwCategoryThumb.setImageDrawable(getResources().getDrawable(
						R.drawable.defaultthumb));
			}

		}

		 linearLayout = (LinearLayout) findViewById(R.id.xadView);
		videolist = (RecyclerView) findViewById(R.id.videolist);
		linearLayoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false);
		videolist.setLayoutManager(linearLayoutManager);
		if (videoEntities != null) {

			// An empty favourites list only shows a toast and gets no adapter. An empty
			// non-favourite list still gets an adapter, with zero rows.
			if (videoEntities.size() == 0 && isfav) {
				Toast.makeText(context, Constant.strFavNotAdded,
						Toast.LENGTH_SHORT).show();
			} else {
				videoRVLAdapter = new VideoRVLAdapter(context,
						videoEntities, downloadManager, isfav, databaseHelper_watched);
				videoRVLAdapter.setCustomListener(this);
				videolist.setAdapter(videoRVLAdapter);
			}
		}

        loadBannerAds(linearLayout);

	}

	@Override
	public void OnCustomClick(int pos, String button, View v) {
		// pos indexes videoEntities. After an Unmark, that list is replaced by the reloaded
		// favourites, so positions keep matching the adapter's rows.
		String titleofVideo=videoEntities.get(pos).getStrTitle();
		HomeScreen.TrackEvent("Video List Activity", "Video selected", titleofVideo+"  Clicked", null );
		Bundle params = new Bundle();
		params.putString("item_name", "Video selected");
		Utilities utility_fire = new Utilities(this);
		utility_fire.getFirebaseAnalytics().logEvent("Video_selected", params);
		String strVLink = "";
		try {
			// A completed download plays from its stored path and needs no connection. The watched
			// history is updated only on the streaming branch below.
			if (downloadManager.getStatus(videoEntities.get(pos).getStrVLink()) == DownloadManager.Status.COMPLETE) {
				String filePath = downloadManager.getFilePath(videoEntities.get(pos).getStrVLink());
				Intent intent = new Intent(VideosListActivity.this,
						VideoViewActivity.class);
				intent.putExtra("url", filePath);
				startActivity(intent);


			} else {
				if (Utilities.isOnline()) {
					strVLink = videoEntities.get(pos).getStrVLink().trim();
					databaseHelper_watched.addSong(videoEntities.get(pos));
					Intent intent = new Intent(VideosListActivity.this,
							VideoViewActivity.class);
					intent.putExtra("url", strVLink);
					startActivity(intent);

				} else {
					Utilities.showToast("Internet connection is not available", VideosListActivity.this);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a position outside the list, is printed and the tap does
			// nothing.
			e.printStackTrace();
		}
	}

	@Override
	public void OnPopupClick(int pos, View view, String button, ArrayList<VideoEntity> list) {
		// The button label is matched case-insensitively against fixed strings. The checks are
		// separate ifs, but any one label can match only one of them.
		String strVLink = videoEntities.get(pos).getStrVLink();
		if (button.equalsIgnoreCase("Bookmark")) {
			String msg = null;
			// Bookmark is a toggle: the current favourite state decides whether the row is deleted
			// or added.
			if (databaseHelper_Favourites.getSong_isFav(strVLink)) {
				databaseHelper_Favourites.deleteSong(videoEntities.get(pos));
				msg = "Video removed from Bookmarks";
			} else {
				databaseHelper_Favourites.addSong(videoEntities.get(pos));
				msg = "Video added to Bookmarks";
			}
			Toast.makeText(VideosListActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		if (button.equalsIgnoreCase("Unmark")) {
			// Unmark acts only on the favourites screen. It finds the row in list, the list the
			// click handler passed in. After deleting, it reloads every favourite from the
			// database and rebuilds the adapter, or hides the list if none are left.
			if (isfav) {
				String songplayUrl = list.get(pos).getStrVLink();
				if (databaseHelper_Favourites.getSong_isFav(songplayUrl)) {
					databaseHelper_Favourites.deleteSong(list.get(pos));
					Toast.makeText(VideosListActivity.this, "Video removed from Bookmarks", Toast.LENGTH_SHORT)
							.show();
					ArrayList<VideoEntity> songs = databaseHelper_Favourites.getAllSongs();
					if (songs != null) {
						if (songs.size() == 0) {
							Toast.makeText(context, Constant.strFavNotAdded, Toast.LENGTH_SHORT).show();
							videolist.setVisibility(View.GONE);
						} else {
							videolist.setVisibility(View.VISIBLE);
							videoRVLAdapter = new VideoRVLAdapter(context, songs, downloadManager,
									true,databaseHelper_watched);
							videoRVLAdapter.setCustomListener(VideosListActivity.this);
							videolist.setAdapter(videoRVLAdapter);
							// Keeping videoEntities in step with the new adapter makes later tap
							// and download-callback positions refer to the same rows.
							videoEntities = songs;
						}
					}
				}
			}
		}
		if (button.equalsIgnoreCase("Share")) {
			createShareIntent(pos);
		}

        if (button.equalsIgnoreCase("Download")) {
			String strVideoLink=videoEntities.get(pos).getStrVLink();
            downloadManager.getStatus(videoEntities.get(pos).getStrVLink());
            String filePath = downloadManager.getFilePath(videoEntities.get(pos).getStrVLink());
            // A non-empty stored file path counts as already downloaded. Otherwise a confirmation
            // dialog is built for this link.
            if (filePath != null && !filePath.equalsIgnoreCase("")) {
                Toast.makeText(context, "Video has been already downloaded", Toast.LENGTH_SHORT).show();
            } else {
                downloadConfirmationDialog(pos, strVideoLink);
                // downloadConfirmationDialog must run first, because it creates the builder shown
                // here.
                ExitConfirmationDialog.show();
            }
        }
	}

	private void createShareIntent(int pos) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, "I am right now in the middle of watching \""+videoEntities.get(pos).getStrTitle()+"\" on Jordan Ellis's Toys from Trash app. Come have a look and try it for yourself!\nAvailable on Google playstore\n"+getResources().getString(R.string.app_bitly));
		shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
		shareIntent.setType("text/plain");
		// The chooser opens only when some app can handle a plain-text ACTION_SEND; otherwise
		// nothing happens.
		if (shareIntent.resolveActivity(getPackageManager()) != null)
			startActivity(Intent.createChooser(shareIntent, "Share via..."));
	}

	public void setToolBar() {
		// Failures here, such as a missing action bar, are printed and do not stop onCreate.
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);

			setSupportActionBar(toolbar);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			getSupportActionBar().setTitle(strCategoryName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean checkIfAddedInSharedPref(String strUrl) {

		return utilities.getFromPref(strUrl);
	}

	protected void downloadConfirmationDialog(final int pos,
											  final String downloadurl) {
		ExitConfirmationDialog = new AlertDialog.Builder(
				VideosListActivity.this);
		ExitConfirmationDialog.setTitle("Confirm Download");
		ExitConfirmationDialog
				.setMessage("Are you sure you want to download this video?");
		ExitConfirmationDialog.setPositiveButton("Yes. Download",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked when Yes is pressed, not when the dialog opens.
						// When offline, the tap only shows a toast and nothing is queued.
						if (Utilities.isOnline()) {

							String strVLink = "";
							try {
								strVLink = downloadurl.trim();
								// The link is trimmed before queuing, matching the trimmed link
								// used for streaming in OnCustomClick.
								downloadManager.addToDownloadList(strVLink);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(context,
									"Please check your internet connection",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		ExitConfirmationDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

	}

	// Moves completed downloads from the external cache folder to the files folder and records the new path
	public void movefiles() {
		// Both paths are built from the external storage root and the package name. Each subfolder
		// of cache is recreated under files with the same name, so cache/abc/v.mp4 becomes
		// files/abc/v.mp4.
		String cachePath = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/cache/";
		String filesPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/files/";
		File f = new File(cachePath);
		// listFiles returns null when the folder is missing or unreadable. The null checks below
		// then make the method do nothing.
		File file[] = f.listFiles();
		ArrayList<String> filename = new ArrayList<>();
		ArrayList<DownloadInfo> listdownloadcompleted = dmDatabaseHelper.getAllDownloadCompletedList();

		if (listdownloadcompleted != null) {
			int listdownloadcompletedSize = listdownloadcompleted.size();
			if (file != null) {
				for (int i = 0; i < file.length; i++) {
					if (file[i].isDirectory()) {

						File f1 = new File(cachePath + file[i].getName() + "/");
						File file1[] = f1.listFiles();
						if (file1 != null && file1.length > 0) {
							for (int j = 0; j < file1.length; j++) {
								if (file1[j].isFile()) {
									for (int k = 0; k < listdownloadcompletedSize; k++) {
										// Only records with status "1" and a non-empty URL are
										// compared, by file name and ignoring case. The stored
										// path is updated, by URL, only when the move succeeds.
										if (listdownloadcompleted.get(k).getStatus().equalsIgnoreCase("1")) {
											String url = listdownloadcompleted.get(k).getUrl();
											if (url != null && !url.equalsIgnoreCase("")) {
												if (listdownloadcompleted.get(k).getFileName()
														.equalsIgnoreCase(file1[j].getName())) {
													// The stored path is rewritten to the new location,
													// keyed by the download URL, once the file is there.
													if (DownloadHelper.moveFile(cachePath + file[i].getName() + "/",
															file1[j].getName(),
															filesPath + file[i].getName() + "/"))
														dmDatabaseHelper.updateDownloadingStatus(DMDatabaseHelper.SDCARD_PATH, filesPath + file[i].getName() + "/" + file1[j].getName(), url);
													// The search for this file stops at the first name
													// match, whether or not the move succeeded.
													break;
												}
											}
										}
									}
									System.out.println("File " + file1[j].getName());
								}
							}
						}

					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds every row when the screen returns, so bookmark, watched and download state
		// changed elsewhere is shown.
		if (videoRVLAdapter != null) {
			videoRVLAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemDownloadProgressChanged(String url, int progress) {
		synchronized (url) {
			try {
				progressMap.put(url, progress);
				// Only visible positions are scanned. When nothing is laid out, both bounds are
				// NO_POSITION (-1), so the loop runs once with i = -1 and the check below skips
				// it.
				for (int i = linearLayoutManager.findFirstVisibleItemPosition(); i <= linearLayoutManager.findLastVisibleItemPosition(); i++) {

					if (i != RecyclerView.NO_POSITION) {

						if (url.equalsIgnoreCase(videoEntities.get(i).getStrVLink())) {

							// The child index is the position minus the first visible position;
							// for example, position 7 with position 5 first on screen is child 2.
							// Rebinding that holder in place shows the new progress. If the view
							// is not found, notifyItemChanged is posted to run after the current
							// layout pass.
							View view = videolist.getChildAt(i - linearLayoutManager.findFirstVisibleItemPosition());

							if (view != null) {
								VideoRVLAdapter.ViewHolder viewHolder = (VideoRVLAdapter.ViewHolder) videolist.getChildViewHolder(view);
								videoRVLAdapter.bindViewHolder(viewHolder, i);
								break;
							} else {
								final int pos =i;
								videolist.post(new Runnable() {
									@Override
									public void run() {
										videoRVLAdapter.notifyItemChanged(pos);
									}
								});
								break;
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDownloadStatusChanged(DownloadManager.Status status, String url, String filePath) {


	}

	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String filePath) {
		MyLog.d(TAG, "onDownloadStatusChanged status=" + status + "; Url=" + url + "; filePath=" + filePath);
		// Removing the URL on COMPLETE keeps finished downloads out of the progress map. The
		// matching visible row is then redrawn below.
		if (status == Downloader.DownloadStatus.COMPLETE) {
			progressMap.remove(url);
		}
		try {
			synchronized (url) {
				for (int i = linearLayoutManager.findFirstVisibleItemPosition(); i <= linearLayoutManager.findLastVisibleItemPosition(); i++) {
					if (i != RecyclerView.NO_POSITION) {
						if(url.equalsIgnoreCase(videoEntities.get(i).getStrVLink())){
					MyLog.d(TAG, "onDownloadStatusChanged notifyItemChanged start i=" + i + "; Url=" + url + ";");
					 videoRVLAdapter.notifyItemChanged(i);
					MyLog.d(TAG, "onDownloadStatusChanged notifyItemChanged finish i=" + i + "; Url=" + url + ";");
							break;
						}
					}

				}
			}
		}catch(Exception e){
			e.printStackTrace();
			MyLog.d(TAG, "onDownloadStatusChanged Exception e=" +e.getMessage());
			// On any failure, such as an index past the end of the list, the whole list is
			// refreshed through the view's message queue instead.
			videolist.post(new Runnable() {
				@Override
				public void run() {
					videoRVLAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	public void loadBannerAds(LinearLayout linearLayout) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar buttons
		switch (item.getItemId()) {
			// The toolbar's up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}

/*
 * Keeps one process-wide instance, built on the application context, that starts Downloader
 * threads and records each in DMDatabaseHelper. It relays their callbacks to a single
 * StatusListener through a main-thread Handler. A URL's state is derived on every query: COMPLETE
 * when its database row has status "1", DOWNLOADING while a Downloader for it is in the in-memory
 * list, NONE otherwise. Downloaders call statusChanged and progressChanged from their own threads;
 * both post to the main thread, which notifies the listener and refreshes a floating progress
 * panel added to the ViewGroup given to setMainProgressView.
 */
package com.brabelor.dm;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.helper.DMDatabaseHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * One per process: downloads files into a subfolder of the app's external cache folder, keeps
 * their record in DMDatabaseHelper, and tells its StatusListener, on the main thread, of each
 * status and progress change. While downloads run, a progress view shows in the screen's
 * DragableParentView; a long press lets it be dragged.
 */
public class DownloadManager {

	/**
	 * Coarser than Downloader.DownloadStatus: a paused, failed or cancelled download still in the
	 * list counts as DOWNLOADING.
	 */
	public enum Status {
		NONE, DOWNLOADING, COMPLETE
	}

	/**
	 * Result of addToDownloadManagerList, tested in that order, so a finished file wins over one
	 * already listed.
	 */
	public enum DownloadManagerStatus {
		ADDED, ALREADY_ADDED, ALREADY_DOWNLOADED
	}

	public interface StatusListener {
		void onStatusChanged(Downloader.DownloadStatus value, String url, String file);

		void onItemDownloadProgressChanged(String url, int progress);
	}

	/**
	 * Set by a long press on the panel; from then on the touch listener turns ACTION_MOVE events
	 * into drags. This class does not reset it.
	 */
	public static boolean isLongPressed;
	public static boolean isDialogVisible;
	/**
	 * Static so each screen can register its container; showDialog compares the panel's parent
	 * with it to notice that another container has taken over.
	 */
	static ViewGroup mainProgressView;
	/**
	 * Last drag position, static so a rebuilt panel starts where the previous one was left,
	 * subject to the clamp in showDialog.
	 */
	static int positionX, positionY;
	private static DownloadManager downloadManager;

	final Context context;
	final DMDatabaseHelper dmDatabaseHelper;
	/**
	 * Adds happen under this list's lock, and every read goes through getDownloadList's locked
	 * copy. Entries are never removed here, so finished and failed Downloaders stay findable.
	 */
	final ArrayList<Downloader> downloadList = new ArrayList<Downloader>();
	/**
	 * Bound to the main looper: the listener and the views are only touched there, though the
	 * callbacks start on downloader threads.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	StatusListener statusListener;
	int screenWidth, screenHeight;
	LinearLayout progressView;
	ProgressBar progressBar;
	TextView progressText;

	private DownloadManager(Context context) {
		this.context = context;
		dmDatabaseHelper = new DMDatabaseHelper(context);
		getScreenDimenstion();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (downloadManager == null)
			downloadManager = new DownloadManager(context.getApplicationContext());
		return downloadManager;
	}

	public static void setMainProgressView(ViewGroup viewGroup) {
		mainProgressView = viewGroup;
	}

	public static void setPositionOnScreen(int x, int y) {
		positionX = x;
		positionY = y;
	}

	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public DownloadManagerStatus addToDownloadList(String url) {
		return addToDownloadManagerList(url);
	}

	public DownloadManagerStatus addToDownloadManagerList(String url) {
		// The database check runs before the list check, so a file finished in an earlier run
		// returns ALREADY_DOWNLOADED without creating a Downloader.
		if (getStatus(url) == Status.COMPLETE)
			return DownloadManagerStatus.ALREADY_DOWNLOADED;
		if (find(url) != null)
			return DownloadManagerStatus.ALREADY_ADDED;
		// Built from the external storage root; Downloader names the file after the last URL
		// segment, so .../toys/car.mp4 becomes car.mp4 in this Videos folder.
		File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache/Videos/");
		Downloader downloader = new Downloader(this, url, folder);
		synchronized (downloadList) {
			downloadList.add(downloader);
		}
		// The row is written with status "0", replacing any older row for the URL, before the
		// thread starts, so statusChanged's later update to "1" has a row to change.
		dmDatabaseHelper.addDownload(url, downloader.file.getName(), downloader.getdownlodFilepath());
		// The panel is shown before the thread starts, so the first posted callback refreshes it.
		showDialog();
		downloader.start(Downloader.DownloadStatus.ONGOING);
		return DownloadManagerStatus.ADDED;
	}

	public ArrayList<Downloader> getDownloadList() {
		synchronized (downloadList) {
			// A copy taken under the lock; callers iterate it without holding the lock.
			return new ArrayList<Downloader>(downloadList);
		}
	}

	public Status getStatus(String url) {
		if (completedDownload(url) != null)
			return Status.COMPLETE;
		return find(url) != null ? Status.DOWNLOADING : Status.NONE;
	}

	/** The path of the downloaded file, empty until it is complete. */
	public String getFilePath(String url) {
		DownloadInfo downloadInfo = completedDownload(url);
		// Empty, never null, for an unknown or unfinished URL.
		return downloadInfo != null ? downloadInfo.getFilePath() : "";
	}

	/** The record of the download of this URL once it is complete, null before. */
	private DownloadInfo completedDownload(String url) {
		DownloadInfo downloadInfo = dmDatabaseHelper.getDownload(url);
		// Anything other than exactly "1", a null status included, counts as not complete.
		return downloadInfo != null && "1".equals(downloadInfo.getStatus()) ? downloadInfo : null;
	}

	/**
	 * Only asks running Downloaders to stop; each notices after its next buffer write, and
	 * Downloader.pause ignores those in any other status.
	 */
	void pauseAll() {
		for (Downloader downloader : getDownloadList())
			downloader.pause();
	}

	private Downloader find(String url) {
		for (Downloader downloader : getDownloadList()) {
			if (downloader.getUrl().equals(url))
				return downloader;
		}
		return null;
	}

	void statusChanged(final Downloader downloader, final Downloader.DownloadStatus status) {
		// The database is updated on the downloader's thread before the post, so a listener that
		// calls getStatus from the callback already sees COMPLETE.
		if (status == Downloader.DownloadStatus.COMPLETE)
			dmDatabaseHelper.updateDownloadingStatus(DMDatabaseHelper.STATUS, "1", downloader.getUrl());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null)
					statusListener.onStatusChanged(status, downloader.getUrl(), downloader.getdownlodFilepath());
				updateProgressView();
			}
		});
	}

	void progressChanged(final Downloader downloader) {
		// Read now, on the calling thread, so the posted callback reports this value even if the
		// download has moved on by the time it runs.
		final int progress = (int) downloader.getProgress();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null)
					statusListener.onItemDownloadProgressChanged(downloader.getUrl(), progress);
				updateProgressView();
			}
		});
	}

	/** Shows the progress view in the current screen's DragableParentView. */
	public void showDialog() {
		isDialogVisible = true;
		if (mainProgressView == null)
			return;
		// A panel is built on first show, or when the registered container differs from its
		// parent, that is, another screen; the old one is removed first. Otherwise only the
		// contents are refreshed.
		if (progressView == null || progressView.getParent() != mainProgressView) {
			dismissView();
			Context screen = mainProgressView.getContext();
			progressView = new LinearLayout(screen);
			progressView.setOrientation(LinearLayout.VERTICAL);
			// Alpha 204 of 255, about 80% opaque dark grey.
			progressView.setBackgroundColor(Color.argb(204, 33, 33, 33));
			progressView.setPadding(16, 16, 16, 16);
			progressText = new TextView(screen);
			progressText.setTextColor(Color.WHITE);
			progressBar = new ProgressBar(screen, null, android.R.attr.progressBarStyleHorizontal);
			progressView.addView(progressText);
			progressView.addView(progressBar);
			// Clamped so the half-screen-wide panel starts inside the screen: with a width of 1080
			// px, a saved x of 900 becomes 540.
			progressView.setX(Math.min(positionX, screenWidth / 2));
			progressView.setY(Math.min(positionY, screenHeight / 2));
			progressView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					isLongPressed = true;
					return true;
				}
			});
			progressView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Drags only after a long press; other touches return false so the long click
					// can still be detected.
					if (isLongPressed && event.getAction() == MotionEvent.ACTION_MOVE) {
						v.setX(event.getRawX());
						v.setY(event.getRawY());
						setPositionOnScreen((int) event.getRawX(), (int) event.getRawY());
						return true;
					}
					return false;
				}
			});
			// Half the screen wide, from the display metrics read at construction.
			mainProgressView.addView(progressView, new ViewGroup.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		updateProgressView();
	}

	public void dismissDialog() {
		isDialogVisible = false;
		dismissView();
	}

	private void dismissView() {
		if (progressView != null && progressView.getParent() != null)
			((ViewGroup) progressView.getParent()).removeView(progressView);
		// Cleared even when it had no parent, so the next showDialog builds a fresh panel.
		progressView = null;
	}

	/** A double tap on the screen shows or hides the progress view. */
	public void handleProgressBarView() {
		// Toggles on the flag, not on whether a panel is attached: showDialog sets the flag even
		// when no container is registered.
		if (isDialogVisible)
			dismissDialog();
		else
			showDialog();
	}

	public void getScreenDimenstion() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/** The screen goes away: the downloads go on in the background with no one to tell. */
	public void handlAllBackgroundDownload() {
		// Only drops the listener; the downloads keep running, and posted callbacks still refresh
		// a panel if one is shown.
		statusListener = null;
	}

	private void updateProgressView() {
		if (progressView == null)
			return;
		int running = 0, progress = 0;
		for (Downloader downloader : getDownloadList()) {
			// Paused and failed downloads count as running here, and their partial progress goes
			// into the average.
			if (downloader.getStatus() != Downloader.DownloadStatus.COMPLETE && downloader.getStatus() != Downloader.DownloadStatus.CANCELLED) {
				running++;
				progress += (int) downloader.getProgress();
			}
		}
		// With nothing left running, the panel goes away and isDialogVisible is cleared.
		if (running == 0) {
			dismissDialog();
			return;
		}
		progressText.setText("Downloading " + running + (running == 1 ? " video" : " videos"));
		// Integer average of the running downloads: two at 30 and 70 give 50.
		progressBar.setProgress(progress / running);
	}
}

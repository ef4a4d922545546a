/*
 * Base activity that gives every subclass screen a shared download layer. setContentView wraps the
 * subclass layout in a container that also holds a draggable progress view, then attaches the
 * DownloadManager singleton with this activity as its status listener. onResume registers network
 * and storage receivers and starts a two-second poll that calls resume on downloads in PAUSED or
 * ERROR. onPause cancels the poll, calls handlAllBackgroundDownload and unregisters the receivers.
 * Dialog visibility is saved under the "dialog" key and shown again after recreation, and a double
 * tap anywhere is passed to the manager's progress-bar handling.
 */
package com.brabelor.dm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class DownloadActivity extends AppCompatActivity implements
DownloadManager.StatusListener {

    DownloadManager downloadManager;
    NetworkMonitor networkMonitor;
    /**
     * Dialog flag read from the saved state in onCreate; updateContentView shows the dialog when
     * it is true and a manager already exists.
     */
    boolean bDialogStatus;
    public static final String STREAMING_LOW = "2G/EDGE";
    public static final String STREAMING_QUALITY = "com.brabelor.musiclib.STREAMING_QUALITY";
    public static final String STREAMING_HIGH = "HIGH";
    public static final String STREAMING_MEDIUM = "3G/Wi-Fi";
    /**
     * Streaming-quality choices offered; STREAMING_HIGH is not among them.
     */
    public static final String[] StreamingQualityOptionsItems = new String[]{STREAMING_LOW, STREAMING_MEDIUM};
    /**
     * Created during construction, so it posts to the thread that builds the activity, and the
     * poll passes run on that thread.
     */
    Handler handler = new Handler();
    GestureDetector mDetector;
    final String TAG = DownloadActivity.class.getSimpleName();
    SDCardMoniter sdCardMoniter;
    /**
     * Always the runnable currently waiting, because each pass replaces it before posting; onPause
     * removes this one to stop the chain.
     */
    Runnable pollRunnable;

    /**
     * Poll pass. It checks pollRunnable when it runs, then re-posts itself every 2000 ms. Each pass
     * resumes any download found PAUSED or in ERROR.
     */
    private void getDownloadingList() {
        try {
            // re-checks the download list every two seconds
            pollRunnable = new Runnable() {
                public void run() {
                    if (pollRunnable != null) {
                        getDownloadingList();
                    }
                }
            };
            // The next pass is posted before the work, so a pass that throws below still keeps the
            // polling going.
            handler.postDelayed(pollRunnable, 2000);

            final ArrayList<Downloader> aListOfDownloaders = downloadManager.getDownloadList();

            for (int i = 0; i < aListOfDownloaders.size(); i++) {

                if (aListOfDownloaders.size() <= 0) {
                    break;
                }

                final Downloader downloader = aListOfDownloaders.get(i);
                Integer progress = (int) downloader.getProgress();
                String url = downloader.getUrl();
                Log.e(TAG, i + ". getDownloadingList filepath=" + downloader.getdownlodFilepath() + "; url=" + url + "; progress=" + progress + "%; downloadstatus=" + downloader.getStatus()
                        + "; status=" + downloadManager.getStatus(url));

                // A download in PAUSED or ERROR is resumed on every pass, so a paused download
                // restarts within about two seconds unless its status changes first.
                if (downloader.getStatus() == Downloader.DownloadStatus.PAUSED) {
                    downloader.resume("resume");
                }

                if (downloader.getStatus() == Downloader.DownloadStatus.CANCELLED) {
                }

                if (downloader.getStatus() == Downloader.DownloadStatus.ERROR) {
                    downloader.resume("resume");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates resID into MainLayoutParentView of the container layout and makes the container the
     * content view, replacing what super.setContentView installed. setContentView(parent) resolves
     * to the View overload, which this class does not override, so it does not recurse.
     * DragableParentView goes to DownloadManager statically for the progress display.
     */
    private void updateContentView(int resID) {
        try {

            final LayoutInflater inflater = (LayoutInflater) this
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup childView = (ViewGroup)inflater.inflate(resID, null);

            final ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.dynamic_layout_design, null);
            LinearLayout MainLayoutParentView = (LinearLayout) parent.findViewById(R.id.MainLayoutParentView);

            MainLayoutParentView.addView(childView);

            ViewGroup DragableParentView = (ViewGroup) parent.findViewById(R.id.DragableParentView);

            setContentView(parent);
            /***********CUSTOM GESTURE LISTENER***********/
            mDetector = new GestureDetector(this, new CustomGestureListener());
            DownloadManager.setMainProgressView(DragableParentView);

            // On a first call downloadManager is still null unless onResume or
            // addToDownloadManager set it, because setContentView assigns it only after this
            // method returns.
            if (bDialogStatus == true && downloadManager != null) {
                downloadManager.showDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the singleton lazily so a URL can be queued before onResume; the returned status comes
     * from the manager.
     */
    public DownloadManager.DownloadManagerStatus addToDownloadManager(final String url) {
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(this);
        }
        return downloadManager.addToDownloadManagerList(url);
    }

    /**
     * Every touch reaches the gesture detector before the views; when the detector consumes it, as
     * with a double tap, true is returned and child views never see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetector != null && mDetector.onTouchEvent(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Clears the static long-press flag before the manager handles the progress bar view.
            DownloadManager.isLongPressed = false;
            if (downloadManager != null) {
                downloadManager.handleProgressBarView();
            }

            return true;
        }
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
        // The dialog is dismissed, getScreenDimenstion is called and the dialog is shown again, so
        // it is rebuilt for the new configuration; isDialogVisible is a static flag on
        // DownloadManager.
        if (downloadManager != null && DownloadManager.isDialogVisible == true) {
            downloadManager.dismissDialog();
            downloadManager.getScreenDimenstion();
            downloadManager.showDialog();
        }
    }


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (state != null) {
            // Reads the flag that onSaveInstanceState stored; updateContentView uses it when the
            // subclass sets its layout.
            bDialogStatus = state.getBoolean("dialog");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloadManager != null) {
            downloadManager.handlAllBackgroundDownload();
        }

        // onPause has already unregistered the receivers, so these calls throw
        // IllegalArgumentException, which unregisterReceivers catches and prints.
        unregisterReceivers();
    }


    /**
     * @param value , for status as COMPLETE/CANCELLED,....
     * @param file  , file name of downloading file
     * @param url   , url of the file
     */
    public abstract void onDownloadStatusChanged(DownloadManager.Status value, String url, String file);


    /**
     * @param value , for status as error/pause/ongoin/resume,....
     * @param file  , file name of downloading file
     * @param url   , url of the file
     */
    public abstract void onDownloadStatusChanged(Downloader.DownloadStatus value, String url, String file);

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts the poll again.
        handler.removeCallbacks(pollRunnable);

        if (downloadManager != null) {
            downloadManager.handlAllBackgroundDownload();
        }

        unregisterReceivers();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android passes a non-null bundle here; the dialog reappears only if a manager is already
        // attached.
        if (savedInstanceState.getBoolean("dialog") == true) {
            if (downloadManager != null) {
                downloadManager.showDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(this);
        }

        // New receiver instances are created and registered on each resume, matched by the
        // unregister in onPause.
        registerReceivers();

        downloadManager.setStatusListener(this);

        // Starts the poll chain: the first pass runs now and the rest every two seconds until
        // onPause.
        getDownloadingList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the manager's static dialog flag under the key that onCreate and
        // onRestoreInstanceState read.
        outState.putBoolean("dialog", DownloadManager.isDialogVisible);
    }


    @Override
    public void onStatusChanged(Downloader.DownloadStatus value, String url, String file) {
        // The first overload always gets the raw Downloader status.
        onDownloadStatusChanged(value, url, file);

        DownloadManager.Status status = null;

        if (value == Downloader.DownloadStatus.COMPLETE) {
            status = DownloadManager.Status.COMPLETE;
        }

        // The second overload gets COMPLETE for a completed download and null for every other
        // status, so implementations must accept null.
        onDownloadStatusChanged(status, url, file);
    }

    public void registerReceivers() {

        try {

            networkMonitor = new NetworkMonitor();
            sdCardMoniter = new SDCardMoniter();
            registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            // Mount, unmount, share and removal broadcasts for storage all go to the one SD card
            // receiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            registerReceiver(sdCardMoniter, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);

        // super installs the layout first; updateContentView then replaces it with the wrapped
        // container.
        updateContentView(layoutResID);

        // getInstance is called again even when a manager already exists, and the listener is
        // reset to this activity.
        downloadManager = DownloadManager.getInstance(this);

        downloadManager.setStatusListener(this);
    }

    public void setPositionOnScreen(int x, int y) {
        DownloadManager.setPositionOnScreen(x, y);
    }

    /**
     * Any exception, such as unregistering a receiver that is not registered, is caught and
     * printed; if the first call throws, the second receiver is not unregistered.
     */
    public void unregisterReceivers() {

        try {
            unregisterReceiver(networkMonitor);
            unregisterReceiver(sdCardMoniter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

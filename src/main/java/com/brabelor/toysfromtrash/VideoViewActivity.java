/*
 * Plays one video, passed as the "url" string extra, in a VideoView with a MediaController, and
 * shows a progress dialog until the player is prepared. setupViews sets the prepare, completion
 * and error listeners before playVideoFile sets the URI, so the listeners are in place when
 * preparation begins. The playback position is kept in a static field across onPause and onResume.
 * Constant.isActivityisRunning is true while the screen is shown and false after it pauses or is
 * destroyed. When playback completes, the screen closes.
 */
package com.brabelor.toysfromtrash;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.brabelor.helper.Constant;
import com.brabelor.helper.Utilities;

public class VideoViewActivity extends AppCompatActivity {

    Context context;

	private VideoView mVideoView;
	String videoURL = "";
	MediaController mediaController;
	int iIndex;
	/**
	 * Static, so the saved position outlives this instance. It is written in onPause, read in
	 * onResume, and reset to 0 on completion and when the screen is closed, so the next video
	 * starts at the beginning while a turned screen goes on from where it was.
	 */
	static int iCurrentpostion;
	Utilities utility;
	int counter = 0;
	AdView mAdView;
	LinearLayout linearLayout;

	private void playVideoFile() {
		try {
			// The caller passes either a stored local file path or a trimmed web link. Both go
			// through Uri.parse, and preparation then runs asynchronously until onPrepared.
			mVideoView.setVideoURI(Uri.parse(videoURL));
		} catch (Exception e) {
			// Closes the dialog shown in setupViews, so it does not stay on screen when nothing is
			// loading.
			utility.hideProgressDialog();
			if (mVideoView != null)
				mVideoView.stopPlayback();
		}
	}

	private void setupViews() {
		context = this;
		utility = new Utilities(this);

		linearLayout = (LinearLayout) findViewById(R.id.xadView);

		Constant.isActivityisRunning = true;

		// getExtras() must not be null; starting this screen without extras throws here.
		videoURL = getIntent().getExtras().getString("url");
		loadBannerAds(linearLayout);

		utility.showProgressDialog(this);

		mVideoView = (VideoView) findViewById(R.id.VideoView);

		mediaController = new MediaController(context);
		// A timeout of 0 keeps the controller shown until it is hidden, instead of letting it hide
		// itself after a delay.
		mediaController.show(0);
		mVideoView.setMediaController(mediaController);
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mediaplayer) {
						utility.hideProgressDialog();
						mVideoView.start();
						mVideoView.requestFocus();
					}
				});

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {
						finish();
						// finish() only schedules closing, so this reset still runs and the next
						// video starts at zero.
						iCurrentpostion = 0;
					}
				});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				utility.hideProgressDialog();
				// Returning false lets the framework's default error handling run. That handling
				// then calls the completion listener, which closes the screen.
				return false;
			}
		});
		playVideoFile();
	}


 public void loadBannerAds(LinearLayout linearLayout){


 }


 // Pauses playback once it reaches 30 seconds, otherwise checks again every second
 public Handler mHandler = new Handler() {

     @Override
     public void handleMessage(Message msg) {
         if (msg.what == 0) {
             if (mVideoView != null) {
                 if (mVideoView.getCurrentPosition() >= 30000) {
                     mVideoView.pause();
                 } else {
                     checkForDuration();
                 }
             }
         }
     }
 };

 void  checkForDuration(){
         mHandler.sendEmptyMessageDelayed(0, 1000);
 }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		setupViews();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		try {
			Constant.isActivityisRunning = false;
			if (mVideoView != null) {
				mVideoView.stopPlayback();
				mVideoView = null;
				// isFinishing() is false when the screen is rebuilt for a configuration change
				// such as rotation, so the saved position is kept in that case.
				if (isFinishing())
					iCurrentpostion = 0;
				utility.hideProgressDialog();
			}

			super.onDestroy();
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		Constant.isActivityisRunning = false;
		utility.hideProgressDialog();
		if (mVideoView != null) {
			// The position is read before pausing so that onResume can seek back to it.
			iCurrentpostion = mVideoView.getCurrentPosition();
		    mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Constant.isActivityisRunning = true;
		if (mVideoView != null) {
			mVideoView.requestFocus();
			// A value of 0 means nothing is saved, so a fresh video skips the seek.
			if (iCurrentpostion != 0) {
				mVideoView.seekTo(iCurrentpostion);
			}
			mVideoView.start();
		}
		Constant.bShowAds = false;
		super.onResume();
	}

}

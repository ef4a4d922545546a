/*
 * Shows a full-screen dialog that cannot be cancelled and that loads a privacy policy page into a
 * WebView, then reports the user's acceptance through the OnAcceptClick callback.
 * showPrivacyPolicyDialog builds a fresh dialog on each call after dismissing the previous one
 * held in privacyPolicyDialog. hidePrivayPolicyDialog is the one dismissal path, used both before
 * a re-show and by the Accept button. Show and close are each reported as analytics events through
 * AnalyticsHelper, keyed by the activity passed in.
 */
package com.brabelor.privacypolicy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.brabelor.helper.Utilities;
import com.brabelor.rateus.AnalyticsHelper;
import com.brabelor.toysfromtrash.R;

public class PrivacyPolicyDialog {

	public Context mContext;
	public Dialog privacyPolicyDialog;
	public OnAcceptClick onAcceptClick;
	Activity activity;
	public static String PRIVACY_URL = "";
	public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
	public ProgressDialog progressDialog;
	public Utilities mUtilities;
	Context context;

	public PrivacyPolicyDialog(Context context, Activity act, OnAcceptClick onAcceptClick) {
		mContext = context;
		activity = act;
		this.onAcceptClick = onAcceptClick;
		mUtilities = new Utilities(mContext);

	}

	/**
	 * Any exception here is caught and printed instead of propagating, including the one raised
	 * when no progress dialog has been created. The field is cleared only when a showing dialog
	 * was dismissed.
	 */
	private void hideProgressDialog() {
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismisses a dialog that is still showing before replacing the field, so at most one progress
	 * dialog from this object is on screen.
	 */
	private void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

	}

	public void hidePrivayPolicyDialog() {
		if (privacyPolicyDialog != null) {
			if (privacyPolicyDialog.isShowing()) {
				privacyPolicyDialog.dismiss();
			}
		}

		// The close event is logged on every call, even when nothing was showing, so a first
		// showPrivacyPolicyDialog also records a close before its show.
		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Privacy Policy",
				"Privacy Policy Dialogue Close",
				"Privacy Policy Dialogue Hide", null);

	}

	public void showPrivacyPolicyDialog(String privacy_url){
		hidePrivayPolicyDialog();
		View vMainView = View.inflate(mContext,
				R.layout.dialog_privacy_policy_google, null);
		privacyPolicyDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		privacyPolicyDialog.setContentView(vMainView);
		// With cancel disabled, neither the back key nor a tap outside can dismiss the dialog, so
		// only the Accept button closes it. The back key is used only for web history, below.
		privacyPolicyDialog.setCancelable(false);
		privacyPolicyDialog.setCanceledOnTouchOutside(false);

		final ProgressBar progressBar = (ProgressBar) vMainView.findViewById(R.id.dialog_pb_wait);
		progressBar.setVisibility(View.VISIBLE);


		final WebView wvPolicy = (WebView) vMainView.findViewById(R.id.dialog_wv_privacy);

		Button btnAccept = (Button) vMainView.findViewById(R.id.dialog_btn_accept);

		wvPolicy.setWebViewClient(new WebViewClient() {

			// Loads followed links inside this WebView and returns true, so the system does not
			// hand them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {

			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can run once per navigation; hiding the spinner again later has
				// no further effect.
				progressBar.setVisibility(View.GONE);
			}
		});


		wvPolicy.loadUrl(privacy_url);
		btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the close event logged before the callback runs, so
				// the callback runs with this dialog already off screen.
				hidePrivayPolicyDialog();
				onAcceptClick.onAcceptClicked();

			}
		});

		wvPolicy.getSettings().setJavaScriptEnabled(true);

		// The back key navigates the web view history before leaving the dialog
		privacyPolicyDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Only ACTION_UP is handled, since both key down and key up reach this listener;
				// handling both would step back two pages per press. With no history it returns
				// false, and because the dialog cannot be cancelled it stays open.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP
						&& wvPolicy.canGoBack()) {
					wvPolicy.goBack();
					return true;
				}
				return false;
			}
		});


		privacyPolicyDialog.show();
		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Privacy Policy",
				"Privacy Policy Dialogue Show ",
				"Privacy Policy Dialogue Show", null);

		privacyPolicyDialog.show();

	}

}

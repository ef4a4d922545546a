/*
 * Groups helpers that use a static application context captured by the constructor. The static
 * isOnline therefore needs some Utilities to have been created first. Each instance keeps its own
 * ProgressDialog.
 */
package com.brabelor.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Connectivity, toast, progress dialog and preference helpers. The static members use the
 * application context of the last Utilities created.
 */
public class Utilities {

	static Context context;
	ProgressDialog progressDialog;

	public Utilities(Context context) {
		// The application context is stored instead of the caller, so keeping it static holds on
		// to no screen.
		Utilities.context = context.getApplicationContext();
	}

	public static boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String message) {
		showToast(message, context);
	}

	public void showProgressDialog(Context context) {
		// A dialog this instance is already showing is dismissed first, so repeated calls leave
		// one on screen.
		hideProgressDialog();
		// The two true arguments make it indeterminate and cancelable.
		progressDialog = ProgressDialog.show(context, "", "Please wait...", true, true);
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public boolean getFromPref(String key) {
		// A missing key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public FirebaseAnalytics getFirebaseAnalytics() {
		return FirebaseAnalytics.getInstance(context);
	}
}

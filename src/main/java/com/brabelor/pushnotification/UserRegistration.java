/*
 * An activity with a sign-up form that collects name, email and city, checks the entries, and
 * uploads them with the push registration id through ServerUtilities. onCreate wires the buttons
 * to onClick, which validates in a fixed order. When online, onClick copies the fields into the
 * static strings SendDataToServer reads, then runs the upload on a worker thread while a progress
 * dialog shows. The result comes back in bcomplete: success goes to nextActivity, which records
 * the UserRegistration preference and finishes, and failure shows a toast.
 * doPushNotifiacationProcess separately fetches or requests the GCM registration id into the
 * static regId.
 */
package com.brabelor.pushnotification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.brabelor.helper.Utilities;
import com.brabelor.rateus.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegistration extends Activity implements View.OnClickListener {
	Utilities mUtilities;
	TextView txtvwFacebookDetails;
	EditText EdtName, EdtEmail, EdtCity;
	Button btnRegistration, btnSkip;
	CheckBox chkEmail_AppUpdates;
	SharedPreferences selectPreferences;
	Activity activity;
	/**
	 * Static and shared with GCMIntentService, which overwrites it when a registration arrives; it
	 * starts empty, not null.
	 */
	public static String regId = "";
	RelativeLayout rellayFacebookLogin;

	ServerUtilities serverUtilities;

	ProgressDialog progressDialog;

	/**
	 * Written by the upload thread in SaveInServer and read right after on that same thread; it
	 * keeps its last value when regId is null.
	 */
	boolean bcomplete = false;

	static String str_name = "", str_email_id = "", str_city = "";

	public static boolean isEmailValid(String email) {
		String regExpn = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);

		if (matcher.matches())
			return true;
		else
			return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Blocks on the SOAP call, so it is only run from the worker thread started in onClick.
	 */
	void SaveInServer() {

		if (regId != null) {

			bcomplete = serverUtilities.SendDataToServer(regId);

		}

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	public void doPushNotifiacationProcess(Context context) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		regId = GCMRegistrar.getRegistrationId(context);
		// register is asynchronous and the id arrives later through GCMIntentService.onRegistered,
		// so the second read just below may still return an empty string.
		if (regId.equals("")) {
			try {
				GCMRegistrar.register(context,
						"YOUR_GCM_SENDER_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			regId = GCMRegistrar.getRegistrationId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// Checks run in this order: empty email, then the consent checkbox, then email format,
		// then connectivity. An empty email with the box unchecked therefore reports the missing
		// email first.
		if (v == btnRegistration) {
			String strEmail = EdtEmail.getText().toString();
			if (strEmail.equals("")) {
				mUtilities.showToast("Please Enter Email-id", this);
				EdtEmail.requestFocus();
				return;
			}

			if (chkEmail_AppUpdates.isChecked()) {
				if (isEmailValid(strEmail)) {
					if (mUtilities.isOnline()) {

						// These statics are filled before the thread starts, because
						// SendDataToServer reads them when building its request.
						str_name = EdtName.getText().toString();
						str_email_id = EdtEmail.getText().toString();
						str_city = EdtCity.getText().toString();

						showProgressDialog(activity.getString(R.string.app_name)
								+ "", "Saving Data");
						new Thread(new Runnable() {
							public void run() {

								try {

									SaveInServer();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (bcomplete) {
									// Both outcomes are posted to the UI thread, since
									// nextActivity and the toast touch views and the progress
									// dialog.
									runOnUiThread(new Runnable() {
										public void run() {

											nextActivity();
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											mUtilities
													.showToast("Unable to save data. Try again later.");
											hideProgressDialog();
										}
									});
								}
							}
						}).start();

					} else {
						mUtilities.showToast("Internet connection is not available");
						// Offline, the activity closes without saving, since start_NextActivity
						// only finishes it.
						start_NextActivity();
					}
				} else {
					mUtilities.showToast("Please Enter a valid Email-id");
					EdtEmail.requestFocus();
				}
			} else {
				mUtilities.showToast("Please select the checkbox");
			}

		} else if (v == btnSkip) {
			this.finish();

		}

		else if (v == txtvwFacebookDetails || v == rellayFacebookLogin) {

			if (mUtilities.isOnline()) {

				Arrays.asList("public_profile",
						"user_friends", "user_birthday", "user_friends",
						"email");

			} else
				mUtilities.showToast("Internet connection is not available");

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.brabelor.toysfromtrash.R.layout.pushnotification_loginform);
		// activity is set before ServerUtilities is built below, which stores it as its shared
		// static context.
		activity = this;

		/* Creating the server and helper utilities */
		serverUtilities = new ServerUtilities(activity);

		mUtilities = new Utilities(activity);

		txtvwFacebookDetails = (TextView) findViewById(com.brabelor.toysfromtrash.R.id.xtxtvwFacebookDetails);

		EdtName = (EditText) findViewById(com.brabelor.toysfromtrash.R.id.xpushedtName);
		EdtCity = (EditText) findViewById(com.brabelor.toysfromtrash.R.id.xpushedtlocation);
		EdtEmail = (EditText) findViewById(com.brabelor.toysfromtrash.R.id.xpushedtEmaiId);

		btnRegistration = (Button) findViewById(com.brabelor.toysfromtrash.R.id.xpushbtnRegister);
		chkEmail_AppUpdates = (CheckBox) findViewById(com.brabelor.toysfromtrash.R.id.xpushCheckBox);
		btnSkip = (Button) findViewById(com.brabelor.toysfromtrash.R.id.xpushbtnSkip);
		rellayFacebookLogin = (RelativeLayout) findViewById(com.brabelor.toysfromtrash.R.id.xrellayFacebookLogin);

		btnSkip.setOnClickListener(this);
		btnRegistration.setOnClickListener(this);
		txtvwFacebookDetails.setOnClickListener(this);
		rellayFacebookLogin.setOnClickListener(this);

	}

	/**
	 * performClick sends the filled form through onClick, so these values go through the same
	 * checks and upload as a manual tap.
	 */
	public void setUserInfoFromFacebook(String name, String city, String email) {
		EdtName.setText(name);
		EdtCity.setText(city);
		EdtEmail.setText(email);
		chkEmail_AppUpdates.setChecked(true);
		btnRegistration.performClick();
	}

	public void showProgressDialog(String heading, String msg) {
		hideProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(heading);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * The reference is kept after dismissal; showProgressDialog replaces it.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	void nextActivity()

	{
		hideProgressDialog();
		mUtilities.showToast("Saved successfully...");
		selectPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The UserRegistration preference is written only the first time a save succeeds. It is
		// separate from the UserRegistration_Local flag the push service sets.
		if (!selectPreferences.getBoolean("UserRegistration", false)) {
			selectPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = selectPreferences.edit();
			editor.putBoolean("UserRegistration", true);
			editor.commit();
		}
		this.finish();
		start_NextActivity();
	}

	public void start_NextActivity() {
		finish();

	}



}

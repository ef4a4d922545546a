/*
 * Receives GCM callbacks in an intent service. Incoming messages and deleted-message counts become
 * status-bar notifications that open SplashActivity, while errors and registration changes are
 * shown through CommonUtilities.displayMessage. onMessage and onRegistered store their callback
 * context in the static context field, which the upload thread later uses for SharedPreferences.
 * On registration the id is copied into UserRegistration.regId. savePushNotificationDetails then
 * reads it from there and, after a successful SOAP call, records the UserRegistration_Local flag.
 */
package com.brabelor.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.brabelor.dm.R;
import com.brabelor.helper.Utilities;
import com.brabelor.toysfromtrash.SplashActivity;

import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Static, so it outlives service instances; it is set by onMessage and onRegistered and read
	 * by the upload thread in savePushNotificationDetails.
	 */
	private static Context context;
	Utilities mutilities;
	/**
	 * Built when the service instance is created, from whatever the static context holds at that
	 * moment; that is null until a callback has stored one.
	 */
	ServerUtilities serverutility = new ServerUtilities(context);

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = getString(com.brabelor.toysfromtrash.R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		generateNotification(context, message);

	}

	public GCMIntentService() {
		// The sender id handed to GCMBaseIntentService selects which sender's registrations and
		// messages this service handles. It is the same string UserRegistration passes to
		// GCMRegistrar.register.
		super("YOUR_GCM_SENDER_ID");
	}

	private static final String TAG = "GCMIntentService";

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(com.brabelor.toysfromtrash.R.string.gcm_error, errorId));

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GCMIntentService.context = context;

		Log.i(TAG, "Received message" + intent.getExtras());

		// Only messages carrying a payload extra are displayed; all others are logged and dropped.
		if (intent.getExtras().containsKey("payload")) {
			String message = intent.getExtras().getString("payload");
			CommonUtilities.displayMessage(context, message);
			generateNotification(context, message);
		}

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		Log.v(TAG, errorId);

		CommonUtilities.displayMessage(context,
				getString(com.brabelor.toysfromtrash.R.string.gcm_recoverable_error, errorId));
		// The base class result tells the library whether to retry after this recoverable error.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GCMIntentService.context = context;
		mutilities = new Utilities(context);
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context,
				getString(com.brabelor.toysfromtrash.R.string.gcm_registered));

		// The id is read back from GCMRegistrar rather than taken from the parameter. It must be
		// in UserRegistration.regId before the upload starts, because the upload thread reads it
		// from there.
		UserRegistration.regId = GCMRegistrar.getRegistrationId(this);

		savePushNotificationDetails();

		Log.v(TAG, UserRegistration.regId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context,
				getString(com.brabelor.toysfromtrash.R.string.gcm_unregistered));
		if (GCMRegistrar.isRegisteredOnServer(context)) {

		} else {

			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	public static void generateNotification(Context context, String message) {
		long when = System.currentTimeMillis();

		// The current time serves as both request code and notification id
		int notificationId;

		Date myDate = new Date();
		// Milliseconds are cast to int, which keeps only the low 32 bits, so the id can be
		// negative; for example, 4,294,967,297 becomes 1. Ids still differ for notifications
		// posted in different milliseconds, so each one gets its own slot instead of replacing the
		// last.
		notificationId = (int) (myDate.getTime());

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher,
				message, when);

		Intent notificationIntent = new Intent(context, SplashActivity.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notificationIntent.putExtra("fromNotification", true);
		notificationIntent.putExtra("NotificationMessage", message);

		// Intents that differ only in extras count as matching. With flags 0 a matching earlier
		// PendingIntent would be reused with its old NotificationMessage extra, so a distinct
		// request code forces a new one.
		PendingIntent intent = PendingIntent.getActivity(context, notificationId,
				notificationIntent, 0);

		// Set the info for the views that show in the notification panel.
		RemoteViews contentView = new RemoteViews(context
				.getApplicationContext().getPackageName(),
				com.brabelor.toysfromtrash.R.layout.custom_notification);
		contentView.setImageViewResource(com.brabelor.toysfromtrash.R.id.notification_image,
				R.drawable.ic_launcher);
		contentView.setTextViewText(com.brabelor.toysfromtrash.R.id.notification_text,
				message);
		notification.contentView = contentView;
		notification.contentIntent = intent;

		// Tapping the notification removes it from the panel.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		nm.notify(notificationId, notification);

	}

	public void savePushNotificationDetails() {

		// The upload is skipped entirely when offline. It runs on a new thread because the SOAP
		// call blocks on the network.
		if (Utilities.isOnline()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						if (UserRegistration.regId != null
								&& !UserRegistration.regId.equals("")) {
							Boolean result = serverutility
									.SendDataToServer(UserRegistration.regId);
							// The local flag is written only when the server answered Success; a
							// failure or an exception leaves it unset.
							if (result) {
								SharedPreferences selectPreferences = PreferenceManager
										.getDefaultSharedPreferences(context);

								SharedPreferences.Editor editor = selectPreferences
										.edit();
								editor.putBoolean("UserRegistration_Local",
										true);
								editor.commit();

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

		}

	}

}

/*
 * Keeps one shared helper that sends Google Analytics hits through EasyTracker. getInstance
 * creates the instance on the first call and on later calls rebinds it to the caller's Activity,
 * so the Activity passed last supplies the context. onStart starts an activity session, requests a
 * tracker for the given ID and logs a 'Screen Started' event. onStop logs a 'Screen Stopped' event
 * before ending the session, so the two are meant to bracket an Activity's visible life.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsHelper {

	static AnalyticsHelper analyticsHelper;
	Context context;
	Activity activity;
	String strGoogle_Analytics_ID;

	private AnalyticsHelper(Activity activity) {

		this.context = activity;
		this.activity = activity;
	}

	/**
	 * Never creates a second helper; each call overwrites the stored Activity and context with the
	 * one passed in.
	 */
	public static AnalyticsHelper getInstance(Activity activity) {

		if (analyticsHelper != null) {

			analyticsHelper.activity = activity;
			analyticsHelper.context = activity;
		} else {

			analyticsHelper = new AnalyticsHelper(activity);
		}

		return analyticsHelper;
	}

	public void TrackEvent(String category, String action, String label,
			Long value) {

		if (analyticsHelper != null)
			EasyTracker
					.getInstance(analyticsHelper.context)
					.send(MapBuilder.createEvent(category, action, label,
							value).build());
	}

	public void TrackScreen(String screenName) {
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		// The '&cd' screen-name parameter gets a 'Screen_' prefix, so 'Home' is sent as
		// 'Screen_Home' on the app-view hit below.
		easyTracker.set("&cd", "Screen_" + screenName);
		easyTracker.send(MapBuilder.createAppView().build());
	}

	public void onStart(String strGoogle_Analytics_ID, String screenName) {

		analyticsHelper.strGoogle_Analytics_ID = strGoogle_Analytics_ID;

		// Start an analytics session for the current Activity
		EasyTracker.getInstance(analyticsHelper.context).activityStart(
				analyticsHelper.activity);
		// Get tracker.
		GoogleAnalytics
				.getInstance(analyticsHelper.context)
				.getTracker(strGoogle_Analytics_ID);
		// Send event to track.
		TrackEvent(screenName, screenName + " Screen Started", screenName
				+ " Screen Viewed", null);

	}

	public void onStop(String screenName) {

		TrackEvent(screenName, screenName + " Screen Stopped", screenName
				+ " Screen Closed", null);
		EasyTracker.getInstance(analyticsHelper.context).activityStop(
				analyticsHelper.activity);

	}

}

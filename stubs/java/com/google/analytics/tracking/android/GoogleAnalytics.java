/*
 * Stand-in for Google Analytics v3's entry point: hands out trackers that only log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        Log.i(Tracker.TAG, "getTracker " + trackingId);
        return new Tracker();
    }
}

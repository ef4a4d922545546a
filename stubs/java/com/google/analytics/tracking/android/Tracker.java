/*
 * Stand-in for Google Analytics v3, which is not served: a tracker only logs what it is given.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

    static final String TAG = "GoogleAnalytics";

    public void set(String key, String value) {
        Log.i(TAG, "set " + key + "=" + value);
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + params);
    }
}

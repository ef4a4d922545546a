/*
 * Forwards debug messages to android.util.Log under the caller's tag.
 */
package com.brabelor.helper;

import android.util.Log;

public class MyLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}

package com.brabelor.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the downloads when the storage card is unmounted, shared or removed; DownloadActivity's
 * poll resumes them.
 */
public class SDCardMoniter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()))
			DownloadManager.getInstance(context).pauseAll();
	}
}

/*
 * Checks the active network on each broadcast it receives and, when none is connected, pauses
 * every running download through the process-wide DownloadManager. A connected network triggers
 * nothing here.
 */
package com.brabelor.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Pauses the downloads when the network goes away; DownloadActivity's poll resumes them.
 */
public class NetworkMonitor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected())
			DownloadManager.getInstance(context).pauseAll();
	}
}

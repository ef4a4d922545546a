/*
 * Runs one HTTP GET per start call on a new thread, writing into a file named after the URL's last
 * path segment. Each run reads the file's length first; if it is nonzero, a Range header asks for
 * the rest. A 206 answer is appended and a 200 answer rewrites the file from the start. Status and
 * progress are volatile fields written on the worker thread and read by others. Every status
 * change and whole-percent step is reported to the DownloadManager, and pausing is cooperative
 * through a flag the loop checks.
 */
package com.brabelor.dm;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL over HTTP into a file on its own thread, reporting progress and status to the
 * DownloadManager. A resumed download asks only for the bytes that the file does not have yet.
 */
public class Downloader implements Runnable {

	public enum DownloadStatus {
		ONGOING, RESUME, PAUSED, CANCELLED, ERROR, COMPLETE
	}

	final DownloadManager downloadManager;
	final String url;
	final File file;
	volatile DownloadStatus status;
	volatile float progress;
	volatile boolean pauseRequested;

	Downloader(DownloadManager downloadManager, String url, File folder) {
		this.downloadManager = downloadManager;
		this.url = url;
		// For .../videos/car.mp4 the file is car.mp4 inside the given folder.
		this.file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
	}

	void start(DownloadStatus startStatus) {
		// Cleared before the new thread starts, or a flag left by an earlier pause would stop the
		// resumed run after its first buffer.
		pauseRequested = false;
		setStatus(startStatus);
		new Thread(this, "Downloader " + file.getName()).start();
	}

	/** Starts a paused or failed download again; reason is only logged. */
	public void resume(String reason) {
		// Only PAUSED or ERROR restart; in any other status the call does nothing, so resume does
		// not start a second thread on a running download.
		if (status == DownloadStatus.PAUSED || status == DownloadStatus.ERROR) {
			Log.d("Downloader", reason + " " + url);
			start(DownloadStatus.RESUME);
		}
	}

	void pause() {
		if (status == DownloadStatus.ONGOING || status == DownloadStatus.RESUME)
			pauseRequested = true;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			// Bytes already on disk from an earlier run; this is the resume point.
			long done = file.length();
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (done > 0)
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("HTTP " + code + " for " + url);
			// A server that ignores the range sends the whole file again.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append)
				done = 0;
			// On a 206 the length covers only the rest: 300 bytes on disk plus a 700-byte reply
			// gives a total of 1000.
			long total = done + connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					// Reports only when the whole percent changes, say from 41 to 42, not on every
					// 4096-byte buffer.
					if (total > 0 && (int) (done * 100 / total) != (int) progress) {
						progress = (int) (done * 100 / total);
						downloadManager.progressChanged(this);
					}
					// Checked after the write, so the bytes read are on disk before PAUSED is set,
					// and the next start resumes from the file length.
					if (pauseRequested) {
						setStatus(DownloadStatus.PAUSED);
						return;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Set before COMPLETE, so a reader sees 100 even when the length was unknown and no
			// progress was reported.
			progress = 100;
			setStatus(DownloadStatus.COMPLETE);
		} catch (IOException e) {
			Log.e("Downloader", "download failed: " + e);
			// Any IOException, a code other than 200 or 206 included, ends as ERROR, which resume
			// accepts.
			setStatus(DownloadStatus.ERROR);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private void setStatus(DownloadStatus status) {
		this.status = status;
		downloadManager.statusChanged(this, status);
	}

	public float getProgress() {
		return progress;
	}

	public String getUrl() {
		return url;
	}

	public String getdownlodFilepath() {
		return file.getAbsolutePath();
	}

	public DownloadStatus getStatus() {
		return status;
	}
}

package com.brabelor.dm;

/**
 * One download as DMDatabaseHelper records it. The status is "1" once the file is complete, "0"
 * before.
 */
public class DownloadInfo {

	String url;
	String fileName;
	String filePath;
	String status;

	public DownloadInfo(String url, String fileName, String filePath, String status) {
		this.url = url;
		this.fileName = fileName;
		this.filePath = filePath;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getStatus() {
		return status;
	}
}

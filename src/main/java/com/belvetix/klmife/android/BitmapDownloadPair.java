/*
 * Pairs a URL with the BitmapDownloaderTask that the download queue later executes on it.
 */
package com.belvetix.klmife.android;

class BitmapDownloadPair {

	public BitmapDownloadPair(String params, BitmapDownloaderTask task) {
		this.params = params;
		this.task = task;
	}
	public String params;
	public BitmapDownloaderTask task;
}

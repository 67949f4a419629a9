/*
 * Starts one APK download for an interstitial ad. It builds a GET FileDownloader that writes
 * packName.apk into the video_apk_download directory with the given referer, takes the next number
 * from the service's counter for the notification, and hands events to ApkDownloadCallback.
 */
package com.zalbevo.video;

final class ApkDownloadRunnable implements Runnable {

	final DianViewService service;
	final AdInfo ad;
	final String url;
	final String referer;
	/**
	 * Notified through onStart when ApkDownloadCallback.onComplete runs.
	 */
	final LoadListener listener;

	ApkDownloadRunnable(DianViewService service, AdInfo ad, String url, String referer, LoadListener listener) {
		this.service = service;
		this.ad = ad;
		this.url = url;
		this.referer = referer;
		this.listener = listener;
	}

	@Override
	public void run() {
		FileDownloader<AdInfo> fileDownloader = new FileDownloader<>(this.service, this.ad, this.url, FileUtils.getVideoDir(this.service, "video_apk_download"), this.ad.getPackName() + ".apk", "get", this.referer);
		// Incrementing first gives each download a new number from the counter the service shares.
		this.service.requestCounter++;
		DownloadNotification task = new DownloadNotification(this.service, this.ad.getName(), this.service.requestCounter);
		fileDownloader.start(new ApkDownloadCallback(this, task));
	}
}

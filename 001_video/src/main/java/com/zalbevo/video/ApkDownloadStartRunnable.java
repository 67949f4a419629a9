/*
 * Starts one APK download that reports its status. It builds a GET FileDownloader that writes
 * packName.apk into the video_apk_download directory with the given referer, numbers its
 * notification from the service's counter, and passes events to ApkDownloadProgressCallback.
 */
package com.zalbevo.video;

final class ApkDownloadStartRunnable implements Runnable {

	final DianViewService service;

	final String url;
	final AdInfo ad;
	final String referer;

	ApkDownloadStartRunnable(DianViewService service, String url, AdInfo ad, String referer) {
		this.service = service;
		this.url = url;
		this.ad = ad;
		this.referer = referer;
	}

	@Override
	public void run() {
		new StringBuilder("\u5f00\u59cb\u4e0b\u8f7dapk\uff0curl\uff1a").append(this.url);
		VideoHelper.noOp();
		FileDownloader<AdInfo> fileDownloader = new FileDownloader<>(this.service, this.ad, this.url, FileUtils.getVideoDir(this.service, "video_apk_download"), this.ad.getPackName() + ".apk", "get", this.referer);
		// Incrementing before use gives each notification the next value of the counter the
		// service shares.
		this.service.requestCounter++;
		DownloadNotification task = new DownloadNotification(this.service, this.ad.getName(), this.service.requestCounter);
		fileDownloader.start(new ApkDownloadProgressCallback(this, task));
	}
}

/*
 * Listener for the download started by ApkDownloadRunnable; it turns progress into notification
 * text and finishes the ad's lifecycle. At 100 percent it checks the file's MD5 against the ad's,
 * then either deletes the file or shows an install prompt. On completion it may install directly
 * and tells the owner's LoadListener. It also moves the ad from the service's downloading list to
 * its pending-install list, where PackageAddedReceiver later matches it. Errors delete the partial
 * file and drop the ad from the downloading list.
 */
package com.zalbevo.video;

import java.io.File;

final class ApkDownloadCallback implements DownloadListener {

	final DownloadNotification task;
	final ApkDownloadRunnable owner;

	ApkDownloadCallback(ApkDownloadRunnable owner, DownloadNotification task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onComplete(Object data) {
		AdInfo ad = (AdInfo) data;
		// Install runs only for exactly "1", and only when the file exists and its checksum
		// matches.
		if (ad.getAutoInstall().equals("1")) {
			File f = new File(new StringBuilder().append(FileUtils.getVideoDir(this.owner.service, "video_apk_download")).append(ad.getPackName()).append(".apk").toString());
			if (matchesMd5(f, ad.getMd5())) VideoHelper.installApk(this.owner.service, f);
		}
		// onStart fires on every completion, whether or not an install ran. DownloadResultCallback
		// uses it to send the download-ok report.
		this.owner.listener.onStart();
		this.owner.service.downloadingAds.remove(ad);
		this.owner.service.pendingInstallAds.add(ad);
	}

	@Override
	public void onProgress(Object data, int progress) {
		AdInfo ad = (AdInfo) data;
		// 100 or above is the verification point; lower values only update the percentage text.
		if (progress >= 100) {
			String rpf_md5 = ad.getMd5().toLowerCase();
			String path = new StringBuilder().append(FileUtils.getVideoDir(this.owner.service, "video_apk_download")).append(ad.getPackName()).append(".apk").toString();
			File f = new File(path);
			// A mismatch deletes the file, so a file with the wrong checksum is never offered for
			// install.
			if (!VideoHelper.md5OfFile(f).toLowerCase().equals(rpf_md5)) {
				FileUtils.deleteRecursive(path);
				this.task.updateContentText("\u4e0b\u8f7d\u9519\u8bef");
				return;
			}
			this.task.updateContentText("\u8bf7\u70b9\u51fb\u5b89\u88c5");
			this.task.showInstallPrompt(f);
			return;
		}
		this.task.updateContentText(new StringBuilder().append("\u5df2\u7ecf\u4e0b\u8f7d:").append(progress).append("%").toString());
	}

	@Override
	public void onError(Object data) {
		this.task.updateContentText("\u7f51\u7edc\u5f02\u5e38");
		AdInfo ad = (AdInfo) data;
		// Same path the runnable downloads to: the download directory + packName + ".apk".
		FileUtils.deleteRecursive(new StringBuilder().append(FileUtils.getVideoDir(this.owner.service, "video_apk_download")).append(ad.getPackName()).append(".apk").toString());
		this.owner.service.downloadingAds.remove(ad);
	}

	@Override
	public void onCancelled(Object data) {
		// Cancelling only changes the text; the file and the downloading-list entry are left in
		// place.
		this.task.updateContentText("\u6682\u505c\u4e0b\u8f7d");
	}

	/**
	 * Returns false for a null expected value or a missing file instead of comparing.
	 */
	private static boolean matchesMd5(File f, String expected) {
		if (expected == null || !f.isFile()) return false;
		String md5 = VideoHelper.md5OfFile(f);
		return md5 != null && md5.toLowerCase().equals(expected.toLowerCase());
	}
}

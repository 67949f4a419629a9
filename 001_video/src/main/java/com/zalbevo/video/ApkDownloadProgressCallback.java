/*
 * Listener for downloads started by ApkDownloadStartRunnable. It handles the file and the service
 * lists the same way as the interstitial listener, and also reports state through
 * DianViewService.reportDownloadStatus. It sends status 0 on failures, 1 with the percentage while
 * downloading, and 2 on success. When autoInstall is "1", completion also reports to the video
 * download-ok stats URL using the service's videoAppId.
 */
package com.zalbevo.video;

import java.io.File;

final class ApkDownloadProgressCallback implements DownloadListener {

	final DownloadNotification task;
	final ApkDownloadStartRunnable owner;

	ApkDownloadProgressCallback(ApkDownloadStartRunnable owner, DownloadNotification task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onComplete(Object data) {
		AdInfo ad = (AdInfo) data;
		if (ad.getAutoInstall().equals("1")) {
			String path = new StringBuilder().append(FileUtils.getVideoDir(this.owner.service, "video_apk_download")).append(ad.getPackName()).append(".apk").toString();
			File f = new File(path);
			if (matchesMd5(f, ad.getMd5())) VideoHelper.installApk(this.owner.service, f);
			// This campaign report goes out after the install attempt, whether or not the checksum
			// matched.
			StatsReporter.reportCampaign(this.owner.service, ApiConstants.videoDownloadOkUrl, this.owner.service.videoAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId(), "", null);
			VideoHelper.noOp();
		}
		this.owner.service.downloadingAds.remove(ad);
		this.owner.service.pendingInstallAds.add(ad);
		// Status 2 is sent here and also from onProgress when the check at 100 passes, so one
		// download can report completion twice.
		DianViewService.reportDownloadStatus(this.owner.service, 2, ad.getAdId(), "\u4e0b\u8f7d\u5b8c\u6210", "");
	}

	@Override
	public void onProgress(Object data, int progress) {
		AdInfo ad = (AdInfo) data;
		// Reaching 100 or more triggers checksum verification before the install prompt is shown.
		if (progress >= 100) {
			String rpf_md5 = ad.getMd5().toLowerCase();
			String path = new StringBuilder().append(FileUtils.getVideoDir(this.owner.service, "video_apk_download")).append(ad.getPackName()).append(".apk").toString();
			File f = new File(path);
			String md5 = VideoHelper.md5OfFile(f).toLowerCase();
			new StringBuilder("\u8def\u5f84=").append(path).append("    \u6587\u4ef6MD5=").append(f).append("  \u4ece\u670d\u52a1\u5668\u83b7\u5f97\u7684MD5=").append(rpf_md5);
			VideoHelper.noOp();
			// On a mismatch, the file is deleted, error text is shown, and status 0 is reported.
			if (!md5.equals(rpf_md5)) {
				FileUtils.deleteRecursive(path);
				this.task.updateContentText("\u4e0b\u8f7d\u9519\u8bef");
				DianViewService.reportDownloadStatus(this.owner.service, 0, ad.getAdId(), "\u4e0b\u8f7d\u9519\u8bef", "");
				VideoHelper.noOp();
			} else {
				this.task.updateContentText("\u8bf7\u70b9\u51fb\u5b89\u88c5");
				this.task.showInstallPrompt(f);
				DianViewService.reportDownloadStatus(this.owner.service, 2, ad.getAdId(), "\u4e0b\u8f7d\u5b8c\u6210", "");
			}
		} else {
			// Progress 0 updates the notification but sends no report. For example, 37 reports
			// status 1 with "37" as the last argument.
			if (progress > 0) DianViewService.reportDownloadStatus(this.owner.service, 1, ad.getAdId(), new StringBuilder().append("\u5df2\u7ecf\u4e0b\u8f7d:").append(progress).append("%").toString(), String.valueOf(progress));
			this.task.updateContentText(new StringBuilder().append("\u5df2\u7ecf\u4e0b\u8f7d:").append(progress).append("%").toString());
		}
	}

	@Override
	public void onError(Object data) {
		this.task.updateContentText("\u7f51\u7edc\u5f02\u5e38");
		// The error report uses the owner's ad ID, while the file deletion and list removal use
		// the callback's data object.
		DianViewService.reportDownloadStatus(this.owner.service, 0, this.owner.ad.getAdId(), "\u4e0b\u8f7d\u9519\u8bef", "");
		AdInfo ad = (AdInfo) data;
		FileUtils.deleteRecursive(new StringBuilder().append(FileUtils.getVideoDir(this.owner.service, "video_apk_download")).append(ad.getPackName()).append(".apk").toString());
		VideoHelper.noOp();
		this.owner.service.downloadingAds.remove(ad);
	}

	@Override
	public void onCancelled(Object data) {
		// Cancelling only changes the text: no status report, and the ad stays in the downloading
		// list.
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

/*
 * Handles the outcome of one video download started by VideoLoadTask. On error it adds one to the
 * shared error counter and deletes the partial "<md5>.mp4.temp" file. On completion it recomputes
 * the temp file's MD5. A mismatch deletes the file and adds to the mismatch counter; a match
 * reports buffer finish, renames the file to "<md5>.mp4" and marks the ad loaded once. The
 * counters and the loaded flag are single-element lists owned by VideoLoadTask.run, which reads
 * them after FileDownloader.start returns.
 */
package com.zalbevo.video;

import java.io.File;
import java.util.ArrayList;

final class DownloadCallback implements DownloadListener {
	final VideoLoadTask owner;
	final String fileName;
	/**
	 * Receives VideoLoadTask's itemInvalidCount; element 0 holds a decimal count as a string.
	 */
	final ArrayList<String> md5MismatchCount;
	final ArrayList<Boolean> loadedFlag;
	final ArrayList<String> errorCount;
	DownloadCallback(VideoLoadTask owner, String fileName, ArrayList<String> md5MismatchCount, ArrayList<Boolean> isVideoLoaded, ArrayList<String> itemErrorCount) {
		this.owner = owner;
		this.fileName = fileName;
		this.md5MismatchCount = md5MismatchCount;
		this.loadedFlag = isVideoLoaded;
		this.errorCount = itemErrorCount;
	}

	@Override
	public void onProgress(Object obj, int progress) { }

	@Override
	public void onError(Object obj) {
		VideoHelper.noOp();
		// Counters are kept as strings, so each bump parses and rewrites element 0, e.g. "2"
		// becomes "3".
		int count = Integer.valueOf(errorCount.get(0));
		errorCount.set(0, String.valueOf(count + 1));
		VideoFileItem videoFileItem = (VideoFileItem) obj;
		if (videoFileItem != null) {
			String videoMd5 = videoFileItem.getVideoMd5().toLowerCase();
			FileUtils.deleteRecursive(FileUtils.getVideoDir(owner.service, "video_download") + videoMd5 + ".mp4.temp");
		}
	}

	@Override
	public void onComplete(Object obj) {
		new StringBuilder("下载完成：").append(fileName);
		VideoHelper.noOp();
		VideoFileItem videoFileItem = (VideoFileItem) obj;
		if (videoFileItem != null) {
			String videoMd5 = videoFileItem.getVideoMd5().toLowerCase();
			String downloadTempFile = FileUtils.getVideoDir(
					owner.service, "video_download")
					+ videoMd5
					+ ".mp4.temp";
			File tempFile = new File(downloadTempFile);
			String tempFileMd5 = VideoHelper.md5OfFile(tempFile)
					.toLowerCase();
			new StringBuilder("本地计算的MD5=").append(tempFileMd5)
					.append("   参数中的MD5=").append(videoMd5);
			VideoHelper.noOp();
			// The campaign's MD5, lowercased, must equal the file's computed MD5. Otherwise the
			// download is discarded and counted, and an all-mismatch run later yields load error
			// code 12.
			if (!VideoHelper.md5OfFile(tempFile).toLowerCase()
					.equals(videoMd5)) {
				FileUtils.deleteRecursive(downloadTempFile);
				int count = Integer.valueOf(md5MismatchCount
						.get(0));
				md5MismatchCount.set(0, String
						.valueOf(count + 1));
				return;
			}
			StatsReporter.reportCampaign(
					owner.service,
					ApiConstants.videoBufferFinishUrl, owner.service.videoAppId,
					videoFileItem.getCampaignId(), videoFileItem.getAdId(), owner.placementId, "", null);
			String downloadCompleteFile = FileUtils.getVideoDir(
					owner.service, "video_download") + videoMd5
					+ ".mp4";
			File targetFile = new File(downloadCompleteFile);
			// When "<md5>.mp4" already exists, the rename is skipped and the temp file is left in
			// place.
			if (targetFile.exists()) {
				return;
			}
			tempFile.renameTo(targetFile);
			// The flag lets only the first successful item, or none if VideoLoadTask already
			// marked the ad, send ad_state_loaded.
			if (loadedFlag.get(0) == false) {
				DianViewAdManager.getInstance().getVideoAdInstance(owner.service, owner.placementId).setAdState("ad_state_loaded", 1, "", owner.silent);
				loadedFlag.set(0, true);
			}
		}
	}

	@Override
	public void onCancelled(Object obj) {
		// A cancelled item only loses its temp file; no counter changes, so it counts toward no
		// error code.
		VideoFileItem videoFileItem = (VideoFileItem) obj;
		if (videoFileItem != null) {
			String videoMd5 = videoFileItem.getVideoMd5().toLowerCase();
			FileUtils.deleteRecursive(FileUtils.getVideoDir(owner.service, "video_download") + videoMd5 + ".mp4.temp");
		}
	}

}

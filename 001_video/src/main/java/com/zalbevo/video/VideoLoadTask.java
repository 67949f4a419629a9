/*
 * Fetches the placement's video list and moves the ad state through loading to loaded,
 * streaming-loaded or a load error. When on Wi-Fi or when the response allows mobile preloading,
 * it caches each campaign's video as "<md5>.mp4" in the video_download directory. Downloads run
 * one after another because FileDownloader.start blocks until its callback fires. DownloadCallback
 * updates the single-element counter lists created here, and the final error code is chosen from
 * them. Files named in this response are excluded when service.clearUnusedFiles runs at the end.
 */
package com.zalbevo.video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 开启Runnable进行视频缓存处理
 */
final class VideoLoadTask implements Runnable {

	final String placementId;
	final boolean silent;
	final DianViewService service;

	VideoLoadTask(DianViewService service, String placementId, boolean silent) {
		this.service = service;
		this.placementId = placementId;
		this.silent = silent;
	}

	public final void run() {
		String data = AdResourceLoader.getVideoList(service, placementId);
		VideoAdInfo adResponse = AdJsonParser.parseAdResponse(data);
		if (VideoHelper.hasItems(adResponse) == false) {
			return;
		}
		// Single-element lists serve as mutable counters shared with DownloadCallback; the strings
		// hold decimal numbers.
		final ArrayList<Boolean> isVideoLoaded = new ArrayList<Boolean>();
		final ArrayList<String> itemCount = new ArrayList<String>();
		final ArrayList<String> itemErrorCount = new ArrayList<String>();
		final ArrayList<String> itemInvalidCount = new ArrayList<String>();
		final ArrayList<String> itemSkipCount = new ArrayList<String>();
		isVideoLoaded.add(false);
		itemCount.add(String.valueOf(adResponse.getCampaigns().size()));
		itemErrorCount.add("0");
		itemInvalidCount.add("0");
		itemSkipCount.add("0");
		// 广告开始缓存
		DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_loading", 1, "", silent);
		// 如果已存在缓存的视频，更改广告状态为已加载成功
		boolean videoLoaded = service.isVideoLoaded(adResponse);
		// When the service already finds cached videos for this response, the ad is marked loaded
		// before any download starts.
		if (videoLoaded) {
			isVideoLoaded.set(0, true);
			// 更改广告加载成功状态
			DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_loaded", 1, "", silent);
		}
		if (VideoHelper.isWifiConnected(service) || adResponse.isAllow4gPreload()) {
			final Set<String> excludeFileNameSet = new HashSet<String>();
			// 缓存视频
			for (int i = 0; i < adResponse.getCampaigns().size(); i++) {
				new StringBuilder("循环：").append(i).append("，把文件名加入到excludeFileNameSet里：")
						.append(adResponse.getCampaigns().get(i).getVideoMd5()).append(".mp4");
				VideoHelper.noOp();
				// Names collected here are the ones clearUnusedFiles is told to keep.
				excludeFileNameSet.add(adResponse.getCampaigns().get(i).getVideoMd5() + ".mp4");
				String fileName = adResponse.getCampaigns().get(i).getVideoMd5().toLowerCase();
				String videoDir = FileUtils.getVideoDir(service, "video_download");
				String videoFile = videoDir + fileName + ".mp4";
				// A file name that would resolve outside the download directory, for example one
				// containing "../", is skipped and counted, with no download.
				if (!isInsideDir(videoDir, videoFile)) {
					itemSkipCount.set(0, String.valueOf(Integer.valueOf(itemSkipCount.get(0)) + 1));
					continue;
				}
				// A complete file already on disk counts as loaded, and its download is skipped.
				if (FileUtils.fileExists(videoFile)) {
					if (videoLoaded == false) {
						videoLoaded = true;
						isVideoLoaded.set(0, true);
						DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_loaded", 1, "", silent);
					}
				} else {
					boolean cacheVideo = adResponse.getCampaigns().get(i).isCacheVideo();
					if (cacheVideo) {
						VideoFileItem videoFileItem = adResponse.getCampaigns().get(i);
						// 下载视频
						String downloadUrl = videoFileItem.getVideoUrl();
						String downloadDir = FileUtils.getVideoDir(service, "video_download");
						String tempVideoFileName = fileName + ".mp4.temp";
						final FileDownloader<VideoFileItem> fileDownloader = new FileDownloader<VideoFileItem>(
								service, videoFileItem, downloadUrl, downloadDir, tempVideoFileName, "get", "");
						// 广告缓冲开始上报
						StatsReporter.reportCampaign(
								service,
								ApiConstants.videoBufferStartUrl, service.videoAppId,
								videoFileItem.getCampaignId(), videoFileItem.getAdId(), placementId, "", null);
						VideoHelper.noOp();
						// 下载视频任务
						fileDownloader.start(new DownloadCallback(this, fileName, itemInvalidCount, isVideoLoaded, itemErrorCount));
					} else {
						itemSkipCount.set(0, String.valueOf(Integer.valueOf(itemSkipCount.get(0)) + 1));
					}
				}
			}
			// Only reached when nothing is loaded. If play is allowed, the ad falls back to
			// streaming. Otherwise the code is 11 when every item was skipped, 12 when every item
			// had an MD5 mismatch, 10 when every item failed, and 13 for a mix. For example, three
			// campaigns with two skipped and one failed give 13.
			if (isVideoLoaded.get(0) == false) {
				if (VideoHelper.isWifiConnected(service) || adResponse.isAllow4gPlay()) {
					// 更改广告加载成功状态
					DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_streaming_media_loaded", 1, "", silent);
					isVideoLoaded.set(0, true);
				} else {
					int itemAllCount = adResponse.getCampaigns().size();
					if (itemAllCount == Integer.valueOf(itemSkipCount.get(0))) {
						DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_load_error", 11, "缓存失败", silent);
					} else if (itemAllCount == Integer.valueOf(itemInvalidCount.get(0))) {
						DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_load_error", 12, "缓存失败", silent);
					} else if (itemAllCount == Integer.valueOf(itemErrorCount.get(0))) {
						DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_load_error", 10, "缓存失败", silent);
					} else {
						DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_load_error", 13, "缓存失败", silent);
					}
				}
			}
			// 清理下载不完整的视频文件
			VideoHelper.noOp();
			service.clearUnusedFiles(excludeFileNameSet);
		} else {
			// Without preloading, the ad streams when play is allowed. Otherwise, with no cached
			// file, it reports load error code 9.
			if (VideoHelper.isWifiConnected(service) || adResponse.isAllow4gPlay()) {
				if (videoLoaded == false) {
					// 更改广告加载成功状态
					DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_streaming_media_loaded", 1, "", silent);
				}
			} else {
				if (videoLoaded == false) {
					DianViewAdManager.getInstance().getVideoAdInstance(service, placementId).setAdState("ad_state_load_error", 9, "缓存失败", silent);
				}
			}
		}
	}

	/**
	 * Compares canonical paths so "." and ".." segments are resolved. The added separator stops
	 * "/a/video" from matching "/a/videos/x"; an IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}

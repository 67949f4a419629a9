/*
 * Walks the campaigns in an ad list. For each campaign marked for caching whose video is not yet
 * on disk, it downloads the video into video_download as <md5>.mp4.temp using a
 * MultiThreadDownloader and a VideoCacheCallback. Downloads run one after another on this thread,
 * since download blocks until each one ends. Before each new download, the cache directory is
 * trimmed if it holds more files than the max_cache_video_num preference allows (default 10).
 */
package com.zalbevo.video;

import java.io.File;
import java.io.IOException;

final class VideoCacheTask implements Runnable {
    final AdData campaignList;
    final DianViewService service;

    VideoCacheTask(DianViewService dianViewService, AdData videoData) {
        this.service = dianViewService;
        this.campaignList = videoData;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.campaignList.getCampaigns().size(); i++) {
            if (campaignList.getCampaigns().get(i).isCacheVideo()) {
                String videoMd5 = this.campaignList.getCampaigns().get(i).getVideoMd5().toLowerCase();
                // A campaign whose MD5 value would place the file outside the cache directory is
                // skipped.
                if (!isInsideDir(FileUtils.getVideoDir(this.service, "video_download"), videoMd5 + ".mp4.temp")) {
                    continue;
                }
                String videoPath = FileUtils.getVideoDir(this.service, "video_download") + videoMd5 + ".mp4";
                // Presence is checked by the final .mp4 name, so a leftover .temp file does not
                // count as cached.
                if (!FileUtils.fileExists(videoPath)) {
                    // Integer.valueOf throws on a non-numeric preference value, which ends the
                    // run.
                    int maxCacheVideoNum = Integer.valueOf(FileUtils.getPreference(this.service, "max_cache_video_num", "10"));
                    File cacheDir = new File(FileUtils.getVideoDir(this.service, "video_download"));
                    // The count includes .temp files as well as finished videos; with the default
                    // of 10, an eleventh file triggers trimming.
                    if (cacheDir.listFiles() != null && cacheDir.listFiles().length > maxCacheVideoNum) {
                        FileUtils.trimOldFiles(cacheDir.listFiles());
                    }
                    AdItem videoInfo = this.campaignList.getCampaigns().get(i);
                    MultiThreadDownloader downloader = new MultiThreadDownloader(this.service, videoInfo, videoInfo.getVideoUrl(), FileUtils.getVideoDir(this.service, "video_download"), videoMd5 + ".mp4.temp", "get", "");
                    VideoRequests.reportVideoBuffer(this.service, Constants.bufferStartUrl, this.service.appId, videoInfo.getCampaignId(), videoInfo.getCreativeId(), videoInfo.getAdId());
                    downloader.download(new VideoCacheCallback(this));
                }
            }
        }
    }

    /**
     * The canonical parent must equal the canonical directory exactly; the result is false when
     * resolution throws.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }
}

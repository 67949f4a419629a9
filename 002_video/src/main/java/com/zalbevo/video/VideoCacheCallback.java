/*
 * Finishes a video-cache download started by VideoCacheTask. On completion it reports that
 * buffering is done, checks the downloaded .mp4.temp file's MD5 against the ad's and renames the
 * file to its final .mp4 name. On pause or error it deletes the temp file. Both classes name the
 * file after the lowercased MD5, so they compute the same path.
 */
package com.zalbevo.video;

import java.io.File;

final class VideoCacheCallback implements DownloadCallback {
    final VideoCacheTask parent;

    VideoCacheCallback(VideoCacheTask videoCacheTask) {
        this.parent = videoCacheTask;
    }

    @Override
    public final void onDownloadComplete(Object data) {
        AdItem videoInfo = (AdItem) data;
        if (videoInfo != null) {
            // The buffer-finish report goes out before the MD5 check, so it is sent even for a
            // file that then fails the check.
            VideoRequests.reportVideoBuffer(this.parent.service, Constants.bufferFinishUrl, this.parent.service.appId, videoInfo.getCampaignId(), videoInfo.getCreativeId(), videoInfo.getAdId());
            String videoMd5 = videoInfo.getVideoMd5().toLowerCase();
            String localPath = FileUtils.getVideoDir(this.parent.service, "video_download") + videoMd5 + ".mp4.temp";
            File localFile = new File(localPath);
            String localMd5 = AdUtils.getFileMd5(localFile).toLowerCase();
            // A mismatch deletes the temp file, so a later cache pass downloads it again.
            if (!localMd5.equals(videoMd5)) {
                FileUtils.deleteRecursively(localPath);
                return;
            }
            String formalPath = FileUtils.getVideoDir(this.parent.service, "video_download") + videoMd5 + ".mp4";
            File formalFile = new File(formalPath);
            // If the final file already exists, the temp file is left in place.
            if (!formalFile.exists()) {
                localFile.renameTo(formalFile);
            }
        }
    }

    @Override
    public final void onDownloadPaused(Object data) {
        AdItem videoInfo = (AdItem) data;
        if (videoInfo != null) {
            String videoMd5 = videoInfo.getVideoMd5().toLowerCase();
            String localPath = FileUtils.getVideoDir(this.parent.service, "video_download") + videoMd5 + ".mp4.temp";
            FileUtils.deleteRecursively(localPath);
        }
    }

    @Override
    public final void onDownloadError(Object data) {
        AdItem videoInfo = (AdItem) data;
        if (videoInfo != null) {
            String videoMd5 = videoInfo.getVideoMd5().toLowerCase();
            String localPath = FileUtils.getVideoDir(this.parent.service, "video_download") + videoMd5 + ".mp4.temp";
            FileUtils.deleteRecursively(localPath);
        }
    }

    /**
     * Progress is not used for video caching.
     */
    @Override
    public final void onDownloadProgress(Object data, int progress) {
    }
}

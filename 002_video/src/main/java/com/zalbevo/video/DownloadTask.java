/*
 * Runnable that downloads one ad's APK into the service's video_apk_download directory, in a file
 * named after the ad's package. It first checks that this name stays inside the directory. It then
 * bumps the service's notification counter so the download gets its own notification, and runs a
 * POST MultiThreadDownloader with the given body, reporting through ApkDownloadCallback.
 */
package com.zalbevo.video;

import java.io.File;
import java.io.IOException;

final class DownloadTask implements Runnable {
    final AdInfo campaign;
    final String postBody;
    final DianViewService service;
    final String url;

    DownloadTask(DianViewService dianViewService, AdInfo campaignInfo, String downloadUrl, String postData) {
        this.service = dianViewService;
        this.campaign = campaignInfo;
        this.url = downloadUrl;
        this.postBody = postData;
    }

    @Override
    public final void run() {
        // A package name with path parts such as "../x" would resolve outside the directory. Such
        // an ad is dropped from downloadList and not fetched.
        if (!isInsideDir(FileUtils.getVideoDir(this.service, "video_apk_download"), this.campaign.getPackName() + ".apk")) {
            this.service.downloadList.remove(this.campaign);
            return;
        }
        MultiThreadDownloader downloader = new MultiThreadDownloader(this.service, this.campaign, this.url, FileUtils.getVideoDir(this.service, "video_apk_download"), this.campaign.getPackName() + ".apk", "post", this.postBody);
        service.notificationCounter += 1;
        DownloadNotification notification = new DownloadNotification(this.service, this.campaign.getName(), this.service.notificationCounter);
        // download blocks this thread, polling once a second, until the transfer completes, fails
        // or pauses.
        downloader.download(new ApkDownloadCallback(this, notification));
    }

    /**
     * Canonical paths resolve links and dot segments. The result is true only when the file's
     * parent is exactly the directory, and false when resolution throws.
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

/*
 * Reacts to each stage of an APK download run by DownloadTask. It updates the shared
 * DownloadNotification, sends status codes through DianViewService.sendProgress (0 error, 1 in
 * progress, 2 done) and keeps the service's downloadList and installList in step. Each callback
 * gets the AdInfo that MultiThreadDownloader was given as its target and rebuilds the APK path
 * from the package name, so that path must match the one DownloadTask downloads to. Both the
 * full-progress tick and the completion call compare the file's MD5 with the ad's value before
 * treating the file as good.
 */
package com.zalbevo.video;

import java.io.File;

final class ApkDownloadCallback implements DownloadCallback {
    final DownloadNotification notification;
    final DownloadTask parent;

    ApkDownloadCallback(DownloadTask downloadTask, DownloadNotification downloadNotification) {
        this.parent = downloadTask;
        this.notification = downloadNotification;
    }

    @Override
    public final void onDownloadComplete(Object data) {
        AdInfo ad = (AdInfo) data;
        // Auto-install runs only when the flag is the string "1" and the file exists with an MD5
        // equal to the ad's, ignoring case. In every case the ad still moves from downloadList to
        // installList.
        if (ad.getAutoInstall().equals("1")) {
            String filePath = FileUtils.getVideoDir(this.parent.service, "video_apk_download") + ad.getPackName() + ".apk";
            File installFile = new File(filePath);
            String md5 = ad.getMd5().toLowerCase();
            String localMd5 = installFile.exists() ? AdUtils.getFileMd5(installFile) : null;
            if (localMd5 != null && localMd5.toLowerCase().equals(md5)) {
                AdUtils.installApk(this.parent.service, installFile);
                VideoRequests.reportAdEvent(this.parent.service, Constants.downOkUrl, this.parent.service.appId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId());
            }
        }
        // Moving the ad into installList is what lets PackageAddedReceiver match its package when
        // the system reports the install.
        this.parent.service.downloadList.remove(ad);
        this.parent.service.installList.add(ad);
        DianViewService.sendProgress(this.parent.service, 2, ad.getAdId(), "下载完成", "");
    }

    @Override
    public final void onDownloadPaused(Object data) {
        this.notification.updateContentText("暂停下载");
    }

    @Override
    public final void onDownloadError(Object data) {
        this.notification.updateContentText("网络异常");
        // The error status is sent for the task's own campaign. The partial APK is then deleted
        // and the ad is dropped from downloadList.
        DianViewService.sendProgress(this.parent.service, 0, this.parent.campaign.getAdId(), "下载错误", "");
        AdInfo ad = (AdInfo) data;
        FileUtils.deleteRecursively(FileUtils.getVideoDir(this.parent.service, "video_apk_download") + ad.getPackName() + ".apk");
        this.parent.service.downloadList.remove(ad);
    }

    @Override
    public final void onDownloadProgress(Object data, int progress) {
        AdInfo ad = (AdInfo) data;
        // Progress arrives as a whole percent of total bytes, so 100 means every byte is counted;
        // for example, 512000 of 512000 bytes gives 100. On an MD5 mismatch the file is deleted
        // and status 0 is sent. On a match the notification offers installation.
        if (progress >= 100) {
            String md5 = ad.getMd5().toLowerCase();
            String apkPath = FileUtils.getVideoDir(this.parent.service, "video_apk_download") + ad.getPackName() + ".apk";
            File apkFile = new File(apkPath);
            String localMd5 = AdUtils.getFileMd5(apkFile).toLowerCase();
            if (!localMd5.equals(md5)) {
                FileUtils.deleteRecursively(apkPath);
                this.notification.updateContentText("下载错误");
                DianViewService.sendProgress(this.parent.service, 0, ad.getAdId(), "下载错误", "");
                return;
            }
            this.notification.updateContentText("请点击安装");
            this.notification.showInstallPrompt(apkFile);
            DianViewService.sendProgress(this.parent.service, 2, ad.getAdId(), "下载完成", "");
            return;
        }
        // A 0% tick updates only the notification text and sends no progress broadcast.
        if (progress > 0) {
            DianViewService.sendProgress(this.parent.service, 1, ad.getAdId(), "已经下载:" + progress + "%", String.valueOf(progress));
        }
        this.notification.updateContentText("已经下载:" + progress + "%");
    }
}

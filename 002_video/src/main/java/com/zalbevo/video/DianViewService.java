/*
 * Runs as an unbound background service that listens for two app-internal actions, video caching
 * and starting an ad-app download, and for package installs. It registers both receivers in
 * onCreate and removes them in onDestroy. Its static helpers take the service itself: cacheVideo
 * hands the saved ad list to a caching task, startAdDownload records the download and posts an
 * encrypted request, and sendProgress broadcasts download status back to the app. downloadList and
 * installList are synchronized lists reachable by anything that is given the service.
 */
package com.zalbevo.video;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 后台服务：缓存视频、下载广告应用、广播下载进度、跟踪安装
 */
public class DianViewService extends Service {
    String appId;
    /**
     * Pending downloads as AdInfo; startAdDownload scans it under the list's own lock so that one
     * package is never downloaded twice at once.
     */
    List downloadList = Collections.synchronizedList(new ArrayList());
    /**
     * AdInfo records awaiting installation; an entry leaves the list once its package is reported
     * as added.
     */
    List installList = Collections.synchronizedList(new ArrayList());
    int notificationCounter = 0;
    private DownloadActionReceiver downloadActionReceiver;
    private PackageAddedReceiver packageAddedReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appId = FileUtils.getPreference(this, "app_id", "");

        IntentFilter actionFilter = new IntentFilter();
        // Both actions are prefixed with the package name, so they cannot clash with another app
        // that embeds the same code.
        actionFilter.addAction(getPackageName() + ".action.cache.video");
        actionFilter.addAction(getPackageName() + ".action.start.download.ad");
        downloadActionReceiver = new DownloadActionReceiver(this);
        registerReceiver(downloadActionReceiver, actionFilter);

        // PackageAddedReceiver reads the package name from the "package:<name>" data string.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        packageAddedReceiver = new PackageAddedReceiver(this);
        registerReceiver(packageAddedReceiver, packageFilter);
    }

    @Override
    public void onDestroy() {
        // Both receivers are always registered in onCreate, so both are unregistered here without
        // checks.
        unregisterReceiver(downloadActionReceiver);
        unregisterReceiver(packageAddedReceiver);
        super.onDestroy();
    }

    // 缓存已保存的广告列表（videolist）中的视频
    static void cacheVideo(DianViewService service) {
        // A missing "videolist" preference reaches the parser as "".
        AdData adData = AdDataParser.parseAdData(FileUtils.getPreference(service, "videolist", ""));
        VideoRequests.execute(new VideoCacheTask(service, adData));
    }

    // 开始下载广告应用；同一包名正在下载时忽略
    static void startAdDownload(DianViewService service, String adUrl, String adId, String packName,
                                String campaignId, String md5, String autoInstall, String autoOpen,
                                String placementId, String adName, String scene) {
        AdInfo info = new AdInfo();
        info.setAdId(adId);
        info.setCampaignId(campaignId);
        info.setPackName(packName);
        info.setMd5(md5);
        info.setAutoInstall(autoInstall);
        info.setAutoOpen(autoOpen);
        info.setPlacementId(placementId);
        info.setName(adName);
        // The duplicate check and the add share one lock on the list, so two quick requests cannot
        // both pass the check and start the same package twice.
        synchronized (service.downloadList) {
            for (Object downloading : service.downloadList) {
                if (TextUtils.equals(((AdInfo) downloading).getPackName(), packName)) {
                    return;
                }
            }
            service.downloadList.add(info);
        }
        // adUrl has lost its query, so the parameters travel in the post body.
        String traceId = FileUtils.getPreference(service, "trace_id", "");
        String body = AdUtils.buildRequestParams(service, placementId) + "campaign_id=" + campaignId
            + "&track_id=" + traceId + "&ad_id=" + adId + "&scene=" + scene;
        // The current time is both the t parameter and the source of the AES key, so the server
        // can rebuild the key from the request.
        String postBody = InsideMethod.encryptByAES(service, System.currentTimeMillis() + "", body);
        VideoRequests.execute(new DownloadTask(service, info, adUrl, postBody));
    }

    // 广播下载进度：status 0 错误，1 进行中，2 完成
    static void sendProgress(DianViewService service, int status, String adId, String info, String progress) {
        Intent intent = new Intent(service.getPackageName() + ".action.download.ad.progress");
        intent.setPackage(service.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("ad_id", adId);
        intent.putExtra("progressinfo", info);
        intent.putExtra("progress", progress);
        service.sendBroadcast(intent);
    }
}

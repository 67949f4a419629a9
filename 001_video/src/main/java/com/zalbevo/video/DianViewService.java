package com.zalbevo.video;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Background service: caches the videos of a placement, downloads advertised APKs, and tracks
 * their installation.
 */
public class DianViewService extends Service {
    String interstitialAppId;
    String videoAppId;
    /**
     * Bumped for each download; it is the notification id.
     */
    int requestCounter = 0;
    List<AdInfo> downloadingAds = Collections.synchronizedList(new ArrayList<AdInfo>());
    /**
     * Downloaded ads waiting for their package to be installed.
     */
    List<AdInfo> pendingInstallAds = Collections.synchronizedList(new ArrayList<AdInfo>());

    private BroadcastReceiver actionReceiver = new AdActionReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".action.cache.video");
        filter.addAction(getPackageName() + ".action.start.download.ad");
        registerReceiver(actionReceiver, filter);
        // PackageAddedReceiver reads the package name from the "package:" data string.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on every start, so an app id stored by a later init is seen.
        videoAppId = AdResourceLoader.getAppId(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * On its own thread, since the download blocks until it ends.
     */
    static void cacheVideo(DianViewService service, String placementId, boolean silent) {
        new Thread(new VideoLoadTask(service, placementId, silent)).start();
    }

    /**
     * Video ad download. The scene is kept in the ad for the install reports. An app
     * already installed is opened instead.
     */
    static void startAdDownload(DianViewService service, String url, String adId, String packName, String campaignId,
                                String md5, String autoInstall, String autoOpen, String placementId, String adName,
                                String scene, String scheme) {
        if (openInstalled(service, packName, scheme)) {
            return;
        }
        AdInfo ad = new AdInfo();
        ad.setName(adName);
        ad.setAdId(adId);
        ad.setCampaignId(campaignId);
        ad.setPackName(packName);
        ad.setMd5(md5);
        ad.setAutoInstall(autoInstall);
        ad.setAutoOpen(autoOpen);
        ad.setType(0);
        ad.setPlacementId(placementId);
        ad.setScene(scene);
        service.downloadingAds.add(ad);
        new Thread(new ApkDownloadStartRunnable(service, url, ad, "")).start();
    }

    /**
     * Interstitial ad download. An app already installed is opened instead, and the listener's
     * onStop sends the notify report.
     */
    static void startInterstitialDownload(DianViewService service, String url, AdInfo ad, String referer,
                                          String scheme, LoadListener listener) {
        if (openInstalled(service, ad.getPackName(), scheme)) {
            listener.onStop();
            return;
        }
        service.downloadingAds.add(ad);
        new Thread(new ApkDownloadRunnable(service, ad, url, referer, listener)).start();
    }

    /**
     * Opens the scheme, or else launches the app, when the package is installed.
     */
    private static boolean openInstalled(Context context, String packName, String scheme) {
        if (context.getPackageManager().getLaunchIntentForPackage(packName) == null) {
            return false;
        }
        if (!VideoHelper.isNonBlank(scheme) || !VideoHelper.openUri(context, scheme)) {
            VideoHelper.launchApp(context, packName);
        }
        return true;
    }

    /**
     * Status 0 error, 1 progress, 2 done; the player screen shows it in its page.
     */
    static void reportDownloadStatus(DianViewService service, int status, String adId, String progressInfo,
                                     String progress) {
        Intent intent = new Intent(service.getPackageName() + ".action.download.ad.progress");
        intent.setPackage(service.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("ad_id", adId);
        intent.putExtra("progressinfo", progressInfo);
        intent.putExtra("progress", progress);
        service.sendBroadcast(intent);
    }

    /**
     * Pings the install tracking URLs of the ad of this package.
     */
    static void recordInstall(DianViewService service, String packName, String placementId) {
        StatsReporter.runOnWorker(new InstallTrackRunnable(service, placementId, packName));
    }

    /**
     * Pings the notify tracking URLs of the ad of this package, once it is opened.
     */
    final void recordNotify(String packName, String placementId) {
        StatsReporter.runOnWorker(new NotifyTrackRunnable(this, placementId, packName));
    }

    /**
     * True if a video of the list is already cached.
     */
    final boolean isVideoLoaded(VideoAdInfo videoAdInfo) {
        String videoDir = FileUtils.getVideoDir(this, "video_download");
        for (VideoFileItem item : videoAdInfo.getCampaigns()) {
            if (FileUtils.fileExists(videoDir + item.getVideoMd5().toLowerCase() + ".mp4")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the partial downloads not named in the set, then keeps at most max_cache_video_num
     * videos, the newest. Interstitial images in the same directory stay.
     */
    final void clearUnusedFiles(Set<String> keepFileNames) {
        Set<String> keep = new HashSet<String>();
        for (String name : keepFileNames) {
            keep.add(name.toLowerCase());
        }
        File[] files = new File(FileUtils.getVideoDir(this, "video_download")).listFiles();
        if (files == null) {
            return;
        }
        ArrayList<File> videos = new ArrayList<File>();
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".mp4.temp")) {
                if (!keep.contains(name.substring(0, name.length() - ".temp".length()))) {
                    file.delete();
                }
            } else if (name.endsWith(".mp4")) {
                videos.add(file);
            }
        }
        FileUtils.trimFilesTo(videos, Integer.valueOf(FileUtils.getPref(this, "max_cache_video_num", "10")));
    }
}

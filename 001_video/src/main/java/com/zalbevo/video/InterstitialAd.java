/*
 * Public entry point for interstitial ads. The constructor checks its arguments, required
 * components and permissions, and only when all pass does it mark the instance usable and start
 * DianViewService. loadAd allows one request per 30 seconds and either loads a track id first
 * through TrackIdLoader or goes straight to AdRequestTask. isAdReady and showAd read the campaign
 * list cached in preferences under placementId + "_interstitial_list", and treat a campaign as
 * usable only when its image for the current orientation exists in the video_download directory.
 * Results reach the caller through the listener, which setAdListener can replace.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide interstitial advertising.
 */
public class InterstitialAd {
    public static boolean debug = false;

    /**
     * Set only when the constructor passes every check; loadAd, isAdReady and showAd refuse to
     * work while it is false.
     */
    private boolean initialized = false;
    /**
     * Set once VideoHelper.checkRequiredComponents passes, even if the later permission check
     * fails; the public methods need both flags.
     */
    private boolean hasNetwork = false;

    private InterstitialDialog dialog;
    Context context;
    String appId;
    String placementId;
    String trackId;
    /**
     * Compared by loadAd for its 30-second throttle; it is package-visible and is not assigned in
     * this class.
     */
    long lastRequestTime;

    /**
     * Starts as an adapter bound to this instance, so failure callbacks have a target before
     * setAdListener is called.
     */
    InterstitialAdListener listener = new InterstitialAdListenerAdapter(this);
    Handler handler = new InterstitialHandler(this);

    /**
     * 创建InterstitialAd实例,实例创建成功不代表广告素材已经下载完成
     * @param context The context of the activity that is associated with the
     *            InterstitialAd, should be an instance of an Activity in your application
     * @param appid Your advertising platform appId
     * @param placementId Correspond to the advertising platform, Adspot ID
     */
    @SuppressWarnings("UnusedDeclaration")
    public InterstitialAd(Context context, String appid, String placementId) {
        // Any bad argument leaves the instance uninitialized; the public methods then report the
        // init error instead of throwing.
        if (context == null || TextUtils.isEmpty(appid) || TextUtils.isEmpty(placementId)) {
            DebugLog.log(String.format("IntersitialAd Contructor parameters error,context=%s,appId=%s,placementId=%s", context, appid, placementId));

            return;
        }

        if (!VideoHelper.checkRequiredComponents(context)) {
            return;
        }

        hasNetwork = true;

        // A non-null message means the permission check failed; it is only logged and the instance
        // stays unusable.
        String message = VideoHelper.checkPermissions(context);

        if (message != null) {
            DebugLog.log(message);
        } else {
            initialized = true;
            this.context = context;
            this.appId = appid;
            this.placementId = placementId;

            // A saved track id is reused; an empty one makes loadAd fetch a new id before
            // requesting ads.
            this.trackId = FileUtils.getPref(this.context, "interstitial_track_id", "");

            startDianViewService(context);
        }
    }

    private void fetchAd(boolean reportFailure) {
        StatsReporter.runOnWorker(new TrackIdLoader(this, reportFailure));
    }

    static void resetTrackId(InterstitialAd ad) {
        ad.fetchAd(true);
    }

    /**
     * 尝试拉取广告素材,30秒内重复调用会回调加载失败.
     * 调用该接口后,如果isAdReady()返回true,则可以调用showAd()来展示广告
     */
    @SuppressWarnings("UnusedDeclaration")
    public void loadAd() {
        if (initialized && hasNetwork) {
            // Example: a call 10,000 ms after lastRequestTime fails with "Request too frequently",
            // and the service is not started on that path.
            if (System.currentTimeMillis() - lastRequestTime < 30 * 1000) {
                listener.onAdFailed("Request too frequently");
                return;
            }

            if (TextUtils.isEmpty(trackId)) {
                fetchAd(true);
            } else {
                requestAdList();
            }

            startDianViewService(context);
        } else {
            listener.onAdFailed("InterstitialAd init error,See More logs while new InterstitialAd");
        }
    }

    final void requestAdList() {
        StatsReporter.runOnWorker(new AdRequestTask(this));
    }

    final void fetchAdConfig() {
        StatsReporter.requestInterstitial(context, appId, placementId, trackId, new EmptyAdRequestCallback(this));
    }

    /**
     * 检测当前是否有可用的广告,如果有,再调用showAd();否则就没必要调用showAd()来浪费资源.
     * @return true:当前有可用的广告;false:无可用的广告
     */
    @SuppressWarnings("UnusedDeclaration")
    public boolean isAdReady() {
        if (initialized && hasNetwork) {
            // Every call bumps a counter stored as a decimal string, so "0" becomes "1".
            int count = Integer.valueOf(FileUtils.getPref(this.context, "interstitial_can_show_count", "0"));
            FileUtils.putPref(this.context, "interstitial_can_show_count", String.valueOf(++ count));

            CampaignConfig config = AdJsonParser.parseCampaignConfig(FileUtils.getPref(this.context, placementId + "_interstitial_list", ""));

            // Status 1 is the only status that lets a campaign count as ready.
            if (config.getStatus() == 1) {
                List<Campaign> campaigns = config.getCampaigns();

                if (campaigns != null && !campaigns.isEmpty()) {
                    ScreenOrientationTpye type = getScreenOrientation(this.context);
                    String downloadPath = FileUtils.getVideoDir(this.context, "video_download");

                    for (Campaign campaign : campaigns) {
                        // The file name is the campaign's landscape or portrait image hash, chosen
                        // from the current orientation; one existing file is enough to return
                        // true.
                        String imgName = type == ScreenOrientationTpye.LANDSCAPE ? campaign.landscapeImgMd5 : campaign.portraitImgMd5;

                        if (FileUtils.fileExists(downloadPath + imgName)) {
                            return true;
                        }
                    }
                }
            }

            // When nothing is ready, a new list is requested once the stored interval in seconds,
            // turned into ms, has passed since the stored request time. For example, an interval
            // of 60 and a request 61 s ago triggers requestAdList, yet the method still returns
            // false.
            int requestInterval = Integer.parseInt(FileUtils.getPref(context, "interstitial_request_interval", "0")) * 1000;

            // This local reads the per-placement time from preferences and hides the field of the
            // same name.
            long lastRequestTime = Long.parseLong(FileUtils.getPref(context, placementId + "_interstitial_request_time", "0"));

            if (System.currentTimeMillis() - lastRequestTime > requestInterval) {
                requestAdList();
            }
        } else {
            DebugLog.log("InterstitialAd init error,See More logs while new InterstitialAd");

            return false;
        }

        return false;
    }

    /**
     * 展示广告
     * @param activity 上下文
     */
    @SuppressWarnings("UnusedDeclaration")
    public void showAd(Activity activity) {
        if (initialized && hasNetwork) {
            String json = FileUtils.getPref(activity, placementId + "_interstitial_list", "");

            // An empty cached list fails at once with "No Ads", before any dialog work.
            if (TextUtils.isEmpty(json)) {
                listener.onAdFailed("No Ads");
                return;
            }

            // A dialog that is already showing is reported as presented again rather than
            // replaced.
            if (dialog != null && dialog.isShowing()) {
                listener.onAdPresent();
                return;
            }

            CampaignConfig config = AdJsonParser.parseCampaignConfig(json);
            List<Campaign> adList = new ArrayList<Campaign>();

            if (config.getStatus() == 1) {
                List<Campaign> campaigns = config.getCampaigns();
                if (campaigns != null && !campaigns.isEmpty()) {
                    ScreenOrientationTpye type = getScreenOrientation(context);
                    String downloadPath = FileUtils.getVideoDir(activity, "video_download");

                    for (Campaign campaign : campaigns) {
                        String imgName = type == ScreenOrientationTpye.LANDSCAPE ? campaign.landscapeImgMd5 : campaign.portraitImgMd5;

                        if (!FileUtils.fileExists(downloadPath + imgName)) {
                            continue;
                        }

                        // The check runs before adding, so up to four campaigns are kept: sizes 0
                        // to 3 still add, and size 4 breaks.
                        if (adList.size() <= 3) {
                            adList.add(campaign);
                        } else {
                            break;
                        }
                    }

                    if (!adList.isEmpty()) {
                        dialog = new InterstitialDialog(activity, this);

                        if (adList.size() > 1) {
                            dialog.showAds(adList, type,listener);
                        } else {
                            // The single campaign is copied into a new list, which ends up empty
                            // if that entry is null.
                            List<Campaign> singleAd = new ArrayList<Campaign>();
                            Campaign campaign = adList.get(0);
                            if (campaign != null) {
                                singleAd.add(campaign);
                            }
                            dialog.showAds(singleAd, type, listener);
                        }
                    } else {
                        listener.onAdFailed("No Ads");
                    }
                } else {
                    listener.onAdFailed("No Ads");
                }
            } else {
                // Any status other than 1 passes the config's own message to onAdFailed.
                listener.onAdFailed(config.getMessage());
            }

            // Reached on every path after the two early returns, whether or not an ad was shown.
            startDianViewService(activity);
        } else {
            listener.onAdFailed("InterstitialAd init error,See More logs while new InterstitialAd");
        }
    }

    /**
     * 设置广告状态回调
     * @param listener 广告状态回调接口
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAdListener(InterstitialAdListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Explicit intent to DianViewService; if the service is already running, Android delivers
     * another start command to the same instance.
     */
    private static void startDianViewService(Context context) {
        Intent intent = new Intent(context, DianViewService.class);
        context.startService(intent);
    }

    private static ScreenOrientationTpye getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;

        // Every orientation other than landscape, including undefined or square, maps to PORTRAIT.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? ScreenOrientationTpye.LANDSCAPE : ScreenOrientationTpye.PORTRAIT;
    }
}

package com.zalbevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 视频广告入口：init 后 show
 */
public final class DianViewVideo {

    /** The showing's play callbacks; the player screen clears it on destroy. */
    public static VideoAdPlayListener showListener;

    /**
     * Stores the app id, starts the service and requests the track id and then the ad list, whose
     * videos the service caches. The listener hears the init reply.
     */
    public static void init(Context context, String appId, DianViewListener listener) {
        FileUtils.putPreference(context, "app_id", appId);
        DianViewActivity.startDianViewService(context);
        VideoRequests.execute(new ContextRequestTask(context, appId, listener));
    }

    /**
     * Shows an ad of the stored list for the placement, a cached one first.
     */
    public static void show(Context context, String placementId, VideoAdPlayListener listener) {
        showListener = listener;
        AdData adData = AdDataParser.parseAdData(FileUtils.getPreference(context, "videolist", ""));
        AdItem chosen = null;
        for (AdItem item : adData.getCampaigns()) {
            if (chosen == null) {
                chosen = item;
            }
            if (FileUtils.fileExists(FileUtils.getVideoDir(context, "video_download") + item.getVideoMd5() + ".mp4")) {
                chosen = item;
                break;
            }
        }
        if (chosen == null) {
            if (listener != null) {
                listener.onVideoPlayError(-1, "播放异常");
            }
            return;
        }
        String placeType = "";
        for (AdListEntry entry : adData.getPlacements()) {
            if (placementId.equals(entry.getPlacementId())) {
                placeType = entry.getPlaceType();
            }
        }
        Intent intent = new Intent(context, DianViewActivity.class);
        intent.putExtra("ad_id", chosen.getAdId());
        intent.putExtra("place_type", placeType);
        intent.putExtra("placement_id", placementId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Holds one parsed video ad list, filled by AdJsonParser.parseAdResponse, with a plain getter and
 * setter for each field and no checks. DianVideoAd.showVideoAd reads it: it walks getCampaigns for
 * a cached video and falls back to the first campaign when Wi-Fi is up or isAllow4gPlay is true.
 * The install and notify track runnables search the same campaigns by package name.
 */
package com.zalbevo.video;

import java.util.List;

/**
 * A parsed video ad list (AdJsonParser.parseAdResponse): the status, the server message, the
 * placement's settings and its campaigns.
 */
final class VideoAdInfo {

    private int status;
    private String message;
    private boolean allow4gPreload;
    private boolean allow4gPlay;
    private int maxCacheVideoNum;
    private int canShowTimeInterval;
    /**
     * Callers check VideoHelper.hasItems before they iterate, and showVideoAd's fallback takes
     * index 0.
     */
    private List<VideoFileItem> campaigns;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final boolean isAllow4gPreload() {
        return allow4gPreload;
    }

    public final void setAllow4gPreload(boolean allow4gPreload) {
        this.allow4gPreload = allow4gPreload;
    }

    public final boolean isAllow4gPlay() {
        return allow4gPlay;
    }

    public final void setAllow4gPlay(boolean allow4gPlay) {
        this.allow4gPlay = allow4gPlay;
    }

    public final int getMaxCacheVideoNum() {
        return maxCacheVideoNum;
    }

    public final void setMaxCacheVideoNum(int maxCacheVideoNum) {
        this.maxCacheVideoNum = maxCacheVideoNum;
    }

    public final int getCanShowTimeInterval() {
        return canShowTimeInterval;
    }

    public final void setCanShowTimeInterval(int canShowTimeInterval) {
        this.canShowTimeInterval = canShowTimeInterval;
    }

    public final List<VideoFileItem> getCampaigns() {
        return campaigns;
    }

    public final void setCampaigns(List<VideoFileItem> campaigns) {
        this.campaigns = campaigns;
    }
}

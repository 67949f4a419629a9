/*
 * Mutable holder for one campaign of the parsed list. It is tied at construction to the AdData
 * that contains it. All of its fields are plain values set one by one through setters. The player
 * uses getVideoMd5 to name the cached file, getVideoStreaming as the source when no cached file
 * exists, and getAdUrl as the end page. rewardVideoEnable, videoEnable and placeType have setters
 * only, so callers can write these values but cannot read them through this class.
 */
package com.zalbevo.video;

/**
 * 一条广告（campaigns 的一项）.
 */
final class AdItem {
    /**
     * Fixed at construction, it links the item back to the list-wide config such as the cache
     * limit and the show interval.
     */
    final AdData owner;
    private String campaignId;
    private String adId;
    private String adUrl;
    private boolean cacheVideo;
    private String creativeId;
    private String downloadUrl;
    /**
     * Stored as an int as given, with no conversion to a boolean.
     */
    private int rewardVideoEnable;
    /**
     * Stored as an int as given, with no conversion to a boolean.
     */
    private int videoEnable;
    private String videoMd5;
    private String videoUrl;
    private String videoStreaming;
    private String placeType;

    /**
     * The owner is required at construction, and every other field starts null, false or 0 until a
     * setter runs.
     */
    AdItem(AdData owner) {
        this.owner = owner;
    }

    /** "id" */
    public final String getCampaignId() {
        return campaignId;
    }

    public final void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    /** "ad_url": the end page. */
    public final String getAdUrl() {
        return adUrl;
    }

    public final void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    /** "cache_video" */
    public final boolean isCacheVideo() {
        return cacheVideo;
    }

    public final void setCacheVideo(boolean cacheVideo) {
        this.cacheVideo = cacheVideo;
    }

    public final String getCreativeId() {
        return creativeId;
    }

    public final void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setRewardVideoEnable(int rewardVideoEnable) {
        this.rewardVideoEnable = rewardVideoEnable;
    }

    public final void setVideoEnable(int videoEnable) {
        this.videoEnable = videoEnable;
    }

    /** "video_md5": the cached file is named by it. */
    public final String getVideoMd5() {
        return videoMd5;
    }

    public final void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    /** "video": the file to cache. */
    public final String getVideoUrl() {
        return videoUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** "video_streaming": played when no cached file exists. */
    public final String getVideoStreaming() {
        return videoStreaming;
    }

    public final void setVideoStreaming(String videoStreaming) {
        this.videoStreaming = videoStreaming;
    }

    public final void setPlaceType(String placeType) {
        this.placeType = placeType;
    }
}

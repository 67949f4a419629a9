package com.zalbevo.video;

import java.util.List;

/**
 * Holds one ad's media URLs, tracking-URL lists and display settings, tied to the VideoAdInfo that
 * created it. Setters store the given references as they are; lists are not copied here.
 */
final class VideoFileItem {

    private boolean enabled;
    private boolean loaded;
    private int clickType;
    private String imageUrl;
    private String videoUrl;
    private List<String> playUrls;
    private List<String> clickUrls;
    private List<String> showUrls;
    private List<String> closeUrls;
    private List<String> errorUrls;
    private String version;
    private String landingUrl;
    private String deepLink;
    private String title;
    private String trackUrl;
    private String summary;
    private String description;
    private String adId;
    private boolean rewardable;
    private String endUrl;
    private String closeUrl;
    private String skinName;
    private List<String> reportUrls;
    /**
     * Seconds before skipping is offered; the constructor sets it to 5.
     */
    private int skipSeconds;
    /**
     * Set once in the constructor and never reassigned.
     */
    final VideoAdInfo owner;

    /**
     * A new item starts enabled and loaded, with a 5-second skip delay. Every other field stays
     * null, zero or false until its setter runs.
     */
    VideoFileItem(VideoAdInfo paramVideoAdInfo) {
        owner = paramVideoAdInfo;
        enabled = true;
        loaded = true;
        skipSeconds = 5;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
    }

    public final int getClickType() {
        return clickType;
    }

    public final void setClickType(int paramInt) {
        clickType = paramInt;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String paramString) {
        imageUrl = paramString;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final void setVideoUrl(String paramString) {
        videoUrl = paramString;
    }

    public final List<String> getPlayUrls() {
        return playUrls;
    }

    public final void setPlayUrls(List<String> paramList) {
        playUrls = paramList;
    }

    public final List<String> getClickUrls() {
        return clickUrls;
    }

    public final void setClickUrls(List<String> paramList) {
        clickUrls = paramList;
    }

    public final List<String> getShowUrls() {
        return showUrls;
    }

    public final void setShowUrls(List<String> paramList) {
        showUrls = paramList;
    }

    public final List<String> getCloseUrls() {
        return closeUrls;
    }

    public final void setCloseUrls(List<String> paramList) {
        closeUrls = paramList;
    }

    public final List<String> getErrorUrls() {
        return errorUrls;
    }

    public final void setErrorUrls(List<String> paramList) {
        errorUrls = paramList;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String paramString) {
        version = paramString;
    }

    public final String getLandingUrl() {
        return landingUrl;
    }

    public final void setLandingUrl(String paramString) {
        landingUrl = paramString;
    }

    public final String getDeepLink() {
        return deepLink;
    }

    public final void setDeepLink(String paramString) {
        deepLink = paramString;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String paramString) {
        title = paramString;
    }

    public final String getTrackUrl() {
        return trackUrl;
    }

    public final void setTrackUrl(String paramString) {
        trackUrl = paramString;
    }

    public final void setSummary(String paramString) {
        summary = paramString;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String paramString) {
        description = paramString;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String paramString) {
        adId = paramString;
    }

    public final boolean isRewardable() {
        return rewardable;
    }

    public final void setRewardable(boolean paramBoolean) {
        rewardable = paramBoolean;
    }

    public final String getEndUrl() {
        return endUrl;
    }

    public final void setEndUrl(String paramString) {
        endUrl = paramString;
    }

    public final String getCloseUrl() {
        return closeUrl;
    }

    public final void setCloseUrl(String paramString) {
        closeUrl = paramString;
    }

    public final String getSkinName() {
        return skinName;
    }

    public final void setSkinName(String paramString) {
        skinName = paramString;
    }

    public final List<String> getReportUrls() {
        return reportUrls;
    }

    public final void setReportUrls(List<String> paramList) {
        reportUrls = paramList;
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public final void markLoaded() {
        loaded = true;
    }

    public final int getSkipSeconds() {
        return skipSeconds;
    }

    /**
     * Stored with no range check, so zero or negative values are kept as given.
     */
    public final void setSkipSeconds(int paramInt) {
        skipSeconds = paramInt;
    }
}

/*
 * Holds one ad's creative and tracking data: click behaviour, package details, campaign text,
 * video and icon locations, and tracking URL lists for start, impression, click, install, notify
 * and finish events. Each getter returns its field directly and each setter stores its argument,
 * so lists are shared with callers by reference. AdWebViewClient reads the click type, landing
 * URL, click trackers and start trackers from it.
 */
package com.zalbevo.video;

import java.util.List;

final class VideoFileItem {

    private boolean endcardPreload;
    private boolean loaded;
    /**
     * AdWebViewClient reads this to choose the click action. It stays 0 unless set, and 0 there
     * sends a download broadcast. Values outside 0 to 3 are not rejected here.
     */
    private int clickType;
    private String adPackageMd5;
    private String adPackageName;
    /**
     * AdWebViewClient pings these with the "replay" tag each time a replay starts.
     */
    private List<String> videoStartTrackUrls;
    private List<String> impTrackUrls;
    /**
     * AdWebViewClient pings these with an empty tag on every adclick link, before it picks the
     * target.
     */
    private List<String> clickTrackUrls;
    private List<String> installTrackUrls;
    private List<String> notifyTrackUrls;
    private String adType;
    /**
     * This is the adclick target when the link's url parameter is blank, fails to decode or
     * decodes to an empty string.
     */
    private String landingUrl;
    private String deepLink;
    private String campaignId;
    private String campaignName;
    private String summary;
    private String adId;
    private String impUrl;
    private boolean cacheVideo;
    private String videoUrl;
    private String videoMd5;
    private String iconUrl;
    private List<String> videoFinishTrackUrls;
    /**
     * Starts at 5; setSkipSeconds stores any int, zero and negatives included, without checking.
     */
    private int skipSeconds;
    /**
     * The VideoAdInfo this item was built for, fixed at construction.
     */
    final VideoAdInfo owner;

    /**
     * A new item has endcardPreload and loaded true and a 5-second skip delay. Every other field stays
     * null, zero or false until its setter runs.
     */
    VideoFileItem(VideoAdInfo owner) {
        this.owner = owner;
        endcardPreload = true;
        loaded = true;
        skipSeconds = 5;
    }

    public final boolean isEndcardPreload() {
        return endcardPreload;
    }

    public final void setEndcardPreload(boolean endcardPreload) {
        this.endcardPreload = endcardPreload;
    }

    public final int getClickType() {
        return clickType;
    }

    public final void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public final String getAdPackageMd5() {
        return adPackageMd5;
    }

    public final void setAdPackageMd5(String adPackageMd5) {
        this.adPackageMd5 = adPackageMd5;
    }

    public final String getAdPackageName() {
        return adPackageName;
    }

    public final void setAdPackageName(String adPackageName) {
        this.adPackageName = adPackageName;
    }

    /**
     * Returns the stored list itself, or null if the setter never ran.
     */
    public final List<String> getVideoStartTrackUrls() {
        return videoStartTrackUrls;
    }

    /**
     * Keeps the caller's list, so later changes to it show through the getter.
     */
    public final void setVideoStartTrackUrls(List<String> videoStartTrackUrls) {
        this.videoStartTrackUrls = videoStartTrackUrls;
    }

    public final List<String> getImpTrackUrls() {
        return impTrackUrls;
    }

    public final void setImpTrackUrls(List<String> impTrackUrls) {
        this.impTrackUrls = impTrackUrls;
    }

    public final List<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public final void setClickTrackUrls(List<String> clickTrackUrls) {
        this.clickTrackUrls = clickTrackUrls;
    }

    public final List<String> getInstallTrackUrls() {
        return installTrackUrls;
    }

    public final void setInstallTrackUrls(List<String> installTrackUrls) {
        this.installTrackUrls = installTrackUrls;
    }

    public final List<String> getNotifyTrackUrls() {
        return notifyTrackUrls;
    }

    public final void setNotifyTrackUrls(List<String> notifyTrackUrls) {
        this.notifyTrackUrls = notifyTrackUrls;
    }

    public final String getAdType() {
        return adType;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Returns null if never set. An adclick with no usable url parameter then ends up with a null
     * target.
     */
    public final String getLandingUrl() {
        return landingUrl;
    }

    public final void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public final String getDeepLink() {
        return deepLink;
    }

    public final void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public final String getCampaignName() {
        return campaignName;
    }

    public final void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final String getImpUrl() {
        return impUrl;
    }

    public final void setImpUrl(String impUrl) {
        this.impUrl = impUrl;
    }

    public final boolean isCacheVideo() {
        return cacheVideo;
    }

    public final void setCacheVideo(boolean cacheVideo) {
        this.cacheVideo = cacheVideo;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final String getVideoMd5() {
        return videoMd5;
    }

    public final void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final List<String> getVideoFinishTrackUrls() {
        return videoFinishTrackUrls;
    }

    public final void setVideoFinishTrackUrls(List<String> videoFinishTrackUrls) {
        this.videoFinishTrackUrls = videoFinishTrackUrls;
    }

    public final void markLoaded() {
        loaded = true;
    }

    public final int getSkipSeconds() {
        return skipSeconds;
    }

    public final void setSkipSeconds(int skipSeconds) {
        this.skipSeconds = skipSeconds;
    }
}

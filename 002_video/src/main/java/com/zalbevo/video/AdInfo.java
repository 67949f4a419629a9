/*
 * Plain mutable holder for one ad's ids, package name, auto-open and auto-install settings,
 * checksum, name and placement id. Every field is a String, and the setters store their values
 * unchecked.
 */
package com.zalbevo.video;

/**
 * 广告数据模型
 */
public final class AdInfo {
    private String adId;
    private String campaignId;
    private String packName;
    /**
     * autoOpen and autoInstall are kept as text rather than booleans; any string set here comes
     * back unchanged.
     */
    private String autoOpen;
    private String autoInstall;
    private String md5;
    private String name;
    private String placementId;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public final String getPackName() {
        return packName;
    }

    public final void setPackName(String packName) {
        this.packName = packName;
    }

    public final String getAutoOpen() {
        return autoOpen;
    }

    public final void setAutoOpen(String autoOpen) {
        this.autoOpen = autoOpen;
    }

    public final String getAutoInstall() {
        return autoInstall;
    }

    public final void setAutoInstall(String autoInstall) {
        this.autoInstall = autoInstall;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }
}

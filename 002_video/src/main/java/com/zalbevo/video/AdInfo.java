package com.zalbevo.video;

/**
 * 广告数据模型
 */
public final class AdInfo {
    private String id;
    private String adId;
    private String adUrl;
    private String creativeId;
    private String videoUrl;
    private String videoMd5;
    private String downloadUrl;
    private String placeType;

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getPlaceType() {
        return placeType;
    }

    public final void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final String getAdUrl() {
        return adUrl;
    }

    public final void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public final String getCreativeId() {
        return creativeId;
    }

    public final void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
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
}

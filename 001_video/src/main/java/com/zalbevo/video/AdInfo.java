/*
 * Mutable holder for one downloadable ad's fields. The broadcast receiver fills it, the download
 * callbacks read it, and the service keeps it in its downloading and pending-install lists. Values
 * are stored exactly as given, with no checks. autoInstall and autoOpen are strings that the
 * callbacks compare to "1".
 */
package com.zalbevo.video;

public final class AdInfo {
	private String adId;

	private String scene;
	
	private String campaignId;
	
	/**
	 * The package name also names the downloaded file (packName + ".apk" in the download
	 * directory). It is compared with the package named in install broadcasts.
	 */
	private String packName;
	
	private String autoOpen;
	
	private String autoInstall;
	
	/**
	 * Expected checksum, compared case-insensitively with the MD5 of the downloaded file.
	 */
	private String md5;
	
	/**
	 * Defaults to 0. PackageAddedReceiver treats 0 as the video path, 1 as the interstitial path,
	 * and skips any other value.
	 */
	private int type = 0;

	private String name;
	
	private String placementId;

	public final String getScene() {
		return this.scene;
	}
	
	public final void setScene(String scene) {
		this.scene = scene;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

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

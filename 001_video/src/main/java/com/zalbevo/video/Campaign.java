/*
 * A plain data holder for one interstitial campaign. AdJsonParser.parseCampaignConfig fills it
 * field by field, and the dialog listeners read it directly through package-private access.
 */
package com.zalbevo.video;

import java.util.List;

@SuppressWarnings("unused")
final class Campaign {
    String campaignId;     // 本次广告的id
    String campaignName;  // 广告名称
    String adId;         // ad_id

    String clickUrl;
    /**
     * In the touch handler, 0 sends a download broadcast and any value other than 0 or 1 opens the
     * URI through VideoHelper.
     */
    int adAction;                    // 点击行为，1为在内置浏览器打开clickUrl
    String adPackageMd5;
    String adPackageName;
    String landscapeImgUrl;     // 横屏广告图
    String portraitImgUrl;      // 竖屏广告图
    String landscapeImgMd5;
    String portraitImgMd5;
    int adWindowType;
    List<String> impTrackUrls;       // 曝光监测地址
    List<String> clickTrackUrls;    // 点击监测地址
    String scheme;
}

/*
 * The result of parsing the interstitial config response. Status and message describe the outcome,
 * and on status 1 the cache limit, refresh interval and campaign list are also filled. Status 4
 * marks a local parse failure. A fresh instance holds status 0 and null fields until the setters
 * run.
 */
package com.zalbevo.video;

import java.util.List;

final class CampaignConfig {
    private int status;                                                          //接口访问状态
    private String message;                                                      //错误信息（status为非1时有效）

    /**
     * Also null after a parse failure inside the campaign loop, because the list is set only after
     * every entry has parsed.
     */
    private List<Campaign> campaigns;                                     //无广告时为null

    private int maxCacheNum;                                                  //max_cache_num，默认10
    /**
     * Filled from refresh_campaigns_afterseconds, which defaults to 30 when the key is absent.
     */
    private int refreshSeconds;

    public final List<Campaign> getCampaigns() {
        return campaigns;
    }

    public final void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public final int getRefreshSeconds() {
        return refreshSeconds;
    }

    public final void setRefreshSeconds(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    public final int getMaxCacheNum() {
        return maxCacheNum;
    }

    public final void setMaxCacheNum(int maxCacheNum) {
        this.maxCacheNum = maxCacheNum;
    }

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
}

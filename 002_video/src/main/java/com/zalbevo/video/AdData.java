/*
 * Mutable holder for a parsed ad list: its campaigns, its per-placement entries and three config
 * values. Until a setter overwrites them, the defaults apply: 10 cached videos at most, a show
 * interval of 30 and a refresh delay of 0. Both lists start out empty and non-null. The setters
 * store whatever list they are given, so the lists can become null after a set.
 */
package com.zalbevo.video;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表（videolist）：campaigns、placement_conf 与 conf.
 */
final class AdData {
    private List<AdItem> campaigns = new ArrayList<AdItem>();
    private List<AdListEntry> placements = new ArrayList<AdListEntry>();
    /**
     * Stays 10 unless the parsed conf supplies another value.
     */
    private int maxCacheVideoNum = 10;
    private int refreshCampaignsAfterSeconds;
    /**
     * Stays 30 unless the parsed conf supplies another value.
     */
    private int canShowTimeInterval = 30;

    public final List<AdItem> getCampaigns() {
        return campaigns;
    }

    public final void setCampaigns(List<AdItem> campaigns) {
        this.campaigns = campaigns;
    }

    public final List<AdListEntry> getPlacements() {
        return placements;
    }

    public final void setPlacements(List<AdListEntry> placements) {
        this.placements = placements;
    }

    public final int getMaxCacheVideoNum() {
        return maxCacheVideoNum;
    }

    public final void setMaxCacheVideoNum(int maxCacheVideoNum) {
        this.maxCacheVideoNum = maxCacheVideoNum;
    }

    public final int getRefreshCampaignsAfterSeconds() {
        return refreshCampaignsAfterSeconds;
    }

    public final void setRefreshCampaignsAfterSeconds(int refreshCampaignsAfterSeconds) {
        this.refreshCampaignsAfterSeconds = refreshCampaignsAfterSeconds;
    }

    public final int getCanShowTimeInterval() {
        return canShowTimeInterval;
    }

    public final void setCanShowTimeInterval(int canShowTimeInterval) {
        this.canShowTimeInterval = canShowTimeInterval;
    }
}

/*
 * Turns a JSON response into an AdData that holds campaign items, placement entries and
 * configuration limits, and separately pulls out a numeric status code. parseAdData reads
 * data.campaigns, then data.placement_conf, then data.conf, in that order. Each AdItem and
 * AdListEntry is built with the shared AdData as its owner, and the finished lists are stored on
 * it. A missing required key or malformed JSON stops the parse at that point, prints the stack
 * trace, and returns whatever was filled so far. parseStatus yields 0 when the JSON or its status
 * key cannot be read.
 */
package com.zalbevo.video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * 解析广告数据.
 */
final class AdDataParser {

    /**
     * 解析广告数据，返回AdData.
     * 
     * @param json
     */
    public static AdData parseAdData(String json) {

        // Created before the try, so the caller always gets a non-null object, even if the very
        // first key is missing.
        AdData adData = new AdData();
        try {

            JSONObject root = new JSONObject(json);

            JSONObject data = root.getJSONObject("data");

            JSONArray adList = data.getJSONArray("campaigns");

            List<AdItem> lstAdItems = new ArrayList<AdItem>();

            for (int i = 0; i < adList.length(); i++) {

                // 广告信息
                JSONObject aditem_json = adList.getJSONObject(i);

                // Every item gets the same AdData instance, so all items of one response refer
                // back to one owner.
                AdItem info = new AdItem(adData);

                // getString, getBoolean and getInt throw when a key is absent or has the wrong
                // type, so one incomplete campaign ends the whole loop.
                info.setCampaignId(aditem_json.getString("id"));

                info.setAdId(aditem_json.getString("ad_id"));

                info.setAdUrl(aditem_json.getString("ad_url"));

                info.setCacheVideo(aditem_json.getBoolean("cache_video"));

                info.setCreativeId(aditem_json.getString("creative_id"));

                // get downloadurl
                if (aditem_json.has("ad_download_url")) {

                    // The download URL is optional; when the key is absent the setter is never
                    // called and the item keeps its default.
                    info.setDownloadUrl(aditem_json.getString("ad_download_url"));

                }

                info.setRewardVideoEnable(aditem_json.getInt("rewardVideo_enable"));

                info.setVideoEnable(aditem_json.getInt("video_enable"));

                info.setVideoMd5(aditem_json.getString("video_md5"));

                info.setVideoUrl(aditem_json.getString("video"));

                info.setVideoStreaming(aditem_json.getString("video_streaming"));

                info.setPlaceType(aditem_json.getString("place_type"));

                lstAdItems.add(info);
            }

            // The list is attached only after every campaign parsed, so a failure inside the loop
            // leaves campaigns, placements and conf all unset.
            adData.setCampaigns(lstAdItems);

            JSONArray placementList = data.getJSONArray("placement_conf");

            List<AdListEntry> lstAdListEntries = new ArrayList<AdListEntry>();

            for (int i = 0; i < placementList.length(); i++) {
                AdListEntry adListInfo = new AdListEntry(adData);

                JSONObject placement_json = placementList.getJSONObject(i);

                adListInfo.setAllowMute(placement_json.getBoolean("allow_mute"));

                adListInfo.setAllowSkipSeconds(placement_json.getInt("allow_skip_seconds"));

                adListInfo.setPlaceType(placement_json.getString("place_type"));

                adListInfo.setDefaultPlacement(placement_json.getBoolean("default"));

                adListInfo.setEnabled(placement_json.getBoolean("enabled"));

                adListInfo.setPlacementId(placement_json.getString("placement_id"));

                lstAdListEntries.add(adListInfo);
            }

            adData.setPlacements(lstAdListEntries);


            //.. conf
            JSONObject conf_json = data.getJSONObject("conf");


            // Both this key and refresh_campaigns_afterseconds are required; if either is missing,
            // the optional interval below is never read.
            adData.setMaxCacheVideoNum(conf_json.getInt("max_cache_video_num"));
            adData.setRefreshCampaignsAfterSeconds(conf_json
                .getInt("refresh_campaigns_afterseconds"));

            // canshow_timeinterval is optional; without it the AdData keeps whatever default it
            // already has.
            if(conf_json.has("canshow_timeinterval")) {
                adData.setCanShowTimeInterval(conf_json.getInt("canshow_timeinterval"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return adData;
    }

    public static int parseStatus(String json) {

		// 0 is both the starting value and the failure result, so a real status of 0 and
		// unparseable input look the same to callers.
		int result = 0;
		
        try {
            JSONObject root = new JSONObject(json);

            result = root.getInt("status");

        } catch (Exception e) {

        }
        return result;
    }
}

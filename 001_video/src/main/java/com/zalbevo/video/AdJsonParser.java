/*
 * Turns JSON text from the ad server into model objects. parseAdResponse builds a VideoAdInfo
 * holding video campaigns, parseCampaignConfig builds a CampaignConfig holding interstitial
 * Campaign entries, and parseStatus reads only the top-level status. Both full parsers follow the
 * same shape: read "status", and only when it equals 1 read the "conf" object and the "campaigns"
 * array; otherwise copy "msg" into the message. Any exception, including a missing required key,
 * sets status 4 and a fixed parse-error message. Fields set before the failure stay on the
 * returned object.
 */
package com.zalbevo.video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdJsonParser {

    /**
     * 解析VideoAdInfo
     *
     * @param json json string
     * @return VideoAdInfo
     */
    public static VideoAdInfo parseAdResponse(String json) {
        // Created before the try so that it can still be returned, carrying status 4, when parsing
        // throws.
        VideoAdInfo adResponse = new VideoAdInfo();
        try {
            JSONObject adObject = new JSONObject(json);
            // getInt throws when "status" is missing or not numeric, so the catch below turns such
            // input into status 4.
            final int status = adObject.getInt("status");
            adResponse.setStatus(status);
            if (status == 1) {
                JSONObject conf = adObject.getJSONObject("conf");
                // These flags are read as numbers: an absent key gives optInt 0 and so false, and
                // any non-zero value, such as 2, counts as true.
                boolean allow4gPreload = 0 != conf.optInt("allow_4g_preload");
                boolean allow4gPlay = 0 != conf.optInt("allow_4g_play");
                adResponse.setAllow4gPreload(allow4gPreload);
                adResponse.setAllow4gPlay(allow4gPlay);

                // When these keys are absent, the defaults are 10 for the cache count and 30 for
                // the interval.
                int maxCacheVideoNum = conf.optInt("max_cache_video_num", 10);
                int canShowTimeInterval = conf.optInt("canshow_timeinterval", 30);
                adResponse.setMaxCacheVideoNum(maxCacheVideoNum);
                adResponse.setCanShowTimeInterval(canShowTimeInterval);

                // getJSONArray throws when "campaigns" is absent, so a status-1 reply without the
                // array ends as status 4. An empty array leaves setCampaigns uncalled.
                JSONArray array = adObject.getJSONArray("campaigns");
                if (array != null && array.length() > 0) {
                    List<VideoFileItem> campaigns = new ArrayList<VideoFileItem>();
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        // Each item is given its own new VideoAdInfo rather than adResponse, so
                        // the conf values read above are not passed to it here.
                        VideoFileItem config = new VideoFileItem(new VideoAdInfo());
                        config.setCampaignId(object.getString("id"));
                        config.setAdId(object.getString("ad_id"));
                        config.setCampaignName(object.getString("name"));
                        config.setSummary("text");

                        // Only exactly 1 counts as true, so 0 or 2 both give false. The key is
                        // required: a missing key aborts the whole response, not just this
                        // campaign.
                        int cacheVideo = object.getInt("cache_video");
                        config.setCacheVideo(1 == cacheVideo);

                        config.setVideoUrl(object.getString("video"));
                        config.setVideoMd5(object.getString("video_md5"));

                        int action = object.getInt("ad_action");
                        config.setClickType(action);

                        config.setIconUrl(object.getString("icon"));
                        config.setAdPackageMd5(object.getString("ad_package_md5"));
                        config.setAdPackageName(object.getString("ad_package_name"));

                        config.setLandingUrl(object.getString("click_url"));

                        // The deep link is optional and becomes an empty string when "scheme" is
                        // absent.
                        if (object.has("scheme")) {
                            config.setDeepLink(object.getString("scheme"));
                        } else {
                            config.setDeepLink("");
                        }
                        config.setImpUrl(object.getString("imp_url"));

                        // When the key is missing the default is true, but when it is present only
                        // the value 1 gives true.
                        if (object.has("endcard_preload")) {
                            final int endcardPreload = object.getInt("endcard_preload");
                            config.setEndcardPreload(1 == endcardPreload);
                        } else {
                            config.setEndcardPreload(true);
                        }

                        // All four tracking arrays are required. If any one is missing, the whole
                        // parse fails and every campaign is lost.
                        config.setImpTrackUrls(toStringList(object.getJSONArray("imptrack_url")));
                        config.setClickTrackUrls(toStringList(object.getJSONArray("clktrack_url")));
                        config.setInstallTrackUrls(toStringList(object.getJSONArray("inltrack_url")));
                        config.setNotifyTrackUrls(toStringList(object.getJSONArray("ntftrack_url")));

                        // A missing or empty ad_type is normalised to "0". The skip-seconds choice
                        // below depends on this.
                        if (object.has("ad_type")) {
                            String type = object.getString("ad_type");
                            if (type != null && !"".equals(type)) {
                                config.setAdType(type);
                            } else {
                                config.setAdType("0");
                            }
                        } else {
                            config.setAdType("0");
                        }

                        config.markLoaded();

                        // Ad type "0" gets 0 skip seconds, and any other value, for example "1",
                        // gets 5.
                        if (config.getAdType().equals("0")) {
                            config.setSkipSeconds(0);
                        } else {
                            config.setSkipSeconds(5);
                        }

                        // The start and finish tracking lists are optional and are set only when
                        // their keys exist.
                        if (object.has("vsttrack_url")) {
                            config.setVideoStartTrackUrls(toStringList(object.getJSONArray("vsttrack_url")));
                        }

                        if (object.has("vfnshtrack_url")) {
                            config.setVideoFinishTrackUrls(toStringList(object.getJSONArray("vfnshtrack_url")));
                        }

                        campaigns.add(config);
                    }

                    adResponse.setCampaigns(campaigns);
                }
            } else {
                // For a non-1 status, "msg" is required. Without it the catch replaces the
                // server's status, for example 2, with 4.
                adResponse.setMessage(adObject.getString("msg"));
            }
        } catch (Exception e) {
            // This overwrites whatever status was read from the server, and the message replaces
            // any "msg" already stored.
            adResponse.setStatus(4);
            adResponse.setMessage("Json解析异常");
        }
        return adResponse;
    }

    /**
     * Returns 0 when the text does not parse or has no numeric "status", so a failure looks the
     * same as a server-sent 0.
     */
    public static int parseStatus(String json) {
        int s = 0;
        try {
            JSONObject object = new JSONObject(json);
            s = object.getInt("status");
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Follows the same flow as parseAdResponse, but reads the conf keys max_cache_num and
     * refresh_campaigns_afterseconds, with defaults 10 and 30.
     */
    static CampaignConfig parseCampaignConfig(String campaignConfig) {
        CampaignConfig config = new CampaignConfig();

        try {
            JSONObject jConfig = new JSONObject(campaignConfig);
            int status = jConfig.getInt("status");
            config.setStatus(status);

            if (status == 1) {
                JSONObject conf = jConfig.getJSONObject("conf");
                int maxCacheNum = conf.optInt("max_cache_num", 10);
                config.setMaxCacheNum(maxCacheNum);

                int refreshSeconds = conf.optInt("refresh_campaigns_afterseconds", 30);
                config.setRefreshSeconds(refreshSeconds);

                // 解析campaigns
                JSONArray campaignsList = jConfig.getJSONArray("campaigns");
                if (campaignsList != null && campaignsList.length() > 0) {
                    List<Campaign> campaigns = new ArrayList<>();
                    for (int i = 0; i < campaignsList.length(); ++i) {
                        JSONObject campaignObj = campaignsList.getJSONObject(i);

                        Campaign campaign = new Campaign();
                        // Every getString and getInt here is required. One missing key in any
                        // campaign aborts the whole config with status 4, and the campaign list
                        // stays null.
                        campaign.campaignId = campaignObj.getString("id"); // string
                        campaign.campaignName = campaignObj.getString("name");
                        campaign.adId = campaignObj.getString("ad_id");

                        campaign.clickUrl = campaignObj.getString("click_url");

                        campaign.adAction = campaignObj.getInt("ad_action");

                        campaign.adPackageMd5 = campaignObj.getString("ad_package_md5");
                        campaign.adPackageName = campaignObj.getString("ad_package_name");

                        campaign.landscapeImgUrl = campaignObj.getString("ad_img_landscape");
                        campaign.portraitImgUrl = campaignObj.getString("ad_img_portrait");

                        campaign.landscapeImgMd5 = campaignObj.getString("ad_img_landscape_md5");
                        campaign.portraitImgMd5 = campaignObj.getString("ad_img_portrait_md5");

                        campaign.adWindowType = campaignObj.getInt("ad_window_type");

                        campaign.impTrackUrls = toStringList(campaignObj.getJSONArray("imptrack_url"));

                        campaign.clickTrackUrls = toStringList(campaignObj.getJSONArray("clktrack_url"));

                        // Absent "scheme" becomes an empty string, the same as for video items.
                        if (campaignObj.has("scheme")) {
                            campaign.scheme = campaignObj.getString("scheme");
                        } else {
                            campaign.scheme = "";
                        }

                        campaigns.add(campaign);
                    }

                    config.setCampaigns(campaigns);
                }
            } else {
                String message = jConfig.getString("msg");
                config.setMessage(message);
            }

        } catch (Exception e) {
            // Same fallback as the video parser: status 4 with a fixed message.
            config.setStatus(4);
            config.setMessage("Json解析异常");
        }

        return config;
    }

    /**
     * Copies the elements in array order into a new list. A null array gives an empty list.
     */
    private static List<String> toStringList(JSONArray jsonArray) throws Exception {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(jsonArray.getString(i));
            }
        }
        return list;
    }
}

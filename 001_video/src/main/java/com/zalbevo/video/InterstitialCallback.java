/*
 * Handles the interstitial ad list response for one placement and reports through ResultCallback.
 * On success it stores the raw response and its cache settings in preferences. It then makes sure
 * each campaign's landscape and portrait images are in the download directory, and calls
 * onComplete once at least one campaign has both. Any of these ends in onError instead: an error,
 * code 410, a status other than 1, no campaigns, or no campaign with both images cached.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

final class InterstitialCallback
  implements DianViewListener
{
  final ResultCallback callback;
  final Context context;
  final String placementId;

  InterstitialCallback(ResultCallback callback, Context context, String placementId)
  {
    this.callback = callback;
    this.context = context;
    this.placementId = placementId;
  }

  public final void onVideoError(Object result)
  {
    VideoCommon response = (VideoCommon)result;
    if (callback != null)
    {
      callback.onError(response.getMessage());
      return;
    }
  }

  public final void onComplete(Object result)
  {
	VideoCommon response = (VideoCommon)result;
    // Code 410 returns StatsReporter.trackIdOutOfDate and stores nothing, so any list saved
    // earlier is kept.
    if (410 == response.getCode())
    {
      callback.onError(StatsReporter.trackIdOutOfDate);
      return;
    }
    // The raw response is stored before it is parsed, so it is kept even when the status is not 1.
    FileUtils.putPref(context, placementId + "_interstitial_list", response.getOrgResponse());
    CampaignConfig config = AdJsonParser.parseCampaignConfig(response.getOrgResponse());
    if (config.getStatus() == 1)
    {
      FileUtils.putPref(context, placementId + "_interstitial_request_time", System.currentTimeMillis() + "");
      // This cache limit is read back a few lines below with a default of 10, so the value from
      // this response is the one used.
      FileUtils.putPref(context, "interstitial_cache_num", config.getMaxCacheNum() + "");
      FileUtils.putPref(context, "interstitial_request_interval", config.getRefreshSeconds() + "");
      List<Campaign> campaigns = config.getCampaigns();
      if ((campaigns == null) || (campaigns.isEmpty()))
      {
        callback.onError("No Ads.");
        return;
      }
      String downloadPath = FileUtils.getVideoDir(context, "video_download");
      int maxCacheNum = Integer.valueOf(FileUtils.getPref(context, "interstitial_cache_num", "10")).intValue();
      // With a null or empty directory nothing can be cached, so onError is called.
      if ((downloadPath != null) && (!TextUtils.isEmpty(downloadPath)))
      {
        int completed = 0;
        Iterator<Campaign> iterator = campaigns.iterator();
        // Every campaign is processed even after the first success. The completed flag makes
        // onComplete fire at most once, and onError fires only when no campaign got both images.
        while (true)
        {
          if (!iterator.hasNext())
          {
            if (completed != 0)
              break;
            callback.onError("resources cache failed.");
            return;
          }
          Campaign campaign = iterator.next();
          String landscapeMd5 = campaign.landscapeImgMd5;
          String portraitMd5 = campaign.portraitImgMd5;
          // Image files are named by their MD5 and joined to downloadPath by concatenation, so
          // downloadPath must end with a separator.
          String landscapePath = downloadPath + landscapeMd5;
          String portraitPath = downloadPath + portraitMd5;
          boolean landscapeCached = false;
          // An existing file counts as cached without checking its hash. Otherwise cacheFile
          // downloads it and verifies it against the MD5.
          if (FileUtils.fileExists(landscapePath))
          {
            landscapeCached = true;
          } else {
            if (StatsReporter.cacheFile(campaign.landscapeImgUrl, landscapeMd5, downloadPath, maxCacheNum))
            {
              landscapeCached = true;
            } else{ 
              landscapeCached = false; 
            }
            
          }
          boolean portraitCached = FileUtils.fileExists(portraitPath);
          if (portraitCached)
          {
            portraitCached =  true;
          } else {
        	 if (StatsReporter.cacheFile(campaign.portraitImgUrl, portraitMd5, downloadPath, maxCacheNum))
              portraitCached = true;
            else
              portraitCached = false;
          }
          if ((completed == 0) && (landscapeCached) && (portraitCached))
          {
            callback.onComplete();
            completed = 1;
          }
        }
      } else {
        callback.onError("resources cache failed.");
      }
    }else{
    	callback.onError(config.getMessage());
    }
  }
}

package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Handles the interstitial list response and caches both images of every campaign.
 */
final class InterstitialCallback
  implements DianViewListener
{
  final ResultCallback callback;
  final Context context;
  final String placementId;

  InterstitialCallback(ResultCallback paramResultCallback, Context paramContext, String paramString)
  {
    this.callback = paramResultCallback;
    this.context = paramContext;
    this.placementId = paramString;
  }

  public final void onVideoError(Object obj)
  {
    VideoCommon video = (VideoCommon)obj;
    if (callback != null)
    {
      callback.onError(video.getMessage());
      return;
    }
  }

  public final void onComplete(Object obj)
  {
	VideoCommon video = (VideoCommon)obj;
    // On 410 nothing is stored.
    if (410 == video.getCode())
    {
      callback.onError(StatsReporter.trackIdOutOfDate);
      return;
    }
    // Saved before the status check, so a failing status still overwrites the stored list.
    FileUtils.putPref(context, placementId + "_interstitial_list", video.getOrgResponse());
    CampaignConfig localCampaignConfig = AdJsonParser.parseCampaignConfig(video.getOrgResponse());
    if (localCampaignConfig.getStatus() == 1)
    {
      FileUtils.putPref(context, placementId + "_interstitial_request_time", System.currentTimeMillis() + "");
      FileUtils.putPref(context, "interstitial_cache_num", localCampaignConfig.getMaxCacheNum() + "");
      FileUtils.putPref(context, "interstitial_request_interval", localCampaignConfig.getRefreshSeconds() + "");
      List list = localCampaignConfig.getCampaigns();
      if ((list == null) || (list.isEmpty()))
      {
        callback.onError("No Ads.");
        return;
      }
      String str1 = FileUtils.getVideoDir(context, "video_download");
      // Reads the value just written above; Integer.valueOf throws if it is not numeric.
      int i = Integer.valueOf(FileUtils.getPref(context, "interstitial_cache_num", "10")).intValue();
      // With a null or empty directory nothing can be cached, so onError is called.
      if ((str1 != null) && (!TextUtils.isEmpty(str1)))
      {
        int j = 0;
        Iterator iterator = list.iterator();
        // onComplete fires once, for the first campaign with both images cached, and caching
        // continues for the rest. If none succeeds, onError fires after the last campaign.
        while (true)
        {
          if (!iterator.hasNext())
          {
            if (j != 0)
              break;
            callback.onError("resources cache failed.");
            return;
          }
          Campaign localCampaign = (Campaign)iterator.next();
          String str2 = localCampaign.landscapeImgMd5;
          String str3 = localCampaign.portraitImgMd5;
          // Image files are named by their MD5 inside the cache directory.
          String str4 = str1 + str2;
          String str5 = str1 + str3;
          boolean bool3 = false;
          boolean bool1 = FileUtils.fileExists(str4);
          if (bool1)
          {
            bool3 = true;
          } else {
        	boolean bool4 = StatsReporter.cacheFile(localCampaign.landscapeImgUrl, str2, str1, i);
            if (bool4)
            {
              bool3 = true;
            } else{ 
              bool3 = false; 
            }
            
          }
          boolean bool2 = false;
          bool2 = FileUtils.fileExists(str5);
          if (bool2)
          {
            bool2 =  true;
          } else {
        	boolean bool = StatsReporter.cacheFile(localCampaign.portraitImgUrl, str3, str1, i);
        	 if (bool)
              bool2 = true;
            else
              bool2 = false;
          }
          if ((j == 0) && (bool3) && (bool2))
          {
            callback.onComplete();
            j = 1;
          }
        }
      } else {
        callback.onError("resources cache failed.");
      }
    }else{
    	callback.onError(localCampaignConfig.getMessage());
    }
  }
}

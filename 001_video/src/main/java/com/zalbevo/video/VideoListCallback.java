package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Handles the video list response; justLoaded is only passed on in the cache broadcast.
 */
final class VideoListCallback
  implements DianViewListener
{
  final Context context;
  final boolean justLoaded;
  final String placementId;
  final ResultCallback callback;
  final String setup;

  VideoListCallback(Context paramContext, String paramString1, ResultCallback paramResultCallback, String paramString2, boolean paramBoolean)
  {
    this.context = paramContext;
    this.setup = paramString1;
    this.callback = paramResultCallback;
    this.placementId = paramString2;
    this.justLoaded = paramBoolean;
  }

  public final void onVideoError(Object obj)
  {
	VideoCommon video = (VideoCommon)obj;
	if (callback != null)
    {
	  // With a null callback the error is dropped.
	  callback.onError(video.getMessage());
	  return;
    }
  }

  public final void onComplete(Object obj)
  {
     VideoCommon video = (VideoCommon)obj;
     // Recorded for every response, 410 included.
     VideoHelper.recordInstalledPackage(context, setup);
     // callback must be non-null on this path.
     if (410 == video.getCode())
     {
       callback.onError(StatsReporter.trackIdOutOfDate);
       return;
     }
     VideoAdInfo videoAdInfo = AdJsonParser.parseAdResponse(video.getOrgResponse());
     if (videoAdInfo.getStatus() == 1)
    {
	      // Settings and the raw list are stored before the item check, so an empty list still
	      // overwrites the cached one.
	      FileUtils.putPref(context, placementId + "_videolist", video.getOrgResponse());
	      FileUtils.putPref(context, "max_cache_video_num", videoAdInfo.getMaxCacheVideoNum() + "");
	      FileUtils.putPref(context, placementId + "_last_request_time", System.currentTimeMillis() + "");
	      FileUtils.putPref(context, placementId + "_canshow_timeinterval", videoAdInfo.getCanShowTimeInterval() + "");
	      FileUtils.putPref(context, placementId + "_allow_4g_play", videoAdInfo.isAllow4gPlay()?"1":"0");
	      FileUtils.putPref(context, placementId + "_allow_4g_preload", videoAdInfo.isAllow4gPreload()?"1":"0");
	      List localList = videoAdInfo.getCampaigns();
	      if ((localList == null) || (localList.isEmpty()))
	      {
	        callback.onError("No Ads.");
	        return;
	      }
	      // Action is the host package name plus ".action.cache.video".
	      Intent localIntent = new Intent(context.getPackageName() + ".action.cache.video");
	      localIntent.putExtra("placementId", placementId);
	      localIntent.putExtra("isJustLoaded", justLoaded);
	      context.sendBroadcast(localIntent);
	      callback.onComplete();
	  } else {
	          callback.onError(videoAdInfo.getMessage());
	  }
    // Reached only when neither early return fired, on either branch.
    if (VideoHelper.hasItems(videoAdInfo)) {
    		Thread thread = new Thread(new VideoApkDownloader(this, videoAdInfo));
 	   thread.start();
    }   
  }
  
}

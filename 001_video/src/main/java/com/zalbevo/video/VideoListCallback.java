/*
 * Processes the server's video list reply for one placement. It records the package list that was
 * sent and stops with the shared track-id message on code 410. When the status is 1, it stores the
 * raw list and its playback and cache settings under placement-keyed prefs, broadcasts the cache
 * action and reports success. A background thread then downloads campaign icons if
 * VideoHelper.hasItems accepts the parsed info.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Handles the video list response; silent is only passed on in the cache broadcast.
 */
final class VideoListCallback
  implements DianViewListener
{
  final Context context;
  final boolean silent;
  final String placementId;
  final ResultCallback callback;
  final String setup;

  VideoListCallback(Context context, String setup, ResultCallback callback, String placementId, boolean silent)
  {
    this.context = context;
    this.setup = setup;
    this.callback = callback;
    this.placementId = placementId;
    this.silent = silent;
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
     VideoHelper.recordInstalledPackage(context, setup);
     if (410 == response.getCode())
     {
       callback.onError(StatsReporter.trackIdOutOfDate);
       return;
     }
     VideoAdInfo videoAdInfo = AdJsonParser.parseAdResponse(response.getOrgResponse());
     if (videoAdInfo.getStatus() == 1)
    {
	      // Keys are prefixed with placementId, and AdResourceLoader.getVideoList reads
	      // "_videolist" back. max_cache_video_num is global, so each placement's reply overwrites
	      // it.
	      FileUtils.putPref(context, placementId + "_videolist", response.getOrgResponse());
	      FileUtils.putPref(context, "max_cache_video_num", videoAdInfo.getMaxCacheVideoNum() + "");
	      FileUtils.putPref(context, placementId + "_last_request_time", System.currentTimeMillis() + "");
	      FileUtils.putPref(context, placementId + "_canshow_timeinterval", videoAdInfo.getCanShowTimeInterval() + "");
	      // Booleans are stored as the strings "1" or "0".
	      FileUtils.putPref(context, placementId + "_allow_4g_play", videoAdInfo.isAllow4gPlay()?"1":"0");
	      FileUtils.putPref(context, placementId + "_allow_4g_preload", videoAdInfo.isAllow4gPreload()?"1":"0");
	      List<VideoFileItem> campaigns = videoAdInfo.getCampaigns();
	      if ((campaigns == null) || (campaigns.isEmpty()))
	      {
	        callback.onError("No Ads.");
	        return;
	      }
	      // The action name is the app's package name plus ".action.cache.video". The broadcast
	      // goes out before callback.onComplete.
	      Intent intent = new Intent(context.getPackageName() + ".action.cache.video");
	      intent.putExtra("placementId", placementId);
	      intent.putExtra("isJustLoaded", silent);
	      context.sendBroadcast(intent);
	      callback.onComplete();
	  } else {
	          callback.onError(videoAdInfo.getMessage());
	  }
    // Reached after success or after a status other than 1, but not after a 410 or an empty
    // campaign list, which both return early.
    if (VideoHelper.hasItems(videoAdInfo)) {
    		new Thread(new VideoApkDownloader(this, videoAdInfo)).start();
    }   
  }
  
}

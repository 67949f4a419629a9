package com.zalbevo.video;

import android.content.Context;

/**
 * Each getter returns "" when its pref key is absent.
 */
final class AdResourceLoader
{
  protected static String getVideoTrackId(Context paramContext)
  {
    return FileUtils.getPref(paramContext, "video_track_id", "");
  }

  protected static String getVideoList(Context paramContext, String paramString)
  {
    return FileUtils.getPref(paramContext, paramString + "_videolist", "");
  }

  protected static String getAppId(Context paramContext)
  {
    return FileUtils.getPref(paramContext, "app_id", "");
  }
}

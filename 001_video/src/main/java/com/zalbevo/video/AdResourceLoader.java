/*
 * Reads cached ad settings from preferences. Each one defaults to an empty string: the video track
 * id, the raw video list stored per placement, and the app id.
 */
package com.zalbevo.video;

import android.content.Context;

final class AdResourceLoader
{
  protected static String getVideoTrackId(Context context)
  {
    return FileUtils.getPref(context, "video_track_id", "");
  }

  protected static String getVideoList(Context context, String placementId)
  {
    // This reads the key that VideoListCallback writes after a successful list response. For
    // example, placement "p1" reads "p1_videolist".
    return FileUtils.getPref(context, placementId + "_videolist", "");
  }

  protected static String getAppId(Context context)
  {
    return FileUtils.getPref(context, "app_id", "");
  }
}

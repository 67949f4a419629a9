/*
 * Relays a campaign report's reply to the caller's listener. On success it first records, through
 * VideoHelper.recordInstalledPackage, the setup string sent with the request. Errors are forwarded
 * without recording. With a null listener, the reply is dropped after recording.
 */
package com.zalbevo.video;

import android.content.Context;

final class TrackingListener
  implements DianViewListener
{
  final Context context;
  final DianViewListener listener;
  final String setup;

  TrackingListener(Context context, String setup, DianViewListener listener)
  {
    this.context = context;
    this.setup = setup;
    this.listener = listener;
  }

  public final void onVideoError(Object result)
  {
    VideoCommon response = (VideoCommon)result;
    if (this.listener != null)
    {
      this.listener.onVideoError(response);
      return;
    }
  }

  public final void onComplete(Object result)
  {
    VideoCommon response = (VideoCommon)result;
    VideoHelper.recordInstalledPackage(this.context, this.setup);
    if (this.listener != null)
    {
      this.listener.onComplete(response);
      return;
    }
  }
}

package com.zalbevo.video;

import android.content.Context;

/**
 * Like ListenerWrapper, but records the package list on completion.
 */
final class TrackingListener
  implements DianViewListener
{
  final Context context;
  final DianViewListener listener;
  final String setup;

  TrackingListener(Context paramContext, String paramString, DianViewListener paramDianViewListener)
  {
    this.context = paramContext;
    this.setup = paramString;
    this.listener = paramDianViewListener;
  }

  public final void onVideoError(Object paramObject)
  {
    VideoCommon localVideoCommon = (VideoCommon)paramObject;
    if (this.listener != null)
    {
      this.listener.onVideoError(localVideoCommon);
      return;
    }
  }

  public final void onComplete(Object paramObject)
  {
    VideoCommon localVideoCommon = (VideoCommon)paramObject;
    // Recorded even when the listener is null, and never on error.
    VideoHelper.recordInstalledPackage(this.context, this.setup);
    if (this.listener != null)
    {
      this.listener.onComplete(localVideoCommon);
      return;
    }
  }
}

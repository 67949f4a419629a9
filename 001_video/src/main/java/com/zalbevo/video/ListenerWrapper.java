package com.zalbevo.video;

/**
 * Passes both results through unchanged; with a null listener both calls do nothing.
 */
final class ListenerWrapper
  implements DianViewListener
{
  final DianViewListener listener;

  ListenerWrapper(DianViewListener paramDianViewListener)
  {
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
    if (this.listener != null)
    {
      this.listener.onComplete(localVideoCommon);
      return;
    }
  }
}

/*
 * Forwards both callbacks, cast to VideoCommon, to the wrapped listener, so a null listener simply
 * drops them. StatsReporter.requestVideo passes it for its simple request.
 */
package com.zalbevo.video;

final class ListenerWrapper
  implements DianViewListener
{
  final DianViewListener listener;

  ListenerWrapper(DianViewListener listener)
  {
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
    if (this.listener != null)
    {
      this.listener.onComplete(response);
      return;
    }
  }
}

/*
 * Ignores both callbacks. reportAdClick passes it, so click replies are dropped.
 */
package com.zalbevo.video;

final class NoOpVideoListener
  implements DianViewListener
{
  public final void onVideoError(Object result)
  {
  }

  public final void onComplete(Object result)
  {
  }
}

/*
 * Ignores both callbacks. reportCanShow passes it, so that reply is dropped.
 */
package com.zalbevo.video;

final class NoOpReportListener
  implements DianViewListener
{
  public final void onComplete(Object result)
  {
  }

  public final void onVideoError(Object result)
  {
  }
}

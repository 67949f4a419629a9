/*
 * Declares two callbacks, one for a completed result and one for a video error.
 */
package com.zalbevo.video;

public abstract interface DianViewListener
{
  public abstract void onComplete(Object data);

  public abstract void onVideoError(Object error);
}

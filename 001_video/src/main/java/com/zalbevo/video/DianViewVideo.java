package com.zalbevo.video;

/**
 * Holds the play listener of the video now showing. A host may set it before a show; the player
 * screen calls it beside DianViewAdManager.notifyPlayState and clears it on destroy.
 */
public final class DianViewVideo {
    public static VideoAdPlayListener showListener;
}

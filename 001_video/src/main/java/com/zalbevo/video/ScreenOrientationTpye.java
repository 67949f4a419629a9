package com.zalbevo.video;

/**
 * The screen orientation an interstitial is laid out for.
 */
enum ScreenOrientationTpye {
    LANDSCAPE, PORTRAIT
}

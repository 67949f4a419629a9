package com.zalbevo.video;

/**
 * Intersitial advertising status callback interface.
 */
public interface InterstitialAdListener {
    /**
     * Appear on the screen to trigger this callback.
     */
    void onAdPresent();

    /**
     * InterstitialAd does not invoke this itself; readiness is polled through isAdReady().
     */
    void onAdReady();

    /**
     * Click the ad to trigger this callback.
     */
    void onAdClick();

    /**
     * Advertisement is completely invisible will trigger this callback.
     */
    void onAdDismissed();

    /**
     * Loading or showing the ad failed will trigger this callback.
     */
    void onAdFailed(String message);
}

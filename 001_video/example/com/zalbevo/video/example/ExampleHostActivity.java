/*
 * Drives the SDK the way a host app would, all from onCreate on the main thread. It inits the
 * manager, gets the video ad of its placement, makes itself both listeners and starts the load,
 * then builds and loads an interstitial. Load callbacks lead to shows: onVideoLoaded calls
 * showVideoAd, and onAdReady shows the interstitial after isAdReady confirms it. Every callback
 * goes through print into the static events list, which ExampleLauncher polls, for example until
 * "onAdPresent" appears.
 */
package com.zalbevo.video.example;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevo.video.DianVideoAd;
import com.zalbevo.video.DianViewAdManager;
import com.zalbevo.video.InterstitialAd;
import com.zalbevo.video.InterstitialAdListener;
import com.zalbevo.video.VideoAdListener;
import com.zalbevo.video.VideoAdPlayListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An example host app screen: it inits the SDK, loads a video ad and shows it once loaded, and loads an
 * interstitial and shows it once ready, printing every callback it gets.
 */
public class ExampleHostActivity extends Activity implements VideoAdListener, VideoAdPlayListener, InterstitialAdListener {
    public static final String APP_ID = "example-app";
    public static final String VIDEO_PLACEMENT_ID = "vid_normal";
    public static final String INTERSTITIAL_PLACEMENT_ID = "int_main";

    /** Every callback so far, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Kept so that onVideoLoaded shows the same instance the manager handed out for this
     * placement.
     */
    private DianVideoAd videoAd;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes first, since the manager expects init once before ads are fetched;
        // getVideoAdInstance is then called on the main thread, so the ad's handler takes the main
        // looper.
        DianViewAdManager.getInstance().init(this, APP_ID);
        videoAd = DianViewAdManager.getInstance().getVideoAdInstance(this, VIDEO_PLACEMENT_ID);
        // Both listeners are set before loadVideoAd, so the states the ad's handler posts reach
        // this activity and not the default adapters.
        videoAd.setVideoAdListener(this);
        videoAd.setVideoAdPlayListener(this);
        videoAd.loadVideoAd();
        // Built directly with its own app id and placement, not through DianViewAdManager.
        interstitialAd = new InterstitialAd(this, APP_ID, INTERSTITIAL_PLACEMENT_ID);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    /**
     * Adds to the synchronized events list and echoes to stdout, so the launcher can read the list
     * while callbacks add to it.
     */
    static void print(String event) {
        events.add(event);
        System.out.println("host: " + event);
    }

    @Override public void onVideoLoading() { print("onVideoLoading"); }

    @Override
    public void onVideoLoaded() {
        print("onVideoLoaded");
        // With no cached video and no allowed stream, this start fails at once: the play listener
        // gets onVideoPlayError 6 "No Ads." rather than a new screen.
        videoAd.showVideoAd(this, "normal");
    }

    @Override public void onVideoLoadError(int code, String msg) { print("onVideoLoadError " + code + " " + msg); }
    @Override public void onVideoPlayBegin() { print("onVideoPlayBegin"); }
    @Override public void onVideoPlayComplete() { print("onVideoPlayComplete"); }
    @Override public void onVideoPlaySkip() { print("onVideoPlaySkip"); }
    @Override public void onVideoPlayError(int code, String msg) { print("onVideoPlayError " + code + " " + msg); }
    @Override public void onVideoPlayAwardSuccess() { print("onVideoPlayAwardSuccess"); }
    @Override public void onVideoPlayAwardFail() { print("onVideoPlayAwardFail"); }
    @Override public void onVideoPlayClose() { print("onVideoPlayClose"); }

    @Override
    public void onAdReady() {
        print("onAdReady");
        // Checks readiness again before showing, so a ready callback alone does not force a show.
        if (interstitialAd.isAdReady()) {
            interstitialAd.showAd(this);
        }
    }

    @Override public void onAdPresent() { print("onAdPresent"); }
    @Override public void onAdClick() { print("onAdClick"); }
    @Override public void onAdDismissed() { print("onAdDismissed"); }
    @Override public void onAdFailed(String message) { print("onAdFailed " + message); }
}

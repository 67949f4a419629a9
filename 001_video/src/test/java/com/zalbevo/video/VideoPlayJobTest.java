/*
 * Robolectric tests that drive the video ad SDK end to end. Each test loads an ad against the
 * local test server and shows it from a plain host activity. It then builds the player screen from
 * the intent the SDK started and works that screen's controls, media player callbacks and web view
 * client. setUp resets the SDK's static state and gives every media source a 10 s duration, so
 * countdowns and completion land on known seconds. Two Recorder listeners are used, one set on the
 * ad and one installed as the static show listener, and heard() and awarded() require both to hold
 * identical lists.
 */
package com.zalbevo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** showVideoAd, the player screen, its controls and callbacks, the end card. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobTest {
    /**
     * Expected data sources and page URLs are built from this base.
     */
    static final String BASE = TestServer.baseUrl();

    /**
     * Set on the ad itself through setVideoAdPlayListener before loading.
     */
    final Recorder adEvents = new Recorder();
    /**
     * Installed as DianViewVideo.showListener only after loading, just before the show.
     */
    final Recorder showEvents = new Recorder();
    Activity host;
    DianVideoAd ad;
    Intent started;
    /**
     * Stays null in a test that never opens the player screen, which is why tearDown checks it.
     */
    ActivityController<DianViewActivity> controller;

    @Before
    public void setUp() {
        // the SDK's statics outlive a test: drop the ads bound to an earlier test's application
        ((Map<?, ?>) ReflectionHelpers.getField(DianViewAdManager.getInstance(), "videoAds")).clear();
        // Without this, a listener from an earlier test could receive this test's events and break
        // the exact-match checks.
        DianViewVideo.showListener = null;
        // Every source reports 10000 ms, so the countdown starts at "10" and idleFor(10) is enough
        // to reach completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is re-initialised against the fresh host, so ad instances come from this
        // test's application.
        DianViewAdManager.getInstance().init(host, "app_demo");
    }

    @After
    public void tearDown() {
        // Walking the screen to destroy stops it, so no ticks reach the next test.
        if (controller != null) controller.pause().stop().destroy(); // cancels the player's timer
    }

    /** The host's part: load, show once loaded (the service caches), open the screen it starts. */
    DianViewActivity show(String placementId, String placeType) {
        // init asked for the SDK's service, and the system never runs it here, so the test creates
        // it and delivers one start; without this no video would be cached.
        Robolectric.buildService(DianViewService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        ad = DianViewAdManager.getInstance().getVideoAdInstance(host, placementId);
        ad.setVideoAdPlayListener(adEvents);
        ad.loadVideoAd();
        // Loading is asynchronous, so the test polls until the state reaches VIDEO_LOADED before
        // showing.
        assertTrue(TestServer.waitUntil(() -> ad.getVideoAvailableState() == VideoAvailableState.VIDEO_LOADED));
        DianViewVideo.showListener = showEvents;
        ad.showVideoAd(host, placeType);
        // Robolectric records the started activity instead of launching it, so the screen is built
        // here from the exact intent, extras included.
        started = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(DianViewActivity.class, started).setup();
        DianViewActivity player = controller.get();
        // the system creates the surface: the screen lays out its controls and starts playback
        for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(player.surfaceView.getHolder());
        }
        // Drains the posted main-looper work so that playback has started and its first callbacks
        // have fired before the tests assert.
        idle();
        return player;
    }

    /**
     * Runs everything already due on the paused main looper without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward, firing every countdown tick and the completion that
     * falls within that span.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The client the screen installed. Tests call its overrides directly to stand for page events.
     */
    static WebViewClient page(DianViewActivity player) {
        return shadowOf(player.webView).getWebViewClient();
    }

    /** The web view reports that a load failed: the page itself, or one of its sub-resources. */
    static void failLoad(DianViewActivity player, String url, boolean mainFrame) {
        // Uses the request-based overload because it carries isForMainFrame, which is what
        // separates a failed sub-resource from a failed page.
        page(player).onReceivedError(player.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "offline"; }
        });
    }

    static void press(int button) {
        // Clicks a button on the most recently created dialog, then drains the looper so the
        // handler's effects are visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static boolean back(DianViewActivity player) {
        // Returns whether the screen consumed the back key.
        return player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showPlaysCountsDownToSkipAndEndsOnTheEndCard() {
        DianViewActivity player = show("vid_normal", "normal");
        // The extras are joined with spaces, so the intent must carry ad id ad_v1, place type
        // normal, placement vid_normal and orientation 1.
        assertEquals("ad_v1 normal vid_normal 1", started.getStringExtra("ad_id") + " " + started.getStringExtra("place_type")
                + " " + started.getStringExtra("placement_id") + " " + started.getIntExtra("screenOrientationTpye", 0));
        heard("begin");
        // vid_normal has no cached file because the service cached nothing for it, so the
        // streaming URL is the data source.
        assertEquals(DataSource.toDataSource(BASE + "files/ad1.mp4"), shadowOf(player.mediaPlayer).getDataSource());
        // endcard_preload 1: the end card loads while the video plays
        assertTrue(TestServer.waitUntil(() -> (BASE + "files/endcard.html").equals(shadowOf(player.webView).getLastLoadedUrl())));
        // Before the first tick the skip label shows 5, and the close button is hidden.
        assertEquals("5 | 跳过", player.skipButton.getText().toString());
        assertEquals(View.GONE, player.closeButton.getVisibility());
        // The audio toggle mutes playback by setting the player's volume to 0.
        player.audioButton.performClick();
        assertEquals(0f, shadowOf(player.mediaPlayer).getLeftVolume(), 0f);
        assertTrue(TestServer.waitUntil(() -> "4 | 跳过".contentEquals(player.skipButton.getText())));
        assertEquals("10", player.countdownText.getText().toString()); // seconds left
        idleFor(2);
        // the tick at 2 s starts the gold icon, whose animations end in the "试玩" banner
        assertTrue(TestServer.waitUntil(() -> player.mRelativeLayout_Background.getVisibility() == View.VISIBLE));
        assertEquals("Demo Landing", player.tv_title.getText().toString());
        // When the skip count ends the label drops its number and the button becomes clickable.
        assertTrue(TestServer.waitUntil(() -> "跳过".contentEquals(player.skipButton.getText())));
        assertTrue(player.skipButton.isClickable());
        // Ten more seconds of clock take the 10 s clip past its end.
        idleFor(10);
        heard("begin", "complete");
        // A normal placement receives the fail award.
        awarded("fail");
        assertEquals(View.VISIBLE, player.webView.getVisibility());
        // The client consumes the my-video:back scheme, which finishes the screen and reports
        // close after complete.
        assertTrue(page(player).shouldOverrideUrlLoading(player.webView, "my-video:back"));
        assertTrue(player.isFinishing());
        heard("begin", "complete", "close");
    }

    @Test
    public void rewardVideoPlaysTheCachedFileWithoutCloseOrSkipAndAwards() {
        DianViewActivity player = show("vid_reward", "rewardVideo");
        // The cached path is the download directory plus the video md5 plus ".mp4". The file must
        // exist, which shows that the service downloaded it during loading.
        String cached = FileUtils.getVideoDir(player, "video_download") + player.videoFileItem.getVideoMd5() + ".mp4";
        assertTrue(new File(cached).isFile());
        assertEquals(DataSource.toDataSource(cached), shadowOf(player.mediaPlayer).getDataSource());
        // A reward video shows neither a close button nor a skip button, so the viewer cannot
        // leave early.
        assertEquals(View.GONE, player.closeButton.getVisibility());
        assertEquals(View.GONE, player.skipButton.getVisibility());
        assertNull(shadowOf(player.webView).getLastLoadedUrl()); // endcard_preload 0: loaded at the end
        idleFor(10);
        assertEquals(BASE + "files/endcard.html", shadowOf(player.webView).getLastLoadedUrl());
        heard("begin", "complete");
        // Unlike the normal placement, the reward placement receives the success award.
        awarded("success");
    }

    @Test
    public void closeOpensTheExitDialogThatResumesOrEndsAndBackFollowsIt() {
        DianViewActivity player = show("vid_normal", "normal");
        // A buffering-start info event is followed by the close button becoming visible.
        shadowOf(player.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, player.closeButton.getVisibility());
        player.closeButton.performClick();
        // Opening the exit dialog pauses playback.
        assertFalse(player.mediaPlayer.isPlaying());
        press(DialogInterface.BUTTON_NEGATIVE); // 继续播放
        assertTrue(player.mediaPlayer.isPlaying());
        player.closeButton.performClick();
        // While the exit dialog is open, back is consumed, closes the dialog and leaves playback
        // running.
        assertTrue(back(player));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(player.mediaPlayer.isPlaying());
        player.closeButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE); // 退出播放
        assertEquals(View.VISIBLE, player.webView.getVisibility());
        // Leaving through the dialog reports skip instead of complete.
        heard("begin", "skip");
        awarded("fail");
        // the end page failing after the skip shows the error layout, whose retry brings the page back
        page(player).onReceivedError(player.webView, WebViewClient.ERROR_CONNECT, "offline", BASE + "files/endcard.html");
        assertEquals(View.VISIBLE, player.errorLayout.getVisibility());
        // Child 1 of the error layout is its retry control.
        player.errorLayout.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, player.webView.getVisibility());
        // Once the end page is showing, back finishes the screen and adds close.
        assertTrue(back(player));
        assertTrue(player.isFinishing());
        heard("begin", "skip", "close");
    }

    @Test
    public void playbackErrorShowsTheErrorDialogWhoseCloseFinishes() {
        DianViewActivity player = show("vid_normal", "normal");
        // An unknown media error is reported to the listeners as code -1.
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        heard("begin", "error -1 播放异常", "complete"); // onError returns false: the player completes
        assertEquals("播放错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE); // 关闭
        assertTrue(player.isFinishing());
        heard("begin", "error -1 播放异常", "complete", "close");
    }

    @Test
    public void aClipOfTheScreensRatioButHalfItsSizeFillsTheScreen() {
        DianViewActivity player = show("vid_normal", "normal");
        MediaPlayer.OnVideoSizeChangedListener sizes = ReflectionHelpers.getField(player.mediaPlayer, "mOnVideoSizeChangedListener");
        // Half the screen's width and height keep the screen's ratio, so the surface is stretched
        // to MATCH_PARENT in both directions.
        sizes.onVideoSizeChanged(player.mediaPlayer, player.screenWidth / 2, player.screenHeight / 2);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.surfaceView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.surfaceView.getLayoutParams().height);
    }

    @Test
    public void unreadableSourceShowsTheErrorDialogAndDropsThePlayer() {
        // The shadow player throws this IOException when setDataSource is given this URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource(BASE + "files/ad1.mp4"), new IOException("unreachable"));
        DianViewActivity player = show("vid_normal", "normal");
        // No begin is reported, because playback never started.
        heard("error -1 播放异常");
        assertEquals("播放错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(player.mediaPlayer); // the next surface builds a new one
    }

    @Test
    public void replayStartsOverFromZeroWithAFreshCountdown() {
        DianViewActivity player = show("vid_normal", "normal");
        idleFor(10);
        // The replay scheme hides the web view, shows the player layout again and resets the skip
        // label to 5.
        assertTrue(page(player).shouldOverrideUrlLoading(player.webView, "my-video:replay"));
        assertEquals(View.VISIBLE, player.playerLayout.getVisibility());
        assertEquals(View.GONE, player.webView.getVisibility());
        assertEquals("5 | 跳过", player.skipButton.getText().toString());
        idle();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
        // A second begin is reported. No second complete appears, because the clock was not
        // advanced after the replay.
        heard("begin", "complete", "begin");
    }

    @Test
    public void endCardClickErrorLayoutRetryAndDownloadProgress() {
        DianViewActivity player = show("vid_normal", "normal");
        idleFor(10);
        // adclick loads the landing page into the same web view that held the end card.
        assertTrue(page(player).shouldOverrideUrlLoading(player.webView, "my-video:adclick"));
        assertEquals(BASE + "files/landing.html", shadowOf(player.webView).getLastLoadedUrl());
        failLoad(player, BASE + "files/icon.png", false); // a failed image leaves the page
        assertEquals(View.VISIBLE, player.webView.getVisibility());
        assertEquals(View.GONE, player.errorLayout.getVisibility());
        failLoad(player, BASE + "files/landing.html", true);
        assertEquals(View.VISIBLE, player.errorLayout.getVisibility());
        assertEquals(View.GONE, player.webView.getVisibility());
        player.errorLayout.getChildAt(1).performClick(); // retry
        assertEquals(View.VISIBLE, player.webView.getVisibility());
        // Retry reloads the end card, not the landing page that failed.
        assertEquals(BASE + "files/endcard.html", shadowOf(player.webView).getLastLoadedUrl());
        // A progress broadcast for ad_v1 with status 1 and progress "42" is passed to the page as
        // javascript:getProgress(1,42).
        host.sendBroadcast(new Intent(host.getPackageName() + ".action.download.ad.progress")
                .putExtra("status", 1).putExtra("ad_id", "ad_v1").putExtra("progress", "42"));
        idle();
        assertEquals("javascript:getProgress(1,42)", shadowOf(player.webView).getLastLoadedUrl());
    }

    @Test
    public void showWithNothingReadyReportsAPlayErrorAndOpensNoScreen() {
        // vid_reward may not be streamed on a mobile network, and without the service nothing is cached
        ad = DianViewAdManager.getInstance().getVideoAdInstance(host, "vid_reward");
        ad.setVideoAdPlayListener(adEvents);
        ad.loadVideoAd();
        // The test waits only until the video list is fetched. Without the service no file is
        // cached, so the state never reaches loaded.
        assertTrue(TestServer.waitUntil(() -> !AdResourceLoader.getVideoList(host, "vid_reward").isEmpty()));
        DianViewVideo.showListener = showEvents;
        ad.showVideoAd(host, "rewardVideo");
        // No screen is started, and both listeners receive error 6.
        assertNull(shadowOf(host).getNextStartedActivity());
        heard("error 6 No Ads.");
    }

    /** A host's play listener: events in order; awards apart (they come on a worker). */
    static class Recorder implements VideoAdPlayListener {
        /**
         * Synchronized because awards arrive on a worker thread while the test thread reads.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Awards are kept apart from events, so their worker-thread timing cannot change the order
         * of the events list.
         */
        final List<String> awards = Collections.synchronizedList(new ArrayList<String>());
        public void onVideoPlayBegin() { events.add("begin"); }
        public void onVideoPlayComplete() { events.add("complete"); }
        public void onVideoPlaySkip() { events.add("skip"); }
        public void onVideoPlayError(int code, String msg) { events.add("error " + code + " " + msg); }
        public void onVideoPlayAwardSuccess() { awards.add("success"); }
        public void onVideoPlayAwardFail() { awards.add("fail"); }
        public void onVideoPlayClose() { events.add("close"); }
    }

    /** Both listeners the host set heard these events, each once. */
    void heard(String... expected) {
        // The comparison is ordered and exact, so a duplicated, missing or extra event fails the
        // test.
        assertEquals(Arrays.asList(expected), adEvents.events);
        assertEquals(Arrays.asList(expected), showEvents.events);
    }

    /** Both listeners got this award from the impression-tracking reply. */
    void awarded(String award) {
        // Awards come from a network reply, so the check waits until both lists are non-empty and
        // then requires exactly one matching award in each.
        assertTrue(TestServer.waitUntil(() -> !adEvents.awards.isEmpty() && !showEvents.awards.isEmpty()));
        assertEquals(Arrays.asList(award), adEvents.awards);
        assertEquals(Arrays.asList(award), showEvents.awards);
    }
}

package com.zalbevo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Show → player screen (countdown, skip, dialogs, reports) → end page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoShowJobTest.PostRecordingWebView.class)
public class VideoShowJobTest {
    static final String BASE = TestServer.baseUrl();

    /** Records WebView.postUrl, which Robolectric's web view otherwise drops. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        final List<String> posts = new ArrayList<>();

        @Implementation
        protected void postUrl(String url, byte[] body) {
            posts.add(url + " " + new String(body));
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    ActivityController<DianViewActivity> controller;
    DianViewActivity activity;

    final VideoAdPlayListener listener = new VideoAdPlayListener() {
        public void onVideoPlayBegin() { events.add("begin"); }
        public void onVideoPlayComplete() { events.add("complete"); }
        public void onVideoPlaySkip() { events.add("skip"); }
        public void onVideoPlayError(int code, String msg) { events.add("error " + code); }
        public void onVideoPlayAwardSuccess() { events.add("award"); }
        public void onVideoPlayAwardFail() { events.add("awardFail"); }
        public void onVideoPlayClose() { events.add("close"); }
    };

    @Before
    public void initAgainstStandIn() {
        DianViewVideo.init(app, "app_002", new DianViewListener() {
            public void onComplete(Object data) { }
            public void onVideoError(Object error) { }
        });
        assertTrue(TestServer.waitUntil(() -> !FileUtils.getPreference(app, "videolist", "").isEmpty()));
    }

    @After
    public void destroy() {
        // a late award reply must not reach the next test's listener
        TestServer.waitUntil(() -> !events.contains("complete") || events.contains("award") || events.contains("awardFail"));
        if (controller != null) controller.destroy();
    }

    /** show → the started intent runs as the activity; the surface comes up and the player is prepared. */
    private MediaPlayer show(String placementId, String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
        DianViewVideo.show(app, placementId, listener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(DianViewActivity.class, intent).setup();
        activity = controller.get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mediaPlayer;
    }

    private void playToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    private List<String> posts() {
        return ((PostRecordingWebView) Shadow.extract(activity.webView)).posts;
    }

    @Test
    public void showPlaysWithCountdownThenEndPage() {
        MediaPlayer player = show("p_normal", BASE + "files/ad1.mp4");
        Intent intent = activity.getIntent();
        assertEquals("ad_a1", intent.getStringExtra("ad_id"));
        assertEquals("normal", intent.getStringExtra("place_type"));
        assertTrue(player.isPlaying());
        assertEquals(0, activity.localSourceFlag);
        assertEquals("5跳过", activity.skipButton.getText().toString());
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        activity.audioToggleButton.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // the progress timer ticks once a second: skip countdown and time left
        assertTrue(TestServer.waitUntil(() -> activity.skipSecondsLeft < 5));
        assertEquals(activity.skipSecondsLeft + "跳过", activity.skipButton.getText().toString());
        assertEquals("3", activity.countdownText.getText().toString());
        // the end page is posted with the encrypted parameters while the video plays
        assertEquals(1, posts().size());
        assertTrue(posts().get(0), posts().get(0).startsWith(BASE + "files/endcard.html?app_id=app_002&campaign_id=c_a1&ad_id=ad_a1&track_id="));
        assertTrue(posts().get(0).contains(" t="));

        playToEnd();
        assertEquals(View.GONE, activity.overlayLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // a1 awards nothing (finish reply status 0)
        assertTrue(TestServer.waitUntil(() -> events.size() == 2));
        assertEquals(List.of("complete", "awardFail"), events);
    }

    @Test
    public void rewardPlacementPlaysCachedFileHidesCloseAndAwards() throws Exception {
        AdItem a2 = AdDataParser.parseAdData(FileUtils.getPreference(app, "videolist", "")).getCampaigns().get(1);
        String cached = FileUtils.getVideoDir(app, "video_download") + a2.getVideoMd5() + ".mp4";
        Files.copy(TestServer.dataDir().resolve("ad2.mp4"), new File(cached).toPath());
        show("p_reward", cached);
        new File(cached).delete();
        assertEquals(1, activity.localSourceFlag);
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        assertEquals("10跳过", activity.skipButton.getText().toString());

        playToEnd();
        assertTrue(TestServer.waitUntil(() -> events.size() == 2));
        assertEquals(List.of("complete", "award"), events);
    }

    @Test
    public void aClipOfTheScreensRatioButHalfItsSizeFillsTheScreen() {
        MediaPlayer player = show("p_normal", BASE + "files/ad1.mp4");
        MediaPlayer.OnVideoSizeChangedListener sizes = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        sizes.onVideoSizeChanged(player, activity.screenWidth / 2, activity.screenHeight / 2);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.surfaceView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.surfaceView.getLayoutParams().height);
    }

    @Test
    public void exitDialogResumesAtSavedPositionOrLeavesForEndPage() {
        MediaPlayer player = show("p_normal", BASE + "files/ad1.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // buffering: the countdown pauses and close shows
        shadowOf(player).invokeInfoListener(701, 0);
        assertFalse(activity.notBuffering);
        activity.closeButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(player.isPlaying());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 继续播放
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertTrue(activity.savedPosition >= 1000);
        assertTrue(player.getCurrentPosition() >= activity.savedPosition);

        activity.closeButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 退出播放
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(List.of("skip"), events);
        // Back in the end page with no history closes the screen
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(List.of("skip", "close"), events);
    }

    @Test
    public void endPageReplaysWithFreshCountdownDownloadsAndGoesBack() {
        MediaPlayer player = show("p_normal", BASE + "files/ad1.mp4");
        playToEnd();
        assertTrue(activity.isCompleted);
        WebView web = activity.webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "my-video:replay");
        assertEquals("5跳过", activity.skipButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.overlayLayout.getVisibility());
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        assertTrue(TestServer.waitUntil(() -> activity.skipSecondsLeft < 5));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, activity.currentAd.getDownloadUrl());
        Intent download = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getPackageName() + ".action.start.download.ad", download.getAction());
        assertEquals("com.zalbevo.demo.game", download.getStringExtra("pack_name"));
        // the service's download progress reaches the page's script
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.download.ad.progress")
                .putExtra("status", 1).putExtra("ad_id", "ad_a1").putExtra("progress", "42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getProgress(1,42)", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "my-video:back");
        assertTrue(activity.isFinishing());
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void pageErrorShowsErrorLayoutAndReloadPostsAgain() {
        show("p_normal", BASE + "files/ad1.mp4");
        WebView web = activity.webView;
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", BASE + "files/endcard.html");
        playToEnd();
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());

        ((View) activity.errorLayout.getChildAt(1)).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(2, posts().size());
        assertEquals(posts().get(0), posts().get(1));
        // a failure of the reposted page shows the error layout again
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", BASE + "files/endcard.html");
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void aFailedImageOfTheEndPageKeepsThePageWhileItsOwnFailureShowsTheErrorLayout() {
        show("p_normal", BASE + "files/ad1.mp4");
        WebView web = activity.webView;
        shadowOf(web).getWebViewClient().onReceivedError(web, request(BASE + "files/icon.png", false), netError());
        playToEnd();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, request(BASE + "files/endcard.html", true), netError());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    static WebResourceError netError() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net"; }
        };
    }

    @Test
    public void playbackErrorShowsDialogWhoseCloseFinishes() {
        MediaPlayer player = show("p_normal", BASE + "files/ad1.mp4");
        shadowOf(player).invokeErrorListener(1, 0);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 关闭
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("error -1", "complete"), events.subList(0, 2));
        assertTrue(events.contains("close"));
    }

    @Test
    public void aSourceThatCannotBeSetShowsThePlayErrorAndTheNextSurfaceBuildsANewPlayer() {
        String source = BASE + "files/ad1.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(source), new IOException("unreachable"));
        assertNull(show("p_normal", source));
        assertEquals(List.of("error -1"), events);
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // the source can be read again: the next surface plays it
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.surfaceView.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
    }
}

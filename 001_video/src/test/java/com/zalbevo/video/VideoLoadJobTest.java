/*
 * Robolectric tests act as a host app. host sets the network type, inits the manager, builds
 * DianViewService from the intent init requested, and returns the placement's DianVideoAd with a
 * listener that records events. Each test asserts the exact event list and what is left in the
 * video folder, computing expected hashes from the served files. The tests cover caching on Wi-Fi
 * and reloading from the cache, an MD5 mismatch (code 12), a failed download off Wi-Fi (code 10),
 * an empty campaign list (code 6) and an expired track id. awaitCacheTaskEnd uses a planted
 * partial file to detect when a cache task has finished.
 */
package com.zalbevo.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Init, then load; the service caches the list's videos; states reach the host. */
@RunWith(RobolectricTestRunner.class)
public class VideoLoadJobTest {
    static {
        // Runs before any SDK class loads, because the SDK reads the base URL only once.
        TestServer.baseUrl();
    }

    private final List<String> events = new ArrayList<String>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The manager keeps one ad per placement for the JVM; each test starts from none.
        Field ads = DianViewAdManager.class.getDeclaredField("videoAds");
        // The map is private, so reflection is used to reach and clear it.
        ads.setAccessible(true);
        ((Map<?, ?>) ads.get(DianViewAdManager.getInstance())).clear();
    }

    /** As a host: init, the service as the system starts it, the placement's ad with a recording listener. */
    private DianVideoAd host(String placementId, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the network connected as either Wi-Fi or mobile; VideoHelper.isWifiConnected reads
        // this state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DianViewAdManager.getInstance().init(app, "app_test");
        // Builds the service from the intent init requested, as the system would.
        Robolectric.buildService(DianViewService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        DianVideoAd ad = DianViewAdManager.getInstance().getVideoAdInstance(app, placementId);
        ad.setVideoAdListener(new VideoAdListener() {
            public void onVideoLoading() { events.add("loading"); }
            public void onVideoLoaded() { events.add("loaded"); }
            public void onVideoLoadError(int code, String msg) { events.add("error " + code + " " + msg); }
        });
        return ad;
    }

    private File videoDir() {
        return new File(FileUtils.getVideoDir(app, "video_download"));
    }

    @Test
    public void initThenLoadCachesTheVideoAndReportsLoaded() throws Exception {
        DianVideoAd ad = host("vid_reward", true);
        assertTrue(TestServer.waitUntil(() -> !AdResourceLoader.getVideoTrackId(app).isEmpty()));
        assertEquals("app_test", AdResourceLoader.getAppId(app));
        // init stores the app id in a file named after the package plus "_app_id".
        assertTrue(new File(FileUtils.getVideoDir(app, "setup"), app.getPackageName() + "_app_id").exists());
        ad.loadVideoAd();
        // Waits for at least two events; the exact-list assertion that follows fails on any extra
        // one.
        assertTrue(TestServer.waitUntil(() -> events.size() >= 2));
        assertEquals(Arrays.asList("loading", "loaded"), events);
        assertEquals(VideoAvailableState.VIDEO_LOADED, ad.getVideoAvailableState());
        String md5 = VideoHelper.md5OfFile(TestServer.dataDir().resolve("ad2.mp4").toFile());
        // The cached video is named by its MD5 plus ".mp4", and no .temp file remains.
        assertArrayEquals(new String[] {md5 + ".mp4"}, videoDir().list());
        // The service also caches an icon into the apk folder.
        assertTrue(TestServer.waitUntil(() -> new File(FileUtils.getVideoDir(app, "video_apk_download"), "icon.png").exists()));

        // Loading again: loaded from the cache, nothing downloaded (a second download would leave a .temp).
        ad.loadVideoAd();
        awaitCacheTaskEnd();
        assertEquals(Arrays.asList("loading", "loaded", "loading", "loaded"), events);
        assertArrayEquals(new String[] {md5 + ".mp4"}, videoDir().list());
        // A later scene refreshes the list and caches silently.
        ad.loadWithScene("playfinish");
        awaitCacheTaskEnd();
        // Still four events: the scene load calls no listener method.
        assertEquals(4, events.size());
        // Another placement's load keeps this one's cached video.
        DianViewAdManager.getInstance().getVideoAdInstance(app, "vid_normal").loadVideoAd();
        awaitCacheTaskEnd();
        // The other placement's cache task leaves this placement's video in place.
        assertArrayEquals(new String[] {md5 + ".mp4"}, videoDir().list());
    }

    @Test
    public void md5MismatchDeletesTheDownloadAndReportsCode12() throws Exception {
        Path video = TestServer.dataDir().resolve("ad2.mp4");
        byte[] original = Files.readAllBytes(video);
        // New content gives a hash that differs from the one the list declares; the original is
        // restored in finally.
        Files.write(video, "not the video".getBytes());
        try {
            host("vid_reward", false).loadVideoAd();
            assertTrue(TestServer.waitUntil(() -> events.size() >= 2));
        } finally {
            Files.write(video, original);
        }
        assertEquals(Arrays.asList("loading", "error 12 缓存失败"), events);
        // A failed check leaves no file, partial or complete.
        assertEquals(0, videoDir().list().length);
    }

    @Test
    public void failedDownloadOffWifiWithoutStreamingReportsCode10() throws Exception {
        Path video = TestServer.dataDir().resolve("ad2.mp4");
        Path moved = TestServer.dataDir().resolve("ad2.moved");
        // Moving the file away makes its download fail on the server side.
        Files.move(video, moved);
        try {
            DianVideoAd ad = host("vid_reward", false);
            ad.loadVideoAd();
            assertTrue(TestServer.waitUntil(() -> events.size() >= 2));
            // After the failure the ad reports NO_VIDEO_AD.
            assertEquals(VideoAvailableState.NO_VIDEO_AD, ad.getVideoAvailableState());
        } finally {
            Files.move(moved, video);
        }
        assertEquals(Arrays.asList("loading", "error 10 缓存失败"), events);
        assertEquals(0, videoDir().list().length);
    }

    @Test
    public void emptyCampaignListReportsNoAds() {
        host("vid_empty", true).loadVideoAd();
        assertTrue(TestServer.waitUntil(() -> !events.isEmpty()));
        // Only the error event: no loading event comes before it.
        assertEquals(Arrays.asList("error 6 No Ads."), events);
    }

    @Test
    public void expiredTrackIdIsFetchedAgainAndTheLoadGoesOn() {
        // Plants a track id the server does not know.
        FileUtils.putPref(app, "video_track_id", "bogus");
        host("vid_normal", true).loadVideoAd();
        assertTrue(TestServer.waitUntil(() -> events.size() >= 2));
        assertEquals(Arrays.asList("loading", "loaded"), events);
        String trackId = AdResourceLoader.getVideoTrackId(app);
        assertFalse(trackId.isEmpty());
        assertNotEquals("bogus", trackId);
    }

    /** The cache task ends by deleting the partial downloads its list does not name: a stray one marks its end. */
    private void awaitCacheTaskEnd() throws Exception {
        // The cache task deletes .temp files its list does not name, so when this planted file
        // disappears the task has reached its end.
        File stray = new File(videoDir(), "stray.mp4.temp");
        assertTrue(stray.createNewFile());
        assertTrue(TestServer.waitUntil(() -> !stray.exists()));
        // Delivers any callbacks posted at the end of the task before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

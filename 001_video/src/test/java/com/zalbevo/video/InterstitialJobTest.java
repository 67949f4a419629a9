/*
 * Robolectric tests drive InterstitialAd against the local ad server started through TestServer,
 * recording every listener callback as a string and asserting the exact sequence. load grants the
 * SDK's permissions, calls loadAd and waits for the first callback of any kind. show then waits
 * for four finished files in the download folder before showing the dialog. The tests cover load,
 * show, page rotation and close; missing permissions; a second load right after the first; an
 * unknown placement; images failing their MD5 check; a replaced track id; and the three click
 * outcomes chosen by ad_action.
 */
package com.zalbevo.video;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interstitial load, ready and show, click, against the stand-in (placement int_main). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialJobTest {
    static {
        // Runs before any SDK class loads, because the SDK reads the base URL only once.
        TestServer.baseUrl();
    }

    /**
     * JUnit builds a new test object per method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the activity can host the dialog shown later.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InterstitialAd newAd(String placementId) {
        // Each callback appends one entry, so a list such as "[ready, present]" shows both the
        // order and the count.
        InterstitialAd ad = new InterstitialAd(activity, "app_test", placementId);
        ad.setAdListener(new InterstitialAdListener() {
            public void onAdPresent() { events.add("present"); }
            public void onAdReady() { events.add("ready"); }
            public void onAdClick() { events.add("click"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdFailed(String message) { events.add("failed:" + message); }
        });
        return ad;
    }

    private void grant() {
        // These are the three permissions VideoHelper.checkPermissions requires; without them
        // loadAd fails with the init error.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private InterstitialAd load(String placementId) {
        grant();
        InterstitialAd ad = newAd(placementId);
        ad.loadAd();
        // Waits for any event, success or failure, so the failure tests can use it too.
        assertTrue(TestServer.waitUntil(() -> !events.isEmpty()));
        return ad;
    }

    /** onAdReady comes once the first campaign is cached; the others are cached after it. */
    private InterstitialDialog show(InterstitialAd ad) {
        File dir = new File(FileUtils.getVideoDir(app, "video_download"));
        // Files still being written end in .temp and are not counted, so the wait ends only when
        // four complete files exist.
        assertTrue(TestServer.waitUntil(() -> dir.list((d, name) -> !name.endsWith(".temp")).length == 4));
        ad.showAd(activity);
        // Idling runs the posted show work and the entry animation before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (InterstitialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadsThenShowsTheCampaignsAndCloses() {
        InterstitialAd ad = load("int_main");
        assertEquals("[ready]", events.toString());
        // loadAd also starts DianViewService; getNextStartedService returns the first service
        // started.
        assertEquals(DianViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A successful load leaves a track id under interstitial_track_id.
        assertFalse(FileUtils.getPref(app, "interstitial_track_id", "").isEmpty());
        assertTrue(ad.isAdReady());

        InterstitialDialog dialog = show(ad);
        assertTrue(dialog.isShowing());
        assertEquals("[ready, present]", events.toString());
        // two campaigns become four pages (A, B, A, B), each showing its cached image
        assertEquals(4, dialog.views.size());
        assertEquals("c_i1 c_i2 c_i1 c_i2", dialog.ads.get(0).campaignId + " " + dialog.ads.get(1).campaignId
                + " " + dialog.ads.get(2).campaignId + " " + dialog.ads.get(3).campaignId);
        assertTrue(((ImageView) dialog.views.get(1)).getDrawable() instanceof BitmapDrawable);
        // the entry animation has run (idling plays it): the close button has slid in
        assertEquals(0f, dialog.closeButton.getTranslationY(), 0f);
        assertEquals(1f, dialog.container.getAlpha(), 0f);
        // Five seconds of main-looper time at one page per 2 s must bring the pager to item 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // a page every 2 s
        assertEquals(3, dialog.pager.getCurrentItem());

        dialog.closeButton.performClick();
        // One second lets the exit run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals("[ready, present, dismissed]", events.toString());
    }

    @Test
    public void withoutPermissionsEveryCallGivesTheInitError() {
        InterstitialAd ad = newAd("int_main");
        // Without grant() the permission check fails at once, so the failure is already recorded
        // without any waiting.
        ad.loadAd();
        assertFalse(ad.isAdReady());
        assertEquals("[failed:InterstitialAd init error,See More logs while new InterstitialAd]", events.toString());
        // null here means no service was started.
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    @Test
    public void aSecondLoadWithin30SecondsIsRefused() {
        InterstitialAd ad = load("int_main");
        // The refusal is reported synchronously, right after the first load's ready event.
        ad.loadAd();
        assertEquals("[ready, failed:Request too frequently]", events.toString());
    }

    @Test
    public void anUnknownPlacementFailsWithTheServersMessage() {
        load("int_none");
        // The failure text is the server's message for this placement, passed through unchanged.
        assertEquals("[failed:unknown placement_id int_none]", events.toString());
    }

    @Test
    public void imagesWhoseMd5DoesNotMatchAreNotCached() throws Exception {
        // These are the portrait images of both campaigns in the served copy.
        Path port1 = TestServer.dataDir().resolve("inter1_port.png"), port2 = TestServer.dataDir().resolve("inter2_port.png");
        byte[] saved1 = Files.readAllBytes(port1), saved2 = Files.readAllBytes(port2);
        try {
            // Three bytes cannot match the declared hashes. The originals are restored in finally
            // because every test in the JVM shares this data directory.
            Files.write(port1, new byte[] {1, 2, 3});
            Files.write(port2, new byte[] {1, 2, 3});
            InterstitialAd ad = load("int_main");
            assertEquals("[failed:resources cache failed.]", events.toString());
            assertFalse(ad.isAdReady());
        } finally {
            Files.write(port1, saved1);
            Files.write(port2, saved2);
        }
    }

    @Test
    public void anExpiredTrackIdIsReplaced() {
        // A track id the server does not know; the load must replace it with a fresh one.
        FileUtils.putPref(app, "interstitial_track_id", "bogus");
        load("int_main");
        assertEquals("[ready]", events.toString());
        String trackId = FileUtils.getPref(app, "interstitial_track_id", "");
        assertFalse(trackId.isEmpty());
        assertNotEquals("bogus", trackId);
    }

    private void click(InterstitialDialog dialog, int page) {
        // false skips smooth scrolling, so the page is current immediately.
        dialog.pager.setCurrentItem(page, false);
        // A DOWN followed by an UP at the same point and time counts as a tap on the current page.
        dialog.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dialog.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aClickDownloadsBrowsesOrOpensTheUri() {
        InterstitialDialog dialog = show(load("int_main"));
        String base = TestServer.baseUrl();

        click(dialog, 0); // i1, ad_action 0: download broadcast for the service
        // The most recent broadcast is the one this click sent.
        Intent download = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getPackageName() + ".action.start.download.ad", download.getAction());
        assertEquals(base + "files/game.apk", download.getStringExtra("ad_url"));
        // ad_type 1 marks the interstitial as the source; VideoApkDownloadJobTest sends the same
        // broadcast.
        assertEquals(1, download.getIntExtra("ad_type", 0));

        click(dialog, 1); // i2, ad_action 1: the SDK's browser on the click URL
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(DianViewAdBrowser.class.getName(), browse.getComponent().getClassName());
        assertEquals(base + "files/landing.html", browse.getStringExtra("url"));
        // Building the browser from the captured intent checks that it loads the url extra.
        DianViewAdBrowser browser = Robolectric.buildActivity(DianViewAdBrowser.class, browse).setup().get();
        assertEquals(base + "files/landing.html", shadowOf(browser.webView).getLastLoadedUrl());

        // Changing the campaign's field in place switches the click path without another load.
        dialog.ads.get(1).adAction = 2; // any other ad_action: the click URL is opened as a URI
        click(dialog, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(base + "files/landing.html"), open.getData());
        // Every click reports onAdClick once, whatever ad_action is.
        assertEquals("[ready, present, click, click, click]", events.toString());
    }
}

/*
 * Robolectric tests cover the APK path through DianViewService. A download request makes the
 * service fetch the APK into video_apk_download, check its MD5, post a notification and start the
 * installer; a package-added broadcast then sends an install report and launches the app only when
 * auto_open is "1". Requests come either from the player screen (its web view's click link or the
 * banner) or from a broadcast shaped like the interstitial's. The player tests call initAndList
 * first, which builds the service only after the list is fetched.
 * assertInstallerReadsThroughProvider checks that every installer intent carries a content uri the
 * FileProvider actually serves.
 */
package com.zalbevo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The end card's download tap (and the interstitial's ad_type 1 path) → service download, notification, MD5, install prompt; install tracking. */
@RunWith(RobolectricTestRunner.class)
public class VideoApkDownloadJobTest {
    /**
     * Reading this at class initialization starts the server before any SDK class loads.
     */
    static final String BASE = TestServer.baseUrl();
    static final String PACKAGE = "com.zalbevo.demo.game";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read pendingInstallAds and downloadingAds on this instance directly.
     */
    DianViewService service;

    @Before
    public void setUp() {
        // the provider keeps its roots in a static: drop those of an earlier test's app folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Init, the list of vid_reward (campaign v2, ad_action 0) as the SDK fetches it, then the running
     * service (created after the list's cache broadcast went by: caching is VideoLoadJobTest's).
     */
    void initAndList() {
        // init asks for the service to start. The next line takes that exact intent, so the
        // service is built the way the SDK requested it.
        DianViewAdManager.getInstance().init(app, "app_test");
        Intent started = shadowOf(app).getNextStartedService();
        // A non-empty track id shows that init's server call is done; the list request below needs
        // the id.
        assertTrue(TestServer.waitUntil(() -> !AdResourceLoader.getVideoTrackId(app).isEmpty()));
        AtomicBoolean listed = new AtomicBoolean();
        StatsReporter.reportTrackScene(app, "app_test", "vid_reward", AdResourceLoader.getVideoTrackId(app), "init", false,
                new ResultCallback() {
                    public void onComplete() { listed.set(true); }
                    public void onError(String message) { }
                });
        assertTrue(TestServer.waitUntil(listed::get));
        // Delivers the main-thread work from the list reply before the service exists, so this
        // test's service does no video caching.
        shadowOf(Looper.getMainLooper()).idle();
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(DianViewService.class, started).create().startCommand(0, 1).get();
    }

    /** The player screen on campaign v2, as the show entry starts it. */
    DianViewActivity openPlayer() {
        // The same extras the show entry passes: ad id, place type and placement.
        return Robolectric.buildActivity(DianViewActivity.class, new Intent(app, DianViewActivity.class)
                .putExtra("ad_id", "ad_v2").putExtra("place_type", "rewardVideo").putExtra("placement_id", "vid_reward"))
                .create().get();
    }

    Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the first notification posted, which is the one the download posts.
        return all.isEmpty() ? null : all.get(0);
    }

    String notificationText() {
        // Appending "" turns the CharSequence into a String for equals; the result is null when
        // nothing was posted.
        return notification() == null ? null : notification().extras.getCharSequence(Notification.EXTRA_TEXT) + "";
    }

    File apk() {
        return new File(FileUtils.getVideoDir(app, "video_apk_download") + PACKAGE + ".apk");
    }

    /** The launcher activity of the advertised app, as if it were installed. */
    void installedWithLauncher(String packageName) {
        // A launcher ResolveInfo for the package lets getLaunchIntentForPackage, used by
        // VideoHelper.launchApp, find an activity; without it nothing would launch.
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = new ActivityInfo();
        resolved.activityInfo.packageName = packageName;
        resolved.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolved);
    }

    void packageAdded(String packageName) {
        // The "package:" data matches what the system sends, and the service takes the package
        // name from it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void endCardClickDownloadsCheckedApkWithInstallPromptAndProgressInPage() {
        initAndList();
        DianViewActivity activity = openPlayer();
        // Invoking the client's URL hook with "my-video:adclick" acts as the end-card page's click
        // link.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "my-video:adclick");

        // Waits for two things: the ad moving to the pending-install list, and the page's last
        // loaded URL being the getProgress call sent at the end.
        assertTrue(TestServer.waitUntil(() -> !service.pendingInstallAds.isEmpty()
                && "javascript:getProgress(2,0)".equals(shadowOf(activity.webView).getLastLoadedUrl())));
        // The expected hash is computed from the served file, so the test does not depend on the
        // file's contents.
        String md5 = VideoHelper.md5OfFile(TestServer.dataDir().resolve("game.apk").toFile());
        assertEquals(md5, VideoHelper.md5OfFile(apk()));
        assertEquals("点击安装", notificationText());
        // Tapping the notification opens the installer through the provider as well.
        assertInstallerReadsThroughProvider(shadowOf(notification().contentIntent).getSavedIntent(), apk());
        assertEquals("下载完成", activity.downloadProgressText.getText().toString());
        // The installer is also started directly, without a tap.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertInstallerReadsThroughProvider(installer, apk());
        // A finished download leaves downloadingAds and is kept as pending with its scene.
        assertTrue(service.downloadingAds.isEmpty());
        assertEquals("adshow", service.pendingInstallAds.get(0).getScene());
    }

    /** The installer gets a content uri it may read, not the shared file's path; the SDK's provider serves the APK under it. */
    void assertInstallerReadsThroughProvider(Intent installer, File apk) {
        // The uri must use the content scheme and carry the read grant; a file uri would expose
        // the shared path.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The query goes through the provider, whose name and size columns must describe the
        // downloaded file.
        try (Cursor served = app.getContentResolver().query(installer.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(apk.getName(), served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void md5MismatchDeletesTheApkAndShowsDownloadError() throws Exception {
        initAndList();
        DianViewActivity activity = openPlayer();
        Path served = TestServer.dataDir().resolve("game.apk");
        byte[] original = Files.readAllBytes(served);
        // Appending bytes changes the served file's hash while the list still carries the old one;
        // the file is restored in finally.
        Files.write(served, "altered".getBytes(), StandardOpenOption.APPEND);
        try {
            // The banner click starts the same download as the end-card link.
            activity.mRelativeLayout_Background.performClick(); // the "试玩" banner
            assertTrue(TestServer.waitUntil(() -> service.downloadingAds.isEmpty() && "下载错误".equals(notificationText())));
        } finally {
            Files.write(served, original);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the MD5 failure the APK is deleted, a toast repeats the notification text, and no
        // installer starts.
        assertFalse(apk().exists());
        assertEquals("下载错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void packageAddedSendsInstallReportAndOpensTheAppOnlyWithAutoOpen() {
        // No init is needed here: the test fills pendingInstallAds directly.
        service = Robolectric.buildService(DianViewService.class).create().startCommand(0, 1).get();
        service.pendingInstallAds.add(downloaded(PACKAGE, "1"));
        service.pendingInstallAds.add(downloaded("com.zalbevo.demo.other", "0"));
        installedWithLauncher(PACKAGE);
        List<String> replies = new ArrayList<>();
        // The service's install report result comes back as an addPackageAction broadcast carrying
        // the "data" extra.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter(ApiConstants.addPackageAction));

        // For the auto_open "0" ad a report is still sent, but nothing launches and both ads stay
        // pending.
        packageAdded("com.zalbevo.demo.other");
        assertTrue(TestServer.waitUntil(() -> replies.size() == 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, service.pendingInstallAds.size());

        packageAdded(PACKAGE);
        assertTrue(TestServer.waitUntil(() -> replies.size() == 2));
        // The second reply is for PACKAGE and must carry status 1.
        assertTrue(replies.get(1).contains("\"status\":1"));
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Only the launched package leaves the pending list.
        assertEquals(1, service.pendingInstallAds.size());
    }

    @Test
    public void interstitialDownloadThenInstallOpensTheApp() {
        service = Robolectric.buildService(DianViewService.class).create().startCommand(0, 1).get();
        String md5 = VideoHelper.md5OfFile(TestServer.dataDir().resolve("game.apk").toFile());
        // The md5 extra is the real hash, so the check passes; auto_install "1" makes the
        // installer start.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.start.download.ad") // as InterstitialDialog sends it for i1
                .putExtra("ad_url", BASE + "files/game.apk").putExtra("ad_id", "ad_i1").putExtra("campaign_id", "c_i1")
                .putExtra("pack_name", PACKAGE).putExtra("auto_open", "1").putExtra("auto_install", "1")
                .putExtra("md5", md5).putExtra("ad_name", "Demo Game").putExtra("placement_id", "int_main")
                .putExtra("app_id", "app_test").putExtra("ad_type", 1));

        assertTrue(TestServer.waitUntil(() -> !service.pendingInstallAds.isEmpty()));
        assertEquals(md5, VideoHelper.md5OfFile(apk()));
        assertEquals("点击安装", notificationText());
        assertInstallerReadsThroughProvider(shadowOf(app).getNextStartedActivity(), apk());
        // The service keeps the app id that came with the interstitial's request.
        assertEquals("app_test", service.interstitialAppId);

        installedWithLauncher(PACKAGE);
        packageAdded(PACKAGE);
        // Idling lets the package-added handling run before the launch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(service.pendingInstallAds.isEmpty());
    }

    static AdInfo downloaded(String packageName, String autoOpen) {
        // Fills the fields the service keeps for a finished download: ad and campaign ids,
        // package, auto_open, placement and scene.
        AdInfo ad = new AdInfo();
        ad.setAdId("ad_v2");
        ad.setCampaignId("c_v2");
        ad.setPackName(packageName);
        ad.setAutoOpen(autoOpen);
        ad.setPlacementId("vid_reward");
        ad.setScene("adshow");
        return ad;
    }
}

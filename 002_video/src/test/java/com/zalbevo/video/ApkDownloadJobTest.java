/*
 * Drives the ad-app download under Robolectric: a tap on the player's download button leads to the
 * service's download from the test server. Each download test then checks progress broadcasts,
 * notification text, the saved APK's hash and the installer intent. A second test changes the
 * served file after hashing it to force an MD5 mismatch. A third sends package-added broadcasts to
 * check the install report and the auto-open launch. openPlayer registers the receiver that
 * records every progress status in arrival order.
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
import android.provider.OpenableColumns;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's download tap → service download with notification, MD5 check, install prompt; install tracking. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadJobTest {
    /**
     * Base URL of the local test server whose data directory holds game.apk.
     */
    static final String BASE = TestServer.baseUrl();
    static final String PACKAGE = "com.zalbevo.demo.game";
    final Application app = RuntimeEnvironment.getApplication();
    /** The status of every progress broadcast; the download has ended with its final 2 ("下载完成"). */
    final List<Integer> statuses = new ArrayList<>();
    DianViewService service;

    /** Starts the service and opens the player on campaign a1's download URL (as the stand-in serves it). */
    DianViewActivity openPlayer(String md5) {
        FileUtils.putPreference(app, "app_id", "app1");
        // Creating the service runs onCreate, which registers its action and package receivers.
        service = Robolectric.buildService(DianViewService.class).create().get();
        DianViewActivity activity = Robolectric.buildActivity(DianViewActivity.class, new Intent(app, DianViewActivity.class)
                .putExtra("place_type", "normal").putExtra("placement_id", "p_normal")).create().get();
        // Records each status extra in order; -1 would mean a broadcast carried no status.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter(app.getPackageName() + ".action.download.ad.progress"));
        activity.currentAd.setAdId("ad_a1");
        activity.currentAd.setCampaignId("c_a1");
        // The download settings travel in the query: package name, auto-open and auto-install
        // flags, and pack_md5, which the caller chooses so the hash either matches the served file
        // or not.
        activity.currentAd.setDownloadUrl(BASE + "files/game.apk?pack_name=" + PACKAGE
                + "&auto_open=1&auto_install=1&pack_md5=" + md5 + "&ad_name=Demo%20Game&is_browser=0");
        return activity;
    }

    Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first posted notification is inspected; the result is null when none has been
        // posted.
        return all.isEmpty() ? null : all.get(0);
    }

    String notificationText() {
        // Appending "" turns the CharSequence into a String, and gives "null" if the text extra is
        // missing.
        return notification() == null ? null : notification().extras.getCharSequence(Notification.EXTRA_TEXT) + "";
    }

    @Test
    public void downloadTapEndsInCheckedApkInstallPromptAndProgressInPage() throws Exception {
        // Hashing the served file first makes pack_md5 match, so the download passes the check.
        String md5 = AdUtils.getFileMd5(TestServer.dataDir().resolve("game.apk").toFile());
        DianViewActivity activity = openPlayer(md5);
        activity.downloadButton.performClick();

        // Exactly two status-2 broadcasts are expected; waitUntil is needed because the download
        // finishes on other threads.
        assertTrue(TestServer.waitUntil(() -> statuses.equals(List.of(2, 2))));
        // The page learns the final state through a getProgress(2,0) script call.
        assertEquals("javascript:getProgress(2,0)", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("点击安装", notificationText());
        File apk = new File(FileUtils.getVideoDir(app, "video_apk_download") + PACKAGE + ".apk");
        // The saved APK must hash to the same value as the file that was served.
        assertEquals(md5, AdUtils.getFileMd5(apk));
        assertInstallerReadsThroughProvider(shadowOf(notification().contentIntent).getSavedIntent(), apk);
        assertEquals("下载完成", activity.progressText.getText().toString());
        // Besides the notification's content intent, the installer is also started directly.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertInstallerReadsThroughProvider(installer, apk);
    }

    /** The installer gets a content uri it may read, not the shared file's path; the SDK's provider serves the APK under it. */
    void assertInstallerReadsThroughProvider(Intent installer, File apk) {
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the uri through the resolver proves a provider really serves it, under the
        // file's name and size.
        try (Cursor served = app.getContentResolver().query(installer.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(apk.getName(), served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void md5MismatchDeletesTheApkAndShowsDownloadError() throws Exception {
        Path served = TestServer.dataDir().resolve("game.apk");
        byte[] original = Files.readAllBytes(served);
        DianViewActivity activity = openPlayer(AdUtils.getFileMd5(served.toFile()));
        // Bytes appended after hashing make the downloaded file differ from pack_md5.
        Files.write(served, "altered".getBytes(), StandardOpenOption.APPEND);
        try {
            activity.downloadButton.performClick();
            assertTrue(TestServer.waitUntil(() -> statuses.size() == 2));
        } finally {
            // Restores the served file even when the wait fails, so later tests get the original
            // APK.
            Files.write(served, original);
        }
        // The first status is 0, the error status; the test waits for two broadcasts in all.
        assertEquals(0, (int) statuses.get(0));
        assertEquals("下载错误", notificationText());
        // The mismatching APK is deleted, not kept.
        assertFalse(new File(FileUtils.getVideoDir(app, "video_apk_download") + PACKAGE + ".apk").exists());
    }

    @Test
    public void packageAddedSendsInstallReportAndOpensTheAppOnlyWithAutoOpen() {
        service = Robolectric.buildService(DianViewService.class).create().get();
        // Two pending installs, and only the first has auto-open "1".
        service.installList.add(installed(PACKAGE, "1"));
        service.installList.add(installed("com.zalbevo.demo.other", "0"));
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = PACKAGE;
        launcher.name = PACKAGE + ".Main";
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = launcher;
        // Registers a launcher activity for PACKAGE so the package manager can resolve its launch
        // intent; the other package has none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE), resolved);
        List<String> replies = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter(Constants.addPackageAction));

        // Adding the auto-open "0" package produces one report but starts no activity, and both
        // entries are still listed afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.zalbevo.demo.other")));
        assertTrue(TestServer.waitUntil(() -> replies.size() == 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, service.installList.size());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        assertTrue(TestServer.waitUntil(() -> replies.size() == 2));
        // The second report carries status 1 in its JSON data.
        assertTrue(replies.get(1).contains("\"status\":1"));
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Only the auto-open package's entry has left the list.
        assertEquals(1, service.installList.size());
    }

    /**
     * Builds a pending-install record for the given package and auto-open flag, with the same ad,
     * campaign and placement ids each time.
     */
    static AdInfo installed(String packageName, String autoOpen) {
        AdInfo info = new AdInfo();
        info.setAdId("ad_a1");
        info.setCampaignId("c_a1");
        info.setPackName(packageName);
        info.setAutoOpen(autoOpen);
        info.setPlacementId("p_normal");
        return info;
    }
}

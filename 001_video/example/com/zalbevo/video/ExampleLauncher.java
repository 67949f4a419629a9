package com.zalbevo.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;

import com.zalbevo.video.example.ExampleHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric plays the Android system. It starts the stand-in ad server (stubs/AdServer.java),
 * opens the example host, starts the services the SDK asks for and the player screen it opens, and prints
 * what happened. Run by the README's start command; not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DianViewService> service;

    @Test
    public void run() {
        System.out.println("stand-in ad server: " + TestServer.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // the service the host's onCreate asks for is up before the screen's first (slow) layout
        ActivityController<ExampleHostActivity> controller = Robolectric.buildActivity(ExampleHostActivity.class).create();
        startServices();
        ExampleHostActivity host = controller.start().resume().visible().get();
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        if (started[0] != null) {
            System.out.println("screen started: " + started[0].getComponent().getClassName() + " " + started[0].getExtras());
            DianViewActivity player = Robolectric.buildActivity(DianViewActivity.class, started[0]).setup().get();
            // the display gives the player screen its surface
            for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(player.surfaceView.getHolder());
            }
            runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
            System.out.println("on screen: " + player.getClass().getName() + (player.mediaPlayer != null && player.mediaPlayer.isPlaying() ? ", playing" : ""));
        }
        runUntil(() -> ExampleHostActivity.events.contains("onAdPresent"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog on screen: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));
    }

    /** Runs the main looper, starting each service the SDK asks for, until the condition holds (4 s at most). */
    private void runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 4000;
        TestServer.waitUntil(() -> {
            startServices();
            return condition.getAsBoolean() || System.currentTimeMillis() > end;
        });
    }

    /** Creates the SDK's service on its first start, as the system does, and hands it each start. */
    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DianViewService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}

package com.zalbevo.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DianViewVideo.init → track id → ad list stored → the service caches the MD5-checked video. */
@RunWith(RobolectricTestRunner.class)
public class VideoInitJobTest {
    static {
        TestServer.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> completed = new AtomicReference<>();
    private final AtomicReference<Object> failed = new AtomicReference<>();
    private final DianViewListener listener = new DianViewListener() {
        @Override
        public void onComplete(Object data) {
            completed.set(data);
        }

        @Override
        public void onVideoError(Object error) {
            failed.set(error);
        }
    };

    @Before
    public void resetRetries() {
        VideoRequests.retryCount = 0;
    }

    /** The host's init, then what Android does for it: create the service init asked to start. */
    private void init(String appId) {
        DianViewVideo.init(app, appId, listener);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DianViewService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DianViewService.class, started).create();
    }

    /** Where the service caches a served video: under its MD5, which the list names as video_md5. */
    private File cachedVideo(byte[] served) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
        return new File(FileUtils.getVideoDir(app, "video_download") + md5 + ".mp4");
    }

    private boolean listStored() {
        return FileUtils.getPreference(app, "videolist", "").contains("c_a2");
    }

    @Test
    public void initStoresTheListAndCachesTheCheckedVideo() throws Exception {
        byte[] served = Files.readAllBytes(TestServer.dataDir().resolve("ad2.mp4"));
        File video = cachedVideo(served);
        init("app_test");

        assertTrue(TestServer.waitUntil(() -> video.exists() && completed.get() != null));
        assertEquals(200, ((VideoCommon) completed.get()).getCode());
        assertEquals("app_test", FileUtils.getPreference(app, "app_id", ""));
        assertFalse(FileUtils.getPreference(app, "trace_id", "").isEmpty());
        assertEquals("1", FileUtils.getPreference(app, Constants.installedAppKey, ""));
        assertTrue(listStored());
        assertArrayEquals(served, Files.readAllBytes(video.toPath()));
        assertFalse(new File(video.getPath() + ".temp").exists());
        assertFalse(cachedVideo(Files.readAllBytes(TestServer.dataDir().resolve("ad1.mp4"))).exists());
    }

    @Test
    public void aVideoFailingItsMd5IsNotKept() throws Exception {
        Path served = TestServer.dataDir().resolve("ad2.mp4");
        byte[] original = Files.readAllBytes(served);
        File video = cachedVideo(original);
        File temp = new File(video.getPath() + ".temp");
        // the list still names the MD5 the stand-in computed at start
        Files.write(served, Arrays.copyOf(original, original.length + 1));
        try {
            init("app_test");
            assertTrue(TestServer.waitUntil(temp::exists));
            assertTrue(TestServer.waitUntil(() -> !temp.exists()));
            assertFalse(video.exists());
        } finally {
            Files.write(served, original);
        }
    }

    @Test
    public void anExpiredTrackIdReinitsAtMostTwiceInARow() throws Exception {
        FileUtils.putPreference(app, "app_id", "app_test");
        FileUtils.putPreference(app, "trace_id", "bogus");
        VideoRequests.reportScene(app, "app_test", "init");
        // the stand-in answers 410; one re-init brings a fresh track id and the list
        assertTrue(TestServer.waitUntil(this::listStored));
        assertFalse(FileUtils.getPreference(app, "trace_id", "").equals("bogus"));
        assertEquals(1, VideoRequests.retryCount);

        // two more 410s while the workers are held: the first re-inits, the next one no more
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            VideoRequests.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            VideoListCallback list = new VideoListCallback(app, "app_test");
            list.onComplete(new VideoCommon(410, "", "{\"status\":0}"));
            assertEquals(2, VideoRequests.retryCount);
            list.onComplete(new VideoCommon(410, "", "{\"status\":0}"));
            assertEquals(0, VideoRequests.retryCount);
        } finally {
            hold.countDown();
        }
        assertTrue(TestServer.waitUntil(this::listStored));
    }

    @Test
    public void aFailedInitReachesOnVideoError() {
        // an app id read with its line break cannot travel as a header: the post fails as on a network error
        DianViewVideo.init(app, "app_test\n", listener);

        assertTrue(TestServer.waitUntil(() -> failed.get() != null));
        assertEquals(-1, ((VideoCommon) failed.get()).getCode());
        assertNull(completed.get());
        // no track id was stored: it reads as the default, though its backup file (made empty by the read) holds none
        assertEquals("", FileUtils.getPreference(app, "trace_id", ""));
    }
}

package com.zalbevo.video;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in ad server (stubs/AdServer.java) once per JVM, on a free port, serving a temp copy
 * of stubs/ (a test may change a served file). Its address and data directory are kept in system
 * properties, so a test class loaded by another Robolectric class loader reuses the running server.
 */
final class TestServer {
    private static final String BASE_URL = "com.zalbevo.video.baseUrl";
    private static final String DATA_DIR = "com.zalbevo.video.test.dataDir";

    /** http://127.0.0.1:port/; call it before any SDK class loads (ApiConstants/Constants read it once). */
    static synchronized String baseUrl() {
        if (System.getProperty(BASE_URL) == null) {
            try {
                Path copy = Files.createTempDirectory("stubs");
                try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("..", "stubs"))) {
                    for (Path file : files) Files.copy(file, copy.resolve(file.getFileName().toString()));
                }
                int port = stubs.AdServer.start(0, copy).getAddress().getPort();
                System.setProperty(DATA_DIR, copy.toString());
                System.setProperty(BASE_URL, "http://127.0.0.1:" + port + "/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return System.getProperty(BASE_URL);
    }

    /** The copy of stubs/ the server reads its files from. */
    static Path dataDir() {
        baseUrl();
        return Paths.get(System.getProperty(DATA_DIR));
    }

    /** Runs the main looper and lets the SDK's workers go on until the condition holds (10 s at most). */
    static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}

/*
 * Downloads a URL into a file. It first probes the length, splits the length into equal blocks and
 * runs one DownloadThread per block, then polls the threads once a second on the calling thread
 * until none is left running. The threads report bytes and per-block progress back through the two
 * synchronized methods. The poll loop turns their status codes into DownloadCallback calls and
 * restarts failed blocks. The target object goes back unchanged on every callback, so the callback
 * can tell which download it concerns.
 */
package com.zalbevo.video;

import android.content.Context;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MultiThreadDownloader {
    private Context context;
    private String fileName;
    private File targetFile;
    private DownloadThread[] threads;

    /**
     * Content length found by the probe; it stays 0 until isContentAvailable succeeds.
     */
    private int totalLength = 0;
    private URL sourceUrl = null;
    /**
     * Maps each 1-based block index to the bytes already done in that block.
     */
    private Map progressMap = new ConcurrentHashMap();

    private int blockSize;
    /**
     * Running byte total over all blocks, used for the percent.
     */
    private volatile int downloadedBytes = 0;
    /**
     * Count of failed-block restarts in this downloader, capped at 5.
     */
    private int retryCount = 0;

    private String method;
    private String postBody;
    private Object target;

    public MultiThreadDownloader(Context context, Object target, String url, String filePath, String fileName, String method, String postBody) {
        this.target = target;
        this.context = context;
        this.fileName = fileName;
        this.method = method;
        this.postBody = postBody;
        // With a single slot, the whole file is one block.
        threads = new DownloadThread[1];
        this.targetFile = new File(filePath, this.fileName);
        // A malformed URL leaves sourceUrl null; the probe then throws inside its catch, and
        // download reports an error.
        try {
            sourceUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from worker threads; synchronized so concurrent additions are not lost.
     */
    protected final synchronized void addDownloadedBytes(int bytes) {
        downloadedBytes += bytes;
    }

    protected final synchronized void saveProgress(int index, int progress) {
        progressMap.put(Integer.valueOf(index), Integer.valueOf(progress));
    }

    public final void download(DownloadCallback callback) {
        if (isContentAvailable().booleanValue()) {
            // Block size rounds up so the blocks cover every byte. For example, 1001 bytes over 2
            // slots gives 501, and the last block's range end then runs one past the file end.
            if (totalLength % threads.length == 0) {
                blockSize = totalLength / threads.length;
            } else {
                blockSize = (totalLength / threads.length) + 1;
            }
            try {
                RandomAccessFile accessFile = new RandomAccessFile(targetFile, "rw");
                // Pre-sizing the file to its full length lets each block be written at its own
                // offset.
                if (this.totalLength > 0) {
                    accessFile.setLength(this.totalLength);
                }
                accessFile.close();
                // Saved progress is reused only if it has exactly one entry per block; otherwise
                // every block starts again from 0.
                if (progressMap.size() != threads.length) {
                    progressMap.clear();
                    for (int i = 0; i < threads.length; i++) {
                        progressMap.put(Integer.valueOf(i + 1), Integer.valueOf(0));
                    }
                }
                for (int j = 0; j < threads.length; j++) {
                    // A block gets a thread only if it is incomplete and the total is not yet
                    // reached. Otherwise its slot stays null and polling skips it.
                    if (((Integer) progressMap.get(Integer.valueOf(j + 1))).intValue() < blockSize && downloadedBytes < totalLength) {
                        threads[j] = new DownloadThread(this, sourceUrl, targetFile, blockSize, ((Integer) progressMap.get(Integer.valueOf(j + 1))).intValue(), j + 1, method, postBody);
                        threads[j].setPriority(Thread.MAX_PRIORITY);
                        threads[j].start();
                    } else {
                        threads[j] = null;
                    }
                }
                boolean runFlag = true;
                // The loop ends after a full pass finds no live, unfinished thread.
                while (runFlag) {
                    runFlag = false;
                    Thread.sleep(1000L);
                    for (int k = 0; k < threads.length; k++) {
                        if (threads[k] != null && !threads[k].isFinished()) {
                            runFlag = true;
                            // Status -1 restarts the block from its saved progress, up to 5
                            // restarts in all. Status -2 fails at once, and -3 reports a pause.
                            if (threads[k].getProgress() == -1L) {
                                if (retryCount >= 5) {
                                    callback.onDownloadError(target);
                                    return;
                                }
                                threads[k] = new DownloadThread(this, sourceUrl, targetFile, blockSize, ((Integer) progressMap.get(Integer.valueOf(k + 1))).intValue(), k + 1, method, postBody);
                                threads[k].setPriority(Thread.MAX_PRIORITY);
                                threads[k].start();
                                retryCount += 1;
                            } else if (threads[k].getProgress() == -2L) {
                                callback.onDownloadError(target);
                                return;
                            } else if (threads[k].getProgress() == -3L) {
                                callback.onDownloadPaused(target);
                                return;
                            }
                        }
                    }
                    // Float arithmetic keeps bytes*100 from overflowing int; for example, 250000
                    // of 1000000 bytes gives 25.
                    callback.onDownloadProgress(target, (int) (downloadedBytes * 100.0F / this.totalLength));
                }
            } catch (Exception ex) {
                callback.onDownloadError(target);
                return;
            }
            callback.onDownloadComplete(target);
            return;
        }
        callback.onDownloadError(target);
    }

    /**
     * Probes the URL with the same method and body that the blocks use. It returns true only for
     * status 200 with a positive Content-Length, so a response of unknown length makes the
     * download fail.
     */
    private Boolean isContentAvailable() {
        boolean flag = false;
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = (HttpURLConnection) sourceUrl.openConnection();
            httpConnection.setConnectTimeout(30000);
            httpConnection.setRequestProperty("Accept-Encoding", "identity");
            httpConnection.setDoInput(true);
            // setFollowRedirects is static, so it sets redirect following for every
            // HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(true);
            if (method.equals("get")) {
                httpConnection.setDoOutput(false);
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
            } else {
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("POST");
                OutputStream os = httpConnection.getOutputStream();
                os.write(postBody.getBytes());
                os.flush();
                os.close();
            }
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == 200) {
                totalLength = httpConnection.getContentLength();
                if (totalLength > 0) {
                    flag = true;
                }
            } else {
                responseCode = httpConnection.getResponseCode();
            }
        } catch (Exception ex) {
            // On any exception the flag stays false, and the finally block still closes the
            // connection.
            return flag;
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return flag;
    }
}

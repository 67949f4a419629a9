/*
 * Worker thread that fetches one block of a file with an HTTP Range request and writes it at the
 * block's offset in the shared file. It starts from the bytes already done for the block and
 * reports every chunk to its MultiThreadDownloader, which keeps the totals and the per-block
 * progress current. It signals its outcome through values the downloader polls: progress -1 for an
 * exception, -2 for an HTTP status of 400 or more, -3 for cancellation, and finished set after a
 * normal read to the end.
 */
package com.zalbevo.video;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
    private int blockSize;
    private URL url;
    private boolean cancelled = false;
    /**
     * Bytes of this block written so far, or a negative status code; volatile because the polling
     * downloader thread reads it.
     */
    private volatile int progress;
    private volatile boolean finished = false;
    private HttpURLConnection connection;
    private File file;
    private MultiThreadDownloader downloader;
    /**
     * 1-based block number; block n covers bytes blockSize*(n-1) through blockSize*n-1.
     */
    private int index = -1;
    private String method;
    private String postBody;

    public DownloadThread(
            MultiThreadDownloader downloader, URL url, File file, int blockSize, int progress, int index, String method, String postBody) {
        this.method = method;
        this.postBody = postBody;
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.downloader = downloader;
        this.index = index;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // A block that is already complete does nothing and never sets finished.
        if (this.progress < this.blockSize) {
            RandomAccessFile fileStream = null;
            InputStream inputStream = null;
            try {
                this.connection = (HttpURLConnection) this.url.openConnection();
                this.connection.setConnectTimeout(30000);
                this.connection.setReadTimeout(30000);
                this.connection.setDoInput(true);
                // Identity encoding keeps the received byte counts equal to the file bytes, so
                // offsets and progress stay in step.
                this.connection.setRequestProperty("Accept-Encoding", "identity");
                // Example: with blockSize 1000, index 2 and progress 300, the request is
                // bytes=1300-1999, which resumes where the block stopped.
                int startPos = this.blockSize * (this.index - 1) + this.progress;
                int endPos = this.blockSize * this.index - 1;
                this.connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                if (method.equals("get")) {
                    this.connection.setDoOutput(false);
                    this.connection.setRequestMethod("GET");
                    this.connection.connect();
                } else {
                    this.connection.setDoOutput(true);
                    this.connection.setRequestMethod("POST");
                    OutputStream os = this.connection.getOutputStream();
                    os.write(postBody.getBytes());
                    os.flush();
                    os.close();
                }
                // getResponseCode sends the request if it has not been sent yet, and waits for the
                // status.
                if (this.connection.getResponseCode() >= 400) {
                    this.progress = -2;
                    return;
                }
                inputStream = this.connection.getInputStream();
                byte[] buffer = new byte[32768];
                int count = 0;
                // Mode "rwd" writes file content synchronously to storage on each write.
                fileStream = new RandomAccessFile(this.file, "rwd");
                fileStream.seek(startPos);
                while ((count = inputStream.read(buffer, 0, 32768)) != -1) {
                    if (this.cancelled) {
                        this.progress = -3;
                        break;
                    }
                    fileStream.write(buffer, 0, count);
                    this.progress = (this.progress + count);
                    this.downloader.addDownloadedBytes(count);
                    // Saving after every chunk lets a replacement thread resume from the last
                    // written byte.
                    this.downloader.saveProgress(this.index, this.progress);
                }
                if (this.progress != -3) {
                    this.finished = true;
                }
                return;
            } catch (Exception ex) {
                this.progress = -1;
                return;
            } finally {
                // Closed on every way out, a failed read or write included.
                FileUtils.closeQuietly(fileStream);
                FileUtils.closeQuietly(inputStream);
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final long getProgress() {
        return this.progress;
    }
}

/*
 * Fetches one byte range of a remote file over HTTP and writes it at the matching offset of a
 * local file. After each chunk it reports bytes to its FileDownloader. The progress field doubles
 * as a status. Zero or more means bytes written in this block, -1 an exception, -2 an HTTP status
 * of 400 or more, and -3 cancellation. FileDownloader polls isFinished and getProgress each second
 * to decide whether to wait, retry or stop.
 */
package com.zalbevo.video;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
    private FileDownloader downloader;

    private URL url;

    // 随机访问文件
    private File targetFile;

    /**
     * Block indexes are 1-based, so block n covers bytes blockSize*(n-1) up to blockSize*n-1.
     */
    private int blockSize;

    // 下载进度
    private volatile int progress;

    private int index = -1;

    private volatile boolean finished = false;

    private boolean cancelled = false; // 是否停止下载

    private HttpURLConnection connection;

    private String method;

    private String postBody;

    public DownloadThread(FileDownloader downloader, URL url, File targetFile,
            int blockSize, int progress, int index, String method, String data) {
        this.method = method;
        this.postBody = data;

        this.url = url;
        this.targetFile = targetFile;
        this.blockSize = blockSize;

        this.downloader = downloader;

        this.index = index;

        this.progress = progress;
    }

    public void run() {
        // A block that is already complete sends no request and leaves finished false.
        if (progress < blockSize) {
            InputStream inputStream = null;
            RandomAccessFile threadFile = null;
            try {
                connection = (HttpURLConnection) url.openConnection();

                // 设置请求属性
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoInput(true);
                connection
                        .setRequestProperty("Accept-Encoding", "identity");

                // The range resumes at the saved offset. For example, blockSize 1000, index 2 and
                // progress 300 give "bytes=1300-1999".
                int startPos = blockSize * (index - 1) + progress;
                int endPos = blockSize * index - 1;

                connection.setRequestProperty("Range", "bytes=" + startPos
                        + "-" + (endPos));

                // Any method other than exactly "get" is sent as a POST carrying postBody.
                if (method.equals("get")) {
                    connection.setDoOutput(false);
                    connection.setRequestMethod("GET");
                    connection.connect();
                } else {
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");

                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(outputStream));
                    outputStream.write(postBody.getBytes());
                    outputStream.flush();
                    outputStream.close();
                }

                int responseCode = connection.getResponseCode();

                // This status is final: FileDownloader reports onError for -2 without retrying.
                // Only -1 gets retried.
                if (responseCode >= 400) {
                    // 请求失败
                    progress = -2;

                    return;
                }

                inputStream = connection.getInputStream();

                final int BUFS = 32 * 1024;
                byte[] buffer = new byte[BUFS];
                int count = -1;

                // 该线程创建一个RandomAccessFile, 移动到一个位置
                threadFile = new RandomAccessFile(
                        targetFile, "rwd");
                // "rwd" makes each write reach storage synchronously. Seeking to startPos places
                // this block at its own offset in the presized file.
                threadFile.seek(startPos);

                while ((count = inputStream.read(buffer, 0, BUFS)) != -1) {

                    // Cancellation is noticed only after a read returns, and the chunk just read
                    // is not written.
                    if (cancelled) {
                        // 被中断下载
                        progress = -3;

                        break;
                    }

                    threadFile.write(buffer, 0, count);
                    progress += count;

                    // Each chunk updates the shared total used for percentages and this block's
                    // saved offset, which a retry passes back in as its starting progress.
                    downloader.addDownloaded(count);
                    downloader.putThreadProgress(index, progress);
                }

                // finished is set only when the stream ends normally, so the poller keeps seeing
                // -1, -2 or -3 for failed threads.
                if (progress != -3)
                    finished = true;
            } catch (Exception e) {
                // Any exception, including a timeout after 30 s, marks the block for a retry from
                // its last saved offset.
                progress = -1;
            } finally {
                // 关闭系统资源，出错时也关闭
                FileUtils.closeQuietly(threadFile);
                FileUtils.closeQuietly(inputStream);
                if (connection != null) connection.disconnect();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 已经下载多少了
     */
    public long getProgress() {
        return progress;
    }

}

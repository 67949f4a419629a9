/*
 * Downloads a URL into targetDir/fileName and reports the result through a DownloadListener on the
 * calling thread. start first probes the URL with checkRemote to learn the length, presizes the
 * file, and starts a DownloadThread for each unfinished block; here there is only one thread. It
 * then polls every second, restarting failed threads and reporting percent progress. Threads call
 * back through addDownloaded and putThreadProgress, and the saved per-block offsets let a
 * restarted thread resume. downloadIfAbsent and downloadToFile form a separate static path that
 * uses one plain GET.
 */
package com.zalbevo.video;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileDownloader<T> {

	// 下载线程
    private DownloadThread[] threads;

    // 下载存储的文件信息
    private File targetFile;

    // 每个线程下载多少字节
    private int blockSize;

    private Context context;

    private String fileName;

    private int totalLength = 0;

    // 已经下载多少字节
    private volatile int downloadedBytes = 0;

    /**
     * Keyed by 1-based block index; each value is the number of bytes done in that block.
     */
    private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();

    private String method; // 发送的方式

    private URL url = null; // 请求路径

    /**
     * The count is shared by all blocks and never reset, so at most five restarts happen per
     * downloader instance.
     */
    private int retryCount = 0; // 重试次数
    
    private String postBody;

	private T tag;
	
	/**
	 * Download threads call this; += on a volatile is not atomic, hence synchronized.
	 */
	protected synchronized void addDownloaded(int count) {
		downloadedBytes += count;
	}

	protected synchronized void putThreadProgress(int threadCurrIndex, int progress) {
		threadProgress.put(threadCurrIndex, progress);
	}

    public FileDownloader(Context context, T tag, String remotePath, String targetDir, String fileName, String method, String postBody) {
    	this.tag = tag;
        this.context = context;
        this.fileName = fileName;
        this.method = method;
        this.postBody = postBody;

        // With one thread, the whole file is a single block.
        int threadAmount = 1;

        // 初始化下载线程
        threads = new DownloadThread[threadAmount];

        // 得到文件存储路径
        targetFile = new File(targetDir, this.fileName);

        // If the URL is malformed, url stays null. checkRemote then throws inside its try and
        // returns false, so start reports onError.
        try {
            this.url = new URL(remotePath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Blocks the caller until the download ends. Each path ends with exactly one of onError,
     * onCancelled or onComplete.
     */
    public final void start(DownloadListener callback) {
    	if (checkRemote() == false) {
            callback.onError(tag);
            return;
        }
        // Ceiling division so the last block covers any remainder. For example, 1001 bytes over 2
        // threads gives 501; with 1 thread it gives 1001.
        blockSize = (totalLength % threads.length) == 0 ? totalLength
                / threads.length : totalLength / threads.length + 1;
        try {
            // 本地访问文件
            RandomAccessFile accessFile = new RandomAccessFile(targetFile, "rw");

            // 预先设置文件长度
            if (totalLength > 0)
                accessFile.setLength(totalLength);

            accessFile.close();

            // 判断进度
            if (threadProgress.size() != threads.length) {
                // The map is re-seeded with zeros only when its size differs from the thread
                // count, so offsets from an earlier start on this instance are kept.
                threadProgress.clear();
                for (int i = 0; i < threads.length; i++) {
                	threadProgress.put(i + 1, 0);
                }
            }

            // 开启线程下载
            for (int i = 0; i < threads.length; i++) {
                // A slot left null is skipped by the polling loop below.
                if (threadProgress.get(i + 1) < blockSize && downloadedBytes < totalLength) {//如果没有下完
                    threads[i] = new DownloadThread(this, url, targetFile,
                            blockSize, threadProgress.get(i + 1), i + 1,
                            method, postBody);

                    threads[i].setPriority(Thread.MAX_PRIORITY);
                    threads[i].start();
                } else
                    threads[i] = null;
            }
            boolean notFinished = true;

            // Each pass sleeps one second and then clears notFinished. The loop ends only when
            // every started thread reports finished.
            while (notFinished) {
                notFinished = false;
                Thread.sleep(1000);
                for (int i = 0; i < threads.length; i++)
                    if (threads[i] != null && !threads[i].isFinished()) {
                        notFinished = true;

                        // 进度
                        if (threads[i].getProgress() == -1) {//如果下载失败,再重新下载
                            // A failed block is restarted from its saved offset in threadProgress.
                            // Once five restarts have been used, the next failure ends with
                            // onError.
                            if (retryCount >= 5) {//最多重试5次
                                callback.onError(tag);

                                return;
                            }

                            threads[i] = new DownloadThread(this, url,
                                    targetFile, blockSize, threadProgress
                                    .get(i + 1), i + 1, method,
                                    postBody);

                            threads[i].setPriority(Thread.MAX_PRIORITY);
                            threads[i].start();
                            retryCount++;
                        } else if (threads[i].getProgress() == -2) {
                            callback.onError(tag);

                            return;
                        } else if (threads[i].getProgress() == -3) {
                            callback.onCancelled(tag);

                            return;
                        }
                    }

            	// The percentage is computed in float. For example, 512 of 2048 bytes reports 25.
            	callback.onProgress(tag, (int) ((float) downloadedBytes * 100 / (float) totalLength));
            }
        } catch (Exception e) {
        	new StringBuilder("downError:").append(e.getMessage());
        	VideoHelper.noOp();
            callback.onError(tag);
            return;
        }
        callback.onProgress(tag, 100);
        callback.onComplete(tag);
    }
	
    /**
     * Sends the full GET or POST request only to read Content-Length. It returns true only for
     * status 200 with a positive length, which start uses as totalLength.
     */
    private Boolean checkRemote() {
    	boolean result = false;
    	HttpURLConnection con = null;
    	try {
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(30000);
            con.setRequestProperty("Accept-Encoding", "identity");
            con.setDoInput(true);
            // setFollowRedirects is static in HttpURLConnection, so this affects every connection
            // in the process.
            HttpURLConnection.setFollowRedirects(true);
            
            if (method.equals("get")) {
                con.setDoOutput(false);
                con.setRequestMethod("GET");
                con.connect();
            } else {
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                OutputStream outputStream = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
                outputStream.write(postBody.getBytes());
                outputStream.flush();
                outputStream.close();
            }
            
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                totalLength = con.getContentLength();

                if (totalLength > 0) {
                	result = true;
				}
            } else {
                // 链接失败
                con.getResponseCode();
            }
        } catch (Exception e) {
        	return result;
        } finally {
            if (con != null) con.disconnect();
        }
    	
    	return result;
    }

	/**
	 * dir is created as a directory and also, with name appended, names the target. For
	 * example, "/x/abc" and ".mp4" create directory /x/abc and file /x/abc.mp4 beside it. An
	 * existing file is never fetched again, and all errors are swallowed.
	 */
	public static void downloadIfAbsent(String url, String dir, String name) {
		try {
			if (dir == null || dir.trim().equals("")) {
				return;
			}
			File videoDir = new File(dir);

			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}

			File mediaFile = new File(dir + name);
			if (!mediaFile.exists()) {
				downloadToFile(url, mediaFile);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does one GET straight into output and returns true only for status 200 with a file size
	 * equal to Content-Length; otherwise the file is deleted. downloadIfAbsent ignores the result.
	 */
	private static boolean downloadToFile(String urlString, File output) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			int contentLength = conn.getContentLength();
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				out = new FileOutputStream(output);
				byte[] buffer = new byte[4096];
				int read;
				// Stops when read returns 0 or -1; each chunk is flushed as it is written.
				while((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					out.flush();
				}
				in.close();
				out.close();
				// A size that differs from Content-Length counts as truncated. Without that
				// header, getContentLength is -1, so this check never passes.
				if (output.length() == contentLength) {
					return true;
				} else {
					output.delete();
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			// Removing a partial file keeps the exists() check above from taking it as complete.
			if (output.exists()) {
				output.delete();
			}
			return false;
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			if (conn != null) conn.disconnect();
		}
	}
}

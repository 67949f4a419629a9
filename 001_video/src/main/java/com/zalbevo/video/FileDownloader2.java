package com.zalbevo.video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader2 {
	/**
	 * fileName is created as a directory and also, with fileExt appended, names the target. For
	 * example, "/x/abc" and ".mp4" create directory /x/abc and file /x/abc.mp4 beside it. An
	 * existing file is never fetched again, and all errors are swallowed.
	 */
	public static void downloadIfAbsent(String url, String fileName, String fileExt) {
		try {
			if (fileName == null || fileName.trim().equals("")) {
				return;
			}
			File videoDir = new File(fileName);

			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}

			File mediaFile = new File(fileName + fileExt);
			if (!mediaFile.exists()) {
				downloadToFile(url, mediaFile);
			}
		} catch (Exception e) {
		}
	}
	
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
			if(conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				out = new FileOutputStream(output);
				byte[] buffer = new byte[4096];
				int read;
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

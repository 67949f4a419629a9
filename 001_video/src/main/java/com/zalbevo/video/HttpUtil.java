/*
 * Blocking HTTP helpers built on HttpURLConnection, and each one disconnects in finally. The two
 * GET helpers read the whole body into one string with line breaks dropped. They throw VideoCommon
 * carrying the status for codes of 400 and above, and a VideoCommon with code -1 for any other
 * failure. The POST helper reads error bodies too and returns them with their status. The download
 * helper catches exceptions and reports success as a boolean.
 */
package com.zalbevo.video;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpUtil {

	/**
	 * params is appended to url with no separator added, and only spaces are escaped, as %20.
	 */
	public static VideoCommon httpGet(String url, String params) {
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		try {
			String fullUrl = url + params;

			fullUrl = fullUrl.replaceAll(" ", "%20");
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request, and any status below 400 is treated as success.
            int status = connection.getResponseCode();
            if (status < 400) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
            	// The first catch clause rethrows this unchanged, so the caller sees the real
            	// status instead of -1.
            	throw new VideoCommon(status, "服务器内部异常");
            }
            StringBuilder builder = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String result = builder.toString();
            return new VideoCommon(status, "", result);
		} catch (VideoCommon e) {
			throw e;
		}catch (Exception e) {
			throw new VideoCommon(-1, "网络异常", "网络异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Same as httpGet, except url is used as given and a non-blank scene is sent as the DJ-SENCE
	 * header.
	 */
	public static VideoCommon httpGetWithScene(String url, String scene) {
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		try {
			String fullUrl = url;

			fullUrl = fullUrl.replaceAll(" ", "%20");
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (VideoHelper.isNonBlank(scene)) {
				connection.addRequestProperty("DJ-SENCE", scene);
			}
            int status = connection.getResponseCode();
            if (status < 400) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
            	throw new VideoCommon(status, "服务器内部异常");
            }
            StringBuilder builder = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String result = builder.toString();
            return new VideoCommon(status, "", result);
		} catch (VideoCommon e) {
			throw e;
		}catch (Exception e) {
			throw new VideoCommon(-1, "网络异常", "网络异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Sends body with device, package, app id and os headers. Unlike the GET helpers, a status of
	 * 400 or above is not thrown: its error body is returned with the code, so callers must check
	 * the code.
	 */
	public static VideoCommon httpPost(String urlString, String deviceId, String appId, String packageName, String body) {
		HttpURLConnection connection = null;
		try {
			urlString = urlString.replaceAll(" ", "%20");
			URL url = new URL(urlString);
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("device_id", deviceId);
			connection.addRequestProperty("package_name", packageName);
			// An empty or null appId is sent as "-", so the app_id header always has a value.
			if (TextUtils.isEmpty(appId)) {
				appId = "-";
			}
			connection.addRequestProperty("app_id", appId);
			connection.addRequestProperty("os_type", "android");
			// Output must be enabled before getOutputStream is called, or the connection will not
			// supply a stream to write the body to.
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			OutputStream outputStream = connection.getOutputStream();
			new BufferedWriter(new OutputStreamWriter(outputStream));
			// getBytes() encodes the body in the platform default charset.
			outputStream.write(body.getBytes());
			outputStream.flush();
			outputStream.close();
			int resCode = connection.getResponseCode();
			BufferedReader br;
			// For error statuses the body comes from getErrorStream, because getInputStream throws
			// for them.
			if(resCode >= 400) {
				br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
			} else {
				br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			}
			StringBuilder builder = new StringBuilder();
			String line = null;
			while((line = br.readLine()) != null) {
				builder.append(line);
			}
			String result = builder.toString();
			return new VideoCommon(resCode, "", result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new VideoCommon(-1, "网络异常", "网络异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Saves the resource at urlString as path/name with 30-second timeouts. Returns true only if
	 * the status is exactly 200 and the copy and both closes succeed. Any other status or any
	 * exception returns false, and a partly written file is left where it is.
	 */
	static boolean downloadFile(String urlString, String path, String name) {
		boolean result = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Asks for an uncompressed body, so the bytes written are the server's bytes as sent.
			conn.setRequestProperty("Accept-Encoding", "identity");
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				File file = new File(path, name);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int read;
				while((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					out.flush();
				}
				// The streams are closed before result is set, so a failure while closing leaves
				// the result false.
				in.close();
				out.close();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			if (conn != null) conn.disconnect();
		}
		return result;
	}
}

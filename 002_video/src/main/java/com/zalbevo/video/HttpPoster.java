/*
 * Sends a POST with identifying headers and a string body, then wraps the status code and full
 * response text in a VideoCommon. Any failure is turned into a thrown VideoCommon with code -1, so
 * VideoCommon is a Throwable. The connection is disconnected on both paths.
 */
package com.zalbevo.video;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 提供了发送POST请求的接口
 */
final class HttpPoster {

    /**
     * 发送post请求.
     * 
     * @param url
     * @param cryptInfo
     */
    public static VideoCommon post(String url, String deviceId,
        String appId, String pkgName, String cryptInfo) {
        HttpURLConnection httpURLConnection = null;
        try {
            // Only spaces are percent-encoded; every other character of the URL is used as given.
            URL realUrl = new URL(url.replaceAll(" ", "%20"));

            httpURLConnection = (HttpURLConnection)realUrl.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("device_id", deviceId);
            httpURLConnection.addRequestProperty("package_name", pkgName);
            httpURLConnection.addRequestProperty("app_id", appId);
            httpURLConnection.addRequestProperty("os_type", "android");
            httpURLConnection.setDoOutput(true);
            // Connecting and reading each fail after 10 seconds, which lands in the catch as code
            // -1.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            // getBytes with no argument encodes using the platform default charset.
            outputStream.write(cryptInfo.getBytes());
            outputStream.flush();
            outputStream.close();

            // 读取响应
            int code = -2;

            String response = "";

            code = httpURLConnection.getResponseCode();

            BufferedReader bufferedReader = null;

            // For status 400 and above the error stream is read, so the server's error body is
            // returned with its code instead of being thrown.
            if (code >= 400) {
                // -----作为错误流的时候
                bufferedReader = new BufferedReader(new InputStreamReader(
                    httpURLConnection.getErrorStream()));
            } else {
                // ---作为正常流的时候
                bufferedReader = new BufferedReader(new InputStreamReader(
                    httpURLConnection.getInputStream()));
            }

            StringBuilder sb = new StringBuilder();

            String line = "";

            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            response = sb.toString();

            // The message is empty on success; callers must check the code to tell an HTTP error
            // from a normal reply.
            return new VideoCommon(code, "", response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new VideoCommon(-1, "网络异常", "网络异常");
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}

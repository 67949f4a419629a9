/*
 * Builds and sends the SDK's server requests. Each one starts from VideoHelper.buildRequestParams
 * and appends its own fields, and several add the installed package list as setup. The string goes
 * to InsideMethod.encryptByAES with the current time and is posted with the device id, app id and
 * package name. postTrack and postBeacon block for the reply and parse status, msg and track_id.
 * The other requests are handed to ThreadManager with a listener that handles the reply. The class
 * also downloads and verifies cached image files and pings tracking URLs.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

final class StatsReporter
{
  private static int requestCount = 0;
  /**
   * Shared message passed to ResultCallback.onError when a list reply has code 410. Both list
   * callbacks use this same text, so it can be compared against.
   */
  static String trackIdOutOfDate = "track_id out of date";

  /**
   * Returns once the response is back. The result holds status, msg and track_id. If parsing
   * fails, code is 0, message is the exception text, and trackId stays unset.
   */
  static ErrorInfo postTrack(Context context, String appId)
  {
    String params = VideoHelper.buildRequestParams(context, "", appId);
    String setup = VideoHelper.getInstalledPackages(context);
    // Each field here ends with "&" so that the system properties appended next start a new field.
    if (!TextUtils.isEmpty(setup))
      params = params + "setup=" + setup + "&";
    String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+"", params + VideoHelper.getSystemProps());
    String deviceId = VideoHelper.getDeviceId(context);
    String packageName = VideoHelper.getPackageName(context);
    VideoCommon response = ThreadManager.requestSync(ApiConstants.interstitialInitUrl, deviceId, appId, packageName, body, "post");
    ErrorInfo result = new ErrorInfo();
    // The package list is recorded as soon as the reply arrives and before parsing, so a malformed
    // body still records it.
    VideoHelper.recordInstalledPackage(context, setup);
    try
    {
      JSONObject json = new JSONObject(response.getOrgResponse());
      result.code = json.getInt("status");
      result.message = json.getString("msg");
      // A missing track_id throws after code and message are set. The catch then overwrites both,
      // so the result is code 0 with the exception text.
      result.trackId = json.getString("track_id");
    }catch (Exception e){
      result.code = 0;
      result.message = e.getMessage();
    }
    return result;
  }


  /**
   * Sends the same request as postTrack but to videoInitUrl. Building and sending are also inside
   * the try, so any exception there yields code 0 with the exception text.
   */
  static ErrorInfo postBeacon(Context context, String appId)
  {
    ErrorInfo result = new ErrorInfo();
    try
    {
      String params = VideoHelper.buildRequestParams(context, "", appId);
      String setup = VideoHelper.getInstalledPackages(context);
      if (!TextUtils.isEmpty(setup))
        params = params + "setup=" + setup + "&";
      String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+"", params + VideoHelper.getSystemProps());
      String deviceId = VideoHelper.getDeviceId(context);
      String packageName = VideoHelper.getPackageName(context);
      VideoCommon response = ThreadManager.requestSync(ApiConstants.videoInitUrl, deviceId, appId, packageName, body, "post");
      // The package list is recorded only when the request returns without throwing.
      VideoHelper.recordInstalledPackage(context, setup);
      JSONObject json = new JSONObject(response.getOrgResponse());
      result.code = json.getInt("status");
      result.message = json.getString("msg");
      result.trackId = json.getString("track_id");
    }
    catch (Exception e){
      result.code = 0;
      result.message = e.getMessage();
    }
    return result;
  }

  /**
   * Asynchronous; VideoListCallback handles the response for placementId.
   */
  static void reportTrackScene(Context context, String appId, String placementId, String trackId, String scene, boolean silent, ResultCallback callback)
  {
    VideoHelper.noOp();
    // Fields here start with "&" instead of ending with it, so setup is appended as "&setup=".
    String params = VideoHelper.buildRequestParams(context, placementId, appId) + "track_id=" + trackId + "&scene=" + scene;
    String setup = VideoHelper.getInstalledPackages(context);
    if (!TextUtils.isEmpty(setup))
      params = params + "&setup=" + setup;
    String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+"", params);

    String deviceId = VideoHelper.getDeviceId(context);
    String packageName = VideoHelper.getPackageName(context);
    // silent reaches VideoListCallback, which sends it as isJustLoaded in the cache broadcast.
    ThreadManager.getInstance().submitRequest(ApiConstants.videoAdListUrl, deviceId, appId, packageName, body, "post", new VideoListCallback(context, setup, callback, placementId, silent));
  }

  /**
   * No scene or package list; the body ends with track_id. InterstitialCallback handles the
   * response for placementId.
   */
  static void requestInterstitial(Context context, String appId, String placementId, String trackId, ResultCallback callback)
  {
    String params = VideoHelper.buildRequestParams(context, placementId, appId) + "track_id=" + trackId;
    String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+ "", params);
    String deviceId = VideoHelper.getDeviceId(context);
    String packageName = VideoHelper.getPackageName(context);
    ThreadManager.getInstance().submitRequest(ApiConstants.interstitialAdListUrl, deviceId, appId, packageName, body, "post", new InterstitialCallback(callback, context, placementId));
  }

  public static void requestVideo(String url, String scene, DianViewListener listener)
  {
    new StringBuilder("通知服务器：").append(url).append("   场景：").append(scene);
    VideoHelper.noOp();
    // The scene is passed as is, with no encrypted body, and ListenerWrapper hands the result to
    // listener.
    ThreadManager.getInstance().submitSimpleRequest(url, scene, new ListenerWrapper(listener));
  }

  /**
   * url is the target URL. track_id comes from the "video_track_id" pref, and scene is
   * added only when non-empty.
   */
  public static void reportCampaign(Context context, String url, String appId, String campaignId, String adId, String placementId, String scene, DianViewListener listener)
  {
    new StringBuilder("通知服务器：").append(url).append("  场景：").append(scene);
    VideoHelper.noOp();
    String trackId = AdResourceLoader.getVideoTrackId(context);
    String params = VideoHelper.buildRequestParams(context, placementId, appId) + "campaign_id=" + campaignId + "&track_id=" + trackId + "&ad_id=" + adId;
    if (!TextUtils.isEmpty(scene))
      params = params + "&scene=" + scene;
    String setup = VideoHelper.getInstalledPackages(context);
    if (!TextUtils.isEmpty(setup))
      params = params + "&setup=" + setup;
    String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+ "", params);
    String deviceId = VideoHelper.getDeviceId(context);
    String packageName = VideoHelper.getPackageName(context);
    ThreadManager.getInstance().submitRequest(url, deviceId, appId, packageName, body, "post", new TrackingListener(context, setup, listener));
  }

  public static void reportAdClick(Context context, String url, String appId, String campaignId, String adId, String placementId)
  {
    // Clicks read the interstitial_track_id pref, unlike reportCampaign, which reads
    // video_track_id. They send no scene or package list.
    String trackId = FileUtils.getPref(context, "interstitial_track_id", "");
    String params = VideoHelper.buildRequestParams(context, placementId, appId) + "campaign_id=" + campaignId + "&track_id=" + trackId + "&ad_id=" + adId;
    String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+ "", params);
    String deviceId = VideoHelper.getDeviceId(context);
    String packageName = VideoHelper.getPackageName(context);
    ThreadManager.getInstance().submitRequest(url, deviceId, appId, packageName, body, "post", new NoOpVideoListener());
  }

  /**
   * Runs task on ThreadManager's executor rather than the caller's thread.
   */
  public static void runOnWorker(Runnable task)
  {
    ThreadManager.getInstance().execute(task);
  }

  static void reportCanShow(Context context, String appId, String trackId, int count)
  {
    // Sent with an empty placement id. For example, count 3 adds "&canshow_count=3".
    String params = VideoHelper.buildRequestParams(context, "", appId) + "track_id=" + trackId + "&canshow_count=" + count;
    String body = InsideMethod.encryptByAES(context, System.currentTimeMillis()+ "", params);
    String deviceId = VideoHelper.getDeviceId(context);
    String packageName = VideoHelper.getPackageName(context);
    ThreadManager.getInstance().submitRequest(ApiConstants.interstitialAdCanShowUrl, deviceId, appId, packageName, body, "post", new NoOpReportListener());
  }

  static void pingUrls(List<String> urls, String scene)
  {
    // A null or empty list returns before anything is queued. Otherwise one UrlPinger task
    // requests every URL in order.
    if ((urls == null) || (urls.isEmpty()))
      return;
    ThreadManager.getInstance().execute(new UrlPinger(urls, scene));
  }

  // Downloads a file into the cache directory and keeps it only if its MD5 matches the expected file name.
  static boolean cacheFile(String url, String md5, String dir, int maxCacheNum)
  {
    // The expected MD5 is also the file name. Both the temp name and the final name must resolve
    // inside dir, so names containing ".." or separators that leave the directory are
    // rejected.
    if ((md5 == null) || (dir == null) || !isInsideDir(dir, md5 + ".temp") || !isInsideDir(dir, md5))
      return false;
    File directory = new File(dir);
    // Trimming runs only when the directory holds more than maxCacheNum entries, e.g. 11 files with a
    // limit of 10.
    if ((directory.listFiles() != null) && (directory.listFiles().length > maxCacheNum))
      FileUtils.trimFiles(directory.listFiles());
    // The download's own result is not checked. Success is judged only by whether the temp file
    // exists afterwards.
    HttpUtil.downloadFile(url, dir, md5 + ".temp");
    // Paths are joined by plain concatenation, so dir must end with a separator for these
    // paths to match the ones checked above.
    String tempPath = dir + md5 + ".temp";
    File tempFile = new File(tempPath);
    if (tempFile.exists())
    {
      // The computed hash is lowercased before the comparison, so an md5 given in uppercase never
      // matches and the download is deleted.
      if (VideoHelper.md5OfFile(tempFile).toLowerCase().equals(md5))
      {
        File cachedFile = new File(dir + md5);
        // If a file with the final name already exists, the temp file is left as it is and true is
        // still returned.
        if (!cachedFile.exists())
          tempFile.renameTo(cachedFile);
        return true;
      }
      // A download whose hash does not match is removed, so the next attempt downloads it again.
      FileUtils.deleteRecursive(tempPath);
    }
    return false;
  }

  /**
   * Resolves both paths canonically, so ".." segments and symbolic links are followed, then checks
   * that the target starts with the base path. For example, dir "/c/" with name "../x" resolves to
   * "/x" and fails. An empty dir means the current directory, and an IOException counts as
   * outside.
   */
  private static boolean isInsideDir(String dir, String name)
  {
    try
    {
      File base = new File(dir.length() == 0 ? "." : dir).getCanonicalFile();
      String target = new File(base, name).getCanonicalPath();
      String basePath = base.getPath();
      // The separator is added so that a sibling such as "/cache2/f" does not pass for base
      // "/cache". A root base already ends with one.
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return target.startsWith(prefix);
    }
    catch (IOException e)
    {
      return false;
    }
  }
}

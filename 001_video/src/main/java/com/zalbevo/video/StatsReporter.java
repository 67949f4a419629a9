package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds request bodies for the video and interstitial endpoints, encrypts them with
 * InsideMethod.encryptByAES, and sends them through ThreadManager.
 */
final class StatsReporter
{
  private static int requestCount = 0;
  /**
   * Message passed to ResultCallback.onError whenever a list request comes back with code 410.
   */
  static String trackIdOutOfDate = "track_id out of date";

  /**
   * Returns once the response is back. The result holds status, msg and track_id. If parsing
   * fails, code is 0, message is the exception text, and detail stays unset.
   */
  static ErrorInfo postTrack(Context paramContext, String paramString)
  {
    String str1 = VideoHelper.buildRequestParams(paramContext, "", paramString);
    String str2 = VideoHelper.getInstalledPackages(paramContext);
    if (!TextUtils.isEmpty(str2))
      str1 = str1 + "setup=" + str2 + "&";
    String str3 = VideoHelper.getSystemProps();
    String str4 = str1 + str3;
    // The current time in milliseconds goes in as a string next to the body.
    String str5 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+"", str4);
    ThreadManager localThreadManager = ThreadManager.getInstance();
    String str6 = ApiConstants.interstitialInitUrl;
    String str7 = VideoHelper.getDeviceId(paramContext);
    String str8 = VideoHelper.getPackageName(paramContext);
    VideoCommon localVideoCommon = localThreadManager.requestSync(str6, str7, paramString, str8, str5, "post");
    ErrorInfo localErrorInfo = new ErrorInfo();
    // Runs before the response is parsed, so the package list is recorded even when parsing fails.
    // The request itself is outside the try, so its exceptions reach the caller.
    VideoHelper.recordInstalledPackage(paramContext, str2);
    try
    {
      JSONObject localJSONObject = new JSONObject(localVideoCommon.getOrgResponse());
      int i = localJSONObject.getInt("status");
      localErrorInfo.code = i;
      String str9 = localJSONObject.getString("msg");
      localErrorInfo.message = str9;
      String str10 = localJSONObject.getString("track_id");
      localErrorInfo.detail = str10;
    }catch (Exception localException){
      localErrorInfo.code = 0;
      localErrorInfo.message = localException.getMessage();
    }
    return localErrorInfo;
  }


  /**
   * Same body as postTrack but posted to videoInitUrl. Everything, the request included, is inside
   * the try, so any failure gives code 0 instead of throwing.
   */
  static ErrorInfo postBeacon(Context paramContext, String paramString)
  {
    ErrorInfo localErrorInfo = new ErrorInfo();
    try
    {
      String str1 = VideoHelper.buildRequestParams(paramContext, "", paramString);
      String str2 = VideoHelper.getInstalledPackages(paramContext);
      if (!TextUtils.isEmpty(str2))
        str1 = str1 + "setup=" + str2 + "&";
      String str3 = VideoHelper.getSystemProps();
      String str4 = str1 + str3;
      String str5 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+"", str4);
      ThreadManager localThreadManager = ThreadManager.getInstance();
      String str6 = ApiConstants.videoInitUrl;
      String str7 = VideoHelper.getDeviceId(paramContext);
      String str8 = VideoHelper.getPackageName(paramContext);
      VideoCommon localVideoCommon = localThreadManager.requestSync(str6, str7, paramString, str8, str5, "post");
      // Reached only when the request returned without throwing.
      VideoHelper.recordInstalledPackage(paramContext, str2);
      JSONObject localJSONObject = new JSONObject(localVideoCommon.getOrgResponse());
      int i = localJSONObject.getInt("status");
      localErrorInfo.code = i;
      String str9 = localJSONObject.getString("msg");
      localErrorInfo.message = str9;
      String str10 = localJSONObject.getString("track_id");
      localErrorInfo.detail = str10;
    }
    catch (Exception localException){
      localErrorInfo.code = 0;
      localErrorInfo.message = localException.getMessage();
    }
    return localErrorInfo;
  }

  /**
   * Asynchronous; VideoListCallback handles the response and receives paramString2 as its
   * placement id.
   */
  static void reportTrackScene(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, ResultCallback paramResultCallback)
  {
    VideoHelper.noOp();
    String str1 = VideoHelper.buildRequestParams(paramContext, paramString2, paramString1);
    StringBuilder localStringBuilder = new StringBuilder().append(str1).append("track_id=").append(paramString3).append ("&scene=");
    String str2 = paramString4;
    String str3 = localStringBuilder.append(str2).toString();
    String str4 = VideoHelper.getInstalledPackages(paramContext);
    if (!TextUtils.isEmpty(str4))
      str3 = str3 + "&setup=" + str4;
    String str5 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+"", str3);

    ThreadManager localThreadManager = ThreadManager.getInstance();
    String str7 = ApiConstants.videoAdListUrl;
    String str8 = VideoHelper.getDeviceId(paramContext);
    String str9 = VideoHelper.getPackageName(paramContext);
    // The package list goes to the callback so it can be recorded once a response arrives.
    localThreadManager.submitRequest(str7, str8, paramString1, str9, str5, "post", new VideoListCallback(paramContext, str4, paramResultCallback, paramString2, paramBoolean));
  }

  /**
   * No scene or package list; the body ends with track_id. InterstitialCallback handles the
   * response with paramString2 as placement id.
   */
  static void requestInterstitial(Context paramContext, String paramString1, String paramString2, String paramString3, ResultCallback paramResultCallback)
  {
    String str1 = VideoHelper.buildRequestParams(paramContext, paramString2, paramString1);
    String str2 = str1 + "track_id=" + paramString3;
    String str3 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+ "", str2);
    ThreadManager localThreadManager = ThreadManager.getInstance();
    String str4 = ApiConstants.interstitialAdListUrl;
    String str5 = VideoHelper.getDeviceId(paramContext);
    String str6 = VideoHelper.getPackageName(paramContext);
    localThreadManager.submitRequest(str4, str5, paramString1, str6, str3, "post", new InterstitialCallback(paramResultCallback, paramContext, paramString2));
  }

  public static void requestVideo(String paramString1, String paramString2, DianViewListener paramDianViewListener)
  {
    new StringBuilder("通知服务器：").append(paramString1).append("   场景：").append(paramString2);
    VideoHelper.noOp();
    ThreadManager localThreadManager = ThreadManager.getInstance();
    // ListenerWrapper forwards results only when the listener is non-null.
    localThreadManager.submitSimpleRequest(paramString1, paramString2, new ListenerWrapper(paramDianViewListener));
  }

  /**
   * paramString1 is the target URL. track_id comes from the "video_track_id" pref, and scene is
   * added only when non-empty.
   */
  public static void reportCampaign(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, DianViewListener paramDianViewListener)
  {
    new StringBuilder("通知服务器：").append(paramString1).append("  场景：").append(paramString6);
    VideoHelper.noOp();
    String str1 = AdResourceLoader.getVideoTrackId(paramContext);
    StringBuilder localStringBuilder = new StringBuilder().append(VideoHelper.buildRequestParams(paramContext, paramString5, paramString2)).append("campaign_id=").append(paramString3).append("&track_id=").append(str1).append("&ad_id=");
    String str2 = paramString4;
    String str3 = localStringBuilder.append(str2).toString();
    if (!TextUtils.isEmpty(paramString6))
      str3 = str3 + "&scene=" + paramString6;
    String str4 = VideoHelper.getInstalledPackages(paramContext);
    if (!TextUtils.isEmpty(str4))
      str3 = str3 + "&setup=" + str4;
    String str5 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+ "", str3);
    ThreadManager localThreadManager = ThreadManager.getInstance();
    String str6 = VideoHelper.getDeviceId(paramContext);
    String str7 = VideoHelper.getPackageName(paramContext);
    localThreadManager.submitRequest(paramString1, str6, paramString2, str7, str5, "post", new TrackingListener(paramContext, str4, paramDianViewListener));
  }

  public static void reportAdClick(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    // Empty when the pref is absent, giving "track_id=&ad_id=...". The response is ignored.
    String str1 = FileUtils.getPref(paramContext, "interstitial_track_id", "");
    StringBuilder localStringBuilder = new StringBuilder().append(VideoHelper.buildRequestParams(paramContext, paramString5, paramString2)).append("campaign_id=").append(paramString3).append("&track_id=").append(str1).append("&ad_id=");
    String str2 = paramString4;
    String str3 = localStringBuilder.append(str2).toString();
    String str4 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+ "", str3);
    ThreadManager localThreadManager = ThreadManager.getInstance();
    String str5 = VideoHelper.getDeviceId(paramContext);
    String str6 = VideoHelper.getPackageName(paramContext);
    localThreadManager.submitRequest(paramString1, str5, paramString2, str6, str4, "post", new NoOpVideoListener());
  }

  public static void runOnWorker(Runnable paramRunnable)
  {
    ThreadManager localThreadManager = ThreadManager.getInstance();
    localThreadManager.execute(paramRunnable);
  }

  static void reportCanShow(Context paramContext, String paramString1, String paramString2, int paramInt)
  {
    // Body ends with the count, e.g. "...track_id=T&canshow_count=3".
    StringBuilder localStringBuilder1 = new StringBuilder().append(VideoHelper.buildRequestParams(paramContext, "", paramString1)).append("track_id=").append(paramString2).append("&canshow_count=");
    String str2 = localStringBuilder1.append(paramInt).toString();
    String str3 = InsideMethod.encryptByAES(paramContext, System.currentTimeMillis()+ "", str2);
    ThreadManager localThreadManager = ThreadManager.getInstance();
    String str4 = ApiConstants.interstitialAdCanShowUrl;
    String str5 = VideoHelper.getDeviceId(paramContext);
    String str6 = VideoHelper.getPackageName(paramContext);
    localThreadManager.submitRequest(str4, str5, paramString1, str6, str3, "post", new NoOpReportListener());
  }

  static void pingUrls(List<String> paramList, String paramString)
  {
    // A null or empty list does nothing; otherwise the pings run on a worker.
    if ((paramList == null) || (paramList.isEmpty()))
      return;
    UrlPinger localUrlPinger = new UrlPinger(paramList, paramString);
    ThreadManager.getInstance().execute(localUrlPinger);
  }

  // Downloads a file into the cache directory and keeps it only if its MD5 matches the expected file name.
  static boolean cacheFile(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    // The expected MD5 is also the file name. Both the temp name and the final name must resolve
    // inside paramString3, so names containing ".." or separators that leave the directory are
    // rejected.
    if ((paramString2 == null) || (paramString3 == null) || !isInsideDir(paramString3, paramString2 + ".temp") || !isInsideDir(paramString3, paramString2))
      return false;
    File localFile1 = new File(paramString3);
    // Trimming runs only when the directory holds more than paramInt entries, e.g. 11 files with a
    // limit of 10.
    if ((localFile1.listFiles() != null) && (localFile1.listFiles().length > paramInt))
      FileUtils.trimFiles(localFile1.listFiles());
    HttpUtil.downloadFile(paramString1, paramString3, paramString2 + ".temp");
    // Paths are joined by plain concatenation, so paramString3 must end with a separator for these
    // paths to match the ones checked above.
    String str1 = paramString3 + paramString2 + ".temp";
    File localFile2 = new File(str1);
    if (localFile2.exists())
    {
      // The name must be lower case to match the lower-cased digest.
      String str2 = VideoHelper.md5OfFile(localFile2).toLowerCase();
      if (str2.equals(paramString2))
      {
        String str3 = paramString3 + paramString2;
        File localFile3 = new File(str3);
        // If the final file already exists, the temp file stays and true is still returned.
        if (!localFile3.exists())
          localFile2.renameTo(localFile3);
        return true;
      }
      FileUtils.deleteRecursive(str1);
    }
    return false;
  }

  /**
   * Canonical paths resolve ".." and symlinks; an empty dir means the current directory. The
   * trailing separator keeps base "/a/b" from matching "/a/bc". Any IOException counts as outside.
   */
  private static boolean isInsideDir(String dir, String name)
  {
    try
    {
      File base = new File(dir.length() == 0 ? "." : dir).getCanonicalFile();
      String target = new File(base, name).getCanonicalPath();
      String basePath = base.getPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return target.startsWith(prefix);
    }
    catch (IOException e)
    {
      return false;
    }
  }
}

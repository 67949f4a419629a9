/*
 * Builds and sends the video SDK's requests. Each method appends its fields to the base parameters
 * from AdUtils, encrypts them and posts them through the shared HttpManager. Each one attaches a
 * callback that decides what the reply does. The init callback stores the trace_id that the other
 * reports read back from preferences, so a report sent before a successful init carries an empty
 * track_id. retryCount is static state that VideoListCallback reads and updates across replies.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

/** Video 请求器 */
final class VideoRequests {

	/**
	 * Sends the init request, adding setup= only when a setup value exists; InitCallback then
	 * stores the trace_id and reports the init scene.
	 */
	public static void requestInit(Context context, String appId, DianViewListener listener) {
		String params = AdUtils.buildRequestParams(context, "");

		String setup = AdUtils.getSetupParam(context);
		if (!TextUtils.isEmpty(setup)) {
			// The trailing & separates setup from the common parameters appended next.
			params += "setup=" + setup + "&";
		}
		params += AdUtils.getCommonParams();

		// Every request encrypts its query with the current time in milliseconds, passed as a
		// string, then posts it with the device id and package name.
		String body = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
		HttpManager.getInstance().request(Constants.initUrl, AdUtils.getDeviceId(context),
				appId, AdUtils.getPackageName(context), body, "post", new InitCallback(context, setup, appId, listener));
	}

	/**
	 * Reports the scene under the scene key; the reply goes to VideoListCallback, which refreshes
	 * the cached ad list.
	 */
	public static void reportScene(Context context, String appId, String scene) {

		String traceId = FileUtils.getPreference(context, "trace_id", "");
		String params = AdUtils.buildRequestParams(context, "") + "scene=" + scene +
				"&track_id=" + traceId;
		String body = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
		HttpManager.getInstance().request(Constants.adListUrl, AdUtils.getDeviceId(context),
				appId, AdUtils.getPackageName(context), body, "post", new VideoListCallback(context, appId));
	}

	/**
	 * Posts a buffer report to the given URL with the campaign, creative and ad ids; NoopCallback
	 * discards the reply.
	 */
	public static void reportVideoBuffer(Context context, String url, String appId, String campaignId,
	                                       String creativeId, String adId) {
		String traceId = FileUtils.getPreference(context, "trace_id", "");
		String params = AdUtils.buildRequestParams(context, "") + "campaign_id=" + campaignId +
				"&creative_id=" + creativeId + "&track_id=" + traceId +
				"&ad_id=" + adId;
		String body = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
		HttpManager.getInstance().request(url, AdUtils.getDeviceId(context), appId,
				AdUtils.getPackageName(context), body, "post", new NoopCallback());
	}


	/**
	 * Posts a play event for the given placement; TypeFilterListener forwards the reply to
	 * listener only when url is the video-finish URL.
	 */
	public static void reportPlayEvent(Context context, String url, String appId, String campaignId, String adId,
	                                      String cachedVideo, String placementId, String scene,
	                                      DianViewListener listener) {
		String traceId = FileUtils.getPreference(context, "trace_id", "");
		String params = AdUtils.buildRequestParams(context, placementId) + "campaign_id=" + campaignId + "&cached_video=" + cachedVideo +
				"&track_id=" + traceId + "&ad_id=" + adId;
		// scene= is appended only for a non-empty scene.
		if (!TextUtils.isEmpty(scene)) {
			params += "&" + "scene=" + scene;
		}
		String body = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
		HttpManager.getInstance().request(url, AdUtils.getDeviceId(context), appId,
				AdUtils.getPackageName(context), body, "post", new TypeFilterListener(url, listener));
	}

	/**
	 * Posts an ad event; the common parameters are appended only for the install and notify URLs,
	 * and ClickReportCallback acts only on the install reply.
	 */
	public static void reportAdEvent(Context context, String url, String appId,
	                                 String campaignId, String adId, String placementId) {
		String traceId = FileUtils.getPreference(context, "trace_id", "");
		String params = AdUtils.buildRequestParams(context, placementId) + "campaign_id=" + campaignId + "&track_id=" +
				traceId + "&ad_id=" + adId;
		String common = AdUtils.getCommonParams();
		if (url.equals(Constants.installUrl) || url.equals(Constants.notifyUrl)) params += "&" + common;

		String body = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
		HttpManager.getInstance().request(url, AdUtils.getDeviceId(context), appId,
				AdUtils.getPackageName(context), body, "post", new ClickReportCallback(url, context));
	}

	/**
	 * Queues the runnable with the same HttpManager that sends these requests.
	 */
	public static void execute(Runnable runnable) {
		HttpManager.getInstance().submit(runnable);
	}

	/**
	 * Static, so one count is shared by every VideoListCallback reply; it starts at 0.
	 */
	static int retryCount = 0;
}

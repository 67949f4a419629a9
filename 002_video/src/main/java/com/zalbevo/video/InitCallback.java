/*
 * Wraps the caller's listener for the init request. A reply with a code below 400 marks the setup
 * as initialized, stores the reply's track_id as trace_id and triggers the init scene report. The
 * caller's listener is notified in every case.
 */
package com.zalbevo.video;

import android.content.Context;

import org.json.JSONObject;

final class InitCallback implements DianViewListener {
	final Context context;
	final String setup;
	final String appId;
	final DianViewListener listener;

	InitCallback(Context context,String setup, String appId, DianViewListener listener) {
		this.context = context;
		this.setup = setup;
		this.appId = appId;
		this.listener = listener;
	}

	@Override
	public final void onVideoError(Object response) {
		VideoCommon common = (VideoCommon) response;
		listener.onVideoError(common);
	}

	@Override
	public final void onComplete(Object response) {
		VideoCommon common = (VideoCommon) response;
		if (common.getCode() < 400) {
			AdUtils.markSetupInitialized(context, setup);
			// Any JSON parse failure or missing track_id skips storing it and skips the scene
			// report, but the wrapped listener still gets onComplete.
			try {
				JSONObject jsonObject = new JSONObject(common.getOrgResponse());
				String traceId = jsonObject.getString("track_id");
				FileUtils.putPreference(context, "trace_id", traceId);
				VideoRequests.reportScene(context, appId, "init");
			} catch (Exception e) {

			}
		}
		listener.onComplete(common);
	}
}

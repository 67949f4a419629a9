/*
 * Handles the ad list reply sent by reportScene; errors are ignored. On completion it may re-run
 * init after a 410. It then caches the raw list and its parsed limits in preferences, and
 * broadcasts the package-scoped cache.video action.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;

final class VideoListCallback implements DianViewListener {
	final Context context;
	final String appId;

	VideoListCallback(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public final void onVideoError(Object response) {
	}

	@Override
	public final void onComplete(Object response) {
		VideoCommon common = (VideoCommon) response;
		int code = common.getCode();

		// Parsing happens before the code is checked, so a 410 reply is parsed too.
		AdData adData = AdDataParser.parseAdData(common.getOrgResponse());

		// A 410 triggers re-init at most twice in a row; once the count has reached 2, the next
		// reply resets it to 0 instead, so a later 410 starts a fresh cycle.
		if (code == 410 && VideoRequests.retryCount < 2) {
			VideoRequests.retryCount ++;
			VideoRequests.requestInit(context, appId, new RetryCallback(this));
		}
		else if (VideoRequests.retryCount >= 2) {
			VideoRequests.retryCount = 0;
		}

		// The list and settings are stored on every completed reply, including a 410 and the retry
		// branch.
		FileUtils.putPreference(context, "videolist", common.getOrgResponse());
		FileUtils.putPreference(context, "max_cache_video_num", adData.getMaxCacheVideoNum()+"");
		FileUtils.putPreference(context, "refresh_campaigns_afterseconds", adData.getRefreshCampaignsAfterSeconds()+"");
		// Records when this reply arrived, in epoch milliseconds, as a string.
		FileUtils.putPreference(context, "last_request_time", System.currentTimeMillis() + "");
		FileUtils.putPreference(context, "canshow_timeinterval", adData.getCanShowTimeInterval() + "");


		Intent intent = new Intent(context.getPackageName() + ".action.cache.video");
		context.sendBroadcast(intent);
	}
}

/*
 * Handles the reply to an ad event report sent by VideoRequests.reportAdEvent; errors are ignored,
 * and only a completed reply is acted on.
 */
package com.zalbevo.video;

import android.content.Context;

final class ClickReportCallback implements DianViewListener {
	final String url;
	final Context context;

	ClickReportCallback(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public final void onVideoError(Object response) {

	}

	@Override
	public final void onComplete(Object response) {
		VideoCommon common = (VideoCommon) response;
		// Only the install URL forwards its raw response as the add-package action.
		if(url.equals(Constants.installUrl)) {
			AdUtils.dispatchAction(context, Constants.addPackageAction, common.getOrgResponse());
		}
	}
}

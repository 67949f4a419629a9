package com.zalbevo.video;

import android.content.Context;

/**
 * Only install reports act on the reply, dispatching it as the add-package action; errors are
 * ignored.
 */
final class ClickReportCallback implements DianViewListener {
	final String type;
	final Context context;

	ClickReportCallback(String type, Context context) {
		this.type = type;
		this.context = context;
	}

	@Override
	public final void onVideoError(Object response) {

	}

	@Override
	public final void onComplete(Object response) {
		VideoCommon common = (VideoCommon) response;
		if(type.equals(Constants.installUrl)) {
			AdUtils.dispatchAction(context, Constants.addPackageAction, common.getOrgResponse());
		}
	}
}

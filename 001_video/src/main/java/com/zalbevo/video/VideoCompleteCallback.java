/*
 * Callback for the video install report. On completion it broadcasts the raw server response with
 * addPackageAction through the service; errors are ignored.
 */
package com.zalbevo.video;

final class VideoCompleteCallback implements DianViewListener {

	final PackageAddedReceiver receiver;

	VideoCompleteCallback(PackageAddedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onVideoError(Object result) {
	}

	@Override
	public void onComplete(Object result) {
		VideoCommon response = (VideoCommon) result;
		VideoHelper.sendResultBroadcast(this.receiver.service, ApiConstants.addPackageAction, response.getOrgResponse());
	}
}

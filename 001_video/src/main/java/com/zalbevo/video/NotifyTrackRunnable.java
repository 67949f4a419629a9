/*
 * Posted to a worker by DianViewService.recordNotify once the app is opened, this pings the notify
 * tracking URLs of that package's ad. It rereads the placement's stored video list.
 */
package com.zalbevo.video;

import java.util.List;

final class NotifyTrackRunnable implements Runnable {
	final DianViewService service;

	final String placementId;
	final String packageName;

	NotifyTrackRunnable(DianViewService service, String placementId, String packageName) {
		this.service = service;
		this.placementId = placementId;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			List<String> trackUrls = null;
			VideoAdInfo response = AdJsonParser.parseAdResponse(AdResourceLoader.getVideoList(this.service, this.placementId));
			if (VideoHelper.hasItems(response)) {
				for (int i = 0; i < response.getCampaigns().size(); i++) {
					// The first match wins; with no match trackUrls stays null and no ping goes
					// out.
					if (response.getCampaigns().get(i).getAdPackageName().equals(this.packageName)) {
						trackUrls = response.getCampaigns().get(i).getNotifyTrackUrls();
						break;
					}
				}
			}
			if (trackUrls != null) {
				VideoHelper.noOp();
				StatsReporter.pingUrls(trackUrls, "");
			} else VideoHelper.noOp();
		} catch (Exception e) { }
	}
}

/*
 * Runs when the system reports a package as installed. It looks in the service's installList for
 * an ad with that package name and reports the install. If the ad asks for auto-open, it also
 * launches the app, reports that too and removes the ad from the list.
 */
package com.zalbevo.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {
    final DianViewService service;

    PackageAddedReceiver(DianViewService dianViewService) {
        this.service = dianViewService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            for (int i = 0; i < service.installList.size(); i++) {
                // The data string has the form package:name, so the part after the colon is the
                // package name.
                String fullPackageName = intent.getDataString();
                String[] splitStrings = fullPackageName.split(":");
                String packageName = splitStrings[1];
                if (((AdInfo) service.installList.get(i)).getPackName().equals(packageName)) {
                    VideoRequests.reportAdEvent(service, Constants.installUrl, service.appId, ((AdInfo) service.installList.get(i)).getCampaignId(), ((AdInfo) service.installList.get(i)).getAdId(), ((AdInfo) service.installList.get(i)).getPlacementId());
                    // Only the first matching ad is handled, because the method returns after it.
                    // When autoOpen is not "1", the ad stays in installList.
                    if (((AdInfo) service.installList.get(i)).getAutoOpen().equals("1")) {
                        AdUtils.launchApp(service, packageName);
                        VideoRequests.reportAdEvent(service, Constants.notifyUrl, service.appId, ((AdInfo) service.installList.get(i)).getCampaignId(), ((AdInfo) service.installList.get(i)).getAdId(), ((AdInfo) service.installList.get(i)).getPlacementId());
                        service.installList.remove(i);
                        return;
                    }
                    return;
                }
            }
        }
    }
}

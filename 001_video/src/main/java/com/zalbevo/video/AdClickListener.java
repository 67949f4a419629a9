/*
 * Click handler that sends the current video's landing URL to the activity's download broadcast,
 * tagged "video".
 */
package com.zalbevo.video;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    AdClickListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( View v) {

        // Appending "" makes a null landing URL arrive as the text "null".
        activity.sendDownloadBroadcast(activity.videoFileItem.getLandingUrl() + "", "video");
    }
}

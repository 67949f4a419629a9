package com.zalbevo.video;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    ActionClickListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( View v) {
        // The skip button opens the same exit dialog as the close button.
        activity.showExitDialog();
    }
}

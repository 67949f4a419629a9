package com.zalbevo.video;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    ActionClickListener( DianViewActivity outer) {
        super();
        activity = outer;
    }

    public void onClick( View v) {
        // All action-click handling lives in DianViewActivity.handleActionClick.
        DianViewActivity.handleActionClick(activity);
    }
}

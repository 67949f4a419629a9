package com.zalbevo.video;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: ActionClickListener 实例化
     * @param activity
    */
    ActionClickListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates entirely to confirmSkip. The clicked view is unused.
        this.activity.confirmSkip();
    }
}

/*
 * Click listener with an empty onClick; setting it on a view makes taps on that view do nothing.
 */
package com.zalbevo.video;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    NoOpClickListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( View v) {

    }
}

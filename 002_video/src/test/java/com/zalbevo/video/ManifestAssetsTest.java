package com.zalbevo.video;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest and the assets reach Robolectric: the player screen builds with its button images. */
@RunWith(RobolectricTestRunner.class)
public class ManifestAssetsTest {

    @Test
    public void playerScreenOpensItsAssetsAndManifestListsComponents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertNotNull(pm.getServiceInfo(new ComponentName(app, DianViewService.class), 0));
        assertNotNull(pm.getActivityInfo(new ComponentName(app, DianViewActivity.class), 0));

        Intent intent = new Intent(app, DianViewActivity.class)
                .putExtra("place_type", "video").putExtra("placement_id", "p1");
        DianViewActivity activity = Robolectric.buildActivity(DianViewActivity.class, intent).create().get();
        assertNotNull(activity.closeButton.getDrawable());
        activity.getAssets().open("dj_close.png").close();
    }
}

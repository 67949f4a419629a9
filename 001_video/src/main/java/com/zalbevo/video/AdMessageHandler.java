/*
 * Maps the numeric messages posted by AdInitCallback and AdLoadTask onto the ad's state and its
 * listener. Message 1 stores a track id and calls loadVideo, and 5 restarts init. Messages 2, 3, 8
 * and 9 become onVideoLoadError with code 3, 8, 6 or the code taken from the bundle. Messages 6
 * and 7 report loading and loaded.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler {
    final DianVideoAd videoAd;

    AdMessageHandler(DianVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            videoAd.trackId = ((String) msg.obj);
            videoAd.loadVideo();
            break;
        // Clears the in-memory track id before calling initAdWithTrackId.
        case 5: {
            videoAd.trackId = null;
            videoAd.initAdWithTrackId();
            break;
        }
        case 2:
            videoAd.listener.onVideoLoadError(3, (String) msg.obj);
            break;
        case 3: {
            videoAd.listener.onVideoLoadError(8, (String) msg.obj);
            break;
        }

        case 8:
            videoAd.listener.onVideoLoadError(6, "No Ads.");
            break;
        case 6:
            videoAd.listener.onVideoLoading();
            break;
        case 7:
            videoAd.listener.onVideoLoaded();
            break;
        case 9: {
            int errorCode = msg.getData().getInt("errCode");
            // Appending an empty string turns a missing errMsg into the text "null", so the
            // listener never receives a null message.
            String message = msg.getData().getString("errMsg") + "";
            videoAd.listener.onVideoLoadError(errorCode, message);
            break;
        }
        default:
            break;
        }
        super.handleMessage(msg);
    }
}

/*
 * Example host screen that starts the SDK in onCreate with a fixed app id and registers itself as
 * the init listener. When its button is tapped it calls DianViewVideo.show for a fixed placement,
 * passing itself as the play listener. Every callback, whether from init or from play, goes
 * through print, which appends to the static events list and echoes the event to standard output.
 * A driver can therefore poll that list, for example for "init complete", before it taps the
 * button.
 */
package com.zalbevo.video.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.zalbevo.video.DianViewListener;
import com.zalbevo.video.DianViewVideo;
import com.zalbevo.video.VideoAdPlayListener;

/**
 * An example host app screen: it inits the SDK when it opens and shows a video ad when its button is
 * tapped, printing every callback it gets.
 */
public class ExampleHostActivity extends Activity implements DianViewListener, VideoAdPlayListener {
    public static final String APP_ID = "example-app";
    public static final String PLACEMENT_ID = "p_normal";

    /** Every callback so far, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public Button showButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButton = new Button(this);
        showButton.setText("Show ad");
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is passed both as the context the ad is shown from and as the
                // listener for every play callback.
                DianViewVideo.show(ExampleHostActivity.this, PLACEMENT_ID, ExampleHostActivity.this);
            }
        });
        setContentView(showButton);
        // The call comes after setContentView. Its result arrives later through onComplete or
        // onVideoError.
        DianViewVideo.init(this, APP_ID, this);
    }

    static void print(String event) {
        events.add(event);
        System.out.println("host: " + event);
    }

    @Override public void onComplete(Object data) { print("init complete"); }
    @Override public void onVideoError(Object error) { print("init error " + error); }
    @Override public void onVideoPlayBegin() { print("onVideoPlayBegin"); }
    @Override public void onVideoPlayComplete() { print("onVideoPlayComplete"); }
    @Override public void onVideoPlaySkip() { print("onVideoPlaySkip"); }
    @Override public void onVideoPlayError(int code, String msg) { print("onVideoPlayError " + code + " " + msg); }
    @Override public void onVideoPlayAwardSuccess() { print("onVideoPlayAwardSuccess"); }
    @Override public void onVideoPlayAwardFail() { print("onVideoPlayAwardFail"); }
    @Override public void onVideoPlayClose() { print("onVideoPlayClose"); }
}

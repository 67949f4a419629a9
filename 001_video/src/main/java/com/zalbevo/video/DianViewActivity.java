/*
 * Full-screen activity that plays one ad video on a SurfaceView and builds all of its controls in
 * code: a countdown, skip, close, mute and download buttons, an error page, a web view and a
 * sliding try-play banner. onCreate builds the view tree, registers a receiver for screen, volume
 * and download-progress broadcasts, and picks the campaign whose ad id matches the intent's
 * "ad_id" from the video list stored for the placement. It then starts loadThread. The player is
 * created lazily by startPlayback and is paused and resumed from the lifecycle and focus callbacks
 * through the shared fields isPaused, wasStopped, exitDialogShowing, isSkipped and pausePosition.
 * Handler, listener and timer-task objects each get this activity and work on its package-visible
 * fields.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DianViewActivity extends Activity {

    RelativeLayout countdownLayout;
    TextView countdownText;
    TextView downloadProgressText;
    SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;

    AudioManager audioManager;
    /**
     * Volume as read in onCreate from STREAM_MUSIC. These are floats so that volumeRatio is a real
     * fraction and not an integer quotient.
     */
    float currentVolume;
    private float maxVolume;
    /**
     * currentVolume / maxVolume. For example, volume 6 of a maximum 15 gives 0.4.
     */
    float volumeRatio;

    boolean muted = false;

    /**
     * 播放器布局
     */
    RelativeLayout playerLayout;

    /**
     * 根布局
     */
    private RelativeLayout rootLayout;

    /**
     * 錯誤提示
     */
    LinearLayout errorLayout;
    ProgressBar progressBar;
    ImageView audioButton;
    ImageView closeButton;
    private ImageView reloadButton;
    private ImageView downloadButton;
    VideoWebView webView;

    TextView skipButton;
    TextView adTag;

    VideoFileItem videoFileItem;

    /**
     * Both counters start from the selected item's skip seconds in onCreate. Both are 0 when no
     * video list is stored for the placement.
     */
    int remainingSeconds;
    int totalSecond;

    /**
     * Created with the activity. onDestroy cancels it and sets it to null.
     */
    Timer timer = new Timer();
    /**
     * While false, startPlayback may build a new player, and Back is always consumed in onKeyDown.
     * Once true, Back falls through to the default handling after the web view history is used up.
     */
    boolean isStopped = false;
    String appId;
    private int playSourceType = 0;
    /**
     * Set by onPause or by losing window focus, but only when a playing player was paused. It
     * enables the seek back to pausePosition in onResume, onWindowFocusChanged and startPlayback.
     */
    boolean isPaused = false;
    /**
     * Set by onStop only while playerLayout is visible. onResume and onWindowFocusChanged skip
     * their seek while it is set. onResume clears it in its resume branch.
     */
    boolean wasStopped = false;
    /**
     * Player position in milliseconds, captured after a pause by onPause, onWindowFocusChanged and
     * showExitDialog, and used as the seek target on resume.
     */
    int pausePosition;
    String placementId;
    private String adId;
    String campaignName;
    /**
     * Read from the intent extra "screenOrientationTpye", defaulting to 1. Use that key exactly as
     * spelled.
     */
    int screenOrientation;
    int screenWidth;
    int screenHeight;
    /**
     * True from showExitDialog until Back dismisses the dialog in onKeyDown. While true, no resume
     * path seeks the player.
     */
    boolean exitDialogShowing = false;
    boolean errorDialogShowing = false;
    AlertDialog exitDialog;
    AlertDialog errorDialog;
    boolean firstLoad = true;
    boolean notBuffering = true;
    boolean autoSkipEnabled = true;
    boolean playbackEnded = false;
    String impUrl = "";

    //活动状态
    boolean isResumed = false;

    //广告位类型
    String placeType = "";

    //是否处于不可见状态
    boolean isInBackground = false;

    //是否已跳过视频（退出播放）
    boolean isSkipped = false;

    /**
     * Created in onCreate before the view tree so that setupRewardLayout, onResume and
     * showTryGameBanner can all reach it. It joins playerLayout only through setupRewardLayout.
     */
    ImageView ImgGold;
    RelativeLayout mRelativeLayout_Background;
    TextView tv_title;
    CircleImageView CircleImgTop;
    /**
     * m_bTryGame is set by showTryGameBanner. m_bStartAnim makes onResume call playRewardAnimation
     * once after that.
     */
    boolean m_bStartAnim = false;
    boolean m_bTryGame = false;

    /**
     * These helpers are built during field initialization with a reference to this activity. They
     * may only read views after onCreate has run createContentView.
     */
    Handler uiHandler = new PlayerHandler(this);
    /**
     * Created here but started only at the end of onCreate, after every field that
     * PageLoadRunnable might read has been assigned.
     */
    Thread loadThread = new Thread(new PageLoadRunnable(this));
    TimerTask task = new ProgressTimerTask(this);
    Handler countdownHandler = new CountdownHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired.
     */
    private BroadcastReceiver systemReceiver = new MediaStateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Fullscreen flag and FEATURE_NO_TITLE are both set before setContentView.
        // requestWindowFeature must come before content is set, otherwise the platform throws.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImgGold = new ImageView(DianViewActivity.this);
        // createContentView assigns playerLayout, webView, closeButton, skipButton, audioButton,
        // surfaceView and the other control fields. Everything below depends on it having run.
        setContentView(createContentView());
        // Try-play banner: a rounded, translucent pill anchored to the bottom right of
        // playerLayout, 50 dp tall. It starts GONE, and a tap anywhere on it goes to
        // CtaClickListener.
        mRelativeLayout_Background = new RelativeLayout(DianViewActivity.this);
        mRelativeLayout_Background.setVisibility(View.GONE);
        mRelativeLayout_Background.setOnClickListener(new CtaClickListener(this));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, VideoHelper.dpToPxWithContext(DianViewActivity.this, 50));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.setMargins(0, 0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 10),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 20));
        mRelativeLayout_Background.setLayoutParams(lp);
        GradientDrawable gradientDrawable_Background = new GradientDrawable();
        gradientDrawable_Background.setColor(Color.parseColor("#50000000"));
        // Radius 50 px is at least half the height, so at common densities the ends are fully
        // round.
        gradientDrawable_Background.setCornerRadius(50);
        this.playerLayout.addView(mRelativeLayout_Background);
        mRelativeLayout_Background.setBackgroundDrawable(gradientDrawable_Background);

        CircleImgTop = new CircleImageView(DianViewActivity.this);
        // Fixed ids let the title be placed RIGHT_OF the icon and the button RIGHT_OF the title
        // inside the banner's RelativeLayout.
        CircleImgTop.setId(10000000);
        RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 40), VideoHelper.dpToPxWithContext(DianViewActivity.this, 40)
        );
        lpImg.addRule(RelativeLayout.CENTER_VERTICAL);
        CircleImgTop.setLayoutParams(lpImg);
        // Margins are set on lpImg after setLayoutParams. They still apply because the view keeps
        // this same params object and reads it at layout time.
        lpImg.setMargins(VideoHelper.dpToPxWithContext(DianViewActivity.this, 8), 0,
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 8), 0);
        mRelativeLayout_Background.addView(CircleImgTop);

        tv_title = new TextView(DianViewActivity.this);
        tv_title.setId(10000001);  // 动态ID
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lpTitle.addRule(RelativeLayout.RIGHT_OF, CircleImgTop.getId());
        lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_title.setLayoutParams(lpTitle);
        tv_title.setTextSize(20);
        tv_title.setTextColor(Color.parseColor("#ffffff"));
        mRelativeLayout_Background.addView(tv_title);

        GradientDrawable gboot = new GradientDrawable();
        gboot.setColor(Color.parseColor("#f67623"));
        gboot.setCornerRadius(50);
        // Orange rounded action label, placed right of the title. Its taps fall through to the
        // banner's own click listener.
        TextView tvBoot = new TextView(DianViewActivity.this);
        RelativeLayout.LayoutParams lpBoot = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 60),
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lpBoot.addRule(RelativeLayout.RIGHT_OF, tv_title.getId());
        lpBoot.addRule(RelativeLayout.CENTER_VERTICAL);
        lpBoot.setMargins(VideoHelper.dpToPxWithContext(DianViewActivity.this, 8),
                0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 8), 0);
        tvBoot.setLayoutParams(lpBoot);
        tvBoot.setText("试玩");
        tvBoot.setGravity(Gravity.CENTER);
        tvBoot.setTextSize(20);
        tvBoot.setTextColor(Color.parseColor("#ffffff"));
        mRelativeLayout_Background.addView(tvBoot);
        tvBoot.setBackgroundDrawable(gboot);


        // One receiver handles screen on/off, system volume changes and a package-scoped
        // download-progress action. The last is the package name followed by
        // ".action.download.ad.progress".
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction(getPackageName() + ".action." + "download.ad.progress");
        registerReceiver(systemReceiver, filter);
        Intent intent = getIntent();
        // The default is an item wrapping an empty VideoAdInfo. It stays in use whenever the list
        // is empty or no campaign matches adId.
        videoFileItem = new VideoFileItem(new VideoAdInfo());
        adId = intent.getStringExtra("ad_id");
        placeType = intent.getStringExtra("place_type");
        placementId = intent.getStringExtra("placement_id");
        screenOrientation = intent.getIntExtra("screenOrientationTpye", 1);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        appId = FileUtils.getPref(DianViewActivity.this, "app_id", "");

        // webView is also created in createContentView; it must not be touched before
        // setContentView.
        webView.setWebViewClient(new AdWebViewClient(this));  // 事件监听
        webView.setWebChromeClient(new DefaultWebChromeClient());
        // Reads the video list JSON stored for this placement. An empty or absent list skips both
        // parsing and the countdown setup.
        String jsonStr = AdResourceLoader.getVideoList(DianViewActivity.this, placementId);
        if (!TextUtils.isEmpty(jsonStr)) {
            VideoAdInfo videoAdInfo = AdJsonParser.parseAdResponse(jsonStr);
            if (videoAdInfo.getCampaigns() != null) {
                for (int i = 0; i < videoAdInfo.getCampaigns().size(); i++) {
                    // A null or empty adId never matches, and neither does an item whose
                    // ad id differs. In both cases videoFileItem stays the empty item
                    // created above.
                    if (!TextUtils.isEmpty(adId) && videoAdInfo.getCampaigns().get(i).getAdId().equals(adId)) {
                        videoFileItem = videoAdInfo.getCampaigns().get(i);
                        break;
                    }
                }
            }
            // remainingSeconds and totalSecond both start at the item's skip seconds. They stay 0 when
            // no video list is stored for this placement.
            remainingSeconds = videoFileItem.getSkipSeconds();
            totalSecond = videoFileItem.getSkipSeconds();
        }

        //激励视频不显示关闭、跳过按钮
        if (placeType.equals("rewardVideo")) {
            closeButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
        }

        // Samples the music stream volume once at start. VolumeToggleListener and the receiver can
        // then work from currentVolume and volumeRatio.
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeRatio = currentVolume / maxVolume;

        audioButton.setOnClickListener(new VolumeToggleListener(this));
        closeButton.setOnClickListener(new ExitClickListener(this));
        surfaceHolder = surfaceView.getHolder();
        // Below API 11, a SurfaceView used for video must use push buffers, or the player has no
        // surface to draw into.
        if (Build.VERSION.SDK_INT < 11) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Playback is tied to the surface lifecycle through SurfaceCallback.
        // mediaPlayer.setDisplay needs the holder assigned just above.
        surfaceHolder.addCallback(new SurfaceCallback(this));
        // impUrl and campaignName come from the selected item, or from the empty default item when
        // nothing matched.
        impUrl = videoFileItem.getImpUrl();
        campaignName = videoFileItem.getCampaignName();

        loadThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Has two modes. With no player and not stopped, it builds and asynchronously prepares a new
     * one. With a player already present, it resumes only if playback was paused and neither the
     * exit dialog nor a skip is active: it seeks to pausePosition and hides the web view. In every
     * other case it does nothing.
     */
    public final void startPlayback() {
        if (mediaPlayer == null && !isStopped) {
            try {
                // mediaPlayer is assigned before anything that can throw. If a later step fails,
                // the error is shown and the player is released, so the next call builds it again.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDisplay(surfaceHolder);
                // 设置显示视频显示在SurfaceView上
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A cached file is found at video dir + getVideoMd5() + ".mp4". If it is missing,
                // the online getVideoUrl() is played instead, and playSourceType records the choice:
                // 1 local, 0 online.
                String path = FileUtils.getVideoDir(DianViewActivity.this, "video_download") + videoFileItem.getVideoMd5() + ".mp4";
                if (FileUtils.fileExists(path)) {
                    //  本地路径
                    playSourceType = 1;
                } else {
                    //  在线路径
                    path = videoFileItem.getVideoUrl();
                    playSourceType = 0;
                }
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                // Each player event goes to its own listener object, which holds this activity and
                // updates its fields and views.
                mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
                mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
                mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
                mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
                mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
            } catch (Exception e) {
                e.printStackTrace();
                // A setup failure goes through the same VideoErrorListener as a runtime player
                // error, using MEDIA_ERROR_UNKNOWN with extra 0, so both paths show the same error
                // handling.
                new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (isPaused && !exitDialogShowing && !isSkipped && mediaPlayer != null) {
            // Only the seek is issued here. Continuing playback after the seek is left to
            // SeekCompleteListener.
            mediaPlayer.seekTo(pausePosition);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * With one URL, that URL is requested with RewardResultListener. With more, only the last one
     * is requested, with RewardResultListenerAlt, and the rest are pinged with an empty action
     * key. For example, [a, b, c] requests c and pings a and b. A null or empty list sends
     * nothing.
     */
    public final void sendTrackingUrls(List<String> urls, String actionKey) {
        if (urls != null && urls.size() > 0) {
            if (urls.size() == 1) {
                StatsReporter.requestVideo(urls.get(0), actionKey, new RewardResultListener(this));
            } else {
                StatsReporter.requestVideo(urls.get(urls.size() - 1), actionKey, new RewardResultListenerAlt(this));
                StatsReporter.pingUrls(urls.subList(0, urls.size() - 1), "");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While not stopped, Back is always consumed. It closes the exit dialog and resumes
        // playback, finishes if the error page is showing, or walks the web
        // view history before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isStopped) {
            // The three checks are independent ifs, not an else chain. One Back press can both
            // dismiss the dialog and act on the error page or the web view.
            if (exitDialogShowing) {
                exitDialog.dismiss();
                exitDialogShowing = false;
                // Resumes straight from the paused position. pause() in showExitDialog kept the
                // position, so no seek is needed.
                mediaPlayer.start();
            }
            if (errorLayout.getVisibility() == View.VISIBLE) {
                finish();
            }
            if (webView.getVisibility() == View.VISIBLE) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (DianViewVideo.showListener != null) {
                        DianViewVideo.showListener.onVideoPlayClose();
                    }
                    DianViewAdManager.getInstance().notifyPlayState(placementId, "video_play_state_close", 0, "");
                    finish();
                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (DianViewVideo.showListener != null) {
                    DianViewVideo.showListener.onVideoPlayClose();
                }

                DianViewAdManager.getInstance().notifyPlayState(placementId, "video_play_state_close", 0, "");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() runs only while playing. release() always runs, and the field is cleared so no
        // callback can reach a released player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (systemReceiver != null) {
            unregisterReceiver(systemReceiver);
        }
        // Clears the static show listener so a later ad starts without a reference to this
        // finished activity.
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener = null;
        }
    }

    /**
     * Returning to the foreground seeks back to pausePosition only after a plain pause. If onStop
     * happened with the player visible, the seek is left out and wasStopped is cleared. The branch
     * also hides the gold icon and plays the banner slide-in once if showTryGameBanner has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        isInBackground = false;
        if (isPaused && !exitDialogShowing && !isSkipped) {
            if (mediaPlayer != null && !wasStopped) {
                mediaPlayer.seekTo(pausePosition);
            }

            wasStopped = false;
            ImgGold.clearAnimation();
            ImgGold.invalidate();
            ImgGold.setVisibility(View.GONE);

            //在此添加动画
            if (!m_bStartAnim) {
                if (m_bTryGame) {
                    m_bStartAnim = true;
                    playRewardAnimation();
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Marks wasStopped only when the player was showing, so returning from the web view or error
     * page is not treated as an interrupted playback.
     */
    @Override
    protected void onStop() {
        if (playerLayout.getVisibility() == View.VISIBLE) {
            wasStopped = true;
        }
        isInBackground = true;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // The position is read after pause() so that it matches the frame left on screen. isPaused
        // is set only if something was actually playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausePosition = mediaPlayer.getCurrentPosition();
            isPaused = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Gaining focus acts like a resume: it seeks back when the activity is resumed, paused, and
     * not stopped, skipped or showing the exit dialog. Losing focus while resumed and playing
     * pauses the player and stores the position, as onPause does.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isResumed && isPaused && !exitDialogShowing && mediaPlayer != null && !wasStopped && !isSkipped) {
                mediaPlayer.seekTo(pausePosition);
            }
        } else {
            if (isResumed && mediaPlayer != null && mediaPlayer.isPlaying()) {
                isPaused = true;
                mediaPlayer.pause();
                pausePosition = mediaPlayer.getCurrentPosition();
            }
        }
    }

    // ---- UI構建

    private View createContentView() {
        // Children are stacked in the order they are added: webView at the bottom, then
        // playerLayout, then errorLayout on top. Showing one layer means hiding the ones above it.
        rootLayout = new RelativeLayout(DianViewActivity.this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        // Gives the root its own click listener, so taps that no child handles go to
        // NoOpClickListener.
        rootLayout.setOnClickListener(new NoOpClickListener(this));

        //WebView
        webView = new VideoWebView(DianViewActivity.this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        // Hidden at first. The player layer covers it until playback ends or the ad page is
        // opened.
        webView.setVisibility(View.GONE);
        rootLayout.addView(webView);

        //播放器
        playerLayout = new RelativeLayout(DianViewActivity.this);
        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerLayout.setLayoutParams(playerParams);
        playerLayout.setBackgroundColor(Color.BLACK);
        rootLayout.addView(playerLayout);

        surfaceView = new SurfaceView(DianViewActivity.this);
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surfaceParams);
        playerLayout.addView(surfaceView);

        progressBar = new ProgressBar(DianViewActivity.this);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        playerLayout.addView(progressBar);

        audioButton = new ImageView(DianViewActivity.this);
        RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30)
        );
        audioParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        audioParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        audioParams.setMargins(VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), 0, 0,
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 15));
        audioButton.setLayoutParams(audioParams);
        // Each icon is decoded from an asset. If the open or decode fails, the exception is
        // swallowed and the view stays blank instead of aborting the layout.
        try (InputStream is = getAssets().open("dj_audio_on.png")) {
            audioButton.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        playerLayout.addView(audioButton);

        downloadButton = new ImageView(DianViewActivity.this);
        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        downloadParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), 0);
        downloadButton.setLayoutParams(downloadParams);
        try (InputStream is = getAssets().open("dj_download.png")) {
            downloadButton.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        // Download icon at the top right. Taps go to AdClickListener.
        downloadButton.setOnClickListener(new AdClickListener(this));
        playerLayout.addView(downloadButton);

        closeButton = new ImageView(DianViewActivity.this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30)
        );
        // Close has no position rules here. setupRewardLayout or setupNormalLayout give it its
        // final place.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setLayoutParams(closeParams);
        try (InputStream is = getAssets().open("dj_close.png")) {
            closeButton.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        playerLayout.addView(closeButton);

        skipButton = new TextView(DianViewActivity.this);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 59),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30)
        );
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.setMargins(VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), VideoHelper.dpToPxWithContext(DianViewActivity.this, 28), 0, 0);
        skipButton.setLayoutParams(skipParams);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(Color.WHITE);
        // Skip starts hidden and not clickable. The countdown logic is expected to reveal it and
        // enable clicks.
        skipButton.setVisibility(View.GONE);
        try (InputStream is = getAssets().open("dj_skip.png")) {
            // View.setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > 16) {
                skipButton.setBackground(new BitmapDrawable(is));
            } else {
                skipButton.setBackgroundDrawable(new BitmapDrawable(is));
            }
        } catch (Exception ignored) {

        }
        skipButton.setOnClickListener(new ActionClickListener(this));
        skipButton.setClickable(false);
        playerLayout.addView(skipButton);

        //广告标记
        adTag = new TextView(DianViewActivity.this);
        RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTagParams.addRule(RelativeLayout.RIGHT_OF, skipButton.getId());
        adTagParams.setMargins(VideoHelper.dpToPxWithContext(DianViewActivity.this, 90),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 22), 0, 0);
        adTag.setLayoutParams(adTagParams);
        adTag.setText("广告");
        adTag.setTextSize(10);
        // ARGB colour: white text at low alpha, with a faint dark shadow, so the label stays
        // visible on bright frames.
        adTag.setTextColor(0x50ffffff);
        adTag.setShadowLayer(1, 1, 5, 0x40000000);
        playerLayout.addView(adTag);

        //倒计时
        countdownLayout = new RelativeLayout(DianViewActivity.this);
        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.setMargins(0, 0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), VideoHelper.dpToPxWithContext(DianViewActivity.this, 10));
        countdownLayout.setLayoutParams(countdownParams);
        playerLayout.addView(countdownLayout);

        ImageView countdownIcon = new ImageView(DianViewActivity.this);
        RelativeLayout.LayoutParams countdownIconParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30)
        );

        countdownIcon.setLayoutParams(countdownIconParams);
        try (InputStream is = getAssets().open("dj_countdown.png")) {
            countdownIcon.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        countdownLayout.addView(countdownIcon);

        countdownText = new TextView(DianViewActivity.this);
        RelativeLayout.LayoutParams countdownTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        countdownText.setLayoutParams(countdownTextParams);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(14);
        countdownLayout.addView(countdownText);

        //错误提示
        errorLayout = new LinearLayout(DianViewActivity.this);
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setLayoutParams(errorParams);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setBackgroundColor(0xffd3efff);
        rootLayout.addView(errorLayout);

        ImageView errorIcon = new ImageView(DianViewActivity.this);
        LinearLayout.LayoutParams errorIconParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        errorIcon.setLayoutParams(errorIconParams);
        errorLayout.addView(errorIcon);

        try (InputStream is = getAssets().open("dj_net_error.png")) {
            errorIcon.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }

        //错误提示重试按钮
        reloadButton = new ImageView(DianViewActivity.this);
        LinearLayout.LayoutParams reloadParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        reloadParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 30), 0, 0);
        reloadButton.setLayoutParams(reloadParams);
        errorLayout.addView(reloadButton);

        try (InputStream is = getAssets().open("dj_net_error_reload.png")) {
            reloadButton.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        // Retry goes to RetryClickListener.
        reloadButton.setOnClickListener(new RetryClickListener(this));

        // Centred at the top of the player and hidden until download progress is shown.
        downloadProgressText = new TextView(DianViewActivity.this);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 8), 0, 0);
        downloadProgressText.setLayoutParams(textParams);
        downloadProgressText.setTextColor(Color.WHITE);
        downloadProgressText.setVisibility(View.GONE);
        playerLayout.addView(downloadProgressText);

        return rootLayout;
    }

    /**
     * Slides the banner in from a third of the screen width to its laid-out position over 1.5 s.
     * For a 1080 px wide screen, it starts 360 px to the right. fillAfter keeps the final
     * position, and VideoAnimationListener handles the end.
     */
    final void playRewardAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                VideoHelper.getScreenWidth(DianViewActivity.this) / 3, 0, 0, 0);//从右侧三分之一屏宽处移回原位置
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(1500);
        translateAnimation.setFillAfter(true);
        mRelativeLayout_Background.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new VideoAnimationListener(this));
    }

    /**
     * Starts DianViewService with an explicit intent. It needs only a Context, not an activity
     * instance.
     */
    static void startDianViewService(Context context) {
        context.startService(new Intent(context, DianViewService.class));
    }

    // 通知下载服务开始下载广告应用
    void sendDownloadBroadcast(String url, String scene) {
        // The broadcast action is package-scoped: the package name followed by
        // ".action.start.download.ad".
        Intent intent = new Intent(getPackageName() + ".action.start.download.ad");
        String adUrl = "";
        // URLs carrying the marker are split in two. ad_url is everything before the character
        // that precedes the marker, so "X?dianview_extra_param=..." gives "X". Package name, auto
        // flags, md5, ad name and the optional scheme come from the decoded JSON parameter. If the
        // marker is at index 0, the substring throws, and ad_url stays "".
        if (url.contains("dianview_extra_param")) {
            try {
                adUrl = url.substring(0, url.indexOf("dianview_extra_param") - 1);
            } catch (Exception e) {
            }
            intent.putExtra("ad_url", adUrl);
            String extraParam = URLDecoder.decode(VideoHelper.parseUrlParams(url).get("dianview_extra_param"));
            if (videoFileItem != null && !TextUtils.isEmpty(extraParam)) {
                try {
                    // getString throws JSONException when pack_name, auto_open, auto_install,
                    // pack_md5 or ad_name is missing. The catch then means no broadcast is sent.
                    // scheme is the only optional key.
                    JSONObject object = new JSONObject(extraParam);
                    intent.putExtra("ad_id", videoFileItem.getAdId());
                    intent.putExtra("campaign_id", videoFileItem.getCampaignId());
                    intent.putExtra("pack_name", object.getString("pack_name"));
                    intent.putExtra("auto_open", object.getString("auto_open"));
                    intent.putExtra("auto_install", object.getString("auto_install"));
                    intent.putExtra("md5", object.getString("pack_md5"));
                    intent.putExtra("ad_name", object.getString("ad_name"));
                    intent.putExtra("scene", scene);
                    intent.putExtra("placement_id", placementId);
                    String scheme = "";
                    if (object.has("scheme")) {
                        scheme = object.getString("scheme");
                    }
                    intent.putExtra("scheme", scheme);
                    sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The marker path always returns here, so the fallback below runs only for URLs
            // without the marker.
            return;
        }
        // Without the marker, the package data comes from videoFileItem, and auto_open and
        // auto_install are both forced to "1".
        intent.putExtra("ad_url", url);
        if (videoFileItem != null) {
            intent.putExtra("ad_id", videoFileItem.getAdId());
            intent.putExtra("campaign_id", videoFileItem.getCampaignId());
            intent.putExtra("pack_name", videoFileItem.getAdPackageName());
            intent.putExtra("auto_open", "1");
            intent.putExtra("auto_install", "1");
            intent.putExtra("md5", videoFileItem.getAdPackageMd5());
            intent.putExtra("ad_name", videoFileItem.getCampaignName());
            intent.putExtra("scene", scene);
            intent.putExtra("placement_id", placementId);
            intent.putExtra("scheme", videoFileItem.getDeepLink());
            sendBroadcast(intent);
        }
    }

    /**
     * Uses the web view's window token, so it hides a keyboard opened from the ad page.
     */
    void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    void showExitDialog() {
        // exitDialogShowing stays true while this dialog is up, which blocks the resume seeks in onResume,
        // onWindowFocusChanged and startPlayback.
        exitDialogShowing = true;
        // The position is read before pausing, and only if the player was running. If it was
        // already paused, the earlier pausePosition is kept.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        // Not cancelable: it closes only through SkipConfirmListener, ResumeDialogClickListener or
        // Back in onKeyDown.
        exitDialog = new AlertDialog.Builder(DianViewActivity.this).setCancelable(false)
                .setTitle("\u771f\u7684\u8981\u9000\u51fa\u5417\uff1f")
                .setPositiveButton("\u9000\u51fa\u64ad\u653e", new SkipConfirmListener(this))
                .setNegativeButton("\u7ee7\u7eed\u64ad\u653e", new ResumeDialogClickListener(this)).show();
    }

    /**
     * Rewarded arrangement: skip, close, countdown and mute all move to the top, and ImgGold is
     * placed at the bottom right. Call it at most once, because ImgGold is added to playerLayout
     * here, and adding a view that already has a parent throws IllegalStateException.
     */
    void setupRewardLayout() {
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 80),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        skipParams.setMargins(VideoHelper.dpToPx(10), VideoHelper.dpToPx(15), 0, 0);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipButton.setLayoutParams(skipParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.setMargins(VideoHelper.dpToPxWithContext(DianViewActivity.this, 10),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 15), 0, 0);
        closeButton.setLayoutParams(closeParams);

        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 15),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), 0);
        countdownLayout.setLayoutParams(countdownParams);

        RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        audioParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        audioParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A right margin of 45 dp keeps the 30 dp mute icon clear of the top-right corner
        // controls.
        audioParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 15),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 45), 0);
        audioButton.setLayoutParams(audioParams);

        RelativeLayout.LayoutParams goldParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        goldParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        goldParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goldParams.setMargins(0, 0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 35));
        ImgGold.setLayoutParams(goldParams);
        // ImgGold stays hidden until showTryGameBanner makes it visible.
        ImgGold.setVisibility(View.GONE);
        playerLayout.addView(ImgGold);
        try (InputStream is = getAssets().open("dj_gold.png")) {
            ImgGold.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
    }

    /**
     * Standard arrangement. Close is at the top right with 10 dp margins, and mute has a 45 dp
     * right margin. Since 10 dp of margin plus 30 dp of close width is 40 dp, mute sits 5 dp to
     * the left of close.
     */
    void setupNormalLayout() {
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipParams.setMargins(VideoHelper.dpToPx(10), VideoHelper.dpToPx(10), 0, 0);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipButton.setLayoutParams(skipParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 10),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), 0);
        closeButton.setLayoutParams(closeParams);

        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 10),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 10), 0);
        countdownLayout.setLayoutParams(countdownParams);

        RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 30));
        audioParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        audioParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        audioParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewActivity.this, 10),
                VideoHelper.dpToPxWithContext(DianViewActivity.this, 45), 0);
        audioButton.setLayoutParams(audioParams);

        RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The ad label moves next to the top-left skip button, 65 dp in from the left edge.
        adTagParams.setMargins(VideoHelper.dpToPx(65), VideoHelper.dpToPx(12), 0, 0);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adTag.setLayoutParams(adTagParams);
    }

    /**
     * Non-cancelable, with a single button handled by ExitDialogClickListener. errorDialogShowing
     * records that it is up.
     */
    void showErrorDialog() {
        errorDialogShowing = true;
        errorDialog = new AlertDialog.Builder(DianViewActivity.this).setCancelable(false)
                .setTitle("\u64ad\u653e\u9519\u8bef")
                .setPositiveButton("\u5173\u95ed", new ExitDialogClickListener(this)).show();
    }

    void showTryGameBanner() {
        // Setting m_bTryGame makes the next qualifying onResume play the banner slide-in once.
        m_bTryGame = true;
        // String.valueOf turns a null campaignName into the text "null" instead of throwing.
        tv_title.setText(String.valueOf(campaignName));
        try {
            // The icon is read from the app download directory by the last path segment of its
            // URL. For example, ".../img/icon.png" is read as "icon.png". Any failure only logs,
            // leaving the icon empty while the banner text and the gold animation still run.
            String iconName = videoFileItem.getIconUrl().substring(videoFileItem.getIconUrl().lastIndexOf("/") + 1);
            String apkDir = FileUtils.getVideoDir(DianViewActivity.this, "video_apk_download");
            FileInputStream stream = new FileInputStream(apkDir + iconName);
            CircleImgTop.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImgGold.setVisibility(View.VISIBLE);
        // Grows ImgGold from nothing to twice its size around its centre in 300 ms. fillAfter
        // holds the 2x scale, and ScaleUpAnimationListener handles the end.
        Animation scaleAnimation = new ScaleAnimation(0.0f, 2.0f, 0.0f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        ImgGold.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new ScaleUpAnimationListener(this));
    }

}

/*
 * Plays one video ad full screen and shows a web end page, using ad and placement data saved as
 * the "videolist" preference. onCreate builds the view tree, registers a receiver for screen,
 * volume and download-progress broadcasts, picks the campaign and skip seconds that match the
 * intent's ids, then starts loadThread. startPlayback prefers a downloaded file over the stream.
 * onPause and focus loss pause playback and store savedPosition, and onResume, focus gain and
 * startPlayback seek back to it unless the exit dialog is open, the video was skipped or
 * wasStopped holds. The listeners, handlers and tasks each get this activity, and the static
 * helpers work on its fields.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DianViewActivity extends Activity {

	RelativeLayout countdownContainer; // 显示倒计时的布局
	TextView countdownText; // 显示倒计时的TextView
	TextView progressText; // 显示下载进度的TextView

	int skipSeconds; // 跳过倒计时的秒数
	String appId; // 应用ID
	int localSourceFlag = 0; // 本地资源标志
	private SurfaceHolder surfaceHolder; // SurfaceHolder

	/**
	 * Set by onPause, by focus loss and by showExitDialog's pause path; onResume,
	 * onWindowFocusChanged and startPlayback read it before seeking back.
	 */
	boolean hasSavedPosition = false; // 是否已保存播放位置
	/**
	 * Set by onStop only while overlayLayout is visible. The next onResume skips its seek and
	 * clears the flag, so it holds back a single resume.
	 */
	boolean wasStopped = false; // 是否被停止
	/**
	 * Milliseconds, as returned by MediaPlayer.getCurrentPosition.
	 */
	int savedPosition; // 保存的播放位置

	private RelativeLayout rootLayout; // 根布局
	SurfaceView surfaceView; // 视频播放的SurfaceView
	ProgressBar loadingBar; // 加载进度条

	AdItem currentAd; // 当前广告项
	MediaPlayer mediaPlayer; // 媒体播放器
	private String adId; // 广告ID
	AudioManager audioManager; // 音频管理器
	float systemVolume; // 系统音量
	private float maxVolume; // 最大音量
	/**
	 * Both operands are float, so the division keeps its fraction: a stream volume of 5 with a
	 * maximum of 15 gives 0.333.
	 */
	float volumeRatio; // 音量比例
	String placementId; // 广告位ID
	int screenOrientation; // 屏幕方向
	/**
	 * Created with the activity. onDestroy cancels it and sets it to null, and clearTimer only
	 * sets it to null.
	 */
	Timer timer = new Timer(); // 定时器
	int screenWidth; // 屏幕宽度
	boolean isClosed = false; // 是否关闭
	int skipSecondsLeft; // 跳过倒计时剩余秒数
	AlertDialog exitDialog; // 退出对话框
	AlertDialog errorDialog; // 错误对话框
	boolean isExitDialogShown = false; // 是否显示退出对话框
	boolean isErrorDialogShown = false; // 是否显示错误对话框

	ImageView audioToggleButton; // 音频开关按钮
	ImageView downloadButton; // 下载按钮
	ImageView closeButton; // 关闭按钮
	LinearLayout errorLayout; // 错误布局
	TextView skipButton; // 跳过按钮
	VideoWebView webView; // WebView
	boolean isMuted = false; // 是否静音
	private TextView adLabel; // 广告标签
	boolean isFirstLoad = true; // 是否第一次加载
	boolean notBuffering = true; // 是否未在缓冲
	RelativeLayout overlayLayout; // 覆盖布局
	boolean isPageLoaded = true; // 落地页是否加载成功
	private ImageView reloadButton; // 重新加载按钮
	boolean isCompleted = false; // 是否完成
	String endPageUrl = ""; // 落地页URL
	String postBody = "";
	boolean isResumed = false; // 是否恢复
	String placeType = ""; // 广告位类型
	int screenHeight; // 屏幕高度
	boolean isStopped = false; // 是否已停止
	boolean isSkipped = false; // 是否已跳过视频（退出播放）

	/**
	 * All of these are built during field initialization, before onCreate runs, and each is given
	 * this activity.
	 */
	Handler uiHandler = new UiHandler(this);
	/**
	 * Started only as the last step of onCreate, after currentAd, endPageUrl, placementId and the
	 * screen size are set.
	 */
	Thread loadThread = new Thread(new UrlParamsTask(this));
	TimerTask countdownTask = new ProgressTimerTask(this);
	Handler timerHandler = new ProgressHandler(this);
	private BroadcastReceiver actionReceiver = new PlaybackEventReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android accepts window features only before content is added, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildLayout());

		// The download-progress action is prefixed with the package name, so it matches only
		// broadcasts that use this app's prefix. onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		filter.addAction(getPackageName()
				+ ".action.download.ad.progress");

		registerReceiver(actionReceiver, filter);

		Intent intent = getIntent();
		// This blank item keeps currentAd non-null when there is no saved list or no campaign
		// matches, so getAdUrl() below and getVideoMd5() in startPlayback are still called on an
		// object.
		currentAd = new AdItem(new AdData()); // 创建一个新的广告项实例
		// 解析传入的参数
		adId = intent.getStringExtra("ad_id");
		placeType = intent.getStringExtra("place_type");
		placementId = intent.getStringExtra("placement_id");
		// The key must match the launching intent's key exactly as spelled here.
		// ORIENTATION_PORTRAIT is the default when the extra is absent.
		screenOrientation = intent.getIntExtra("screenOrientationTpye", Configuration.ORIENTATION_PORTRAIT);
		// 获取屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		// The sizes are in pixels of the default display, taken once here and not refreshed on
		// later configuration changes.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 从首选项获取应用ID
		appId = FileUtils.getPreference(this, "app_id", "");

		webView.setWebViewClient(new DianViewWebClient(this));
		webView.setWebChromeClient(new DefaultWebChromeClient());

		// 解析广告数据
		String savedData = FileUtils.getPreference(this, "videolist", "");
		// With no saved list, skipSeconds and skipSecondsLeft stay 0 and currentAd stays blank.
		if (!TextUtils.isEmpty(savedData)) {
			AdData adData = AdDataParser.parseAdData(savedData);
			if (adData.getCampaigns() != null) {
				for (int i = 0; i < adData.getCampaigns().size(); i++) {
					// The first campaign whose ad id equals adId wins. An empty or null adId
					// matches none, and currentAd stays blank.
					if (!TextUtils.isEmpty(adId)
							&& adData.getCampaigns().get(i).getAdId()
									.equals(adId)) {
						currentAd = adData.getCampaigns().get(i);
						break;
					}
				}
			}
			if (adData.getPlacements() != null) {
				for (int i = 0; i < adData.getPlacements().size(); i++) {
					// As with campaigns, only the first placement with a matching id is used.
					if (placementId.equals(adData.getPlacements()
							.get(i).getPlacementId())) {
						// skipSeconds and skipSecondsLeft both start from the entry's allow_skip_seconds.
						skipSeconds = adData.getPlacements().get(i)
								.getAllowSkipSeconds();
						skipSecondsLeft = adData.getPlacements().get(i)
								.getAllowSkipSeconds();
						break;
					}
				}
			}
		}

		// Only the "rewardVideo" type hides the close button. Every other type keeps the VISIBLE
		// state set in buildLayout.
		if (placeType.equals("rewardVideo")) {
			closeButton.setVisibility(View.GONE);
		}

		// "audio" is the value of Context.AUDIO_SERVICE.
		audioManager = (AudioManager) getSystemService("audio");
		systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeRatio = systemVolume / maxVolume;
		audioToggleButton.setOnClickListener(new VolumeToggleListener(this));
		closeButton.setOnClickListener(new ExitClickListener(this));
		surfaceHolder = surfaceView.getHolder();
		// Before API 11 a surface that MediaPlayer draws into must be declared as push-buffers.
		// Later versions set this on their own.
		if (Build.VERSION.SDK_INT < 11) {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		surfaceHolder.addCallback(new SurfaceCallback(this));
		endPageUrl = currentAd.getAdUrl();
		loadThread.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The first call builds and prepares the player, and so does the next call after a source that
	 * could not be set. Later calls only seek back to the saved position.
	 */
	public final void startPlayback() {
		if (mediaPlayer == null && !isClosed) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				String dataSource;
				// A downloaded file in video_download, named by getVideoMd5() plus ".mp4", wins
				// over streaming. localSourceFlag records which source was used: 1 for the local
				// file, 0 for the remote URL.
				if (FileUtils
						.fileExists(dataSource = FileUtils.getVideoDir(this,
								"video_download")
								+ currentAd.getVideoMd5() + ".mp4")) {
					localSourceFlag = 1;
				} else {
					dataSource = currentAd.getVideoStreaming();
					localSourceFlag = 0;
				}

				// 设置数据源并准备播放
				mediaPlayer.setDataSource(dataSource);
				mediaPlayer.prepareAsync(); // 异步准备
				mediaPlayer.setOnPreparedListener(new PreparedListener(this)); // 设置准备完成监听器
				mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this)); // 设置拖动完成监听器
				mediaPlayer.setOnCompletionListener(new CompletionListener(this)); // 设置播放完成监听器
				mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this)); // 设置缓冲更新监听器
				mediaPlayer.setOnInfoListener(new VideoInfoListener(this)); // 设置视频信息监听器
				mediaPlayer.setOnErrorListener(new VideoErrorListener(this)); // 设置错误监听器
				mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this)); // 设置视频尺寸变化监听器
				return;
			} catch (Exception e) {
				e.printStackTrace();
				// A source that cannot be set fails as a playback error; the player is dropped, so
				// a later call builds a new one.
				new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}
		}
		// This path runs once a player exists: instead of rebuilding it, the player seeks to the
		// stored position and the web view is hidden so the video layer shows again. It is skipped
		// while the exit dialog is open or after the video was skipped.
		if (hasSavedPosition && !isExitDialogShown && !isSkipped
				&& this.mediaPlayer != null) {
			mediaPlayer.seekTo(savedPosition);
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While not closed, back is always consumed. An open exit dialog is dismissed and playback
		// resumes. A visible error layout finishes the activity. A visible web view goes back in
		// its history, or notifies close and finishes when it has none. With none of these
		// showing, back does nothing during playback.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isClosed) {
			if (isExitDialogShown) {
				exitDialog.dismiss();
				isExitDialogShown = false;
				mediaPlayer.start();
			}
			if (this.errorLayout.getVisibility() == View.VISIBLE)
				finish();
			if (webView.getVisibility() == View.VISIBLE)
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					if (DianViewVideo.showListener != null)
						DianViewVideo.showListener.onVideoPlayClose();
					finish();
				}
			return true;
		}
		// Once closed, back first steps through the web view's history. At the start of that
		// history, it notifies the close listener and leaves the key to the default Activity
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			if (DianViewVideo.showListener != null) {
				DianViewVideo.showListener.onVideoPlayClose();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop is only legal while playing. Release frees the player in every state, and the null
		// lets later null checks skip it.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		// The listener is static, so clearing it here stops it from being kept past this activity.
		if (DianViewVideo.showListener != null) {
			DianViewVideo.showListener = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		isStopped = false;
		// Case: onStop while the overlay is visible sets wasStopped. This resume then skips its
		// seek and clears the flag, which leaves the seek to onWindowFocusChanged, whose
		// !wasStopped check now passes.
		if (this.hasSavedPosition && !isExitDialogShown && !isSkipped) {
			if (mediaPlayer != null && !wasStopped) {
				mediaPlayer.seekTo(savedPosition);
			}
			wasStopped = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Only a stop while the video layer (overlayLayout) is visible marks wasStopped. A stop
		// while it is hidden lets the next resume seek at once.
		if (this.overlayLayout.getVisibility() == View.VISIBLE) {
			wasStopped = true;
		}
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// A player that is paused or not yet prepared is left alone, and savedPosition keeps its
		// older value.
		if (this.mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();

			savedPosition = mediaPlayer.getCurrentPosition();
			hasSavedPosition = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			orientation = getResources().getConfiguration().orientation;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change while the activity stays resumed, for example under a dialog. The
		// isResumed checks keep this path separate from onPause and onResume.
		if (hasFocus) {
			if (isResumed && hasSavedPosition && !isExitDialogShown
					&& mediaPlayer != null && !wasStopped && !isSkipped) {
				mediaPlayer.seekTo(savedPosition);
			}
		} else if (isResumed && mediaPlayer != null
				&& mediaPlayer.isPlaying()) {
			hasSavedPosition = true;
			mediaPlayer.pause();
			savedPosition = mediaPlayer.getCurrentPosition();
		}
	}

	/**
	 * Child order sets the z-order. webView is at the bottom, overlayLayout covers it, and
	 * errorLayout is added last so it covers everything.
	 */
	private View buildLayout() {
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParams);

		webView = new VideoWebView(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		webView.setVisibility(View.GONE);
		rootLayout.addView(webView);

		overlayLayout = new RelativeLayout(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		overlayLayout.setLayoutParams(layoutParams);
		overlayLayout.setBackgroundColor(Color.BLACK);
		rootLayout.addView(overlayLayout);

		// The surface goes into overlayLayout first, so every control added after it is drawn
		// above the video.
		surfaceView = new SurfaceView(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(layoutParams);
		overlayLayout.addView(surfaceView);

		loadingBar = new ProgressBar(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadingBar.setLayoutParams(layoutParams);
		overlayLayout.addView(loadingBar);

		audioToggleButton = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(this, 30.0f), AdUtils.dpToPx(this, 30.0f));
		// Pinned to the bottom-left.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.setMargins(AdUtils.dpToPx(this, 10.0f), 0,
				0, AdUtils.dpToPx(this, 15.0f));
		audioToggleButton.setLayoutParams(layoutParams);
		// Try-with-resources closes the asset stream. A missing or unreadable asset is ignored and
		// leaves the button without an image.
		try (InputStream inputStream = getAssets().open("dj_audio_on.png")) {
			audioToggleButton
					.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception ex) {
		}
		;
		overlayLayout.addView(audioToggleButton);

		downloadButton = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(this, 30.0f), AdUtils.dpToPx(this, 30.0f));
		// Pinned to the top-right.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, AdUtils.dpToPx(this, 10.0f),
				AdUtils.dpToPx(this, 10.0f), 0);
		downloadButton.setLayoutParams(layoutParams);
		try (InputStream inputStream = getAssets().open("dj_download.png")) {
			downloadButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception ex) {
		}
		;
		// The download button's click behavior is set here; the close and volume buttons get
		// theirs in onCreate.
		downloadButton.setOnClickListener(new VideoClickListener(this));
		overlayLayout.addView(downloadButton);

		// No position rules are set here, so the close button sits at the top-left until
		// placeCloseOnLeft or placeCloseOnRight gives it rules.
		closeButton = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(this, 30.0f), AdUtils.dpToPx(this, 30.0f));
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setLayoutParams(layoutParams);
		try (InputStream inputStream = getAssets().open("dj_close.png")) {
			closeButton
					.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception ex) {
		}
		;
		overlayLayout.addView(closeButton);

		skipButton = new TextView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(this, 59.0f), AdUtils.dpToPx(this, 30.0f));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.setMargins(AdUtils.dpToPx(this, 10.0f),
				AdUtils.dpToPx(this, 28.0f), 0, 0);
		skipButton.setLayoutParams(layoutParams);
		skipButton.setGravity(Gravity.CENTER);
		skipButton.setTextColor(Color.WHITE);
		skipButton.setVisibility(View.GONE);
		try (InputStream inputStream = getAssets().open("dj_skip.png")) {
			// View.setBackground exists from API 16. This branch uses it from API 17 up, and API
			// 16 and lower fall back to setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > 16) {
				skipButton.setBackground(new BitmapDrawable(inputStream));
			} else {
				skipButton.setBackgroundDrawable(new BitmapDrawable(inputStream));
			}
		} catch (Exception ex) {
		}
		skipButton.setOnClickListener(new ActionClickListener(this));
		// The skip button starts hidden and not clickable. Showing it and enabling clicks are left
		// to other code.
		skipButton.setClickable(false);
		overlayLayout.addView(skipButton);

		adLabel = new TextView(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, skipButton.getId());
		layoutParams.setMargins(AdUtils.dpToPx(this, 68.0f),
				AdUtils.dpToPx(this, 22.0f), 0, 0);
		adLabel.setLayoutParams(layoutParams);
		adLabel.setText("广告");
		adLabel.setTextSize(10.0f);
		// ARGB: white with alpha 0x50 out of 0xFF, about 31% opaque.
		adLabel.setTextColor(0x50FFFFFF);
		// Radius 1, offset 1 right and 5 down, black at alpha 0x40.
		adLabel.setShadowLayer(1.0f, 1.0f, 5.0f, 0x40000000);
		overlayLayout.addView(adLabel);

		// The container sits at the bottom-right. Its text is centered in the same RelativeLayout,
		// so the number is drawn over the countdown icon.
		countdownContainer = new RelativeLayout(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 0,
				AdUtils.dpToPx(this, 10.0f),
				AdUtils.dpToPx(this, 10.0f));
		countdownContainer.setLayoutParams(layoutParams);
		overlayLayout.addView(countdownContainer);

		ImageView countdownIconView = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(this, 30.0f),
				AdUtils.dpToPx(this, 30.0f));
		countdownIconView.setLayoutParams(layoutParams);
		try (InputStream inputStream = getAssets().open("dj_countdown.png")) {
			countdownIconView
					.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception ex) {
		}
		;
		countdownContainer.addView(countdownIconView);

		countdownText = new TextView(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		countdownText.setLayoutParams(layoutParams);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setTextSize(14.0f);
		countdownContainer.addView(countdownText);

		// The layout params are RelativeLayout params because the parent is rootLayout. The
		// children below use LinearLayout params because errorLayout is their parent.
		errorLayout = new LinearLayout(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		errorLayout.setGravity(Gravity.CENTER);
		errorLayout.setOrientation(LinearLayout.VERTICAL);
		errorLayout.setLayoutParams(layoutParams);
		errorLayout.setVisibility(View.GONE);
		// Opaque (alpha 0xFF) light blue that covers the whole screen when shown.
		errorLayout.setBackgroundColor(0xFFD3EFFF);
		rootLayout.addView(errorLayout);

		ImageView errorIconView = new ImageView(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorIconView.setLayoutParams(linearParams);
		errorLayout.addView(errorIconView);
		try (InputStream inputStream = getAssets().open("dj_net_error.png")) {
			errorIconView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception ex) {
		}
		;

		reloadButton = new ImageView(this);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(0,AdUtils.dpToPx(this,30.0f), 0, 0);
		reloadButton.setLayoutParams(linearParams);
		errorLayout.addView(reloadButton);
		try (InputStream inputStream = getAssets().open("dj_net_error_reload.png")) {
			reloadButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception ex) {
		}
		// The reload button is the only click target on the error screen; back from it finishes
		// the activity.
		reloadButton.setOnClickListener(new PostUrlClickListener(this));

		progressText = new TextView(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.setMargins(0, AdUtils.dpToPx(this, 8.0f), 0, 0);
		progressText.setLayoutParams(layoutParams);
		progressText.setTextColor(Color.WHITE);
		progressText.setVisibility(View.GONE);
		overlayLayout.addView(progressText);

		return rootLayout;
	}

	// 下载广告应用（落地页 is_browser=0 链接或下载按钮）
	void downloadApk(String url, String scene) {
		// The same broadcast serves every caller, and scene tells the receiver where the download
		// started.
		sendDownloadBroadcast(this, url, scene);
	}

	// 跳过按钮：打开与关闭按钮相同的退出对话框
	void confirmSkip() {
		showExitDialog(this);
	}

	/**
	 * Clearing the flag lets onResume, onWindowFocusChanged and startPlayback seek back again.
	 */
	void onDialogDismissed() {
		isExitDialogShown = false;
	}

	void onExitConfirmed() {
		if (DianViewVideo.showListener != null)
			DianViewVideo.showListener.onVideoPlayClose();
	}

	/**
	 * This only drops the reference. It does not stop or release the player, and onDestroy then
	 * skips it.
	 */
	void clearMediaPlayer() {
		mediaPlayer = null;
	}

	/**
	 * This only drops the reference without cancelling the timer, so onDestroy's cancel is
	 * skipped.
	 */
	void clearTimer() {
		timer = null;
	}

	void showErrorAlert() {
		showErrorDialog(this);
	}

	void addErrorLog() {
		// Only a warning is logged here; the dialog comes from showErrorAlert.
		Log.w("DianViewActivity", "video playback error");
	}

	// Reload of the end page needs no check before posting again.
	void beforeReload() {
	}

	// Navigations in the end page leave the overlay as it is.
	void beforeNavigation() {
	}

	// Screen on: the video layer is shown again (the caller hides the web view).
	void showOverlay() {
		overlayLayout.setVisibility(View.VISIBLE);
	}

	static void startDianViewService(Context context) {
		// Uses an explicit intent naming DianViewService in this package.
		context.startService(new Intent(context, DianViewService.class));
	}

	// 发送开始下载广告的广播
	static void sendDownloadBroadcast(DianViewActivity activity, String url, String scene) {
		// setPackage limits delivery to receivers in this app.
		Intent intent = new Intent(activity.getPackageName() + ".action.start.download.ad");
		intent.setPackage(activity.getPackageName());
		String adUrl = "";
		try {
			// The query string is cut off: "x.apk?pack_name=p&auto_open=1" gives "x.apk". A null
			// url throws inside the try, and ad_url stays "".
			adUrl = url.indexOf("?") < 0 ? url : url.substring(0, url.indexOf("?"));
		} catch (Exception ex) {
		}
		intent.putExtra("ad_url", adUrl);
		// The query parameters are parsed from the full url, so keys stay available after the cut
		// above. The pack_md5 value is sent under the "md5" extra.
		Map params = AdUtils.parseUrlParams(url);
		// With no current ad, only ad_url is sent.
		if (activity.currentAd != null) {
			intent.putExtra("ad_id", activity.currentAd.getAdId());
			intent.putExtra("campaign_id", activity.currentAd.getCampaignId());
			intent.putExtra("pack_name", (String) params.get("pack_name"));
			intent.putExtra("auto_open", (String) params.get("auto_open"));
			intent.putExtra("auto_install", (String) params.get("auto_install"));
			intent.putExtra("md5", (String) params.get("pack_md5"));
			intent.putExtra("ad_name", (String) params.get("ad_name"));
			intent.putExtra("scene", scene);
			intent.putExtra("placement_id", activity.placementId);
		}
		activity.sendBroadcast(intent);
	}

	// 暂停播放并显示退出确认对话框
	static void showExitDialog(DianViewActivity activity) {
		// The flag is set before the pause, so the seek-back paths in onResume,
		// onWindowFocusChanged and startPlayback keep playback stopped while the dialog is up.
		activity.isExitDialogShown = true;
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.savedPosition = activity.mediaPlayer.getCurrentPosition();
			activity.mediaPlayer.pause();
		}
		// A non-cancelable dialog cannot be dismissed by back or an outside touch. Only the two
		// buttons end it: the positive one goes to SkipDialogListener and the negative one to
		// ResumeDialogListener.
		activity.exitDialog = new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle("真的要退出吗？")
				.setPositiveButton("退出播放", new SkipDialogListener(activity))
				.setNegativeButton("继续播放", new ResumeDialogListener(activity)).show();
	}

	// 关闭按钮在左上角，下载按钮在右上角
	static void placeCloseOnLeft(DianViewActivity activity) {
		// The skip button keeps the size and margins buildLayout gave it at the top-left.
		RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(activity, 59.0f), AdUtils.dpToPx(activity, 30.0f));
		skipParams.setMargins(AdUtils.dpToPxDefault(10.0f), AdUtils.dpToPxDefault(28.0f), 0, 0);
		skipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		activity.skipButton.setLayoutParams(skipParams);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(activity, 30.0f), AdUtils.dpToPx(activity, 30.0f));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.setMargins(AdUtils.dpToPx(activity, 10.0f), AdUtils.dpToPx(activity, 15.0f), 0, 0);
		activity.closeButton.setLayoutParams(closeParams);
		// Here the countdown has a 15dp bottom margin; placeCloseOnRight uses 10dp.
		RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countdownParams.setMargins(0, 0, AdUtils.dpToPx(activity, 10.0f), AdUtils.dpToPx(activity, 15.0f));
		activity.countdownContainer.setLayoutParams(countdownParams);
		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(activity, 30.0f), AdUtils.dpToPx(activity, 30.0f));
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadParams.setMargins(0, AdUtils.dpToPx(activity, 15.0f), AdUtils.dpToPx(activity, 10.0f), 0);
		activity.downloadButton.setLayoutParams(downloadParams);
	}

	// 关闭按钮在右上角，下载按钮在左上角
	static void placeCloseOnRight(DianViewActivity activity) {
		// Here the skip button wraps its content at the top-right instead of keeping the fixed
		// 59x30dp size.
		RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		skipParams.setMargins(0, AdUtils.dpToPxDefault(10.0f), AdUtils.dpToPxDefault(10.0f), 0);
		skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		activity.skipButton.setLayoutParams(skipParams);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(activity, 30.0f), AdUtils.dpToPx(activity, 30.0f));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.setMargins(0, AdUtils.dpToPx(activity, 10.0f), AdUtils.dpToPx(activity, 10.0f), 0);
		activity.closeButton.setLayoutParams(closeParams);
		RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countdownParams.setMargins(0, 0, AdUtils.dpToPx(activity, 10.0f), AdUtils.dpToPx(activity, 10.0f));
		activity.countdownContainer.setLayoutParams(countdownParams);
		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
				AdUtils.dpToPx(activity, 30.0f), AdUtils.dpToPx(activity, 30.0f));
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		downloadParams.setMargins(AdUtils.dpToPx(activity, 10.0f), AdUtils.dpToPx(activity, 10.0f), 0, 0);
		activity.downloadButton.setLayoutParams(downloadParams);
	}

	// 显示播放错误对话框
	static void showErrorDialog(DianViewActivity activity) {
		activity.isErrorDialogShown = true;
		// A non-cancelable dialog whose only button goes to ExitDialogListener.
		activity.errorDialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle("播放错误")
				.setPositiveButton("关闭", new ExitDialogListener(activity)).show();
	}
}

/*
 * Non-cancelable full-screen dialog that shows a swipeable ViewPager of campaign images, with a
 * close button above it, an ad marker at its bottom right and a page indicator below. The
 * constructor builds these views once. showAds then loads one image per campaign from the download
 * directory, sizes the pager for the orientation and shows the window. Auto-scroll is a delayed
 * message to AutoScrollHandler: it starts when the window gains focus and stops when focus is lost
 * or the close button is tapped. Static helpers animate entry and exit, fire impression and click
 * tracking URLs, and broadcast download requests.
 */
package com.zalbevo.video;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class InterstitialDialog extends Dialog {
	/**
	 * Fixed id for the pager, so the other children can be placed relative to it with the ABOVE,
	 * ALIGN_RIGHT, ALIGN_BOTTOM and BELOW rules.
	 */
	private static final int ID_PAGER = 309465609;
	/**
	 * Asset names opened through AssetManager; if an asset cannot be loaded, the error is
	 * swallowed and its ImageView stays empty.
	 */
	private static final String CLOSE_IMAGE = "dj_interstitial_close.png";
	private static final String AD_FLAG_IMAGE = "dj_ad_flag.png";

	Activity activity;
	InterstitialAd interstitial;
	RelativeLayout container;
	ImageView closeButton;
	ViewPager pager;
	ViewPagerIndicator indicator;
	/**
	 * ads holds the campaigns being displayed and views holds one ImageView per entry, in the same
	 * order. shownAds records the campaigns whose impression has already been reported.
	 */
	List<Campaign> ads;
	List<Campaign> shownAds;
	List<View> views;
	InterstitialAdListener listener;
	private ScreenOrientationTpye orientation;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Close button height in pixels (32dp). It is also how far the button slides during entry, and
	 * it is subtracted from the landscape ad height.
	 */
	int closeButtonSize;
	private CampaignPagerAdapter adapter;
	private FixedDurationScroller scroller;
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's looper; that
	 * thread must have one.
	 */
	private Handler scrollHandler = new AutoScrollHandler(this);

	/**
	 * Must run on a thread with a Looper because of the Handler field. requestFeature has to come
	 * before setContentView, as the platform requires.
	 */
	public InterstitialDialog(Activity activity, InterstitialAd interstitialAd) {
		super(activity);
		this.activity = activity;
		this.interstitial = interstitialAd;
		this.shownAds = new ArrayList<Campaign>();
		this.views = new ArrayList<View>();
		// Back presses and taps outside do not close the dialog.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.screenWidth = VideoHelper.getScreenWidth(this.activity);
		this.screenHeight = VideoHelper.getScreenHeight(this.activity);
		this.closeButtonSize = VideoHelper.dpToPxWithContext(this.activity, 32.0f);

		// 设置全屏，设置窗口背景全透明
		Window window = this.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 创建布局容器，放置广告内容和关闭按钮
		this.container = new RelativeLayout(this.activity);
		this.container.setBackgroundColor(Color.TRANSPARENT);

		// 创建关闭按钮X
		this.closeButton = new ImageView(this.activity);
		// 20dp wide by 32dp tall, placed just above the pager and aligned with its right edge.
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(VideoHelper.dpToPxWithContext(this.activity, 20.0f), this.closeButtonSize);
		closeButtonParams.addRule(RelativeLayout.ABOVE, ID_PAGER);
		closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_PAGER);
		// try-with-resources closes the asset stream. If loading fails, the button is left without
		// an image.
		try (InputStream inputStream = this.activity.getAssets().open(CLOSE_IMAGE)) {
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			this.closeButton.setImageBitmap(bitmap);
		} catch(Exception e) {}
		this.closeButton.setOnClickListener(new CloseClickListener(this));
		this.container.addView(this.closeButton, closeButtonParams);

		// 创建Pager
		this.pager = new ViewPager(this.activity);
		this.scroller = new FixedDurationScroller(this.activity);
		// 通过反射替换 ViewPager 的 Scroller
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(this.pager, this.scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keeps two pages on each side of the current one alive.
		this.pager.setOffscreenPageLimit(2);
		// 创建Pager的布局参数对象，并且居中显示
		this.pager.setId(ID_PAGER);
		this.adapter = new CampaignPagerAdapter(this);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.pager.setAdapter(this.adapter);
		this.pager.setOnTouchListener(new AdTouchListener(this));
		this.pager.setOnPageChangeListener(new PageChangeListener(this));
		this.container.addView(this.pager, pagerParams);

		// 创建「广告」标识
		ImageView flagView = new ImageView(this.activity);
		// The ad marker is 20dp by 10dp and is pinned to the pager's bottom-right corner.
		RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams (VideoHelper.dpToPxWithContext(this.activity, 20.0f), VideoHelper.dpToPxWithContext(this.activity, 10.0f));	
		try (InputStream inputStream = this.activity.getAssets().open(AD_FLAG_IMAGE)) {
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			flagView.setImageBitmap(bitmap);
		} catch(Exception e){}
		flagParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_PAGER);
		flagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_PAGER);

		// 创建indicator
		this.indicator = new ViewPagerIndicator(this.activity);
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorParams.addRule(RelativeLayout.BELOW, ID_PAGER);
		// Leaves a 10dp gap between the pager and the indicator.
		indicatorParams.setMargins(0, VideoHelper.dpToPxWithContext(this.activity, 10.0f), 0, 0);

		// 将「广告」标识和indicator放入容器
		this.container.addView(flagView, flagParams);
		this.container.addView(this.indicator, indicatorParams);

		// 将布局容器放入dialog
		this.setContentView(this.container);
		this.setOnDismissListener(new DismissListener(this));
		this.setOnShowListener(new ShowListener(this));
	}

	/**
	 * If the dialog is already showing, this only calls onAdPresent and keeps the current content.
	 * Otherwise it stores the arguments, builds the image views, sizes the container and pager,
	 * and shows the dialog unless the activity is finishing. The ads list is kept by reference and
	 * may be changed here.
	 */
	final void showAds(List<Campaign> ads, ScreenOrientationTpye type, InterstitialAdListener listener) {
		if (this.isShowing()) {
			listener.onAdPresent();
			return;
		}
		this.orientation = type;
		this.listener = listener;
		this.ads = ads;
		int count = ads.size();
		this.indicator.setPageCount(count);
		// With exactly two campaigns the list is doubled in place to A,B,A,B, so the caller's list
		// grows too. The indicator was already set to 2 pages before this.
		if (count == 2) {
			this.ads.addAll(ads);
		}
		// ads.size() is read after the doubling, so four views are built in the two-campaign case.
		for(int i = 0; i < ads.size(); i++) {
			Campaign curCampaign = ads.get(i);
			ImageView view = new ImageView(this.activity);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each image file is named by a hash field of the campaign inside the video_download
			// directory, and the orientation picks the landscape or portrait field.
			String videoDir = FileUtils.getVideoDir(this.activity, "video_download");
			String path;
			if (this.orientation == ScreenOrientationTpye.LANDSCAPE) {
				path = videoDir + curCampaign.landscapeImgMd5;
			} else {
				path = videoDir + curCampaign.portraitImgMd5;
			}
			if(FileUtils.fileExists(path)) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				view.setImageBitmap(bitmap);
			} else {
				view.setImageDrawable(new ColorDrawable(Color.WHITE));
			}
			this.views.add(view);
		}
		int width, height;
		// Assigns the screen's short and long sides to match the requested orientation, whatever
		// the device's current rotation. For example, a 1080x1920 screen gives 1080 wide by 1920
		// high for PORTRAIT and 1920 by 1080 for any other type.
		if (type == ScreenOrientationTpye.PORTRAIT) {	
			width = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;	 
			height = this.screenWidth < this.screenHeight ? this.screenHeight : this.screenWidth;
		} else {
			width = this.screenWidth < this.screenHeight ? this.screenHeight : this.screenWidth; 
			height = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
		}

		// The first campaign's adWindowType sets the aspect ratio for every page: 1 uses 0.6, and
		// any other value uses 0.75.
		int adWindowType = ads.get(0).adWindowType;
		int adWidth, adHeight;	
		// Portrait example: width 1080 gives adWidth round(1080/1.2)=900, and adHeight 1500 for
		// type 1 or 1200 otherwise. Landscape example: height 1080 and an 84px close button give
		// adHeight round(900-84)=816, and adWidth 1360 or 1088.
		if (type == ScreenOrientationTpye.PORTRAIT) {
			adWidth = Math.round(width / 1.2f);
			adHeight = Math.round(adWindowType == 1 ? adWidth / 0.6f : adWidth / 0.75f);
		} else {
			adHeight = Math.round((height / 1.2f) - this.closeButtonSize);
			adWidth = Math.round(adWindowType == 1 ? adHeight / 0.6f : adHeight / 0.75f);
		}
		// Both views already have layout params from being added in the constructor, so their
		// sizes are edited in place and then applied by requestLayout.
		ViewGroup.LayoutParams pagerParams = this.pager.getLayoutParams();
		pagerParams.width = adWidth;
		pagerParams.height = adHeight;
		this.container.getLayoutParams().width = width;
		this.container.getLayoutParams().height = height;
		this.container.requestLayout();

		this.container.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjustListener(this));
		// Tells the adapter that the page list changed, so the pager rebuilds its pages.
		this.adapter.notifyDataSetChanged();

		// Showing a dialog for a finishing activity fails, so the window is shown only while the
		// activity is alive; the views are built in either case.
		if (!this.activity.isFinishing()) {
			this.show();
		}
	}

	/**
	 * Schedules one page advance 2 seconds ahead. It does nothing if the adapter has at most one
	 * page or if an advance is already pending, so repeated calls never stack messages.
	 */
	final void startAutoScroll() {
		if (this.adapter.getCount() <= 1) {
			return;
		}
		if (!this.scrollHandler.hasMessages(1)) {
			this.scrollHandler.sendEmptyMessageDelayed(1, 2000L);
		}
	}

	/**
	 * Removes any pending advance, and does nothing if none is queued.
	 */
	final void stopAutoScroll() {
		this.scrollHandler.removeMessages(1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			this.startAutoScroll();
		} else {
			this.stopAutoScroll();
		}
	}

	// 下滑淡出后关闭dialog
	static void animateDismiss(InterstitialDialog dialog) {
		if (Build.VERSION.SDK_INT > 10) {
			// The offset is the gap between the container's bottom and the pager's bottom, so the
			// pager ends at the container's lower edge. For example, bottoms of 1920 and 1710 give
			// 210.
			float offset = dialog.container.getBottom() - dialog.pager.getBottom();
			ValueAnimator animator = ValueAnimator.ofFloat(0.0f, offset);
			animator.setDuration(500L);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new FadeUpdateListener(dialog, offset));
			animator.addListener(new DismissAnimatorListener(dialog));
			animator.start();
			return;
		}
		dialog.dismiss();
	}

	// 发送下载广告的广播
	static void sendDownloadBroadcast(InterstitialDialog dialog, Campaign campaign) {
		Intent intent = new Intent(dialog.activity.getPackageName() + ".action.start.download.ad");
		if (campaign != null) {
			intent.putExtra("ad_url", campaign.clickUrl);
			intent.putExtra("ad_id", campaign.adId);
			intent.putExtra("campaign_id", campaign.campaignId);
			intent.putExtra("pack_name", campaign.adPackageName);
			intent.putExtra("auto_open", "1");
			intent.putExtra("auto_install", "1");
			intent.putExtra("md5", campaign.adPackageMd5);
			intent.putExtra("ad_name", campaign.campaignName);
			intent.putExtra("placement_id", dialog.interstitial.placementId);
			intent.putExtra("app_id", dialog.interstitial.appId);
			// ad_type is an int extra while auto_open and auto_install are the string "1", so
			// receivers must read each with the matching getter.
			intent.putExtra("ad_type", 1);
			intent.putExtra("scheme", campaign.scheme);
		}
		dialog.activity.sendBroadcast(intent);
	}

	// 上报点击
	static void reportClick(Campaign campaign) {
		// There is no per-campaign guard here, so every click is reported, unlike impressions.
		if (campaign != null) {
			StatsReporter.pingUrls(campaign.clickTrackUrls, "");
		}
	}

	// 上报展示，每个广告只上报一次
	static void reportShow(InterstitialDialog dialog, Campaign campaign) {
		// List.contains checks membership with Campaign.equals. The doubled two-campaign list
		// repeats the same objects, so each of A and B is still pinged only once.
		if (campaign != null && !dialog.shownAds.contains(campaign)) {
			StatsReporter.pingUrls(campaign.impTrackUrls, "");
			dialog.shownAds.add(campaign);
		}
	}

	// 显示时的进场动画，关闭按钮延迟滑入
	static void animateShow(InterstitialDialog dialog) {
		if (Build.VERSION.SDK_INT > 10) {
			float offset = dialog.container.getBottom() - dialog.pager.getBottom();
			// The starting state is applied before the animators run, so the first frame does not
			// show the dialog in its final position.
			dialog.container.setAlpha(0.0f);
			dialog.container.setTranslationY(offset);
			dialog.closeButton.setTranslationY(dialog.closeButtonSize);
			ValueAnimator containerAnimator = ValueAnimator.ofFloat(offset, 0.0f);
			containerAnimator.setDuration(400L);
			containerAnimator.setInterpolator(new AccelerateInterpolator());
			containerAnimator.addUpdateListener(new FadeAnimListener(dialog, offset));
			ValueAnimator closeAnimator = ValueAnimator.ofFloat(dialog.closeButtonSize, 0.0f);
			closeAnimator.setDuration(500L);
			closeAnimator.setStartDelay(1000L);
			closeAnimator.addUpdateListener(new SlideAnimListener(dialog));
			AnimatorSet set = new AnimatorSet();
			set.play(closeAnimator).after(containerAnimator);
			set.start();
			return;
		}
		// On older levels only the close button slides in, and fillAfter keeps it at its final
		// position; the container is not animated.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, dialog.closeButtonSize, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(500L);
		animation.setStartOffset(1000L);
		dialog.closeButton.startAnimation(animation);
	}
}

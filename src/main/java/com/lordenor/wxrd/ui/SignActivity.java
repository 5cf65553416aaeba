/*
 * Shows the outcome of a sign-in request: requestSign calls the sign API and, on success, starts
 * this activity with the returned SignModel and a dialog flag. setupFromIntent sizes the window
 * for dialog or full-screen use and loads the calendar images. When model.isSign() is true, it
 * shows a score message that cross-fades into the signed state two seconds later. Clicks close the
 * screen, report and share the bg_4 image, save it in the background, or toggle the share panel,
 * while outside touches and any activity result finish the screen.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.model.SignModel;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.StatusBarUtil;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.util.UnitUtils;
import com.solvatia.core.listener.Task;


import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public class SignActivity extends MyActivity {
	static String MODEL_KEY = "signModel";
	private static final String DIALOG_KEY = "isDialog";
	/**
	 * Both are read from the launching intent in setupFromIntent; from then on model has a
	 * calendar, which showSignSuccess, showSignedState and saveBitmap dereference.
	 */
	boolean isDialog;
	SignModel model;
	@BindView(R.id.sign_imageView_bg)
	ImageView signImageViewBg;
	@BindView(R.id.sign_imageView_bg_1)
	ImageView signImageViewBg1;
	@BindView(R.id.sign_imageView_bg_2)
	ImageView signImageViewBg2;
	@BindView(R.id.sign_success_textView)
	TextView signSuccessTextView;
	@BindView(R.id.btn_share_to_timeline)
	View btnShareToTimeline;
	@BindView(R.id.btn_share_to_wechat)
	View btnShareToWechat;
	@BindView(R.id.btn_share_to_Qzone)
	View btnShareToQzone;
	@BindView(R.id.btn_save)
	View btnSave;
	@BindView(R.id.share_save_layout)
	View sharLayout;
	@BindView(R.id.sign_success_layout)
	View signSuccessLayout;
	@BindView(R.id.sign_content_view)
	FrameLayout signContentView;
	@BindView(R.id.back_imageView)
	ImageView backImageView;
	@BindView(R.id.share_imageView)
	RoundTextView shareImageView;
	@BindView(R.id.sign_bottom_view)
	RelativeLayout signBottomView;
	private ShareInfo shareInfo;
	private TencentQQImpl qqShare;
	private WeixinImpl weixinShare;
	/**
	 * True while the share panel is faded in; each share-icon click flips it to choose which set
	 * of fades runs.
	 */
	private boolean shareExpanded;

	public static Intent newIntent(Activity activity, boolean isDialog, SignModel model) {
		Intent intent = new Intent(activity, SignActivity.class);
		intent.putExtra(DIALOG_KEY, isDialog);
		intent.putExtra(MODEL_KEY, model);
		return intent;
	}

	/**
	 * When action is non-null it is called exactly once in each outcome (offline, success or
	 * failure), before the toast or the launch.
	 */
	public static void requestSign( final Activity activity, final boolean isDialog, final Action0 action) {
		UMUtils.onEvent("SIGN");
		if (!NetCheckUtils.isNetworkAvailable(activity)) {
            ToastUtils.showCustomToast(R.string.network_error);
            if (action != null)
                action.call();
            return;
        }
		RestApi.getApiService()
				.sign()
				.compose(RxSchedulers.io_main())
				.subscribe(new RxActionSubscriber<BaseResponseModel>(
						( o) -> onSignSuccess(action, activity, isDialog, o),
						( o) -> onSignError(action, o)));
	}

	static void onSignSuccess(Action0 action, Activity activity, boolean isDialog, BaseResponseModel response) {
		// The response items are cast straight to SignModel; if they are null, the launched
		// activity shows the failure toast and finishes in setupFromIntent.
		SignModel model = (SignModel) response.getItems();
		if (action != null)
			action.call();
		activity.startActivity(SignActivity.newIntent(activity, isDialog, model));
	}

	static void onSignError(Action0 action, Throwable o) {
		if (action != null)
			action.call();
		ToastUtils.showCustomToast(R.string.repeat_load_fail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		ButterKnife.bind(this);
		setupFromIntent();
	}

	private void setupFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			model = getIntent().<SignModel>getParcelableExtra(MODEL_KEY);
			isDialog = intent.getBooleanExtra(DIALOG_KEY, false);
			// finish() only schedules the close, so the return is what stops the rest of setup
			// from dereferencing the missing model or calendar.
			if(model==null||model.calendar==null){
				ToastUtils.showCustomToast(R.string.repeat_load_fail);
				finish();
				return;
			}

			if (!isDialog) {
				StatusBarUtil.setTranslucent(this, null);
				// In full-screen mode the window is stretched to MATCH_PARENT (-1) both ways and
				// centred, and the back icon is inset 12dp from the left and by the status bar
				// height from the top.
				getWindow().setLayout(-1, -1);
				getWindow().setGravity(Gravity.CENTER);
				backImageView.setPadding(UnitUtils.dipToPx(this, 12f), App.getAppResource().getDimensionPixelSize(R.dimen.statusbar_view_height), 0, 0);
			} else {
				// In dialog mode the main background stays hidden and the back icon becomes a
				// clear icon, with the same padding.
				StatusBarUtil.setTranslucent(this, null);
				signImageViewBg.setVisibility(View.GONE);
				backImageView.setImageDrawable(App.getAppResource().getDrawable(R.drawable.abc_ic_clear_mtrl_alpha_filter));
				backImageView.setPadding(UnitUtils.dipToPx(this, 12f), App.getAppResource().getDimensionPixelSize(R.dimen.statusbar_view_height), 0, 0);
			}
			qqShare = AuthorizeManager.get().getInstance(this, TencentQQImpl.class, "YOUR_QQ_APP_ID");
			weixinShare = AuthorizeManager.get().getInstance(this, WeixinImpl.class, "YOUR_WX_APP_ID");

			SignModel.CalendarBean calendar = model.calendar;
			// bg_4 is fetched here with no listener; it is the only image carried in shareInfo and
			// the one saveBitmap later loads synchronously.
			ImageLoader.getInstance().loadImage(calendar.bg_4, ImageLoaderHelper.getInstance().getDefaultOptions(), null);
			shareInfo = new ShareInfo("", "", calendar.bg_4, "");
			shareExpanded = false;
			// Both overlay images get a fixed 707x1428 pixel size, subject to setViewSize's rule
			// that both dimensions must differ.
			setViewSize(signImageViewBg1, 707, 1428);
			setViewSize(signImageViewBg2, 707, 1428);
			if (!isDialog) {
				ImageLoaderHelper.getInstance().displayImageNoFallback(signImageViewBg, calendar.bg_1);
			}
			ImageLoader.getInstance().loadImage(calendar.bg_2, ImageLoaderHelper.getInstance().getDefaultOptions(), null);
			ImageLoaderHelper.getInstance().displayImageNoFallback(signImageViewBg1, calendar.bg_3);
			// When isSign() is true, signImageViewBg2 starts invisible so showSignedState can fade
			// it in; otherwise it shows bg_2 at once and no message appears.
			if (model.isSign()) {
				signImageViewBg2.setVisibility(View.INVISIBLE);
				showSignSuccess();
			} else {
				ImageLoaderHelper.getInstance().displayImageNoFallback(signImageViewBg2, calendar.bg_2);
				signImageViewBg2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The share icon stays hidden during the message; showSignedState brings it back 2000 ms
	 * later, on the main thread, through signImageViewBg's handler.
	 */
	private void showSignSuccess() {
		signSuccessLayout.setVisibility(View.VISIBLE);
		signImageViewBg1.setVisibility(View.VISIBLE);
		shareImageView.setVisibility(View.GONE);
		signSuccessTextView.setText(App.getStr(R.string.sign_success_hint, model.score));
		TextFontUtils.applyForegroundColor(signSuccessTextView, App.getResourcesColor(R.color.cff9900), model.score);
		signImageViewBg.postDelayed(
				()->showSignedState(),
				2 * 1000);
	}

	/**
	 * Cross-fades over animDuration (800 ms): the success layout goes from alpha 1 to 0 while
	 * signImageViewBg2 goes from 0 to 1. The layout stays VISIBLE at alpha 0.
	 */
	final void showSignedState() {
		ImageLoaderHelper.getInstance().displayImageNoFallback(signImageViewBg2, model.calendar.bg_2);
		shareImageView.setVisibility(View.VISIBLE);
		ViewHelper.setAlpha(signSuccessLayout, 1.0f);
		ViewPropertyAnimator
				.animate(signSuccessLayout)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setDuration(animDuration)
				.alpha(0.0f)
				.start();
		signImageViewBg2.setVisibility(View.VISIBLE);
		ViewHelper.setAlpha(signImageViewBg2, 0.0f);
		ViewPropertyAnimator
				.animate(signImageViewBg2)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setDuration(animDuration)
				.alpha(1.0f)
				.start();
	}

	/**
	 * Length in milliseconds of every fade here; being an instance initializer, it is set before
	 * onCreate runs.
	 */
	private int animDuration = 800;

	@OnClick({R.id.back_imageView, R.id.btn_share_to_timeline, R.id.btn_share_to_wechat, R.id.btn_share_to_Qzone, R.id.btn_save, R.id.share_imageView})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.back_imageView:
				finish();
				break;
			case R.id.btn_share_to_timeline:
				// Each share button first reports the share to the server with its own integer
				// code; the subscriber gets no callbacks, so the report's result never affects the
				// share.
				RestApi.getApiService().signShareCallback(2).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>());
				weixinShare.share(this, 8, shareInfo, null);
				break;
			case R.id.btn_share_to_wechat:
				RestApi.getApiService().signShareCallback(1).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>());
				// This button shares through ShareUtils after a toast, instead of through the
				// share implementations set up in setupFromIntent.
				ToastUtils.showToast(R.string.open_wx);
				ShareUtils.shareImagesToWeChat(this, shareInfo);
				break;
			case R.id.btn_share_to_Qzone:
				RestApi.getApiService().signShareCallback(4).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>());
				qqShare.share(this, 9, shareInfo, ()->doNothing());
				break;
			case R.id.btn_save:
				// saveBitmap runs as the Observable's subscribe action; an exception thrown inside
				// it is delivered to onSaveError.
				Observable.create(( s) -> saveBitmap(s)).compose(RxSchedulers.io_main())
						.subscribe(( o) -> onSaveSuccess(o), ( o) -> onSaveError(o));
				break;
			case R.id.share_imageView:
				UMUtils.onEvent("user_message");
				signImageViewBg1.setVisibility(View.VISIBLE);
				// Expanding fades the share panel and signImageViewBg1 in while signImageViewBg2
				// fades out; the panel is marked VISIBLE only when its fade ends.
				if (!shareExpanded) {
					shareExpanded = true;
					ViewHelper.setAlpha(sharLayout, 0.0f);
					ViewPropertyAnimator
							.animate(sharLayout)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(animDuration)
							.alpha(1.0f)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									sharLayout.setVisibility(View.VISIBLE);
								}
							})
							.start();
					ViewHelper.setAlpha(signImageViewBg1, 0.0f);
					ViewPropertyAnimator
							.animate(signImageViewBg1)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(animDuration)
							.alpha(1.0f)
							.start();
					ViewHelper.setAlpha(signImageViewBg2, 1.0f);
					ViewPropertyAnimator
							.animate(signImageViewBg2)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(animDuration)
							.alpha(0.0f)
							.start();

				} else {
					// Collapsing runs the reverse fades and sets the panel GONE when its fade
					// ends, leaving signImageViewBg2 fully shown.
					shareExpanded =false;
					ViewHelper.setAlpha(sharLayout, 1.0f);
					ViewPropertyAnimator
							.animate(sharLayout)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(animDuration)
							.alpha(0.0f)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									sharLayout.setVisibility(View.GONE);
								}
							})
							.start();

					ViewHelper.setAlpha(signImageViewBg1, 1.0f);
					ViewPropertyAnimator
							.animate(signImageViewBg1)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(animDuration)
							.alpha(0.0f)
							.start();
					ViewHelper.setAlpha(signImageViewBg2, 0.0f);
					ViewPropertyAnimator
							.animate(signImageViewBg2)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setDuration(animDuration)
							.alpha(1.0f)
							.start();
				}
				break;
		}
	}

	static void doNothing(){

	}

	/**
	 * Loads bg_4 synchronously, blocking its thread until the image arrives. It then writes the
	 * image to the DCIM folder and emits the bitmap, which triggers the success toast.
	 */
	private void saveBitmap(final Subscriber s) {
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(model.calendar.bg_4);
		ImageUtils.saveBitmapToDcim(App.getAppContext(), bitmap, true);
		s.onNext(bitmap);
		s.onCompleted();
	}

	private static void onSaveSuccess( Object t) {
		ToastUtils.showToast("保存成功");
	}

	private static void onSaveError(Throwable error) {
		ToastUtils.showToast("保存失败");
	}

	/**
	 * Any exception is logged and swallowed, after which the method returns false; only
	 * ACTION_DOWN can close the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			// A press outside the window closes the activity
			if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideWindow(this, event)) {
				finish();
				ret = true;
			} else {
				ret = super.onTouchEvent(event);
			}
		} catch (Exception e) {
			Loger.recordInfo(e.getMessage());
		}
		return ret;
	}

	/**
	 * Event coordinates are relative to the window, so a point counts as outside when it lies
	 * beyond the decor view's bounds by more than the touch slop. For example, with a slop of 16
	 * px and a 1080 px width, x = 1097 is outside, while x = 1096 and x = -16 are not.
	 */
	private boolean isOutsideWindow(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slopTouchWindow = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decreView = activity.getWindow().getDecorView();
		if (x < -slopTouchWindow
				|| y < -slopTouchWindow
				|| x > decreView.getWidth() + slopTouchWindow
				|| y > decreView.getHeight() + slopTouchWindow) {
			return true;
		}
		return false;
	}

	/**
	 * The config arrives through a callback; the page start and session resume are recorded only
	 * when a config came back with enabled false.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
			@Override
			public void run(CollectUIConfig result) {
				if (result != null && !result.enabled) {
					MobclickAgent.onPageStart(result.title);
					MobclickAgent.onResume(SignActivity.this);
				}
			}
		});
	}

	/**
	 * Mirrors onResume under the same condition, ending the page named by the config title.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
			@Override
			public void run(CollectUIConfig result) {
				if (result != null && !result.enabled) {

					MobclickAgent.onPageEnd(result.title);
					MobclickAgent.onPause(SignActivity.this);
				}
			}
		});
	}

	/**
	 * qqShare is null when setup stopped early, hence the check. Every result, whatever its
	 * request code, ends by finishing this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (qqShare != null) {
			qqShare.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * Applies the size only when both width and height differ from the current params. With params
	 * of 707 x WRAP_CONTENT nothing changes, because the width matches; MATCH_PARENT x
	 * WRAP_CONTENT becomes 707 x 1428 and a layout pass is requested.
	 */
	private void setViewSize(ImageView view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (width != lp.width && height != lp.height) {
			lp.width = width;
			lp.height = height;
			view.requestLayout();
		}
	}

}

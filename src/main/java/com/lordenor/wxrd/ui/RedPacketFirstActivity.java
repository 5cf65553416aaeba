/*
 * Shows a red-packet screen whose title and caption depend on an integer type carried in the
 * launching intent. Tapping the open button fetches the packet from one of three API calls, or
 * first sends the user to login and resumes through the LoginListener callback. Both success and
 * failure write text into tvMoney and start a flip animation of the button. When that animation
 * ends, the result layout is revealed and the views slide and scale. On destroy the activity posts
 * whether a packet was received, plus a task event, on the bus and detaches from the login
 * singleton.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RedpackageEvent;
import cn.callerio.news.helper.RedPackageHelper;
import cn.callerio.news.listener.LoginListener;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.model.RedPacketModel;
import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.NewBieTaskEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ObjectUtils;
import com.solvatia.core.control.util.UnitUtils;

import rx.Observable;

/**
 * 领取红包
 **/
public class RedPacketFirstActivity extends MyActivity implements LoginListener {

	/** 新手红包 */
	public static final int TYPE_NEWBIE = 1;
	/** 徒弟红包 */
	public static final int TYPE_APPRENTICE = 2;
	/** 好友邀请红包 */
	public static final int TYPE_INVITE = 3;

	/**
	 * Keys written by both start methods and read back in onCreate.
	 */
	private static final String EXTRA_MONEY = "RedPacketFirstActivity.MONEY";
	private static final String EXTRA_TYPE = "RedPacketFirstActivity.Type";
	@BindView(R.id.iv_red_down)
	ImageView ivRedDown;
	@BindView(R.id.iv_red_packet)
	ImageView ivRedPacket;
	@BindView(R.id.ll_login)
	LinearLayout llLogin;
	@BindView(R.id.tv_prompt)
	TextView tvPrompt;
	@BindView(R.id.tv_money)
	TextView tvMoney;
	@BindView(R.id.tv_invite_code)
	RoundTextView tvInviteCode;
	@BindView(R.id.ll_result)
	LinearLayout llResult;
	@BindView(R.id.iv_close_packet)
	ImageView ivClosePacket;
	@BindView(R.id.btn_view)
	ImageView btnView;
	@BindView(R.id.ll_red_up)
	RelativeLayout llRedUp;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.red_packet_from_text)
	TextView red_packet_from_text;
	private String money;
	/**
	 * True after a successful fetch and false after an error; onDestroy reports it in
	 * RedpackageEvent.
	 */
	boolean received = false;
	private int type = 1;

	/**
	 * Casts context to Activity, so any other Context throws ClassCastException; request code 100
	 * lets the caller see the RESULT_OK set for invite packets.
	 */
	public static void start(Context context, String money, @Type int type) {
		Intent intent = new Intent(context, RedPacketFirstActivity.class);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_TYPE, type);
		((Activity) context).startActivityForResult(intent, 100);
	}

	/**
	 * Fragment variant, so the result goes to the fragment's own onActivityResult.
	 */
	public static void start(Fragment fragment, String money, @Type int type) {
		Intent intent = new Intent(fragment.getContext(), RedPacketFirstActivity.class);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_TYPE, type);
		fragment.startActivityForResult(intent, 100);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_red_packet_first);
		money = getIntent().getStringExtra(EXTRA_MONEY);
		// A missing extra also falls back to TYPE_NEWBIE.
		type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_NEWBIE);
		// Must run after setContentView so the finder can locate the views, and before the fields
		// below are used.
		ButterKnife.bind(this);
		// Any other type value leaves the title and caption as they are in the layout.
		if (type == TYPE_NEWBIE) {
			tvTitle.setText("新手红包");
			red_packet_from_text.setText("新手红包一个");
		} else if (type == TYPE_APPRENTICE) {
			tvTitle.setText("首次收徒额外奖励");
			red_packet_from_text.setText("首次收徒额外奖励");
		} else if (type == TYPE_INVITE) {
			tvTitle.setText("好友送您的红包");
			red_packet_from_text.setText("好友送您的红包");
		}
		//红包关闭
		ivClosePacket.setOnClickListener(this::onCloseClicked);
		//拆红包
		btnView.setOnClickListener(this::onButtonClicked);

		UserInfo user = App.getUserInfo();
		// The invite-code button opens invite entry only when a user exists and is_invited is 0;
		// in every other case it just closes the screen.
		if (user != null && user.is_invited == 0) {
			tvInviteCode.setText(" 输入邀请码再赚0.5元");
			tvInviteCode.setOnClickListener(v -> {
				onInviteClicked(user, v);
			});
		} else {
			tvInviteCode.setOnClickListener(this::onFinishClicked);
		}
	}

	final void onCloseClicked(View view) {
		finish();
	}

	private void onButtonClicked(View view) {
		openOrLogin();
	}

	private void onInviteClicked(UserInfo user, View view) {
		finish();
		//输入邀请码赚钱
		UMUtils.onEvent("user_invate_code");
		Bundle bundle = new Bundle();
		// Always false here, because this handler is wired only when is_invited is 0.
		bundle.putBoolean("isInvite", 1 == user.is_invited);
		startFragment(InviteCodeNewFragment.class, true, bundle);
	}

	private void onFinishClicked(View view) {
		// Only invite packets report RESULT_OK to the caller; other types finish with the default
		// result.
		if (type == TYPE_INVITE) {
			setResult(RESULT_OK);
			finish();
		} else {
			finish();
		}
	}

	private void showMoney() {
		received = true;
		// The amount comes from the intent extra, with "0" passed to ObjectUtils as the default.
		tvMoney.setText(String.format("￥ %1$s", ObjectUtils.toStrOrDefault(money, "0")));
		rotateButton();
		BusProvider.post(new InitUserDataEvent());
	}

	private void animateTranslationY(final View view, float destY) {
		// Animates from the current translationY to destY over 500 ms; the update listener also
		// applies each value directly.
		ObjectAnimator listAnim = ObjectAnimator.ofFloat(view, "translationY", destY);
		listAnim.addUpdateListener((before) -> {
			updateTranslationY(view, before);
		});
		listAnim.setDuration(500l);
		listAnim.setInterpolator(new DecelerateInterpolator());
		listAnim.start();
	}

	static void updateTranslationY(View view, ValueAnimator before) {
		// The cast holds because the animators here are built with ofFloat.
		Float post = (Float) before.getAnimatedValue();
		view.setTranslationY(post.floatValue());
	}

	//缩放
	private void animateScaleX(final View view, float destX) {
		// Animates scaleX, but updateScale copies each value to both axes, so the view shrinks
		// uniformly; tvTitle is shown when this animator ends.
		ObjectAnimator listAnim = ObjectAnimator.ofFloat(view, "scaleX", destX);
		listAnim.addUpdateListener((before) -> {
			updateScale(view, before);
		});
		listAnim.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				tvTitle.setVisibility(View.VISIBLE);
			}
		});
		listAnim.setDuration(500);
		listAnim.setInterpolator(new DecelerateInterpolator());
		listAnim.start();
	}

	static void updateScale(View view, ValueAnimator before) {
		Float post = (Float) before.getAnimatedValue();
		view.setScaleX(post.floatValue());
		view.setScaleY(post.floatValue());
	}

	private ObjectAnimator rotateButton() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(btnView, "rotationY", 180.0f);
		animator.setDuration(200);
		animator.setInterpolator(new LinearInterpolator());
		// A repeat count of 2 plays the 200 ms flip three times, about 600 ms in all, before the
		// end listener runs.
		animator.setRepeatCount(2);
		animator.start();
		// Added right after start(); it still fires, because the animator cannot end before this
		// method returns on the UI thread.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				showResultLayout();
			}
		});
		return animator;
	}

	private void showResultLayout() {
		// Swaps the login block for the result block, then moves btnView up 205dp at half scale,
		// ivRedDown down 120dp and ivRedPacket up 180dp, all over 500 ms together.
		llLogin.setVisibility(View.GONE);
		llResult.setVisibility(View.VISIBLE);
		animateTranslationY(btnView, UnitUtils.dipToPx(context, -205f));
		animateScaleX(btnView, 0.5f);
		animateTranslationY(ivRedDown, UnitUtils.dipToPx(context, 120f));
		animateTranslationY(ivRedPacket, UnitUtils.dipToPx(context, -180f));
	}

	private void openOrLogin() {
		// When logged out, this activity is registered with LoginSingleton so that onResult can
		// resume the fetch after login.
		if (App.isLogin()) {
			requestRedPacket();
		} else {
			UMUtils.onEvent("login");
			LoginSingleton.getInstance().setListener(this);
			LoginActivity.start(this);
		}
	}

	@Override public void onResult(boolean isSuccess) {
		// The fetch resumes only if login succeeded and RedPackageHelper still reports a packet is
		// needed.
		if (isSuccess && RedPackageHelper.needsRedPacket(this)) {
			requestRedPacket();
		}
	}

	private void requestRedPacket() {
		// Swapping the image and disabling the button stops repeated taps from sending a second
		// request while the first is pending.
		btnView.setImageResource(R.drawable.festival_lucky_money_open_btn_ani_4);
		btnView.setEnabled(false);
		Observable<BaseResponseModel<RedPacketModel>> data;
		if (type == TYPE_NEWBIE) {
			data = RestApi.getApiService().userNoticeRed();
		} else if (type == TYPE_APPRENTICE) {
			data = RestApi.getApiService().apprenticeRed();
		} else {
			data = RestApi.getApiService().inviteRed();
		}
		data.compose(RxSchedulers.io_main())
						.subscribe(new RxActionSubscriber<>(
										(response) -> {
											onRedPacketSuccess(response);
										}, (error) -> {
											onRedPacketError(error);
										}
						));
	}

	private void onRedPacketSuccess(final BaseResponseModel<RedPacketModel> response) {
		received = true;
		// For example, a money value of "1.5" is shown as "￥ 1.5".
		tvMoney.setText(String.format("￥ %1$s", response.getItems().money));
		rotateButton();
		BusProvider.post(new InitUserDataEvent());
	}

	private void onRedPacketError(Throwable error) {
		received = false;
		if (error instanceof ApiError) {
			ApiError e = (ApiError) error;
			// An ApiError with an empty message leaves tvMoney unchanged; any other kind of error
			// shows fixed text.
			if (!TextUtils.isEmpty(e.getMessage())) {
				tvMoney.setText(e.getMessage());
			}
		} else {
			tvMoney.setText("您已经领取过了");
		}
		BusProvider.post(new InitUserDataEvent());
		tvMoney.setTextSize(20f);
		tvPrompt.setText("非常抱歉");
		// The flip still runs, so the result layout with the apology text appears just as it does
		// on success.
		rotateButton();
	}

	@Override protected void onDestroy() {
		BusProvider.post(new RedpackageEvent(received));
		BusProvider.post(new NewBieTaskEvent());
		// Clearing the listener keeps a later login from calling back into this destroyed
		// activity.
		LoginSingleton.getInstance().clearListener();
		super.onDestroy();
	}

	public @interface Type {
	}
}

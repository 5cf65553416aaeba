/*
 * Entry activity that picks the first screen, owns app-wide broadcast receivers and the exit
 * gesture, and opens pushed articles. On first creation it shows MainFragment if preference flag
 * 19 is set and SplashGuideFragment otherwise; onNewIntent swaps the guide for MainFragment once
 * that flag is set. initComponents checks the signature, registers four receivers, finishes every
 * activity already in App.activityList and then adds itself, and starts the ad-config and
 * subscription requests. onDestroy undoes this, and a back press with an empty fragment back stack
 * needs a second press within two seconds to exit.
 */
package com.lordenor.wxrd.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.callerio.news.cons.UMUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavanor.wxkd.R;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.receive.HomeEventReceiver;
import com.lordenor.wxrd.receive.NetStatusReceiver;
import com.lordenor.wxrd.receive.PushMessageReceiver;
import com.lordenor.wxrd.receive.PushMessageReceiver.PushListener;
import com.lordenor.wxrd.receive.ScreenBroadcastReceiver;
import com.lordenor.wxrd.service.UninstallObserver;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.SplashGuideFragment;
import com.lordenor.wxrd.ui.dialog.SignPromptDialog;
import com.lordenor.wxrd.util.EventStatistics;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PageType;
import com.lordenor.wxrd.util.ResourceCleaner;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

/**
 * 首页Activity
 * 
 */
public class MainActivity extends FragmentActivity implements PushListener {

	/** 屏幕广播监听广播Receiver */
	private ScreenBroadcastReceiver screenReceiver;
	/** 处理Home键广播Receiver */
	private HomeEventReceiver homeEventReceiver;
	/** 推送Receiver */
	private PushMessageReceiver pushReceiver;

	/**
	 * This receiver is registered for connectivity changes in initComponents and unregistered in
	 * onDestroy.
	 */
	private NetStatusReceiver netStatusReceiver;

	/**
	 * This holds the time in milliseconds of the last back press that only showed the exit toast,
	 * and it starts at 0.
	 */
	private long lastBackPressed;
	private final String networkAction = ConnectivityManager.CONNECTIVITY_ACTION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After a restore the fragment manager brings back the previous fragment, so a new one is
		// added only on first creation.
		if (savedInstanceState == null) {
			if (PrefernceUtils.isFlagSet(19)) {
				FragmentUtils.replaceFragment(this,
						MainFragment.newInstance(getIntent().getExtras()));
			} else {
				FragmentUtils.replaceFragment(this,
						SplashGuideFragment.newInstance(getIntent().getExtras()));
			}
		}
		initComponents();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 引导页"立即体验"再次启动本页（singleTask）：换成首页标签
		if (PrefernceUtils.isFlagSet(19) && getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof SplashGuideFragment) {
			// The replacement MainFragment gets the new intent's extras, not the ones from the
			// original launch.
			FragmentUtils.replaceFragment(this, MainFragment.newInstance(intent.getExtras()));
		}
	}

	private void initComponents() {
		// 检查应用签名提示
		checkSignPrompt();

		netStatusReceiver = new NetStatusReceiver();
		registerReceivers(netStatusReceiver, networkAction);

		pushReceiver = new PushMessageReceiver();
		pushReceiver.setPushListener(this);
		registerReceivers(pushReceiver, "com.quavanor.wxkd.push");

		homeEventReceiver = new HomeEventReceiver();
		registerReceivers(homeEventReceiver, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		screenReceiver = new ScreenBroadcastReceiver();
		registerReceivers(screenReceiver, Intent.ACTION_SCREEN_ON,
				Intent.ACTION_SCREEN_OFF);
		// The size is read once, and finish() does not remove entries at once; each activity
		// leaves the list in its own onDestroy, as MoreActivity does. After this block this
		// activity is meant to be the list's only live entry.
		if (App.activityList != null && !App.activityList.isEmpty()) {
			final int size = App.activityList.size();
			for (int i = 0; i < size; i++) {
				App.activityList.get(i).finish();
			}
		}
		App.activityList.add(this);

		App.setStarted(true);
		// 请求广告配置
		ServerUtils.fetchAdConfig();
		ServerUtils.updateMySubscribe(null);
		UMUtils.onEvent("打开应用");
		// Key 57 holds the start time and key 8 gets the time in onDestroy.
		PrefernceUtils.putLong(57, System.currentTimeMillis());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The splash event is reported each time the activity becomes visible, not only on
		// creation.
		EventStatistics.report(PageType.SPLASH, null,
				new SplashEventCallback(this));
	}

	/**
	 * This is set to true once onStop has run.
	 */
	boolean stopped;

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onDestroy() {
		// Every receiver registered in initComponents is unregistered here, before the destroy
		// time is stored and MainDestroyTask is started off the main thread.
		App.activityList.remove(this);
		ResourceCleaner.clear();
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		unregisterReceivers(netStatusReceiver, pushReceiver, homeEventReceiver,
				screenReceiver);
		PrefernceUtils.putLong(8, System.currentTimeMillis());
		RunUtils.runAsync(new MainDestroyTask(this));
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * 检查应用签名提示
	 */
	public void checkSignPrompt() {
		// An empty or missing value counts as "1": null gives isSign true, and "0" gives false.
		// The "second_hand" request is sent whenever the signature check returns "wrong" outside
		// debug builds, and isSign only decides whether the dialog appears.
		String value = PrefernceUtils.getString2(64);
		if (TextUtils.isEmpty(value)) {
			value = "1";
		}
		final boolean isSign = "1".equals(value);
		if ("wrong".equals(UninstallObserver.sing(App.getAppContext()))
				&& !App.isDebug()) {

			HttpManager.requestWithParams(this, "second_hand", null,
					App.getChannel());
			if (isSign) {
				// 弹出提示dialog
				new SignPromptDialog(this).show();
			}
		}
	}

	/**
	 * 注册广播
	 * 
	 * @param receiver
	 * @param actions
	 */
	private <M extends BroadcastReceiver> void registerReceivers(M receiver,
			final String... actions) {
		// Every action passed in is added to one filter, and a null array registers the receiver
		// with an empty filter.
		final IntentFilter intentFilter = new IntentFilter();
		if (actions != null) {
			for (final String action : actions) {
				intentFilter.addAction(action);
			}
		}
		registerReceiver(receiver, intentFilter);
	}

	/** 解除注册广播 */
	private <M extends BroadcastReceiver> void unregisterReceivers(
			final M... receivers) {
		if (receivers != null) {
			for (final M receiver : receivers) {
				if (receiver != null) {
					unregisterReceiver(receiver);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first pops fragment transactions, and the exit check applies only when the back
		// stack is empty.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			// 两秒内再按一次返回键退出
			final long now = System.currentTimeMillis();
			// For example, a press at 10000 ms stores that time and shows the toast. A second
			// press at 11500 gives 1500 < 2000 and finishes, while one at 12500 gives 2500, shows
			// the toast again and stores 12500.
			if (now - lastBackPressed < 2000L) {
				finish();
			} else {
				lastBackPressed = now;
				ToastUtils.showToast(R.string.press_again_exit);
			}
		}
	}

	@Override
	public void onPush(int type, final String json) {
		// Only push type 0 is handled, and other types are ignored.
		switch (type) {
		case 0:
			// 接收推送文章
			Logcat.debug("onPush");
			final Article article = JsonUtils.fromJson(json, Article.class);
			final Bundle args = new Bundle();
			args.putString("url", article.url);
			args.putLong("webview_oid", article.oid);
			args.putString("id", article.id);
			args.putString("title", article.title);
			args.putString("account_id", article.account_id);
			// 文章页从"item"读取文章
			args.putParcelable("item", article);
			args.putInt("form", 11);
			// This is true while this activity is alive, because initComponents adds it to
			// App.activityList and only onDestroy removes it.
			args.putBoolean("isRunning", !App.activityList.isEmpty());
			WebViewActivity.launch(this, args);
			break;
		default:
			break;
		}
	}
}

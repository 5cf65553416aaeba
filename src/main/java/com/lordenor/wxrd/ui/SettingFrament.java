/*
 * Settings screen whose switches mirror boolean flags in preferences and whose rows open an about
 * page, run an update check or confirm a cache clear. Each switch is shown checked when its flag
 * is unset and writes the inverse back when toggled, so a checked switch stores false. onClick
 * handles the row ids named in the class annotation and the title bar's back button. Push state is
 * applied only on detach: the push flag at that moment decides whether the push client is
 * unregistered or registered with an alias.
 */
package com.lordenor.wxrd.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gc.materialdesign.widgets.Dialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.OperatListener;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.OnSwitchCheckedChangeListener;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

@ViewClick(ids = { R.id.open_push, R.id.share_flower,
		R.id.wx_share, R.id.check_version, R.id.about_us, R.id.clean_the_cache })
public class SettingFrament extends MyFragment implements
		OnClickListener, OperatListener {

	// Holds the view with id clean_the_cache_switch; the wx_share row toggles it and flag 43 backs
	// it.
	@ID(id = R.id.clean_the_cache_switch)
	private SwitchView mWxShare;
	@ID(id = R.id.titleBar)
	private TitleBar mTitleBar;
	@ID(id = R.id.share_flower_switch)
	private SwitchView mShareFlower;
	@ID(id = R.id.open_push_switch)
	private SwitchView mOpenPush;
	@ID(id = R.id.app_version)
	TextView mAppVersion;

	public static Fragment instance() {
		return new SettingFrament();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar.setBackListener(this);
		mAppVersion.setText(PackageUtils.getAppVersionName());
		// Flag 0 backs the push switch and is read again in onDetach; flags 39 and 43 back the
		// other two switches.
		setSwitchStatus(mOpenPush,0);
		setSwitchStatus(mShareFlower,39);
		setSwitchStatus(mWxShare,43);
	}

	private void setSwitchStatus(SwitchView switchView,final int configName){
		// Example: with flag 39 unset the switch starts checked, and unchecking it calls
		// putBoolean(39, true), the inverse of the new checked state.
		switchView.setChecked(PrefernceUtils.isFlagUnset(configName),false);
		switchView.setOnCheckedChangeListener(new OnSwitchCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchView v, boolean isChecked) {
				PrefernceUtils.putBoolean(configName, !isChecked);
			}
		});
	}

	private void setUpdateListner() {
		// The listener is set on each check_version click just before update(). Status Yes shows the
		// version and a "has update" toast, status No shows "no update", and any other status is
		// ignored.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case UpdateStatus.Yes:
					mAppVersion.setVisibility(View.VISIBLE);
					ToastUtils.showToast(App.getStr(R.string.check_version_has));
					break;
				case UpdateStatus.No:
					ToastUtils.showToast(App.getStr(R.string.check_version_not_has));
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			getActivity().finish();
			break;
		case R.id.open_push:
			mOpenPush.toggle();
			break;
		case R.id.share_flower:
			mShareFlower.toggle();
			break;
		case R.id.wx_share:
			mWxShare.toggle();
			break;
		case R.id.about_us:
			Bundle mBundle = new Bundle();
			mBundle.putString("title", App.getStr(R.string.settings_about));
			mBundle.putString("url", "http://www.app.example/about/about.html");
			MoreActivity.startWithFragmentClass(getActivity(), WebViewFragment.class, mBundle);
			break;
		case R.id.check_version:
			// The listener is installed just before update() so that this check's result comes
			// back as a toast.
			setUpdateListner();
			UmengUpdateAgent.update(getActivity());
			break;
		case R.id.clean_the_cache:
			new Dialog(getActivity(), App.getStr(R.string.clear_tips),App
					.getStr(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					RunUtils.run(new Runnable() {
						@Override
						public void run() {
							// The confirmation prompt is shown inside the view with id root of the
							// current activity.
							PromptUtils.showCroutonWithId(getActivity(),App.getStr(
									R.string.clear_cache_ok), R.id.root);
						}
					});
				}
			}).show();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container,false);
		ViewHelper.init(this,view);
		return view;
	}

	@Override
	public void onDetach() {
		Context ctx = App.getContext();
		// A set push flag means the push switch was off when the screen closed, so the push client
		// is unregistered; otherwise registration happens only when shouldInit finds the main
		// process.
		if (!PrefernceUtils.isFlagUnset(0)) {
			Loger.log("解除小米推送服务");
			MiPushClient.unregisterPush(ctx);
		}else if(shouldInit()){
		    Loger.log("初始化小米推送服务");
		    MiPushClient.registerPush(ctx, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
			// Debug builds use a fixed alias; other builds use the device id from App.getDid().
			MiPushClient.setAlias(ctx, App.isDebug() ? "abc1" : App.getDid(), null);
		}
		super.onDetach();
	}

	/**
	 * 检查推送服务是的线程，防止多次创建
	 */
	private boolean shouldInit() {
		// Returns true only when a running process has this pid and a name equal to the package
		// name, which is the default main process name. A process with a different name, such as
		// package:push, finds no match, so registration stays out of it.
		Context ctx = App.getContext();
		ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = ctx.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onOperation(int what, Bundle args) {
		// Operation 6 closes the hosting activity; any other code is ignored.
		switch (what) {
		case 6:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}

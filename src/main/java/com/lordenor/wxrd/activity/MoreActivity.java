/*
 * Generic host activity that shows a fragment whose full class name arrives in the "class" extra.
 * Each static start helper puts that name and any bundle into the intent. On first creation
 * loadFragmentFromIntent builds the fragment by reflection, gives it all the intent extras as
 * arguments and adds it. onOperation and onBackPressed load the class name again and look the
 * fragment up by its simple class name as a tag, so they reach it only if
 * FragmentUtils.addFragment uses that tag. The activity sits in App.activityList from first
 * creation until onDestroy, where MainActivity can finish it.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

/**
 * 统一的Fragment入口，避免对每个Fragment都提供一个Activity。
 * <p>
 * 通过<code>Intent#getStringExtra(String)</code>传递Fragment完整类名称。
 * </p>
 * <p>
 * 如果Intent包含Bundle参数，这些参数也会被传递给Fragment。也可以通过
 * <code>Fragment#setArguments(Bundle)</code>设置Intent所带Bundle参数。
 * </p>
 * <p>
 * 本类不是实例化Fragment进行静态替换的，而是动态通过反射来实例化
 */
public class MoreActivity extends SwipeBackActivity implements OperatListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// A window feature has to be requested before the content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On restore the fragment manager brings back the hosted fragment, so reflection is used
		// only on first creation.
		if (savedInstanceState == null) {
			App.activityList.add(this);
			loadFragmentFromIntent();
		}
	}

	@Override
	public void onOperation(int operate, Bundle args) {
		Intent intent = getIntent();
		if (intent != null) {
			// Looks up the hosted fragment by a tag equal to its simple class name. If it is not
			// found, not added, or not an OperatListener, the call is dropped.
			final String fragmentClassName = intent.getStringExtra("class");
			if (!TextUtils.isEmpty(fragmentClassName)) {
				try {
					Class<?> clazz = Class.forName(fragmentClassName);
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag(clazz.getSimpleName());
					// Only an added fragment that implements OperatListener gets the forwarded
					// operation.
					if (fragment != null && fragment.isAdded()) {
						if (fragment instanceof OperatListener) {
							((OperatListener) fragment).onOperation(operate,
									args);
						}
					}
				} catch (ClassNotFoundException e) {
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		if (intent != null) {
			final String fragmentClassName = intent.getStringExtra("class");
			if (!TextUtils.isEmpty(fragmentClassName)) {
				try {
					Class<?> clazz = Class.forName(fragmentClassName);
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag(clazz.getSimpleName());
					// A hosted OperatListener gets operation 5 and handles back itself; any other
					// fragment gets the default back behaviour.
					if (fragment != null && fragment.isAdded()
							&& fragment instanceof OperatListener) {
						((OperatListener) fragment).onOperation(5, null);
					} else {
						super.onBackPressed();
					}
				} catch (ClassNotFoundException e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 从Intent中解析Fragment完整类名称和参数，显示为当前Activity中的主Fragment
	 */
	private void loadFragmentFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			final String fragmentClassName = intent.getStringExtra("class");
			if (!TextUtils.isEmpty(fragmentClassName)) {
				try {
					// newInstance needs a public no-argument constructor. Any reflection failure
					// prints the trace and closes the activity, and so does a class that is not a
					// support Fragment.
					Object fragment = Class.forName(fragmentClassName)
							.newInstance();
					if (fragment instanceof Fragment) {
						Fragment f = (Fragment) fragment;
						// The arguments are the whole extras bundle, so they also contain the
						// "class" entry.
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							f.setArguments(bundle);
						}
						FragmentUtils.addFragment(this, f);
					} else {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	}

	/**
	 * The fragment passed in is used only for its class name and arguments. The hosted fragment is
	 * a new instance built in loadFragmentFromIntent, so any state set on this object in some
	 * other way is lost.
	 */
	public static void startWithFragment(Activity activity, Fragment fragment) {
		if (activity == null || fragment == null)
			return;
		Intent intent = new Intent(activity, MoreActivity.class);
		intent.putExtra("class", fragment.getClass().getName());
		Bundle bundle = fragment.getArguments();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * Unlike startWithFragment, a null fragment class is not checked here, because getName is
	 * called on it directly.
	 */
	public static void startWithFragmentClass(Activity activity,
			Class<? extends Fragment> fragment, Bundle bundle) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, MoreActivity.class);
		intent.putExtra("class", fragment.getName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * The result goes to the given fragment, and the activity supplies only the intent context and
	 * the transition.
	 */
	public static void startForResultWithClass(Fragment fragment,
			FragmentActivity activity, Class<? extends Fragment> target,
			Bundle bundle, int requestCode) {
		if (activity == null || fragment == null)
			return;
		Intent intent = new Intent(activity, MoreActivity.class);
		intent.putExtra("class", target.getName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		fragment.startActivityForResult(intent, requestCode);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * Here the result goes to the activity, and the fragment supplies only its class name and
	 * arguments.
	 */
	public static void startFragmentForResult(Activity activity,
			Fragment fragment, int requestCode) {
		if (activity == null || fragment == null)
			return;
		Intent intent = new Intent(activity, MoreActivity.class);
		intent.putExtra("class", fragment.getClass().getName());
		Bundle bundle = fragment.getArguments();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This ends the analytics session that onResume starts.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

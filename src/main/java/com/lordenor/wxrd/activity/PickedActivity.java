/*
 * Screen that hosts an AspectTodayFragment for one content category under a back-enabled title
 * bar. A WeiContentItem passed as the "PickedActivity.WEI_TYPE" extra picks the category id and
 * title. Without it, the fixed id "10000" and the picked_article string are used.
 */
package com.lordenor.wxrd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavanor.wxkd.R;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.WeiContentItem;
import com.lordenor.wxrd.ui.AspectTodayFragment;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * 编辑精选
 */
public class PickedActivity extends MyActivity {

	@ID(id = R.id.titlebar_container)
	TitleBar titleBar;

	/**
	 * Launches with no extras, so the default category is shown.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, PickedActivity.class);
		context.startActivity(intent);
	}

	private void onBackClicked(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picked);
		ViewHelper.init(this);
		initStatusBar();

		// The same id and name go both to newInstance and to the arguments Bundle passed to
		// initData.
		if (getIntent().hasExtra("PickedActivity.WEI_TYPE")) {
			WeiContentItem weiItem = (WeiContentItem) getIntent().getSerializableExtra("PickedActivity.WEI_TYPE");

			// The title comes from the item; the default branch leaves the title bar unchanged.
			titleBar.setTitle(weiItem.name);
			AspectTodayFragment fragment = AspectTodayFragment.newInstance(weiItem.id, weiItem.name);
			FragmentUtils.replaceFragment(this, fragment);
			Bundle arguments = new Bundle();
			arguments.putString("id", weiItem.id);
			arguments.putString("name", weiItem.name);
			fragment.initData(1, arguments);
		} else {

			AspectTodayFragment fragment = AspectTodayFragment.newInstance("10000", getString(R.string.picked_article));
			FragmentUtils.replaceFragment(this, fragment);
			Bundle arguments = new Bundle();
			arguments.putString("id", "10000");
			arguments.putString("name", getString(R.string.picked_article));
			fragment.initData(1, arguments);
		}
		titleBar.setBackListener(this::onBackClicked);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

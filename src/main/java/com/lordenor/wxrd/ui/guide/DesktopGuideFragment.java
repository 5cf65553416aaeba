/*
 * Desktop-management guide that hides its flag and position views below API level 11 and, on
 * detach, queues the desktop scroll guide while key 24 is still unset.
 */
package com.lordenor.wxrd.ui.guide;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.FragmentUtils;

/**
 * 桌面管理的引导页面
 * 
 * 
 */
public class DesktopGuideFragment extends GuideFragment {
	@ID(id = R.id.im_gude_flage_top)
	private View mFlag1;
	@ID(id = R.id.im_gude_flage_bottom)
	private View mFlag2;
	@ID(id = R.id.rtl_pos)
	private View mLayout;

	@Override
	public int getLayoutId() {
		return R.layout.guide_desktop;
	}

	@Override
	public int getGuideConfig() {
		return 27;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (Build.VERSION.SDK_INT < 11) {
			mLayout.setVisibility(View.GONE);
			mFlag1.setVisibility(View.GONE);
			mFlag2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		// 桌面滑动引导未显示过时，接着显示
		if (PrefernceUtils.isFlagUnset(24)) {
			// Key 24 is the one DesktopScrollGuideFragment writes as true when shown, so the
			// scroll guide follows this one only until it has been displayed.
			FragmentUtils.addFragment(getActivity(), new DesktopScrollGuideFragment(),
					2131493001, true, false);
		}
		// The follow-up is added before super.onDetach, while getActivity still returns the host
		// activity.
		super.onDetach();
	}

}

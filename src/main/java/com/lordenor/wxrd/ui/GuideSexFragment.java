/*
 * Shows a guide page where the user picks one of three items in a grid, then records the choice
 * and leaves the guide for the main screen. onCreateView inflates the layout and has ViewHelper
 * fill the @ID fields, which onActivityCreated then uses to size the image and fill the grid. The
 * confirm button sends the choice to the server, stores it through GuideUtils and replaces the
 * guide with MainFragment. With nothing selected, it only plays an animation on the hint view.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.GuideUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.FixedGridLayout;

import java.util.Map;

/**
 * 引导选择性别Fragment
 */
public class GuideSexFragment extends MyFragment {

	@ID(id = R.id.guide_sex_fragment_person)
	private ImageView mImage;
	@ID(id = R.id.guide_sex_fragment_sexs)
	private FixedGridLayout mLayouts;
	@ID(id = R.id.guide_sex_fragment_hint)
	View mHintInfo;

	public static Fragment instance() {
		return new GuideSexFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		android.view.ViewGroup.LayoutParams params = mImage.getLayoutParams();
		// The factor scales a 480x280 design to the screen width, so the width is about the screen
		// width and the height keeps the 280/480 ratio; for example, a 720 px screen gives a
		// factor of 1.5 and a 720x420 image.
		float factor = App.screenWidth / 480F;
		params.width = (int) (factor * 480F);
		params.height = (int) (factor * 280F);
		mImage.requestLayout();
		// toDesktop sends the selected position plus one, so the first item added here is sent as
		// 1.
		mLayouts.addItem(R.string.guide_sex_value1,
				R.drawable.guide_sex_icon1, false);
		mLayouts.addItem(R.string.guide_sex_value2,
				R.drawable.guide_sex_icon2, false);
		mLayouts.addItem(R.string.guide_sex_value3,
				R.drawable.guide_sex_icon3, false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.guide_sex_fragment, container,
				false);
		// The @ID fields are filled here, and onActivityCreated runs later and depends on them
		// already being set.
		ViewHelper.init(this, root);
		return root;
	}

	// 首页引导 选择性别跳转
	@MethodClick(ids = R.id.guide_sex_fragment_todesktop)
	public void toDesktop(View view) {
		// A value of -1 means no item is selected, and that case goes to the hint animation.
		final int selectPosition = mLayouts.getSelectPosition();
		if (-1 != selectPosition) {
			// The request carries the position plus one and the device id. The steps below run
			// right after the call, without waiting for either callback.
			HttpManager.requestWithParams(null, "guide_sex", new HttpManager.ResponseParamsListener() {

				@Override
				public void onFail(boolean isRequestSuccess, Exception error) {
				}

				@Override
				public void onSuccess(boolean isRequestSuccess, int code,
									  Map<String, String> headers, String content) {

				}
			}, selectPosition + 1, App.getDid());

			PrefernceUtils.putBoolean(19, true);
			PrefernceUtils.putInt(10, 2);
			// 保存引导选择的性别
			GuideUtils.saveSex(selectPosition);
			// The choice is committed before the guide is replaced by MainFragment, which gets
			// the arguments of the guide that holds this page.
			GuideUtils.commit();
			// 注销guide
			FragmentUtils
			.replaceFragment(getActivity(),
					MainFragment
					.newInstance(getParentFragment().getArguments()));
		} else {
			RunUtils.run(new Runnable() {

				@Override
				public void run() {
					// The animation is loaded again on every click without a selection and played
					// on the hint view.
					Animation loadAnimation = AnimationUtils.loadAnimation(
							App.getAppContext(), R.anim.button_close);
					mHintInfo.startAnimation(loadAnimation);
				}
			});
		}
	}
}

/*
 * Base for one-shot overlay guides: each subclass names a layout and a preference key,
 * onCreateView inflates that layout and binds the @ID fields, and onActivityCreated marks the key
 * true. The guide then leaves by popping the back stack, either after a tap, which first fades the
 * GuideView out over 200 ms, or by itself after 3 seconds. The isDetach flag is set by whichever
 * path runs first and by onDetach, and both paths check it, so the back stack is popped at most
 * once.
 */
package com.lordenor.wxrd.ui.guide;

import android.support.v4.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.guide.GuideView;

public abstract class GuideFragment extends MyFragment {
	boolean isDetach = false;

	@ID(id = R.id.guide_view)
	protected GuideView mGuideView;

	/**
	 * The returned layout must contain the R.id.guide_view GuideView, because onActivityCreated
	 * uses mGuideView without a null check.
	 */
	public abstract int getLayoutId();

	public abstract int getGuideConfig();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutId(), container, false);
		ViewHelper.init(this, rootView, true);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The key is marked as soon as the guide appears, before any tap, so the guide counts as
		// seen even if it is closed early.
		PrefernceUtils.putBoolean(getGuideConfig(), true);
		mGuideView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isDetach) {
					isDetach = true;
					ViewPropertyAnimator.animate(mGuideView).setDuration(200).alpha(0)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									RunUtils.runSafely(new Runnable() {
										@Override
										public void run() {
											// When the fade ends, the fragment may already be
											// detached; getFragmentManager then returns null and
											// nothing is popped.
											if (getFragmentManager() != null) {
												getFragmentManager().popBackStack();
											}
										}
									});
								}
							});
				}
			}
		});

		// 3秒后自动关闭引导页
		mGuideView.postDelayed(new Runnable() {
			@Override
			public void run() {
				RunUtils.runSafely(new Runnable() {
					
					@Override
					public void run() {
						if (!isDetach && getActivity() != null) {
							isDetach = true;
							FragmentManager fragmentManager = getFragmentManager();
							if (fragmentManager != null) {
								fragmentManager.popBackStack();
							}
						}
					}
				});
				
			}
		}, 3000);
	}

	@Override
	public void onDetach() {
		isDetach = true;
		super.onDetach();
	}
}

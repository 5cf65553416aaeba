/*
 * Builds its whole view in code: a vertical root holds a themed title bar at action-bar height
 * above a frame. The frame stacks the subclass content, a centred progress bar and an empty panel.
 * One status value decides which of the three is visible, and every public setter goes through
 * showStatus. The empty panel also serves the retry and network-settings states, each of which
 * swaps in its own text and click action.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * 带标题栏的Fragment，内容区可切换为加载中、内容、空数据、重试几种状态。
 * 子类在调用super.onCreateView之前把内容布局赋给mViewContainer(或contentView)。
 */
public class ProgressFragment extends MyFragment {

	/**
	 * Order matters: showStatus treats every value from STATUS_EMPTY upward as the empty panel, so
	 * STATUS_SETTING and STATUS_REPEAT reuse it.
	 */
	public static final int STATUS_PROGRESS = 1;
	public static final int STATUS_CONTAINER = 2;
	public static final int STATUS_EMPTY = 3;
	public static final int STATUS_SETTING = 4;
	public static final int STATUS_REPEAT = 5;

	protected View mViewContainer;
	/**
	 * Used only when mViewContainer is still null at onCreateView; after that, both name the same
	 * content view.
	 */
	protected View contentView;
	/**
	 * Both fields refer to the same TitleBar, set in onCreateView.
	 */
	protected TitleBar mTitleBar;
	protected TitleBar titleBar;
	private View rootView;
	private View progressView;
	private View emptyView;
	private ImageView emptyIcon;
	private TextView emptyInfo;
	private View.OnClickListener emptyListener;
	/**
	 * Setters called before onCreateView only change this value, and onCreateView then resets it
	 * to STATUS_PROGRESS.
	 */
	private int status = STATUS_PROGRESS;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		if (mViewContainer == null) {
			mViewContainer = contentView;
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// A clickable root consumes touches, so they do not reach views lying underneath it.
		root.setClickable(true);
		mTitleBar = titleBar = (TitleBar) View.inflate(context, R.layout.title_bar, null);
		ThemeUtils.applyTheme(titleBar);
		root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, (int) App.getDimension(R.dimen.actionBar_Size));

		FrameLayout frame = new FrameLayout(context);
		if (mViewContainer != null) {
			frame.addView(mViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		progressView = new ProgressBar(context);
		frame.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		LinearLayout empty = new LinearLayout(context);
		empty.setOrientation(LinearLayout.VERTICAL);
		empty.setGravity(Gravity.CENTER);
		emptyIcon = new ImageView(context);
		emptyInfo = new TextView(context);
		emptyInfo.setGravity(Gravity.CENTER);
		emptyInfo.setText(R.string.empty_info);
		empty.addView(emptyIcon);
		empty.addView(emptyInfo);
		// Clicks go through onEmptyClick, so emptyListener can be replaced later without touching
		// the view.
		empty.setOnClickListener(v -> onEmptyClick(v));
		emptyView = empty;
		// Added last, the empty panel draws above the content and the progress bar.
		frame.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView = root;
		showStatus(STATUS_PROGRESS);
		return root;
	}

	private void onEmptyClick(View v) {
		if (emptyListener != null) {
			emptyListener.onClick(v);
		}
	}

	private void showStatus(int newStatus) {
		status = newStatus;
		// Before onCreateView there are no views, so only the status is recorded.
		if (progressView == null) {
			return;
		}
		progressView.setVisibility(STATUS_PROGRESS == newStatus ? View.VISIBLE : View.GONE);
		if (mViewContainer != null) {
			mViewContainer.setVisibility(STATUS_CONTAINER == newStatus ? View.VISIBLE : View.GONE);
		}
		// Example: STATUS_REPEAT (5) hides progress and content and shows the empty panel;
		// STATUS_CONTAINER (2) shows only the content.
		emptyView.setVisibility(newStatus >= STATUS_EMPTY ? View.VISIBLE : View.GONE);
	}

	public boolean isStatus(int status) {
		return this.status == status;
	}

	public void setTitleShown(boolean shown) {
		if (titleBar != null) {
			titleBar.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	public void setBackVisible(boolean visible) {
		// titleBar is null before onCreateView, so call this only afterwards.
		titleBar.setDisplayHome(visible);
	}

	public void setTitleBarBackListener() {
		titleBar.setDisplayHome(true);
		titleBar.setBackListener(v -> {
			if (getActivity() != null) {
				getActivity().finish();
			}
		});
	}

	public void setBackGroundColor(int color) {
		if (rootView != null) {
			rootView.setBackgroundColor(color);
		}
	}

	public void setProgressShown(boolean shown) {
		// Hiding progress shows the content, never the empty panel.
		showStatus(shown ? STATUS_PROGRESS : STATUS_CONTAINER);
	}

	public void setContainerShown(boolean shown) {
		showStatus(shown ? STATUS_CONTAINER : STATUS_PROGRESS);
	}

	public void setContentShown(boolean shown) {
		setContainerShown(shown);
	}

	/**
	 * 稍后显示内容区，让界面先完成绘制
	 */
	public void delayShowContainer(final boolean shown) {
		if (rootView != null) {
			// Waits 300 ms; before onCreateView rootView is null and the call is ignored.
			rootView.postDelayed(() -> setContainerShown(shown), 300);
		}
	}

	public void setEmptyShown(boolean shown) {
		showStatus(shown ? STATUS_EMPTY : STATUS_CONTAINER);
	}

	public void setEmptyIcon(int resId) {
		// Like the other empty-panel setters, this needs the views created in onCreateView.
		emptyIcon.setImageResource(resId);
	}

	public void setEmptyImage(int resId) {
		setEmptyIcon(resId);
	}

	public void setEmptyInfo(int resId) {
		emptyInfo.setText(resId);
	}

	public void setEmptyInfo(String info) {
		emptyInfo.setText(info);
	}

	public void setEmptyText(int resId) {
		setEmptyInfo(resId);
	}

	public void setEmptyListener(View.OnClickListener listener) {
		emptyListener = listener;
	}

	/**
	 * 加载失败：显示重试，点击后执行runnable
	 */
	public void setRepeatRunnable(final Runnable runnable) {
		setEmptyInfo(R.string.load_fail_retry);
		// A click first returns to the progress state and then runs runnable on the main thread,
		// so runnable must set the next status itself. The retry text and listener stay in place
		// afterwards; setEmptyShown does not reset them.
		emptyListener = v -> {
			showStatus(STATUS_PROGRESS);
			runnable.run();
		};
		showStatus(STATUS_REPEAT);
	}

	/**
	 * 无网络：显示提示，点击打开网络设置
	 */
	public void setRepeatSetting() {
		setEmptyInfo(R.string.network_setting_info);
		// Needs the fragment attached, since it starts the system wireless settings screen.
		emptyListener = v -> startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		showStatus(STATUS_SETTING);
	}

}

/*
 * Runs on the main looper and turns status message codes into changes on a screen's frame view,
 * title bar and pull-to-refresh list. loadViews must be called first to bind those views and the
 * progress bit mode. Any view it cannot find stays null and is skipped from then on. EMPTY and
 * NO_NETWORK messages carry a Boolean refresh flag in msg.obj. The retry hooks they install call
 * back into the registered NetStatusHandlerListener, so a listener has to be set before the user
 * can tap retry.
 */
package com.lordenor.wxrd.rxhttp.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.rxhttp.RxNet;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;

public class NetStatusHandler extends Handler {

    /**
     * Codes read from msg.what in handleMessage; EMPTY and NO_NETWORK also need a Boolean in
     * msg.obj, which the handler unboxes.
     */
    public static final int SHOW_PROGRESS = 0x01;//显示 进度
    public static final int DISMISS_PROGRESS = 0x02;//关闭 进度
    public static final int EMPTY = 0x03;//数据为空
    public static final int NO_NETWORK = 0x04;//没有网络
    /**
     * Only one listener is held; each new NetStatusSubscriber replaces it, so retry taps always
     * reach the most recent one.
     */
    private NetStatusHandlerListener netStatusHandlerListener;
    public void setNetStatusHandlerListener(NetStatusHandlerListener netStatusHandlerListener) {
        this.netStatusHandlerListener = netStatusHandlerListener;
    }

    private FrameView mFrameView;
    private TitleBar mTitleBar;
    private PullToRefreshListView mListView;
    /**
     * Bit flags from RxNet.ProgressMode; 0 disables every progress indicator in showProgress.
     */
    private int progressMode = 0;

    /**
     * With a null activity only the mode is reset to 0; views bound by an earlier call are kept
     * and still get dismissed. The list is looked up first as lv_home_list_rx and falls back to
     * lv_list_rx.
     */
    public void loadViews(Activity activity, int mode) {

        if (activity == null) {
            progressMode = 0;
            Logcat.tag("RxNet").debug("没有 给Activity 所以没有loading 效果", new Object[0]);
        } else {
            this.progressMode = mode;
            mFrameView = (FrameView)activity.findViewById(R.id.fv_frame_rx);
            mTitleBar = (TitleBar)activity.findViewById(R.id.titlebar_container);
            mListView = (PullToRefreshListView)activity.findViewById(R.id.lv_home_list_rx);
            if(mListView == null) mListView = (PullToRefreshListView)activity.findViewById(R.id.lv_list_rx);
        }
    }

    /**
     * Using the main looper lets messages sent from background request threads touch views safely
     * in handleMessage.
     */
    public NetStatusHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Each indicator is tested by its own bit, so a mode holding both FRAME_VIEW and TITLE_BAR
     * shows both.
     */
    private void showProgress() {
        if (progressMode != 0) {
            if ((progressMode & RxNet.ProgressMode.FRAME_VIEW) != 0 && mFrameView != null) {
                mFrameView.setProgressShown(true);
            }
            if ((progressMode & RxNet.ProgressMode.TITLE_BAR) != 0 && mTitleBar != null) {
                mTitleBar.setProgressVisible(true);
            }

        }
    }

    /**
     * Ignores progressMode and resets every bound view, including ending the list's
     * pull-to-refresh state.
     */
    private void dismissProgress() {
        if (mFrameView != null) {
            mFrameView.setContainerShown(true);
        }

        if (mTitleBar != null) {
            mTitleBar.setProgressVisible(false);
        }

        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Does nothing unless the flag is true. On a refresh the frame view shows its empty state,
     * tapping it reloads, and the list footer is hidden.
     */
    private void dataEmpty(Object isRefresh) {
        if ((Boolean) isRefresh) {
            if (mFrameView != null) {
                mFrameView.setEmptyShown(true);
            }
            if (mFrameView != null) {
                mFrameView.setEmptyListener(view -> {
                   netStatusHandlerListener.onRefresh();
                });
            }
            if (mListView != null) {
                mListView.setFooterShown(false);
            }
        }
    }

    /**
     * A refresh installs the retry runnable on the frame view and hides the footer. Otherwise the
     * already shown content stays, and the footer turns into a try-again control that calls
     * onRefresh.
     */
    private void noNetwork(Object isRefresh) {
        if((Boolean) isRefresh) {
            if (mFrameView != null) {
                mFrameView.setRepeatRunnable(() -> {
                   netStatusHandlerListener.onRefresh();
                });
            }

            if (mListView != null) {
                mListView.setFooterShown(false);
            }
        } else {
            if (mListView != null) {
                mListView.setFooterShown(true);
            }
            if (mListView != null) {
                mListView.setFooterTryListener(() -> {
                    netStatusHandlerListener.onRefresh();
                });
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS:
                showProgress();
                break;
            case DISMISS_PROGRESS:
                dismissProgress();
                break;
            case EMPTY:
                dataEmpty(msg.obj);
                break;
            case NO_NETWORK:
                noNetwork(msg.obj);
        }
    }

}

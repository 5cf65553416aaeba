/*
 * Shows a red packet claim screen whose state comes from the server's redpacket_detail call.
 * Depending on that state it counts down to the start time, lets the user claim, or shows that
 * claiming has ended. When the countdown reaches zero the state is fetched again, and a claim
 * posts job_red_packet and opens a success or failure screen. Two ad containers inside one ad
 * panel take turns showing splash ads, with a fling animation sliding one out while the other
 * slides in. isItem1 tracks which container is on screen.
 */
package com.lordenor.wxrd.ui.redpacket;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.listener.DebouncedClickListener;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.JobSuccessFragment;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RedPacketDetailFragment extends MyFragment {
    @ID(id = R.id.titlebar)
    private TitleBar mTitleBar;
    @ID(id = R.id.job)
    private TextView mJob;
    @ID(id = R.id.startInfo)
    private TextView mStartInfo;
    @ID(id = R.id.timeInfo)
    TextView mTimeInfo;
    @ID(id = R.id.bottom_panel)
    View mBottomPanel;
    @ID(id = R.id.ad_container1)
    ViewGroup mAdLayout1;
    @ID(id = R.id.ad_container2)
    ViewGroup mAdLayout2;
    @ID(id = R.id.ad_panel)
    View mAdPanel;
    /**
     * Created in onActivityCreated with an HH:mm:ss pattern and used only by the countdown ticks.
     */
    SimpleDateFormat mFormatter;

    private MyProgressDialog mDialog;

    /**
     * Clamped to zero on each detail refresh. A successful claim shows one less than this value
     * but leaves the field unchanged until the next refresh.
     */
    private int mNumber;//剩余次数
    /**
     * Replaced on each detail response; the share button does nothing while this is null.
     */
    private ShareInfo mShareInfo;

    /**
     * At most one countdown exists at a time: initTimer cancels the previous one, and onDestroy
     * cancels the current one.
     */
    private CountDownTimer mTimer;

    /**
     * 当前是否显示{@link #mAdLayout1}广告
     */
    boolean isItem1;

    /**
     * 显示时间剩余时间
     */
    private void initTimer(long value) {
        // Clamping means a zero or negative wait creates no timer, so onFinish never fires and no
        // refresh follows.
        if (0 > value) {
            value = 0;
        }
        // Cancelling first keeps repeated refreshes from leaving two timers that would each call
        // initRedPacketDetail when they finish.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (value > 0) {
            // The value is in seconds; for example, 90 gives a 90000 ms countdown that ticks about
            // once per second.
            mTimer = new CountDownTimer(value * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Only the label update depends on visibility; the timer keeps running, so
                    // onFinish still refreshes the state.
                    if (getUserVisibleHint()) {
                        mTimeInfo.setText(mFormatter.format(new Date(millisUntilFinished - 8 * 3600 * 1000))); // 这里时区-8
                    }
                }

                @Override
                public void onFinish() {
                    // Fetches the state again at zero, so the screen switches to whatever status
                    // the server now reports.
                    initRedPacketDetail();
                }
            };
            mTimer.start();
        }
    }

    /**
     * 领取红包
     */
    private void jobRedPackets() {
        RxHttp.callParams("job_red_packet", ret -> {
            Map<String, String> map = ret;
            // The response can arrive after the fragment is detached, so views are not touched in
            // that case.
            if (getActivity() == null) return;
            final int status = JsonUtils.toInt(map.get("status"));
            final int money = JsonUtils.toInt(map.get("money"));
            ShareInfo info = JsonUtils.fromJson(map.get("share"), ShareInfo.class);
            String start_time = map.get("start_time");

            // Status 0 here shows zero remaining claims and opens JobFailFragment, passing
            // start_time under the "time" key.
            if (status == 0) {
                mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                mTimeInfo.setText(App.getStr(R.string.red_packet_job_time, 0));
                TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 1, App.getStr(R.string.red_packet_start_job));
                TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 2, 0);
                Bundle bundle = new Bundle();
                bundle.putString("time", start_time);
                MoreActivity.startWithFragmentClass(getActivity(), JobFailFragment.class, bundle);
            } else if (1 == status) {
                mJob.setText(R.string.red_packet_jobbing);
                mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                // For example, if mNumber is 3, the label shows 2.
                mTimeInfo.setText(App.getStr(R.string.red_packet_job_time, mNumber - 1));
                TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 1, App.getStr(R.string.red_packet_start_job));
                TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 2, mNumber - 1);
                // 领取成功
                if (info != null) {
                    // The success screen opens only when the response carried share data. It
                    // receives the money as "gold" and the share info marked with type 2 and from
                    // 21, the same marks the title bar share button applies.
                    Bundle bundle = new Bundle();
                    bundle.putInt("gold", money);
                    if (!TextUtils.isEmpty(info.thumb))
                        ArticleUtils.downloadCover(info.thumb);
                    info.type = 2;
                    info.from = 21;
                    bundle.putParcelable("share", info);
                    MoreActivity.startWithFragmentClass(getActivity(), JobSuccessFragment.class, bundle);
                }
            }

        }, (s, error) -> {
            // Re-enables the claim button that the click handler disabled, unless the fragment is
            // detached.
            if (getActivity() != null) mJob.setEnabled(true);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleBar.setTitle(R.string.red_packet_title);
        mTitleBar.setItemDivideColor(0);
        mTitleBar.setBackListener(v -> {
            getActivity().finish();
        });
        // The title bar and the status bar both use the theme color color_light_red, falling back
        // to the redpacket_titlebar_bg resource color.
        mFormatter = new SimpleDateFormat("HH:mm:ss");
        mDialog = new MyProgressDialog(getActivity());
        ThemeUtils.setBackground(mTitleBar, new ColorDrawable(ThemeUtils.getColor("color_light_red", App.getResourcesColor(R.color.redpacket_titlebar_bg))));
        // Sets type and from on the current mShareInfo object itself, then opens ShareActivity
        // with 4 columns and the red packet message array.
        ThemeUtils.setBackground(mTitleBar.addIconButton(R.id.menu_share, R.drawable.ic_image_share, -1, v -> {
            if (null != mShareInfo) {
                Intent it = new Intent(getActivity(), ShareActivity.class);
                if (!TextUtils.isEmpty(mShareInfo.thumb))
                    ArticleUtils.downloadCover(mShareInfo.thumb);
                mShareInfo.type = 2;
                mShareInfo.from = 21;
                it.putExtra("share_info", mShareInfo);
                it.putExtra("numcolumns", 4);
                it.putExtra("hideArrayStr", R.array.share_message_red);
                startActivity(it);
            }
        }), new ColorDrawable(ThemeUtils.getColor("color_white", App.getResourcesColor(R.color.title_bar_item_bg))));
        FragmentActivity activity = getActivity();
        if (activity instanceof MyActivity) {
            ((MyActivity) activity).setStatusBarTintColor(ThemeUtils.getColor("color_light_red", App.getResourcesColor(R.color.redpacket_titlebar_bg)));
        }
        // Container 1 is the visible one at start. preAnimView hides the panel and parks container
        // 2 off to the right before the first ad is loaded into container 1 without a fling.
        isItem1 = true;
        initRedPacketDetail();

        preAnimView();
        loadBaiduAd(mAdLayout1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first so that ViewHelper.init can bind the @ID fields from it.
        View view = inflater.inflate(R.layout.moweishang_redpacket, container, false);
        com.lordenor.wxrd.annotation.util.ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Cancelling here keeps the countdown from calling initRedPacketDetail after the fragment
        // is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化红包领取信息
     */
    public void initRedPacketDetail() {
        // Called only after onActivityCreated has created mDialog; the timer that calls it is
        // cancelled in onDestroy before mDialog is cleared.
        mDialog.dismiss();
        RxHttp.callParams("redpacket_detail", ret -> {
            Map<String, String> map = ret;
            if (getActivity() != null) {
                if (mDialog != null)
                    mDialog.dismiss();
                int time = JsonUtils.toInt(map.get("time")); // 距离活动开始的时间(秒)
                final int status = JsonUtils.toInt(map.get("status")); //  0 距离开始 1开始抢 2领取完毕 *3红包领取完毕
                mNumber = JsonUtils.toInt(map.get("num"));
                mShareInfo = JsonUtils.fromJson(map.get("share"), ShareInfo.class); // 分享红包数据
                if (mNumber < 0)
                    mNumber = 0;
                String start_time = map.get("start_time"); // 开始抢时间

                // Tapping the time area flings the ads by hand; the listener is set again on every
                // refresh.
                mTimeInfo.setOnClickListener(v -> startFlingAnim());
                if (status == 0) {
                    // The countdown label uses large 50sp text, while the claim states below use
                    // 24sp.
                    initTimer(time); // 距离开始抢红包的时间
                    mJob.setEnabled(false);
                    mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
                    mStartInfo.setText(App.getStr(R.string.red_packet_count_down, start_time)); // 开抢时间
                } else if (1 == status) {
                    mJob.setEnabled(true);
                    // Each status 1 refresh installs a new debounced listener and enables the
                    // button.
                    mJob.setOnClickListener(new DebouncedClickListener(v -> {
                        // Disabled at once to block repeated claims. A failed claim or a later
                        // status 1 refresh enables it again.
                        v.setEnabled(false);
                        jobRedPackets();
                    }));
                    mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                    mTimeInfo.setText(App.getStr(R.string.red_packet_job_time, mNumber));
                    TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 1, App.getStr(R.string.red_packet_start_job));
                    TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 2, mNumber);
                    mStartInfo.setText(R.string.red_packet_start_time_info);
                } else if (2 == status) {
                    // Status 2 clears the time label and shows the start time again, as the
                    // countdown state does.
                    mJob.setEnabled(false);
                    mStartInfo.setText(App.getStr(R.string.red_packet_count_down, start_time)); // 开抢时间
                    mTimeInfo.setText(null);
                } else if (3 == status) {
                    // Status 3 shows the same remaining-count text as status 1, but the button
                    // stays disabled and shows the claimed label.
                    mJob.setEnabled(false);
                    mJob.setText(R.string.red_packet_jobbing);
                    mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                    mTimeInfo.setText(App.getStr(R.string.red_packet_job_time, mNumber));
                    TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 1, App.getStr(R.string.red_packet_start_job));
                    TextFontUtils.applyRelativeSizeSpans(mTimeInfo, 2, mNumber);
                    mStartInfo.setText(R.string.red_packet_start_time_info);
                }
            }
        }, (s, e) -> {
            // A failed refresh only dismisses the dialog; the screen keeps its previous state.
            if (mDialog != null)
                mDialog.dismiss();
        });
    }

    /**
     * Loads a splash ad into the given container. After a dismissal, the next ad goes into the
     * off-screen container with fling set, so it slides in once it presents. A failed load retries
     * at once with the same container and flag.
     */
    final void loadBaiduAd(final ViewGroup panel, final boolean fling) {
        new SplashAd(getActivity(), panel, new SplashAdListener() {

            @Override
            public void onAdDismissed() {
                loadBaiduAd(!isItem1 ? mAdLayout1 : mAdLayout2, true);
                Loger.log("RSplashActivity_onAdDismissed");
            }

            @Override
            public void onAdFailed(String reason) {
                Loger.log("RSplashActivity_onAdFailed");
                loadBaiduAd(panel, fling);
            }

            @Override
            public void onAdPresent() {
                Loger.log("RSplashActivity_onAdPresent");
                // Looks for an image two levels down in the ad view; if one is found, it is
                // stretched to fill and the theme image filter is applied. mAdLayout1 is faded in
                // whenever that nested child exists.
                if (panel.getChildCount() > 0) {
                    View v = panel.getChildAt(0);
                    if ((v instanceof ViewGroup) && ((ViewGroup) v).getChildCount() > 0) {
                        v = ((ViewGroup) v).getChildAt(0);
                        if (v instanceof ImageView) {
                            ImageView iv_ad = (ImageView) v;
                            iv_ad.setScaleType(ImageView.ScaleType.FIT_XY);
                            ThemeUtils.setImageFilter(iv_ad, "color_image_filter");
                        }
                        ViewPropertyAnimator.animate(mAdLayout1).alpha(1f);
                    }
                }
                // Undoes preAnimView: the ad panel fades in and the bottom panel slides back to
                // its laid-out position.
                ViewPropertyAnimator.animate(mAdPanel).alpha(1f);
                ViewPropertyAnimator.animate(mBottomPanel).translationY(0f);
                if (fling) {
                    startFlingAnim();
                }
            }

            @Override
            public void onAdClick() {
                Loger.log("RSplashActivity_onAdClick");
                // Each ad click is reported to the server as a click event.
                ServerUtils.collectAdEvent(1, "click", 2, -1);
            }
        }, "YOUR_BAIDU_AD_PLACE_ID", true);
    }

    final void startFlingAnim() {
        // The flag is recomputed from container 1's actual offset, with zero meaning container 1
        // is showing. For example, with a width of 1080 and container 1 at 0, container 2 is
        // placed at 1080 and both move left by 1080 together.
        isItem1 = 0f == ViewHelper.getTranslationX(mAdLayout1); // 当前广告面板
        int width = mAdPanel.getWidth();
        AnimatorSet animSet = new AnimatorSet();
        if (isItem1) // fling item1
        {
            ViewHelper.setTranslationX(mAdLayout2, width);
            ObjectAnimator out = ObjectAnimator.ofFloat(mAdLayout1, "translationX", -width);
            ObjectAnimator in = ObjectAnimator.ofFloat(mAdLayout2, "translationX", 0f);
            animSet.play(out).with(in);
        } else {
            ViewHelper.setTranslationX(mAdLayout1, width);
            ObjectAnimator out = ObjectAnimator.ofFloat(mAdLayout2, "translationX", -width);
            ObjectAnimator in = ObjectAnimator.ofFloat(mAdLayout1, "translationX", 0f);
            animSet.play(out).with(in);
        }
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The container that slid out is emptied, and the flag is flipped so it names the
                // container now showing.
                if (isItem1) {
                    mAdLayout1.removeAllViews(); // 清除上一个广告
                } else {
                    mAdLayout2.removeAllViews(); // 清除上一个广告
                }
                isItem1 = !isItem1;
            }
        });
        animSet.start();
    }

    public void preAnimView() {
        // Runs once the panel has a size, and only when the callback's first argument is false. It
        // hides the ad panel, parks container 2 one panel width to the right, and lifts the bottom
        // panel by half the panel height. For example, a height of 400 gives -200, which
        // onAdPresent animates back to 0.
        CompatUtils.runWhenLaidOut(mAdPanel, (s, i) -> {
            if (!s) {
                int width = mAdPanel.getWidth();
                int height = mAdPanel.getHeight();
                ViewHelper.setAlpha(mAdPanel, 0f);
                ViewHelper.setTranslationX(mAdLayout2, width);
                ViewHelper.setTranslationY(mBottomPanel, -height / 2);
            }
        });
    }
}

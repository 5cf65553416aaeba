/*
 * Runs the launch splash: once permissions are granted it shows a locally stored ad parsed from a
 * JSON preference, or falls back to a Baidu splash ad, and then opens MainActivity. The ad display
 * timer, the skip button, Baidu dismissal, the 5-second timeout and a result from an opened ad all
 * end in finishRunnable or dismissSplash. The navigated flag makes repeated dismissSplash calls
 * start MainActivity once. adPresented records whether an ad actually showed, which decides
 * timeout and skip behaviour. adActionPending defers the finish while the user is away at an ad
 * target, until the fragment resumes or the window has focus.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.quavanor.wxkd.R;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.LoadAdsEvent;
import com.lordenor.wxrd.theme.ThemeManager;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.solvatia.core.control.preference.config.LogoConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.ResUtils;
import com.solvatia.core.listener.Task;

import rx.functions.Action1;

public class SplashFragment extends MyFragment implements View.OnClickListener {
    public static final int AD_TYPE_SPLASH = 1;
    private static final int SKIP_FLAG_SHOW = 1;
    private static final int SKIP_FLAG_HIDE = 2;
    private static final float ZOOM_START_SCALE = 7.2f;
    private static final float ZOOM_END_SCALE = 9.7f;
    @ID(id = R.id.tv_copyright)
    TextView copyrightText;
    @ID(id = R.id.frame_top_layout)
    FrameLayout topLayout;
    @ID(id = R.id.rl_bottom)
    LinearLayout bottomLayout;
    @ID(id = R.id.rl_ad_layout)
    private RelativeLayout adLayout;
    @ID(id = R.id.iv_first_icon)
    private ImageView firstIcon;
    @ID(id = R.id.iv_ad_thumb)
    private ImageView adThumb;
    @ID(click = true, id = R.id.tv_skip_ad)
    private View skipAdView;
    @ID(click = true, id = R.id.fl_ad_layout)
    private View adClickArea;
    @ID(id = R.id.pb_progress)
    private ProgressBar progressBar;
    /**
     * Created in initSplash; the ad timer, skip, click and result paths all post or run this one
     * instance, which ends in dismissSplash.
     */
    private Runnable finishRunnable;
    private LocalAd localAd;
    /**
     * Counts Baidu failures across retries and is never reset here; onAdFailed retries while it is
     * below 5 and dismisses the splash once it reaches 5.
     */
    public int adFailCount = 0;
    private boolean adPresented;
    /**
     * Computed once at construction, as a stored integer multiplied by 1000 to get milliseconds;
     * onSkipClicked uses it only when no ad was presented.
     */
    private final long splashDelay = PrefernceUtils.getInt(128) * 1000;
    /**
     * Set when an ad target was opened or a finish request arrived without window focus; the next
     * tryFinishSplash then finishes instead of deferring again.
     */
    public boolean adActionPending = false;
    private boolean navigated;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        // Receives this fragment and its inflated view before the view is returned; initSplash
        // later reads the @ID fields, so this step has to come first.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_ad_thumb).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        App.setStartTime();
        initSplash();
        try {
            // Wrapped so that an exception from theme loading is only printed and does not
            // interrupt the splash that initSplash has already started.
            ThemeManager.getInstance().loadThemes((Action1) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSplash() {
        skipAdView.setOnClickListener(this);
        adThumb.setOnClickListener(this);

        // The Baidu container starts invisible; onAdPresent fades it to alpha 1 only after the ad
        // view has actually been added.
        com.nineoldandroids.view.ViewHelper.setAlpha(adLayout, 0.0F);
        finishRunnable = () -> SplashFragment.this.dismissSplash();

        //请求全部权限后加载广告
        if (SplashActivity.hasAllPermissions(getActivity())) {
            // Without all permissions, this method schedules neither an ad nor the timeout.
            loadLocalAd();

            // After 5000 ms the timeout leaves the splash only if no ad has been presented by
            // then; a shown ad keeps its own timer.
            ActionManager.postDelayed(() -> SplashFragment.this.onAdTimeout(), 5000);
        }
    }

    final void dismissSplash() {
        if (!navigated) {
            navigated = true;
            startMainActivity();
        }
    }

    final void onAdTimeout() {
        // Skips navigation when the fragment is detached or its activity is already finishing.
        if (!adPresented && getActivity() != null && !getActivity().isFinishing()) {
            dismissSplash();
        }
    }

    public void loadLocalAd() {
        // An empty stored string means there is no local ad, so the Baidu ad is tried instead.
        String json = PrefernceUtils.getString2(56);
        if (TextUtils.isEmpty(json)) {
            showBaiduSplash();
            return;
        }
        try {
            localAd = JsonUtils.fromJson(json, LocalAd.class);
        } catch (Exception e) {
            showBaiduSplash();
            e.printStackTrace();
        }

        // The local ad is used only if parsing produced an object with a non-empty imageUrl;
        // otherwise the Baidu path runs.
        if (localAd != null && !TextUtils.isEmpty(localAd.imageUrl)) {
            adPresented = true;
            // Clamps the display time to at least 5 seconds: a stay_time of 3 becomes 5 and gives
            // a 5000 ms delay, while 8 stays 8.
            if (localAd.stay_time <= 5) {
                localAd.stay_time = 5;
            }
            Loger.info("加载开屏广告:" + localAd.stay_time * 1000);
            // The skip button is shown only when skip_btn equals 1.
            skipAdView.setVisibility(1 == localAd.skip_btn ? View.VISIBLE : View.GONE);
            adThumb.postDelayed(finishRunnable, localAd.stay_time * 1000);
            ImageLoaderHelper.getInstance().displayDefaultImage(adThumb, localAd.imageUrl);
            ServerUtils.collectAdEvent(AD_TYPE_SPLASH, "show", 1, localAd.id);
            // Reports the display with adType 1, which reportAdCensus sends as "id-1-0-0".
            reportAdCensus(localAd.id, 1, 0, 0);
        } else {
            showBaiduSplash();
        }
    }

    /** 开屏广告统计接口 */
    private void reportAdCensus(int id, int adType, int actionType, int acStatus) {
        // Joins the four values with dashes; for example, id 42 opened as a web page gives
        // "42-0-1-0".
        StringBuilder builder = new StringBuilder();
        builder.append(id).append('-')
                .append(adType).append('-')
                .append(actionType).append('-')
                .append(acStatus);
        // The response is handed to RxActionSubscriber; nothing in this class reacts to it.
        RestApi.getApiService().adCensus(builder.toString())
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber());
    }


    private void showBaiduSplash() {
        // Clears the container before each attempt so that retries after onAdFailed do not stack
        // old ad views.
        adLayout.removeAllViews();
        // The second lambda is the fallback passed to RunUtils; it opens MainActivity directly,
        // without going through the navigated guard.
        RunUtils.runSafelyWithFallback(() ->
                showBaiduAd(new SplashAdListener() {
                    @Override
                    public void onAdDismissed() {
                        Loger.info("百度开屏关闭");
                        // Goes through tryFinishSplash, so if the window has lost focus (for
                        // example, after an ad click) the finish waits for onResume.
                        tryFinishSplash();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Loger.info("百度开屏展示失败");
                        ++adFailCount;
                        if (adFailCount < 5) {
                            showBaiduSplash();
                        } else {
                            dismissSplash();
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        Loger.info("百度开屏开始装载");
                        // The ad image is expected as the first child of the first child of the
                        // container; adPresented and the fade-in happen only when that nesting
                        // exists, while the skip button is shown either way.
                        if (adLayout.getChildCount() > 0) {
                            View inner = adLayout.getChildAt(0);
                            if (inner instanceof ViewGroup) {
                                ViewGroup layout = (ViewGroup) inner;
                                if (layout.getChildCount() > 0) {
                                    View contentView = layout.getChildAt(0);
                                    if (contentView instanceof ImageView) {
                                        ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_XY);
                                    }
                                    adPresented = true;
                                    ViewPropertyAnimator.animate(adLayout).alpha(1);
                                }
                            }
                        }
                        CompatUtils.setVisibilityCompat(skipAdView, true);
                    }

                    @Override
                    public void onAdClick() {
                        Loger.info("百度开屏点击");
                        UMUtils.onEvent("splash_click");
                        // A click finishes the splash after 300 ms instead of waiting for the ad
                        // to close.
                        adLayout.postDelayed(finishRunnable, 300);
                        ServerUtils.collectAdEvent(AD_TYPE_SPLASH, "click", 2, -1);
                        ServerUtils.reportBaiduAdCensus(AD_TYPE_SPLASH, null);
                    }
                }), () -> startMainActivity());
    }

    private void showBaiduAd(SplashAdListener listener) {
        String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
        // The SDK renders into adLayout and reports its progress only through the listener
        // callbacks above.
        new SplashAd(getActivity(), adLayout, listener, adPlaceId, true);
    }

    private void loadLogo() {
        ConfigManager.getInstance().loadLogoConfig(App.getChannel(), new Task<LogoConfig>() {
            @Override
            public void run(LogoConfig logoConfig) {
                if (logoConfig != null && logoConfig.enabled && !TextUtils.isEmpty(logoConfig.logoPath)) {
                    firstIcon.setVisibility(View.VISIBLE);
                    firstIcon.setImageResource(ResUtils.getDrawableId(logoConfig.logoPath));
                } else {
                    firstIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    final void startMainActivity() {
        // When the stored int under key 10 is still -1, it is changed to 1 before launching.
        boolean isHome = -1 == PrefernceUtils.getInt(10);
        if (isHome) {
            PrefernceUtils.putInt(10, 1);
        }

        // A detached fragment launches nothing.
        if (getActivity() != null)
            startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    public void onClick(View v) {

        // The skip button and the ad area share the skip behaviour; the thumbnail opens the local
        // ad, falling back to MainActivity.
        switch (v.getId()) {
            case R.id.tv_skip_ad:
            case R.id.fl_ad_layout:
                onSkipClicked();
                break;
            case R.id.iv_ad_thumb:
                RunUtils.runSafelyWithFallback(() -> SplashFragment.this.onAdThumbClick(),
                        () -> SplashFragment.this.startMainActivity());
                break;
        }
    }

    final void onAdThumbClick() {
        // Finishing runs first, so MainActivity is started before the ad target is opened on top
        // of it.
        if (finishRunnable != null) {
            finishRunnable.run();
        }
        openAd();
    }

    private void openAd() {
        // adActionPending is set before leaving, so the finish runs when the user comes back.
        if (localAd != null && !localAd.isUrlEmpty()) {
            adActionPending = true;
            // A web page is opened only for a non-download ad whose wapUrl starts with "http";
            // every other case is treated as an app download and reported as "id-0-1-1" instead of
            // "id-0-1-0".
            if (!localAd.isDownloadApp && !TextUtils.isEmpty(localAd.wapUrl) && localAd.wapUrl.startsWith("http")) {

                Bundle bundle = new Bundle();
                bundle.putString("title", localAd.title);
                bundle.putString("url", localAd.wapUrl);
                MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
                reportAdCensus(localAd.id, 0, 1, 0);
            } else {
                SpreadApp spreadApp = new SpreadApp();
                spreadApp.id = localAd.id;
                spreadApp.url = localAd.appUrl;
                spreadApp.pkg = localAd.appPackage;
                spreadApp.image = localAd.imageUrl;
                spreadApp.title = localAd.title;
                spreadApp.description = localAd.desc;
                spreadApp.from = 1;

                if (!TextUtils.isEmpty(spreadApp.pkg)) {
                    // Stores the ad id under the hash of ShareUtils.packageName, only when the ad
                    // names a package.
                    SP2Util.putInt(ShareUtils.packageName.hashCode(), spreadApp.id);
                }

                DownManager.checkAndDownload(getActivity(), spreadApp);
                reportAdCensus(localAd.id, 0, 1, 1);
            }
        }
    }

    private void onSkipClicked() {
        UMUtils.onEvent("splash_pass");

        // Skipping does not navigate at once: it swaps the button for a progress bar and posts the
        // finish again. The delay is stay_time seconds for a local ad (5 gives 5000 ms), 3000 ms
        // for a presented Baidu ad, or splashDelay when nothing was shown. An earlier posted
        // finish may fire first, and dismissSplash's guard absorbs the second one.
        if (adPresented) {
            skipAdView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (localAd != null) adThumb.postDelayed(finishRunnable, localAd.stay_time * 1000);
            else
                adThumb.postDelayed(finishRunnable, 3000);
        } else {
            skipAdView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            adThumb.postDelayed(finishRunnable, splashDelay);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 counts as a request to finish.
        if (1 == resultCode) {
            tryFinishSplash();
        }
    }

    private void tryFinishSplash() {
        // Finishes now if the window has focus or a finish is already pending; otherwise it marks
        // the finish as pending. For example, a Baidu dismissal arriving while another activity is
        // in front sets the flag, and onResume then finishes.
        if ((getActivity() != null && getActivity().hasWindowFocus()) || adActionPending) {
            finishRunnable.run();
        } else {
            adActionPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adActionPending) tryFinishSplash();
    }

    @Override
    public void onDestroy() {
        // Launch counter: a missing value reads as 0, and a value above 1000 is reset to 0 before
        // adding 1, so 1000 becomes 1001 and 1001 becomes 1.
        int launchCount = PrefernceUtils.getIntOrDefault(79, 0);
        launchCount = launchCount <= 1000 ? launchCount : 0;
        launchCount += 1;
        PrefernceUtils.putInt(79, launchCount);
        super.onDestroy();
    }

    @Subscribe
    public void resfreshAd(LoadAdsEvent event) {
        // This event handler reloads the local ad only while the fragment is attached and an event
        // was actually delivered.
        if (getActivity() == null || event == null) {
            return;
        }
        loadLocalAd();
    }
}

/*
 * Shows one article in an X5WebView and links the page's JavaScript to native sharing, commenting,
 * rewarding, favoriting and navigation. onCreate reads the arguments. onActivityCreated then
 * builds the web view, registers the bridge handlers, wires the views, loads the page with its
 * metadata (article_data) and fetches the share signature (article_geturl). Page calls arrive in
 * the handlers whose names end in Js, and native results go back through webView.callHandler or
 * the bridge callback. The fields article, articleDetail, shareInfo, signature, userComment and
 * recordId carry state between these calls. WebViewUtils.urlQueue and settingsFlags are static and
 * shared by every detail page: entries are added on open and removed in openArticleItem and
 * onDestroy.
 */
package com.lordenor.wxrd.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RedpackageEvent;
import cn.callerio.news.helper.ActionHelper;
import cn.callerio.news.helper.CtHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.SPK;
import cn.callerio.news.utils.StatusBarUtil;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.X5WebView;
import com.github.lzyzsd.jsbridge.X5WebViewChromeClient;
import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserMainActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.ArticleDetail;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.LikeInterace;
import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.bean.SubscribeParam;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.FantSizeChangeEvent;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.event.FontSettingEvent;
import com.lordenor.wxrd.event.OpenAccountEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.event.UserInfoStatusEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.project.AbandonModule;
import com.lordenor.wxrd.project.Note;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.ArticleSettingDialog;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.BadgerImageView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SwipeLayout;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 文章详情
 */
@ViewClick(ids = {R.id.iv_article_comment})
public class ArticleDetailX5Fragment extends MyFragment implements View.OnClickListener, OperatListener {

    // Shown by showNewRedPrompt with a scale-in animation; hidden after five seconds or when the
    // share icon is tapped.
    @ID(id = R.id.tv_share_prompt)
    private TextView sharePromptView;
    @ID(id = R.id.iv_setting_font_prompt)
    private ImageView fontPromptView;
    private static final int MODE_FIVE = 5;
    private static final int MODE_SEVEN = 7;
    private static final int MODE_SIX = 6;
    // Both share objects are assigned only inside the arguments branch of onCreate, and every
    // share handler below uses them without a null check.
    private TencentQQImpl qqShare;
    private WeixinImpl weixinShare;
    private Article article;
    // Read from the "isRun" argument, defaulting to true. onOperation(5) uses it to choose between
    // finishing the activity and restarting the whole app.
    private boolean isRunning;
    // Mirrors the selected state of collectView. It is set from the favorite flag in article_data
    // and from each favorite toggle result.
    private boolean collected;
    // Allows exactly one automatic retry of article_data. Both the failed-success path and the
    // error path share it, and nothing in this class sets it back to false, so an article shown
    // later through showArticle gets no retry.
    private boolean retried;
    private WebChromeClient chromeClient;
    // The rid returned by article_data. It identifies this reading session for articlewkd_complete
    // and for the article_count_time report sent in onDestroy.
    private String recordId;
    private ImageView thumbView;
    // Default share entity: built in showArticle and rebuilt in onSignatureLoaded once a signature
    // arrives. buildShareInfo fills empty fields of page-supplied share data from it, and returns
    // page data unmerged while it is still null.
    private ShareInfo shareInfo;
    // Set only by a successful article_data response and cleared by showArticle. Reward, the
    // scroll title and the account-page event all wait for it to be non-null.
    private ArticleDetail articleDetail;
    @ID(id = R.id.tv_comment_count)
    private TextView commentCountView;
    private static final int MODE_FOUR = 4;
    private static final int MODE_THREE = 3;
    private static final int MODE_ONE = 1;
    // Start time of the current page load, taken from the "time" argument or reset in showArticle.
    // logLoadTime subtracts it to get the load duration.
    private long loadStartTime;
    @ID(id = R.id.new_title)
    private View newTitleView;
    @ID(id = R.id.fl_banner_image)
    private FrameLayout bannerLayout;
    @ID(id = R.id.rl_bottom)
    private View bottomBar;
    @ID(id = R.id.nonVideoLayout)
    private ViewGroup nonVideoContainer;
    @ID(id = R.id.iv_back_white)
    private ImageView backWhiteView;
    // Text of the page's "box" element, returned through the articleInfo handler. shareArticleMode
    // uses it, cleaned and cut to 100 characters, as the share description.
    private String userComment;
    private Subscription loadSubscription;
    // Minimum finger travel in pixels before touchListener treats a move as a scroll direction.
    private int touchSlop;
    @ID(id = R.id.pb_progress)
    private ProgressBar progressBar;
    // Only one of the two bar animations runs at a time: starting either one cancels the other if
    // it is running.
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    @ID(id = R.id.videoLayout)
    ViewGroup videoLayout;
    private boolean readyFlag;
    // Server signature appended to the share URL by NetWorkConfig.getSearchUrl. It is null until
    // loadArticleUrl succeeds and is cleared again for each new article.
    public String signature;
    @ID(id = R.id.rl_container)
    private SwipeLayout swipeLayout;
    @ID(id = R.id.iv_back)
    private ImageView backView;
    @ID(id = R.id.iv_more)
    private ImageView moreView;
    @ID(id = R.id.iv_comment)
    private BadgerImageView commentBadge;
    @ID(id = R.id.iv_collect)
    private ImageView collectView;
    @ID(id = R.id.iv_share)
    private ImageView shareView;
    @ID(id = R.id.tv_comment)
    private TextView commentView;
    @ID(id = R.id.tv_title)
    private TextView titleTextView;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    private X5WebView webView;
    /**
     * 上个页面的标签
     */
    public static final String LOOK_FROM_KEY = "article_look_from";
    // Tells the server which screen opened the article. Sent as a parameter of article_data; it
    // defaults to "others" when the argument is missing.
    private String lookFrom = "others";
    // Share type passed to ShareInfo: 4 for a normal share, 10 when sharing is offered right after
    // the article is favorited.
    int shareType = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.isRunning = bundle.getBoolean("isRun", true);
            this.article = bundle.getParcelable("item");
            // When no start time is passed, the current time is used, so the logged load time then
            // counts from fragment creation.
            this.loadStartTime = bundle.getLong("time", System.currentTimeMillis());
            this.lookFrom = bundle.getString(LOOK_FROM_KEY, "others");
            if (article != null) {
                String thumb = this.article.thumb;
                if (!TextUtils.isEmpty(thumb)) {
                    // The cover is downloaded only if its cache file is missing, so opening the
                    // same article twice does not fetch the thumbnail again.
                    File file = NetWorkConfig.getCacheFile(thumb);
                    if (!file.exists()) {
                        ArticleUtils.downloadCover(thumb);
                    }
                }
            }
            this.qqShare = AuthorizeManager.get().getInstance(this.getActivity(), TencentQQImpl.class,
                    "YOUR_QQ_APP_ID");
            this.weixinShare = AuthorizeManager.get().getInstance(this.getActivity(), WeixinImpl.class,
                    "YOUR_WEIXIN_APP_ID");

            if (article != null) {
                if (!TextUtils.isEmpty(article.url)) {
                    // Adds this article's URL to the shared queue. openArticleItem compares the
                    // queue size against 3 to choose between a new activity and reusing this
                    // fragment.
                    WebViewUtils.urlQueue.add(article.url);
                }
            }
        }
    }

    @Override
    @Note(module = AbandonModule.ShareTip, tip = "把‘分享得收益’文案修改成‘分享给好友’", title = "1.5.0")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail_x5, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The web view is created here with the application context and added to nonVideoContainer
        // by code. It must exist before the next three calls, because each of them dereferences
        // webView.
        webView = new X5WebView(App.getAppContext(), null);
        nonVideoContainer.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        registerJsHandlers();
        initViews();
        // false marks the first load, which also sets text zoom, the download listener and the
        // handlers. loadArticleUrl then asks for the signature in parallel with the metadata
        // request.
        loadArticle(false);
        loadArticleUrl();
    }

    /**
     * 刷新文章详情
     *
     * @param newArticle
     */
    private void showArticle(Article newArticle) {
        // Reuses this fragment and its web view for another article instead of opening a new
        // screen. A null article leaves the current page untouched.
        if (newArticle == null) return;

        this.article = newArticle;
        this.loadStartTime = System.currentTimeMillis();
        String thumb = this.article.thumb;
        if (!TextUtils.isEmpty(thumb)) {
            File file = NetWorkConfig.getCacheFile(thumb);
            if (!file.exists()) {
                ArticleUtils.downloadCover(thumb);
            }
        }

        // Data from the previous article must not leak into the new one. The share URL is rebuilt
        // without a signature until loadArticleUrl returns a new one.
        signature = null;
        articleDetail = null;
        shareInfo = new ShareInfo(article, NetWorkConfig.getSearchUrl(article.id, signature), 0, 4);
        fillShareThumb(shareInfo);

        // Hides the old comment count. onArticleLoaded fades it back in once the new article's
        // count arrives and is not "0".
        ViewCompat.setAlpha(this.commentCountView, 0F);
        // true skips the one-time web view setup that loadArticle performs on the first load.
        loadArticle(true);
        loadArticleUrl();
    }

    private void initViews() {
        backWhiteView.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        commentBadge.setOnClickListener(this);
        commentView.setOnClickListener(this);
        // A swipe on swipeLayout closes the activity through exitArticle.
        swipeLayout.setSwipeListener(this::exitArticle);

        // The font-size hint shows while the "PROMPT_FONT_SETTING" key is absent, and
        // hideFontPrompt removes it five seconds later. Nothing here writes the key.
        if (!SPK.contains("PROMPT_FONT_SETTING")) {
            this.fontPromptView.setVisibility(View.VISIBLE);
            this.fontPromptView.postDelayed(this::hideFontPrompt, 5000L);
        }

        // Views cannot be faded before API 11, so on older systems the count is hidden outright.
        // onArticleLoaded uses the same split to show it again.
        if (Build.VERSION.SDK_INT < 11) {
            commentCountView.setVisibility(View.GONE);
        } else {
            ViewCompat.setAlpha(commentCountView, 0f);
        }
        touchSlop = ViewConfiguration.getTouchSlop();
        // The listener only watches the direction of movement. It returns false, so the web view
        // still receives and scrolls with every event.
        webView.setOnTouchListener(touchListener);

        FragmentActivity activity = getActivity();
        // Turns off the host activity's own swipe-back. Leaving by swipe goes through
        // swipeLayout's listener instead.
        if (activity != null && activity instanceof SwipeBackActivity) {
            ((SwipeBackActivity) activity).setSwipeBackEnable(false);
        }

        if (article != null) {
            // Articles with ctype 3 get the white back button and a black status bar. All others
            // get the new title bar and a white status bar: in light mode where the system
            // supports it, otherwise white at alpha 80.
            if (article.ctype == 3) {
                ActionHelper.switchViews(backWhiteView, newTitleView);
                StatusBarUtil.setStatusBarColor(getActivity(), App.getResourcesColor(R.color.black));
            } else {
                ActionHelper.switchViews(newTitleView, backWhiteView);
                if (StatusBarUtil.hasSystemLightMode()) {
                    StatusBarUtil.setSystemLightMode(true, getActivity());
                    StatusBarUtil.setStatusBarColor(getActivity(), App.getResourcesColor(R.color.white));
                } else {
                    StatusBarUtil.setColorWithAlpha(getActivity(), App.getResourcesColor(R.color.white), 80);
                }
            }
        }
    }

    // Moving the finger up hides the bar and moving it down shows it. Example with touchSlop 16:
    // down at y=500, move to y=510 does nothing (10 ≤ 16); move to y=530 gives delta 30 and calls
    // showBottomBar; a later move to y=480 gives delta -50 and calls hideBottomBar.
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // 用于记录开始滑动时的坐标位置
        float lastY;
        float currentY;
        int prevDelta;
        int delta;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    currentY = event.getY();
                    delta = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    if (Math.abs(y - lastY) > touchSlop) {
                        currentY = y;
                        delta = (int) (currentY - lastY);
                        if (prevDelta != delta) {
                            if (delta < 0) {
                                hideBottomBar();
                            } else {
                                showBottomBar();
                            }
                        }
                        // The reference point moves only after the slop has been passed, so each
                        // direction test measures from the last accepted position and not from
                        // where the touch began.
                        lastY = currentY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    delta = 0;
                    break;
            }
            return false;
        }
    };

    // Used as the SwipeLayout listener. It finishes the whole host activity, not just this
    // fragment.
    final void exitArticle() {
        this.finishActivity();
    }

    final void hideFontPrompt() {
        // Runs five seconds after being posted, so the activity may already be closing. The guard
        // avoids touching views of a finished screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        fontPromptView.setVisibility(View.GONE);
    }

    private void bindScrollListener() {
        // ctype 3 articles keep their own header, so no scroll-driven title is bound. The listener
        // is bound only after article_data succeeds, because it needs the account name.
        if (article == null || article.ctype == 3) {
            return;
        }
        final int min = UnitUtils.dipToPx(getContext(), 100);
        // accountNull is taken once, at bind time. The listener also re-checks articleDetail on
        // every scroll, because showArticle can clear it later.
        boolean accountNull = articleDetail == null || articleDetail.account == null
                || TextUtils.isEmpty(articleDetail.account.name);
        this.webView.setWebViewOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) ->
                updateTitleOnScroll(accountNull, min, view, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    // Shows the account name in the title once the page is scrolled more than 100dp, and clears it
    // when scrolled back. Example at density 3, so min=300px: scrollY 250 empties the title,
    // scrollY 400 sets the name. The length checks stop setText from running on every scroll
    // event.
    void updateTitleOnScroll(boolean accountNull, int min, WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (accountNull || articleDetail == null || articleDetail.account == null) {
            return;
        }
        // The labeled block acts as an early exit: the near-top branch breaks out before the code
        // that sets the name.
        labels:
        {
            if (scrollY <= min) {
                int length = titleTextView.getText().length();
                if (length > 0) {
                    titleTextView.setText("");
                }
                break labels;
            }
            int i = titleTextView.getText().length();
            if (i == 0) {
                titleTextView.setText(articleDetail.account.name);
            }
        }
    }

    /**
     * 底部评论数
     *
     * @param add 是否加1
     */
    private void updateCommentBadge(boolean add) {
        // The count is stored as text in commentView's tag. Example: tag "12" with add=true
        // becomes "13". A missing or empty tag counts as "0", and a non-numeric tag throws inside
        // the try, leaving the tag unchanged.
        if (add) {
            try {
                String content = "0";
                if (this.commentView.getTag() != null) {
                    content = this.commentView.getTag().toString();
                }
                if (TextUtils.isEmpty(content)) {
                    content = "0";
                }
                content = (Integer.parseInt(content) + 1) + "";
                this.commentView.setTag(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String content = "0";
        if(this.commentView.getTag() != null) {
            content = this.commentView.getTag().toString();
        }
        // A count of "0" or empty returns before the badge is touched, so the badge is neither
        // styled nor cleared in that case.
        if (TextUtils.isEmpty(content) || "0".equals(content)) {
            return;
        }
        this.commentBadge.setText(content);
        // One- and two-digit counts such as "99" also get 8dp horizontal padding. Longer counts
        // such as "120" keep only the vertical padding.
        if (content.length() < 3) {
            this.commentBadge.setHorizontalPadding(UnitUtils.dipToPx(this.getActivity(), 8F)); // 左右内间距
            this.commentBadge.setVerticalPadding(UnitUtils.dipToPx(this.getActivity(), 10F));
        } else {
            this.commentBadge.setVerticalPadding(UnitUtils.dipToPx(this.getActivity(), 10F));
        }
        this.commentBadge.setBadgerEnable(true);
        this.commentBadge.setTextSize(UnitUtils.spToPx(this.getContext(), 10F)); // 内文字大小
        this.commentBadge.setTextLeftPadding(UnitUtils.dipToPx(this.getContext(), 3F));
        this.commentBadge.setTextRightPadding(UnitUtils.dipToPx(this.getContext(), 3F));
        this.commentBadge.setTextColor(this.getResources().getColor(R.color.white));
        this.commentBadge.setBadgerDrawable(this.getResources().getDrawable(R.drawable.red_oval_filter2));
        this.commentBadge.setBadgerHeight(UnitUtils.dipToPx(this.getActivity(), 7F));
    }

    private void loadArticle(boolean isNewArticle) {
        // An article with an id is required: without it neither the page nor the metadata loads.
        if (this.article == null || TextUtils.isEmpty(this.article.id))
            return;

        String url = this.article.url;

        this.webView.setServerUrl(StringUtils.getServerUrl(this.article.url));

        // Text zoom, the download listener and the bridge handlers are set up only on the first
        // load. A reused web view keeps them for later articles.
        if (!isNewArticle) {
            WebViewUtils.initTextZoom(webView);
            WebViewUtils.bindX5DownloadListener(getActivity(), webView);
            registerJsHandlers();
        }

        // A new chrome client is installed for each load, so the ready callback logs the URL of
        // the article now being shown.
        setupChromeClient(webView, url, progressBar, () -> logLoadTime(url));

        if (this.webView != null) {
            // An empty URL skips the page load, but the metadata request still runs.
            if (!TextUtils.isEmpty(url)) {
                this.webView.loadUrl(url);
            }
            loadArticleData(article.id);
            onPageReady();
        }
    }

    private void logLoadTime(String url) {
        // Marks the URL as logged. onProgressChanged checks this flag, so the load time is
        // recorded at most once per URL until the entry is removed.
        WebViewUtils.settingsFlags.put(url, true);
        Loger.recordVerbose("线上加载:" + url + " \n用时:" + (System.currentTimeMillis() - loadStartTime));
    }

    private void onPageReady() {
    }

    private void showNewRedPrompt() {
        // Needs a logged-in user whose is_newred is 1, and preference flag 108 still true. Setting
        // the flag to false right after means the prompt appears only once.
        if (App.isLogin() && App.getUserInfo().is_newred == 1
                && PrefernceUtils.getFlagOrDefault(108, true)) {
            sharePromptView.setVisibility(View.VISIBLE);
            animateScale(sharePromptView, 0, 1);
            // Five seconds later the prompt is hidden through postLoadTask, which wraps the hide
            // in RunUtils.runSafely.
            shareView.postDelayed(this::postLoadTask, 5000L);
            PrefernceUtils.putBoolean(108, false);
        }
    }

    final void postLoadTask() {
        RunUtils.runSafely(this::hideNewRedPrompt);
    }

    final void hideNewRedPrompt() {
        animateScale(sharePromptView, 1, 0);
        sharePromptView.setVisibility(View.GONE);
    }

    private void animateScale(View view, float from, float to) {
        // Only scaleX is animated as a property. The update listener copies each value to both
        // axes, so the view grows and shrinks evenly over 300ms with deceleration.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        anim.addUpdateListener(animation -> applyScale(view, animation));
        anim.setDuration(300L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    private static void applyScale(View view, ValueAnimator animation) {
        view.setScaleX((float) animation.getAnimatedValue());
        view.setScaleY((float) animation.getAnimatedValue());
    }

    // Installs a chrome client that drives the progress bar, logs the load time once, pulls the
    // article text for sharing and routes pop-up windows.
    public void setupChromeClient(final X5WebView webView, final String url, final ProgressBar progressBar,
                                  final Runnable readyCallback) {
        this.chromeClient = new X5WebViewChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reported progress is raised by 10. Example: a real 65 becomes 75, which passes
                // the 70 threshold and runs readyCallback if the URL has not been flagged yet.
                newProgress += 10;
                if (WebViewUtils.settingsFlags.get(url) == null && newProgress > 70) {
                    if (readyCallback != null) {
                        readyCallback.run();
                    }
                }

                // The bar only moves forward. Example: at 80, a report of 75 is ignored, so
                // progress never appears to go backward.
                if (progressBar.getProgress() < newProgress) {
                    progressBar.setProgress(newProgress);
                }

                // With the offset this fires from a real 90 upward and can run several times.
                // After the first non-empty articleInfo reply fills userComment, the script is no
                // longer injected.
                if (newProgress >= 100) {
                    ViewCompat.animate(progressBar).alpha(0).setDuration(300);
                    if (TextUtils.isEmpty(userComment)) {
                        try {
                            // The injected script calls the page's articleInfo bridge handler with
                            // the inner text of the element whose id is "box". setUserCommentJs
                            // receives that text.
                            String function = "window.WebViewJavascriptBridge.callHandler('articleInfo',"
                                    + "document.getElementById(\"box\").innerText" + ")";
                            ArticleDetailX5Fragment.this.webView.loadUrl("javascript:" + function + ";");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Dialog windows and windows opened without a user gesture go to the default
                // handling.
                if (isDialog || !isUserGesture) {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                } else {
                    // For a user-initiated pop-up, a temporary WebView receives the navigation.
                    // Its first http URL opens WebAdFragment and logs an ad click, and the
                    // temporary view is then destroyed. Non-http or empty URLs are swallowed by
                    // returning true.
                    WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (getActivity() == null || TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                return true;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ServerUtils.collectAdEvent(4, "click", 2, 0);
                            MoreActivity.startWithFragmentClass(ArticleDetailX5Fragment.this.getActivity(),
                                    WebAdFragment.class, bundle);
                            newWebView.destroy();
                            return true;
                        }
                    });
                    // The transport in resultMsg hands the temporary view to the page that asked
                    // for a window. Sending the message completes the window creation.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            }
        };

        webView.setWebChromeClient(this.chromeClient);
    }

    /**
     * jsBridge接口
     */
    private void registerJsHandlers() {
        webView.registerHandler("openSourceUrl", this::openAdUrlJs);
        webView.registerHandler("openWebUrl", this::openWebViewJs);
        webView.registerHandler("openAccount", this::openAccountJs);
        webView.registerHandler("attentionAccount", this::subscribeAccountJs);
        webView.registerHandler("openArticle", this::openArticleJs);
        webView.registerHandler("openChannel", this::openChannelJs);
        webView.registerHandler("downloadApp", this::downloadAppJs);
        webView.registerHandler("moreArticle", this::openMainChannelJs);
        webView.registerHandler("userAddMoney", ArticleDetailX5Fragment::showScoreToastJs);
        webView.registerHandler("likeInterace", this::likeArticleJs);
        webView.registerHandler("shareWxf", this::openShareJs);
        webView.registerHandler("shareWxhy", this::shareWeixinJs);
        webView.registerHandler("shareQzone", this::shareQzoneJs);
        webView.registerHandler("shareQqhy", this::shareQqJs);
        webView.registerHandler("articleInfo", this::setUserCommentJs);
        webView.registerHandler("relevantComment", this::openRelevantCommentJs);
        webView.registerHandler("openArticleComment", this::openCommentsJs);
        webView.registerHandler("onImgClick", this::showImagesJs);
        webView.registerHandler("toUserInfo", this::openCommentJs);
        webView.registerHandler("openShare", this::shareArticleJs);
        webView.registerHandler("login", this::showJoinTipJs);
        webView.registerHandler("reward", this::openRewardJs);
        webView.registerHandler("rewardList", this::openRewardListJs);
        webView.registerHandler("rewardRead", this::completeTaskJs);
        PrefernceUtils.getInt(124);
        webView.registerHandler("share2WeChatTimelineByOneKey", this::shareWeixinCircleOneKey);
        webView.registerHandler("share2WeChatFriendsByOneKey", this::shareWeixinOneKey);
        webView.registerHandler("shareQhyPic", this::shareQqWithAuth);
    }

    final void openAdUrlJs(String data, CallBackFunction function) {
        // Only URLs starting with "http" open, which includes https. Other schemes and missing
        // data are ignored.
        Map<String, String> map = JsonUtils.toMap(data);
        if (map != null) {
            String url = map.get("url");
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                MoreActivity.startWithFragmentClass(this.getActivity(), WebAdFragment.class, bundle);
            }
        }
    }

    final void openWebViewJs(String data, CallBackFunction function) {
        Map<String, String> map = JsonUtils.toMap(data);
        if (map != null) {
            String url = map.get("url");
            String title = map.get("title");
            String thumb = map.get("thumb");
            // Title and thumb are passed through even when empty; only the URL is checked.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("url", url);
                bundle.putString("webview_thumb", thumb);
                MoreActivity.startWithFragmentClass(this.getActivity(), WebViewFragment.class, bundle);
            }
        }
    }

    final void openAccountJs(String data, CallBackFunction function) {
        // The page sends account_id. A missing or empty id does nothing.
        Map<String, String> map = JsonUtils.toMap(data);
        if (map != null) {
            String value = map.get("account_id");
            if (!TextUtils.isEmpty(value)) {
                this.openAccountPage(value);
            }
        }
    }

    final void subscribeAccountJs(String data, final CallBackFunction callback) {
        // Replies to the page as JSON with the keys "sucess" and "is_sub", spelled as the page
        // reads them. Example: action 1 with a successful request gives
        // {"sucess":true,"is_sub":true}.
        if (data == null) {
            return;
        }

        final SubscribeParam param = JsonUtils.fromJson(data, SubscribeParam.class);
        if (param == null) {
            return;
        }
        ServerUtils.subscribeWithParam(this.getActivity(), param, new RunTaskListener<Boolean>() {

            @Override
            public void onTaskResult(Boolean result) {
                Map map = new HashMap();
                map.put("sucess", result);
                map.put("is_sub", param.action == 1 ? true : false);
                callback.onCallBack(JsonUtils.toJson(map));
            }

            @Override
            public void onTaskStart() {
            }
        });
    }

    final void openArticleJs(String data, CallBackFunction function) {
        if (data == null)
            return;
        // The page sends an article as JSON. openArticleItem then decides between an ad page, a
        // new activity, or reusing this fragment.
        Article article = JsonUtils.fromJson(data, Article.class);
        if (article == null)
            return;
        this.openArticleItem(article);
    }

    final void openChannelJs(String data, CallBackFunction function) {
        if (data == null)
            return;
        // The channel opens in a SingleArticleListFragment hosted by MoreActivity.
        ChannelItem channelItem = JsonUtils.fromJson(data, ChannelItem.class);
        if (channelItem == null)
            return;
        MoreActivity.startWithFragment(getActivity(),
                SingleArticleListFragment.newInstance(channelItem, true));
    }

    final void downloadAppJs(String data, CallBackFunction function) {
        if (data == null)
            return;
        // Downloads need a non-empty URL. from=4 tags the download source, the toast appears only
        // on Wi-Fi, and the download check and the ad click event run on any network.
        SpreadApp spreadApp = JsonUtils.fromJson(data, SpreadApp.class);
        if (spreadApp == null || TextUtils.isEmpty(spreadApp.url))
            return;
        spreadApp.from = 4;
        if (HttpManager.isWifiConnected(getActivity())) {
            ToastUtils.showToast(App.getStr(R.string.download_app, spreadApp.title));
        }
        DownManager.checkAndDownload(getActivity(), spreadApp);
        ServerUtils.collectAdEvent(4, "click", 1, spreadApp.id);
    }

    final void openMainChannelJs(String data, CallBackFunction function) {
        if (this.getActivity() == null) {
            return;
        }
        Map<String, String> params = JsonUtils.toMap(data);
        // Needs a catid above zero, for example "catid":"12". CLEAR_TOP brings the existing
        // MainActivity to the front, and the bus event then selects that channel.
        if (params == null || !params.containsKey("catid")) {
            return;
        }

        final int catId = CtHelper.toInt(params.get("catid"));
        if (catId <= 0) {
            return;
        }

        Intent intent = new Intent(this.getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        BusProvider.post(new ChannelSelectedEvent(catId));
    }

    // Static because it touches no fragment state. Example: action "Read" with score "10" shows
    // "Read" and "+10" on two lines.
    static void showScoreToastJs(String data, CallBackFunction function) {
        Map map = JsonUtils.toMap(data);
        if (map != null) {
            String score = (String) map.get("score");
            ToastUtils.showInfoPrompt((String) map.get("action") + "\n+" + score);
        }
    }

    final void likeArticleJs(String data, final CallBackFunction callback) {
        if (data == null) {
            return;
        }

        // Same reply shape as subscribeAccountJs, with "is_like" true when action is 1, so the
        // page can update its like button.
        final LikeInterace like = JsonUtils.fromJson(data, LikeInterace.class);
        if (like == null) {
            return;
        }
        ServerUtils.sendInterestLike(like, new RunTaskListener<Boolean>() {

            @Override
            public void onTaskResult(Boolean result) {
                Map map = new HashMap();
                map.put("sucess", result);
                map.put("is_like", like.action == 1 ? true : false);
                callback.onCallBack(JsonUtils.toJson(map));
            }

            @Override
            public void onTaskStart() {
            }
        });
    }

    final void openShareJs(String data, CallBackFunction function) {
        // When the "prompt_article_detail_login" flag is set, the user is sent to login and
        // nothing is shared.
        if (this.getActivity() == null) return;

        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(this.getActivity());
            return;
        }

        reportHomeShare();

        // The share goes ahead only through the callback of ShareUtils.checkUserShareLimit. The
        // limits come from preferences 112, 116 and 111 (defaults 5, 10 and 0); 1 is the share
        // kind that is also stored in ShareRecord.
        ShareUtils.checkUserShareLimit(PrefernceUtils.getIntOrDefault(112, 5),
                PrefernceUtils.getIntOrDefault(116, 10),
                PrefernceUtils.getIntOrDefault(111, 0),
                article.id, 1, user -> shareWeixinCircle(data, user));
    }

    private void shareWeixinCircle(String data, UserInfo user) {
        // A null share entity, meaning unparsable page data while no default exists yet, cancels
        // the share.
        ShareInfo shareInfo = buildShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.shareArticleToPlatform(shareInfo.id, ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
        weixinShare.share(this.getActivity(), 1, shareInfo, () -> recordCircleShare(user));
        // A ShareRecord for (uid, article id, 1) is saved right after the share starts, and
        // recordCircleShare saves another one when the share callback runs. uid must be numeric
        // text, or Long.valueOf throws.
        ShareRecord record = new ShareRecord(Long.valueOf(user.uid), article.id, 1);
        record.save();
    }

    private void recordCircleShare(UserInfo user) {
        ArticleUtils.shareArticle(article.id, ShareEnum.WEIXIN_CIRCLE.name(), article.from, null);
        ShareRecord record = new ShareRecord(Long.valueOf(user.uid), article.id, 1);
        record.save();
    }

    final void shareWeixinJs(String data, CallBackFunction function) {
        // Same login gate and reporting as the other share handlers. Type 2 is passed where the
        // circle share passes 1.
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(this.getActivity());
            return;
        }
        reportHomeShare();
        ShareInfo info = buildShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.shareArticleToPlatform(info.id, ShareEnum.WEIXIN.getName(), info.from);
        weixinShare.share(this.getActivity(), 2, info, this::recordShareEvent);
    }

    final void recordShareEvent() {
        ArticleUtils.shareArticle(article.id, ShareEnum.WEIXIN_CIRCLE.name(), article.from, null);
    }

    final void shareQzoneJs(String data, CallBackFunction function) {
        shareByPlatform(data, ShareEnum.QZONE);
    }

    final void shareQqJs(String data, CallBackFunction function) {
        shareByPlatform(data, ShareEnum.QQ);
    }

    // Empty replies are ignored, so a text already received is kept until a non-empty one replaces
    // it.
    final void setUserCommentJs(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            this.userComment = data;
        }
    }

    /**
     * 文下相关点评
     */
    final void openRelevantCommentJs(String data, final CallBackFunction callback) {
        // Replies to a related comment. The page callback receives the post result only when it is
        // non-null; a rejected post gives null from postComment and is not forwarded.
        if (data == null) return;

        final RelevantComment comment = JsonUtils.fromJson(data, RelevantComment.class);
        if (comment == null) return;

        showCommentDialog(comment, new RunTaskListener<String>() {

            @Override
            public void onTaskResult(String result) {
                if (result == null) {
                    return;
                }
                callback.onCallBack(result);
            }

            @Override
            public void onTaskStart() {
            }
        });
    }


    final void openCommentsJs(String data, CallBackFunction function) {
        // Ignores the page data and always opens the comment list of the current article.
        this.openCommentPage(article.id);
    }

    final void showImagesJs(String data, CallBackFunction function) {
        Map<String, String> map = JsonUtils.toMap(data);
        if (map == null) return;

        // urls arrives as a JSON string inside the map. A missing or non-numeric "pos" makes
        // Integer.valueOf throw.
        ArrayList<String> urls = JsonUtils.toList(map.get("urls"), String.class);
        if (urls == null || urls.size() <= 0)
            return;
        int pos = Integer.valueOf(map.get("pos"));
        Bundle bdl = new Bundle();
        bdl.putStringArray("urls", urls.toArray(new String[urls.size()]));
        bdl.putInt("position", pos);
        MoreActivity.startWithFragmentClass(this.getActivity(), ShowWebImageFragment.class, bdl);
    }

    final void openCommentJs(String data, CallBackFunction function) {
        // The comment JSON must carry uid, nickname and avatar, which onCommentSelected passes to
        // UserMainActivity.
        if (data == null) return;

        ArticleComment comment = JsonUtils.fromJson(data, ArticleComment.class);
        if (comment == null) return;
        this.onCommentSelected(comment);
    }

    public void onCommentSelected(ArticleComment comment) {
        // 打开评论者的主页(UserMainActivity读uid、name、cover)
        this.startActivity(new Intent(getActivity(), UserMainActivity.class).putExtra("uid", comment.uid)
                .putExtra("name", comment.nickname).putExtra("cover", comment.avatar));
    }


    final void shareArticleJs(String data, CallBackFunction function) {
        this.shareArticle();
    }

    final void showJoinTipJs(String data, CallBackFunction function) {
        // Logged-in users see a joined toast; everyone else is sent to login.
        if (App.isLogin()) {
            ToastUtils.showToast(R.string.has_join_activity);
        } else {
            LoginActivity.start(this.getActivity());
        }
    }

    /**
     * 文章打赏
     */
    final void openRewardJs(String data, CallBackFunction function) {
        // Rewarding needs the loaded metadata, because the reward dialog is built from
        // articleDetail.
        if (articleDetail == null || article == null || TextUtils.isEmpty(article.id))
            return;

        if (!App.isLogin()) {
            LoginActivity.start(this.getActivity());
            return;
        } else {
            // The progress dialog is created now but shown only when an amount is confirmed in the
            // reward dialog.
            MyProgressDialog dialog = new MyProgressDialog(getActivity(), R.string.rewarding);
            CustomDialog.create(this.getActivity()).showReward(articleDetail,
                    (rewardDialog, amount) -> submitReward(dialog, function, rewardDialog, amount));
        }
    }

    // Sends user_dashang with the article id and the chosen amount. Success and failure both
    // return the numeric code to the page and dismiss both dialogs.
    private void submitReward(MyProgressDialog dialog, CallBackFunction function, CustomDialog rewardDialog, Object amount) {
        dialog.show();
        RxHttp.call(getActivity(), "user_dashang",
                response -> onRewardSuccess(function, rewardDialog, dialog, response),
                (isNetError, e) -> onRewardFail(function, rewardDialog, dialog, isNetError, e),
                article.id, amount);
    }

    static void onRewardSuccess(CallBackFunction function, CustomDialog rewardDialog, MyProgressDialog dialog,
                                HttpResponse response) {
        // The response code goes back to the page first. The server message is shown if present,
        // otherwise a default success text.
        function.onCallBack(String.valueOf(response.code));
        if (TextUtils.isEmpty(response.message)) {
            ToastUtils.showToast(R.string.dashang_success);
        } else {
            ToastUtils.showToast(response.message);
        }
        rewardDialog.dismiss();
        dialog.dismiss();
    }

    static void onRewardFail(CallBackFunction function, CustomDialog rewardDialog, MyProgressDialog dialog,
                             boolean isNetError, HttpException e) {
        function.onCallBack(String.valueOf(e.code));
        ToastUtils.showToast(e.message);
        rewardDialog.dismiss();
        dialog.dismiss();
    }

    final void openRewardListJs(String data, CallBackFunction function) {
        if (article == null || TextUtils.isEmpty(article.id)) return;

        Bundle bundle = new Bundle();
        bundle.putString("id", article.id);
        MoreActivity.startWithFragmentClass(getActivity(), ArticleRewardsFragment.class, bundle);
    }

    /**
     * 完成页面阅读任务
     */
    final void completeTaskJs(String data, CallBackFunction function) {
        if (App.isLogin()) {
            // recordId comes from article_data, so before that response arrives the call is made
            // with a null id.
            RxHttp.call(this, "articlewkd_complete",
                    ArticleDetailX5Fragment::showScoreResult, recordId);
        }
    }

    private static void showScoreResult(HttpResponse response) {
        // A failed response shows nothing. On success the score is shown in the same "action /
        // +score" form as showScoreToastJs.
        if (!response.success) return;
        Map info = JsonUtils.toMap(response.itemValue);
        String score = ObjectUtils.toStr(info.get("score"));
        ToastUtils.showInfoPrompt(ObjectUtils.toStr(info.get("action")) + "\n+"
                + score);
    }

    /**
     * 微信朋友圈
     */
    final void shareWeixinCircleOneKey(String data, CallBackFunction function) {
        // One-key shares pass no callback and record no ShareRecord. Only the platform share
        // report is sent.
        ShareInfo info = buildShareInfo(data);
        if (info != null) {
            ArticleUtils.shareArticleToPlatform(info.id, ShareEnum.WEIXIN_CIRCLE.getName(), info.from);
            weixinShare.shareOneKey(getActivity(), 1, info, null);
        }
    }

    final void shareWeixinOneKey(String data, CallBackFunction function) {
        ShareInfo info = buildShareInfo(data);
        if (info != null) {
            ArticleUtils.shareArticleToPlatform(info.id, ShareEnum.WEIXIN.getName(), info.from);
            weixinShare.shareOneKey(getActivity(), 2, info, null);
        }
    }

    private void shareQqWithAuth(String data, CallBackFunction function) {
        ShareInfo info = buildShareInfo(data);
        if (info != null) {
            // The auth listener only reports failures with a toast. Share type 10 goes to qqShare.
            qqShare.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object object) {
                }

                @Override
                public void onFail(boolean canceled, Exception e) {
                    ToastUtils.showToast(R.string.share_fail);
                }
            });
            ArticleUtils.shareArticleToPlatform(info.id, ShareEnum.QQ.getName(), info.from);
            qqShare.share(getActivity(), 10, info, null);
        }
    }

    private void shareByPlatform(String data, ShareEnum platform) {
        // QQ shares use type 5 and QZONE uses type 4. The auth listener is replaced on every call,
        // so the most recent QQ share decides what completion reports.
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(this.getActivity());
            return;
        }
        reportHomeShare();
        ShareInfo info = buildShareInfo(data);
        if (info != null) {
            ArticleUtils.shareArticleToPlatform(info.id, platform.getName(), info.from);
        }
        // The report runs only on completion, using the current article's id and source at that
        // time.
        qqShare.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object object) {
                ArticleUtils.shareArticle(article.id, platform.name(), article.from, null);
            }

            @Override
            public void onFail(boolean canceled, Exception e) {
            }
        });
        qqShare.share(this.getActivity(), platform == ShareEnum.QQ ? 5 : 4, info, null);
    }

    /**
     * html分享-生成分享实体
     */
    @Nullable
    private ShareInfo buildShareInfo(String data) {
        // Empty data returns the default shareInfo. Otherwise empty fields in the page JSON are
        // filled from the default, from 0 becomes 4, and a new thumb is cached. Example:
        // {"title":"A"} keeps title "A" and takes description, id, thumb and URL from the default.
        ShareInfo info = shareInfo;
        if (!TextUtils.isEmpty(data)) {
            info = JsonUtils.fromJson(data, ShareInfo.class);
            if (info != null && shareInfo != null) {
                if (TextUtils.isEmpty(info.title))
                    info.title = shareInfo.title;
                if (TextUtils.isEmpty(info.description))
                    info.description = shareInfo.description;
                if (TextUtils.isEmpty(info.id) && article != null) {
                    info.id = article.id;
                }
                if (info.from == 0) {
                    info.from = 4;
                }
                if (TextUtils.isEmpty(info.thumb)) {
                    info.thumb = shareInfo.thumb;
                } else {
                    String thumb = info.thumb;
                    if (!TextUtils.isEmpty(thumb)) {
                        File file = NetWorkConfig.getCacheFile(thumb);
                        if (!file.exists()) {
                            ArticleUtils.downloadCover(thumb);
                        }
                    }
                }
                if (TextUtils.isEmpty(info.url))
                    info.url = shareInfo.url;
            }
        }
        return info;
    }

    private void openAccountPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("title", App.getStr(R.string.public_number_title));
        // String.valueOf leaves the id unchanged when it is non-null and turns null into "null".
        bundle.putString("account_id", String.valueOf(account));
        MoreActivity.startWithFragmentClass(this.getActivity(), AccountDetailFragment.class,
                bundle);
    }

    private void openCommentPage(String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("articleid", articleId);
        MoreActivity.startWithFragmentClass(this.getActivity(), ArticleCommentFragment.class,
                bundle);
    }

    private void openArticleItem(Article item) {
        if (item == null) {
            return;
        }

        // Advertised items open in WebAdFragment and log an ad click; the normal article flow is
        // skipped.
        if (!TextUtils.isEmpty(item.ad_label)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", item.title);
            bundle.putString("url", item.url);
            MoreActivity.startWithFragmentClass(this.getActivity(), WebAdFragment.class, bundle);
            ServerUtils.collectAdEvent(6, "click", 1, item.ad_id);
            return;
        }

        // Example: with 2 URLs queued, a new WebViewActivity opens, its onCreate adds the third,
        // and this activity finishes. With 3 queued, this fragment is reused: the current URL is
        // removed and the new one added, so the size stays 3.
        if (WebViewUtils.urlQueue.size() < 3) {
            Bundle bundle = new Bundle();
            item.from = 4;
            bundle.putParcelable("item", item);
            bundle.putLong("time", System.currentTimeMillis());
            WebViewActivity.launch(this.getActivity(), bundle);
            finishActivity();
        } else {
            if (article != null) {
                if (!TextUtils.isEmpty(article.url)) {
                    WebViewUtils.urlQueue.remove(article.url);
                    WebViewUtils.settingsFlags.remove(NetWorkConfig.buildUrl(article.url));
                }
            }
            WebViewUtils.urlQueue.add(item.url);
            showArticle(item);
        }
    }

    private void showCommentDialog(final RelevantComment comment, final RunTaskListener l) {
        // Runs through RunUtils.runSafely, and showReplyDialog itself returns if the fragment is
        // detached.
        RunUtils.runSafely(() -> showReplyDialog(l, comment));
    }

    private void showReplyDialog(final RunTaskListener l, final RelevantComment replyComment) {
        if (this.getActivity() == null)
            return;

        CommentDialog dialog = new CommentDialog(this.getActivity(),
                (commentDialog, bar, content) -> submitReply(l, replyComment, commentDialog, bar, content));
        // The hint is the postcomment text followed by the nickname of the person being replied
        // to.
        dialog.setHint(App.getStr(R.string.postcomment) + replyComment.nickname);
        dialog.show();
    }

    private void submitReply(RunTaskListener l, RelevantComment replyComment, CommentDialog dialog, ProgressBar progressBar, String content) {
        // The related comment's id becomes comment_id, so the post is a reply to that comment.
        this.postComment(dialog, progressBar, l, replyComment.id, content);
    }

    private void loadArticleData(String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        // Parameters are the article id, the current article's catid, the source screen and 1.
        // Both result paths first check for a retry.
        RxHttp.call(this, "article_data",
                response -> onArticleLoaded(articleId, response),
                (isNetError, e) -> onArticleLoadFailed(articleId, isNetError, e),
                articleId,
                article.catid,
                lookFrom,
                1);
    }

    private void onArticleLoaded(String articleId, HttpResponse response) {
        // The response may arrive after the fragment has detached, so views are not touched then.
        if (ArticleDetailX5Fragment.this.getActivity() == null) {
            return;
        }

        ArticleDetail obj = JsonUtils.fromJson(response.result, ArticleDetail.class);

        if (obj != null && obj.success) {
            articleDetail = obj;
            recordId = obj.rid;
            Loger.recordVerbose(ArticleDetailX5Fragment.this, "加载文章相关数据成功:" + article.title + " id:" + articleId);
            // Only a favorite flag of exactly "1" marks the article as collected; any other value
            // or a missing favorite clears it.
            if (obj.favorite != null && "1".equals(obj.favorite.flag)) {
                collectView.setSelected(collected = true);
            } else {
                collectView.setSelected(collected = false);
            }

            if (obj.cmt != null && !"0".equals(obj.cmt.cmt_num)) {
                commentCountView.setText(obj.cmt.cmt_num);
                if (Build.VERSION.SDK_INT < 11) {
                    commentCountView.setVisibility(View.VISIBLE);
                } else {
                    ViewCompat.animate(commentCountView).alpha(1F).setDuration(300);
                }
            }

            // The tag keeps the count for updateCommentBadge, and "0" stands for no comments. The
            // scroll listener is bound last, once account data is known.
            if (articleDetail.cmt != null
                    && !TextUtils.isEmpty(articleDetail.cmt.cmt_num)
                    && !"0".equals(articleDetail.cmt.cmt_num)) {
                commentView.setTag(articleDetail.cmt.cmt_num);
            } else {
                commentView.setTag("0");
            }
            updateCommentBadge(false);
            bindScrollListener();
        } else {
            // A response without success is treated like a network failure: one retry, then a log
            // entry.
            if (!retried) {
                retried = true;
                loadArticleData(articleId);
                Loger.recordInfo(ArticleDetailX5Fragment.this, "onSuccess_加载文章失败重试:" + article.title);
            } else {
                Loger.recordInfo(ArticleDetailX5Fragment.this, "加载文章:" + article.title + " 相关数据_失败");
            }
        }
    }

    private void onArticleLoadFailed(String articleId, boolean isNetError, HttpException e) {
        if (!retried) {
            retried = true;
            loadArticleData(articleId);
            Loger.recordInfo(ArticleDetailX5Fragment.this, "onSuccess_加载文章失败重试:" + article.title);
        } else {
            Loger.recordInfo(ArticleDetailX5Fragment.this, "加载文章:" + article.title + " 相关数据_失败");
        }
    }

    /**
     * 加载文章URL
     */
    private void loadArticleUrl() {
        // Needs a logged-in user and an article. Otherwise shareInfo stays as it was, which on
        // first open is still null.
        String uid = App.getUid();
        if (TextUtils.isEmpty(uid) || article == null) {
            return;
        }
        RxHttp.call(this, "article_geturl",
                this::onSignatureLoaded,
                ArticleDetailX5Fragment::ignoreError, article.id, uid);
    }

    private void onSignatureLoaded(HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        // A missing map or an unexpected signature type is caught, and the previous signature and
        // share entity stay in place.
        try {
            Map map = JsonUtils.toMap(response.itemValue);
            signature = (String) map.get("signature");

            shareInfo = new ShareInfo(article,
                    NetWorkConfig.getSearchUrl(article.id, signature), 0, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Errors are dropped on purpose here, so share URLs keep working without a signature.
    private static void ignoreError(boolean isNetError, HttpException e) {
    }

    /**
     * 显示底部操作bar
     */
    private void showBottomBar() {
        // Each animation starts from the bar's current offset, so reversing direction
        // mid-animation continues from where the bar is. A running show animation is not
        // restarted.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (showAnimator == null || !showAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(bannerLayout, "translationY",
                    com.nineoldandroids.view.ViewHelper.getTranslationY(bannerLayout), 0);
            showAnimator.playTogether(showAnim);
            showAnimator.start();
        }
    }

    /**
     * 隐藏底部操作bar
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(bannerLayout, "translationY",
                    com.nineoldandroids.view.ViewHelper.getTranslationY(bannerLayout), bannerLayout.getHeight());
            hideAnimator.playTogether(hideAnim);
            hideAnimator.start();
        }
    }

    @Override
    public void onOperation(int option, Bundle data) {
        // Only option 5 is handled. Back buttons route here to either finish the screen or restart
        // the app when it was not launched as running.
        switch (option) {
            case 5:
                Loger.error("isRun:" + isRunning);
                if (isRunning) {
                    this.finishActivity();
                } else {
                    PackageUtils.restartApp();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // onResume and onPause are looked up by reflection on the runtime class. Any failure
            // is printed and the lifecycle continues.
            Method onResume = webView.getClass().getMethod("onResume");
            onResume.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Shared queue and flag entries are removed first, so later pages see the correct queue
        // size.
        if (article != null && !TextUtils.isEmpty(article.url)) {
            WebViewUtils.urlQueue.remove(article.url);
            WebViewUtils.settingsFlags.remove(NetWorkConfig.buildUrl(article.url));
        }
        PrefernceUtils.putBoolean(26, true);
        if (!TextUtils.isEmpty(this.recordId)) {
            // A non-empty recordId means article_data succeeded, so article is set when the
            // reading time is reported.
            RxHttp.call(this, "article_count_time", this.recordId, this.article.id);
        }
        WebViewUtils.applyWebSettings(webView);
        // The web view is detached from its container before destroy, and super.onDestroy runs
        // last.
        nonVideoContainer.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // contact_data reports an interaction on the article's account. Its last argument is 1 for
        // the more and share icons, 2 for the comment list and 3 for case 1. The report is sent
        // only when account_id is set.
        switch (view.getId()) {
            case 1:
                if (!TextUtils.isEmpty(this.article.account_id)) {
                    RxHttp.call(this, "contact_data", this.article.account_id, this.article.id, 5, 3);
                }
                this.shareArticle();
                break;
            case 5:
            case R.id.iv_more:
                if (this.article != null && !TextUtils.isEmpty(this.article.account_id)) {
                    RxHttp.call(this, "contact_data", this.article.account_id, this.article.id, 5, 1);
                }
                this.shareArticle();
                break;
            case 6:// 字体设置
                showArticleSettings();
                break;
            case 7:
            case R.id.iv_collect:
                onCollectClick();
                break;
            case R.id.titlebar_back:
            case R.id.titlebar_home:
            case R.id.iv_back:
            case R.id.iv_back_white:
                this.onOperation(5, null);
                break;
            case R.id.iv_share:
                if (!TextUtils.isEmpty(this.article.account_id)) {
                    RxHttp.call(this, "contact_data", this.article.account_id, this.article.id, 5, 1);
                }
                this.sharePromptView.setVisibility(View.GONE);
                this.shareArticle();
                break;
            case R.id.iv_article_comment:
            case R.id.tv_comment:
                openCommentDialog();
                break;
            case R.id.iv_comment:
                // The page is told first through toNewComments, and then the native comment list
                // opens.
                webView.callHandler("toNewComments", "", null);
                Bundle bundle = new Bundle();
                bundle.putString("articleid", this.article.id);
                MoreActivity.startWithFragmentClass(this.getActivity(), ArticleCommentFragment.class,
                        bundle);
                if (!TextUtils.isEmpty(this.article.account_id)) {
                    RxHttp.call(this, "contact_data", this.article.account_id, this.article.id, 5, 2);
                }
                break;
            default:
                break;
        }
    }

    private void submitComment(CommentDialog dialog, ProgressBar progressBar, String content) {
        // Top-level comments post with comment_id "-1". The returned items are pushed to the page
        // through addCommentNew.
        this.postComment(dialog, progressBar, new RunTaskListener() {
            @Override
            public void onTaskResult(Object object) {
                if (object != null) {
                    webView.callHandler("addCommentNew", object.toString(), null);
                }
            }

            @Override
            public void onTaskStart() {
            }
        }, "-1", content);
    }

    private void openCommentDialog() {
        // The dialog hands back itself, its progress bar and the entered text, which submitComment
        // forwards to postComment.
        new CommentDialog(this.getActivity(), this::submitComment)
                .show();
    }

    /**
     * 字体设置弹框
     */
    private void showArticleSettings() {
        // Also opened through FontSettingEvent, which can arrive while detached, hence the guard.
        if (getActivity() == null) {
            return;
        }
        new ArticleSettingDialog(getActivity(), this::changeFontSize, this::setDayMode)
                .show();
    }

    private void changeFontSize(int textSize, String mode) {
        // The size is stored in preference 10 so that WebViewUtils.initTextZoom can apply it on
        // later loads; the bus event tells other screens.
        PrefernceUtils.putInt(10, textSize);
        WebViewUtils.setX5TextZoom(webView, textSize);
        BusProvider.post(new FantSizeChangeEvent());
    }

    private void setDayMode(Boolean isDay) {
        // Calls the page function article.setDayMode with 0 for day and 1 for night.
        webView.loadUrl(String.format("javascript:article.setDayMode(%d);", isDay ? 0 : 1));
    }

    private void postComment(final Dialog dialog, final ProgressBar progressBar, final RunTaskListener l, String comment_id,
                             String content) {
        // Server rejection: the listener gets null, the button is re-enabled through
        // ButtonStateEvent and the dialog stays open. Success: score toast, dialog dismissed,
        // items passed on, and the local count raised by one.
        HttpManager.requestWithParams(this, "post_comment",
                new HttpManager.ResponseParamsListener() {
                    @Override
                    public void onSuccess(boolean success, int tag, Map<String, String> map, String keyTag) {
                        if (ArticleDetailX5Fragment.this.getActivity() == null) {
                            return;
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (success) {
                            final int score = JsonUtils.toInt(map.get("score"));

                            ToastUtils.showCommentReward(ArticleDetailX5Fragment.this.getActivity(), score);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (l != null) {
                                l.onTaskResult(map.get("items"));
                            }
                            updateCommentBadge(true);
                        } else {
                            if (l != null) {
                                l.onTaskResult(null);
                            }
                            BusProvider.post(new ButtonStateEvent(1, true));
                            ToastUtils.showToast(R.string.comment_fail);
                        }
                    }

                    @Override
                    public void onFail(boolean isNetError, Exception e) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (l != null) {
                            l.onTaskStart();
                        }
                        if (isNetError) {
                            BusProvider.post(new ButtonStateEvent(1, true));
                            ToastUtils.showToast(App.getStr(R.string.no_network));
                        } else {
                            ToastUtils.showToast(App.getStr(R.string.comment_post_fail));
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, this.article.id, comment_id, content);
    }

    /**
     * 收藏点击事件
     */
    private void onCollectClick() {
        // Guests go to login with request code 1. onActivityResult refreshes the favorite when
        // login returns result code 100.
        if (App.isLogin()) {
            refreshFavorite();
        } else {
            LoginActivity.startForResult(this, 1);
        }
    }

    /**
     * 点击分享按钮事件
     */
    private void shareArticle() {
        shareArticleMode(false);
    }

    /**
     * 分享文章
     */
    private void shareArticleMode(boolean userPrompt) {
        this.shareType = userPrompt ? 10 : 4;
        // Under the login prompt flag, sharing waits for login. The LoginSingleton listener then
        // calls shareArticle, which always uses type 4.
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(this.getActivity());
            LoginSingleton.getInstance().setListener(this::shareArticleNow);
            return;
        }
        reportHomeShare();

        // Logs the share URL and builds it from the current signature, which may still be null.
        String url = NetWorkConfig.getSearchUrl(article.id, signature);
        Logcat.log(url);
        ShareInfo info = new ShareInfo(article, url, 0, shareType);
        String comment = userComment;
        // All whitespace is removed and the text is cut to its first 100 characters. Example: a
        // 150-character text shares as the first 100. Empty text keeps the default description.
        if (!TextUtils.isEmpty(comment)) {
            comment = comment.replaceAll(" ", "");
            comment = comment.replaceAll("\\s+", "").trim();
            if (comment.length() > 100) {
                comment = comment.substring(0, 100);
            }
            info.description = comment;
            Logcat.log(comment);
        }
        // Request code 2 opens ShareActivity with the share entity, sliding in from the bottom.
        startActivityForResult(ShareActivity.createIntent(this.getActivity(), info), 2);
        this.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void shareArticleNow(boolean isUserPrompt) {
        this.shareArticle();
    }

    @Nullable
    private String fillShareThumb(ShareInfo info) {
        String headUrl;
        headUrl = null;
        if (this.articleDetail != null && this.articleDetail.account != null) {
            headUrl = this.articleDetail.account.avatar;
            if (!TextUtils.isEmpty(this.articleDetail.account.name)) {
                this.article.account_name = this.articleDetail.account.name;
            }
        }
        if (TextUtils.isEmpty(info.thumb) && !TextUtils.isEmpty(headUrl)) {
            info.thumb = headUrl;
        }
        return headUrl;
    }

    /**
     * 首页文章分享
     */
    private void reportHomeShare() {
        // Reports home_share labeled with the category name when there is one, otherwise without a
        // label.
        if (this.article != null && !TextUtils.isEmpty(this.article.catname)) {
            UMUtils.onEventLabel("home_share", this.article.catname);
        } else {
            UMUtils.onEvent("home_share");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the login request, the activity result is set to 1 whether or not login succeeded.
        if (requestCode == 1) {
            this.getActivity().setResult(1);
            if (resultCode == 100) {
                this.refreshFavorite();
            }
        }
    }

    private void refreshFavorite() {
        // The result, cast to boolean, becomes the new collected state. A non-Boolean result would
        // throw ClassCastException in onFavoriteResult.
        ArticleUtils.favoriteArticle(this.article.id, this::onFavoriteResult);
    }

    private void onFavoriteResult(Object result) {
        collected = (boolean) result;
        collectView.setSelected(collected);
        // A new favorite immediately opens the share sheet with type 10; removing one shows the
        // cancel text.
        if (collected) {
            this.shareArticleMode(true);
        } else {
            ToastUtils.showSuccessPrompt(App.getStr(R.string.collect_success_cancle));
        }
        // Posts FavoriteEvent(true), which favoriteEvent ignores, so the post does not cause
        // another refresh here.
        BusProvider.post(new FavoriteEvent(true));
        AnimationUtils.playClickAnimation(collectView);
    }

    private void loadComments(Object... params) {
        // Both maps run on the thread callObservable emits on, which parseComments logs. Only the
        // subscriber is moved to the main thread.
        RxHttp.callObservable(this, "article_comment", params)
                .map(ArticleDetailX5Fragment::extractParams)
                .map(ArticleDetailX5Fragment::parseComments)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ArticleDetailX5Fragment::onCommentsLoaded,
                        ArticleDetailX5Fragment::logError);
    }

    private static Map extractParams(HttpResponse response) {
        return response.params;
    }

    private static Pair parseComments(Map params) {
        Loger.error("Thread:" + Thread.currentThread().getName());
        ArrayList<ArticleComment> hots = JsonUtils.toList((String) params.get("hot_comment"),
                ArticleComment.class);
        ArrayList<ArticleComment> news = JsonUtils.toList((String) params.get("new_comment"),
                ArticleComment.class);

        // The pair holds the hot comments first and the newest comments second.
        return new Pair(hots, news);
    }

    private static void onCommentsLoaded(Pair result) {
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void openReplyDialog(final ArticleComment comment) {
        // Like showCommentDialog, it opens a reply dialog hinted with the nickname. The reply
        // posts with the comment's id and no listener.
        Loger.info("name:" + comment.nickname);
        RunUtils.runSafely(() -> showCommentReplyDialog(comment));
    }

    private void showCommentReplyDialog(ArticleComment comment) {
        if (this.getActivity() == null) return;

        CommentDialog dialog = new CommentDialog(this.getActivity(),
                (commentDialog, bar, content) -> submitCommentReply(comment, commentDialog, bar, content));
        dialog.setHint(App.getStr(R.string.postcomment) + comment.nickname);
        dialog.show();
    }

    private void submitCommentReply(ArticleComment comment, CommentDialog dialog, ProgressBar progressBar, String content) {
        this.postComment(dialog, progressBar, null, comment.id, content);
    }

    private void finishActivity() {
        // Does nothing when the fragment is detached.
        if (this.getActivity() != null) this.getActivity().finish();
    }

    private void syncSubscribeState(SubscribeItem item) {
        // Sends is_sub, account_id and id to the page's setSubscribeState handler, so its
        // subscribe button matches changes made elsewhere.
        if (item != null) {
            if (article != null) {
                Map map = new HashMap();
                map.put("is_sub", item.isSub);
                map.put("account_id", item.account_id);
                map.put("id", item.id);
                webView.callHandler("setSubscribeState", JsonUtils.toJson(map), null);
            }
        }
    }

    @Subscribe
    public void onSubscribeEvent(SubscribeEvent subscribeEvent) {
        if (subscribeEvent != null) this.syncSubscribeState(subscribeEvent.subscribeItem);
    }

    /**
     * 收藏文章
     */
    @Subscribe
    public void favoriteEvent(FavoriteEvent event) {
        // Only events with favorite false trigger a refresh, which keeps this fragment's own
        // FavoriteEvent(true) from feeding back.
        if (!event.favorite) {
            this.refreshFavorite();
        }
    }

    /**
     * 字体设置监听
     */
    @Subscribe
    public void fontSetting(FontSettingEvent event) {
        if (event != null) this.showArticleSettings();
    }

    @Subscribe
    public void openAccountById(OpenAccountEvent event) {
        // Opens the account page only after article_data has supplied the account.
        if (this.articleDetail != null && this.articleDetail.account != null)
            this.openAccountPage(this.articleDetail.account.id);
    }

    @Subscribe
    public void resfreshMessageStatus(UserInfoStatusEvent event) {
        if (event != null && event.userInfo == null) {
        }
    }

    /**
     * 显示红包
     */
    @Subscribe
    public void resfreshRedpackage(RedpackageEvent event) {
        // Relies on the host activity's layout containing rl_red_packet. An enabled event hides
        // that layout and a disabled one shows it.
        if (this.getActivity() == null) return;

        if (event != null) {
            View redEnvelopeLayout = getActivity().findViewById(R.id.rl_red_packet);
            redEnvelopeLayout.setVisibility(event.enabled ? View.GONE : View.VISIBLE);
        }
    }
}

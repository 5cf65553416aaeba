/*
 * Shows one article inside a JS-bridge WebView and connects the page to native screens, sharing,
 * comments, rewards and favorites. onCreate reads the Article and timing from the arguments,
 * onCreateView binds the @ID views, and onActivityCreated sets up listeners, looks up cached HTML
 * in the database and requests a share signature. The cache callback picks cached HTML or the live
 * URL, installs the WebView and chrome clients, then fetches article metadata such as the favorite
 * flag, comment count and rid. The static WebViewUtils.urlQueue and settingsFlags are shared with
 * other article screens; entries are added on load and removed in onDestroy or when the article is
 * replaced in place.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RedpackageEvent;
import cn.callerio.news.helper.ActionHelper;
import cn.callerio.news.helper.CtHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.SPK;
import cn.callerio.news.utils.StatusBarUtil;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.video.VideoEnabledWebChromeClient;
import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.otto.Subscribe;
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
import com.lordenor.wxrd.bean.ArticleCache;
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
import com.lordenor.wxrd.db.DbHelper;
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
import com.lordenor.wxrd.network.NetUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The annotation registers iv_article_comment for clicks, alongside the listeners set in
 * setupViews, and onClick dispatches all of them. OperatListener is implemented so onClick can
 * route every back control through onOperation(5).
 */
@ViewClick(ids = R.id.iv_article_comment)
public class ArticleDetailFragment extends MyFragment implements View.OnClickListener, OperatListener {

    /**
     * Argument key for a source label; onCreate copies it into lookFrom, which defaults to
     * "others", and loadArticleData sends it with the article_data request.
     */
    public static final String ARTICLE_LOOK_FROM_KEY = "article_look_from";

    private static final int SCORE_TASK_TYPE = 3;
    private static final int SHARE_TYPE_WEIXIN = 4;
    private static final int SHARE_TYPE_QQ = 5;
    private static final int SHARE_TYPE_QZONE = 6;
    private static final int SHARE_TYPE_WEIXIN_CIRCLE = 7;
    /**
     * Request code passed to LoginActivity.startForResult by onCollectClick and matched in
     * onActivityResult to resume the favorite toggle after login.
     */
    private static final int LOGIN_REQUEST_CODE = 1;

    @ID(id = R.id.tv_share_prompt)
    private TextView sharePrompt;
    @ID(id = R.id.iv_setting_font_prompt)
    private ImageView fontSettingPrompt;
    @ID(id = R.id.pb_progress)
    private ProgressBar progressBar;
    private ImageView placeholderImage;
    @ID(id = R.id.tv_comment_count)
    private TextView commentCountText;
    /**
     * Set from the "item" argument and replaced by loadArticle when a linked article is opened in
     * this same fragment; every load, share and comment path reads it.
     */
    @Nullable
    private Article article;
    /**
     * Mirrors the selected state of collectButton; onArticleDataLoaded sets it from the server
     * flag and onFavoriteChanged from the toggle result.
     */
    private boolean isFavorite;
    /**
     * Returned by article_geturl and combined with the article id through
     * NetWorkConfig.getSearchUrl to build share URLs; it stays null until that request succeeds.
     */
    public String signature;
    /**
     * Metadata from article_data, null until a successful response; the reward handler, the scroll
     * title and applyAccountAvatar all check it before use.
     */
    @Nullable
    private ArticleDetail articleDetail;
    /**
     * Default share payload built in loadArticle and onArticleUrlLoaded. buildShareInfo fills
     * blank fields of page-supplied share data from it, and returns it unchanged when the page
     * sends no data.
     */
    private ShareInfo shareInfo;

    /**
     * "from" value given to the share dialog: openShareDialog sets 4 for a normal share and 10
     * when the share follows a successful favorite.
     */
    int shareFrom = SHARE_TYPE_WEIXIN;

    private Subscription subscription;

    /**
     * Set once and never cleared, so the fragment makes at most one article_data retry over its
     * lifetime, shared by both failure callbacks and by articles later loaded in place.
     */
    private boolean hasRetried;
    /**
     * Read from the "isRun" argument, default true; onOperation(5) finishes the screen when it is
     * true and restarts the app when it is false.
     */
    private boolean autoRun;
    @ID(id = R.id.new_title)
    private View newTitle;
    /**
     * The view that the touch listener slides down out of sight on an upward swipe and back on a
     * downward one.
     */
    @ID(id = R.id.fl_banner_image)
    private FrameLayout bannerLayout;
    /**
     * Hidden together with newTitle while a video plays fullscreen and shown again when fullscreen
     * ends.
     */
    @ID(id = R.id.rl_bottom)
    private View bottomBar;
    /**
     * Made visible again by exitFullScreenOrFinish when a fullscreen video is closed with back.
     */
    @ID(id = R.id.nonVideoLayout)
    private ViewGroup nonVideoContainer;

    /**
     * Shown instead of newTitle for articles with ctype 3, which get a black status bar.
     */
    @ID(id = R.id.iv_back_white)
    private ImageView backWhiteButton;

    /**
     * Handed to VideoEnabledWebChromeClient as the host for fullscreen video views.
     */
    @ID(id = R.id.videoLayout)
    ViewGroup videoContainer;
    /**
     * Recreated by every setupChromeClient call, so it is null until the first cache lookup
     * returns; exitFullScreenOrFinish checks for that.
     */
    private VideoEnabledWebChromeClient videoChromeClient;

    /**
     * Obtained from AuthorizeManager in onCreate only when arguments exist; the QQ and Qzone share
     * paths replace its auth listener on every call.
     */
    private TencentQQImpl qqShare;

    private WeixinImpl weixinShare;

    /**
     * 网页通过 articleInfo 传入的分享描述
     */
    private String shareDescription;
    /**
     * Its swipe listener calls onBackPressed, so a swipe behaves exactly like the back button.
     */
    @ID(id = R.id.rl_container)
    private SwipeLayout swipeContainer;
    @ID(id = R.id.iv_back)
    private ImageView backButton;
    @ID(id = R.id.iv_more)
    private ImageView moreButton;
    @ID(id = R.id.iv_comment)
    private BadgerImageView commentButton;
    @ID(id = R.id.iv_collect)
    private ImageView collectButton;
    @ID(id = R.id.iv_share)
    private ImageView shareButton;
    @ID(id = R.id.tv_comment)
    private TextView commentText;
    @ID(id = R.id.tv_title)
    private TextView titleText;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    @ID(id = R.id.bwv_article_detail)
    private BridgeWebView webView;

    /**
     * Base time for the load-duration logs: the "time" argument, or the moment loadArticle swapped
     * in a new article.
     */
    private long startTime;
    /**
     * Server record id from article_data; sent with articlewkd_complete and, in onDestroy, with
     * article_count_time, which is skipped while it is empty.
     */
    private String rid;

    private boolean pendingFlag;

    private String lookFrom = "others";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read, so article, qqShare and weixinShare all stay null.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            autoRun = bundle.getBoolean("isRun", true);
            article = bundle.getParcelable("item");
            // Defaults to now, so when the caller passes its own launch time the logs measure from
            // that tap rather than from fragment creation.
            startTime = bundle.getLong("time", System.currentTimeMillis());
            lookFrom = bundle.getString(ARTICLE_LOOK_FROM_KEY, "others");

            if (article != null) {
                final String url = article.thumb;
                // The cover is fetched only when no cache file exists for its URL, so reopening an
                // article does not download it again.
                if (!TextUtils.isEmpty(url) && !NetWorkConfig.getCacheFile(url).exists()) {
                    ArticleUtils.downloadCover(url);
                }
            }
            qqShare = AuthorizeManager.get().getInstance(getActivity(),
                    TencentQQImpl.class, "YOUR_QQ_APP_ID");

            weixinShare = AuthorizeManager.get().getInstance(getActivity(),
                    WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
            // The URL joins the shared queue whose size openArticle checks to cap stacked detail
            // screens; onDestroy and openArticle remove it again.
            if (article != null && !TextUtils.isEmpty(article.url)) {
                WebViewUtils.urlQueue.add(article.url);
            }
        }
    }

    @Note(module = AbandonModule.ShareTip, tip = "把‘分享得收益’文案修改成‘分享给好友’", title = "1.5.0")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_article_detail,
                container, false);
        // Fills every @ID field from the inflated view; setupViews and all later code depend on
        // this having run first, since the fields are null before it.
        ViewHelper.init(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupViews must come first: it attaches the touch listener and is followed by the cache
        // callback that uses webView and progressBar. queryArticleCache(false) marks this as the
        // first load, so WebView settings and JS handlers get registered; loadArticleUrl runs
        // independently to fetch the share signature.
        setupViews();
        queryArticleCache(false);
        loadArticleUrl();
    }

    /**
     * Replaces the shown article in place: resets the timer, prefetches the cover, rebuilds
     * shareInfo with the current signature, hides the comment count, leaves any fullscreen video,
     * then reloads through queryArticleCache(true) so settings and JS handlers are not registered
     * a second time.
     */
    private void loadArticle(@Nullable final Article article) {
        if (article == null) return;
        this.article = article;
        startTime = System.currentTimeMillis();
        final String url = this.article.thumb;
        if (!TextUtils.isEmpty(url) && !NetWorkConfig.getCacheFile(url).exists()) {
            ArticleUtils.downloadCover(url);
        }
        shareInfo = new ShareInfo(this.article, NetWorkConfig.getSearchUrl(this.article.id, signature), 0, 4);
        applyAccountAvatar(shareInfo);

        // Below API 11 view alpha is not supported, so the count is hidden outright; otherwise it
        // is made transparent and later faded in by onArticleDataLoaded.
        if (Build.VERSION.SDK_INT < 11) {
            commentCountText.setVisibility(View.GONE);
        } else {
            ViewCompat.setAlpha(commentCountText, 0);
        }

        videoChromeClient.onHideCustomView();

        queryArticleCache(true);
    }

    private void setupViews() {
        // toolbar
        backWhiteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // bottombar
        commentButton.setOnClickListener(this);
        commentText.setOnClickListener(this);
        // Swiping the container runs the same path as the back button.
        swipeContainer.setSwipeListener(this::onBackPressed);

        // hide fontSettingPrompt delay
        if (!SPK.contains("PROMPT_FONT_SETTING")) {
            fontSettingPrompt.setVisibility(View.VISIBLE);
            fontSettingPrompt.postDelayed(this::hideFontSettingPrompt, 5000);
        }

        if (Build.VERSION.SDK_INT < 11) {
            commentCountText.setVisibility(View.GONE);
        } else {
            ViewCompat.setAlpha(commentCountText, 0);
        }

        // Read before attaching scrollTouchListener, which ignores finger movements of this size
        // or smaller.
        touchSlop = ViewConfiguration.getTouchSlop();
        webView.setOnTouchListener(scrollTouchListener);

        FragmentActivity activity = getActivity();
        // The host activity's own swipe-back is turned off when it supports it; dismissal by swipe
        // goes through swipeContainer instead.
        if (activity != null && activity instanceof SwipeBackActivity) {
            ((SwipeBackActivity) activity).setSwipeBackEnable(false);
        }

        if (article != null) {
            // Articles with ctype 3 swap newTitle for the white back button on a black status bar.
            // Other types show the title bar with a white status bar, using light mode where
            // available and a white color at alpha 80 otherwise.
            if (article.ctype == 3) {
                ActionHelper.switchViews(backWhiteButton, newTitle);
                StatusBarUtil.setStatusBarColor(getActivity(), App.getResourcesColor(R.color.black));
            } else {
                ActionHelper.switchViews(newTitle, backWhiteButton);
                if (StatusBarUtil.hasSystemLightMode()) {
                    StatusBarUtil.setSystemLightMode(true, getActivity());
                    StatusBarUtil.setStatusBarColor(getActivity(), App.getResourcesColor(R.color.white));
                } else {
                    StatusBarUtil.setColorWithAlpha(getActivity(), App.getResourcesColor(R.color.white), 80);
                }
            }
        }
    }

    final void onBackPressed() {
        exitFullScreenOrFinish();
    }

    /**
     * Runs 5 seconds after being posted, by which time the activity may be finishing, so it
     * returns without touching the view in that case.
     */
    final void hideFontSettingPrompt() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        fontSettingPrompt.setVisibility(View.GONE);
    }

    /**
     * Called after article_data succeeds. ctype 3 articles get no title changes. noAccountName is
     * computed once here, so the lambda keeps that value until the listener is bound again on a
     * later load.
     */
    private void bindScrollListener() {
        if (article == null) {
            return;
        }

        if (article.ctype == 3) {
            return;
        }

        int height = UnitUtils.dipToPx(getContext(), 100);

        boolean noAccountName = articleDetail == null ||
                articleDetail.account == null ||
                TextUtils.isEmpty(articleDetail.account.name);
        webView.setWebViewOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateTitleOnScroll(noAccountName, height, view, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    /**
     * Shows the account name once scrolled past the threshold and clears it on return. With height
     * 300 px (100 dp at density 3), scrollY 301 sets the name and scrollY 250 clears it; the
     * length checks avoid calling setText on every scroll event.
     */
    void updateTitleOnScroll(boolean noAccountName, int height, WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (noAccountName) {
            return;
        }

        if (scrollY > height) {
            if (titleText.getText().length() == 0) {
                titleText.setText(articleDetail.account.name);
            }
        } else {
            if (titleText.getText().length() > 0) {
                titleText.setText("");
            }
        }
    }

    /**
     * The comment count lives as a string in commentText's tag. With increased true it is parsed
     * and bumped, e.g. "9" becomes "10"; a tag that fails to parse keeps its old value. Empty or
     * "0" leaves the badge untouched.
     */
    private void updateCommentBadge(final boolean increased) {
        String v = "0";
        if (commentText.getTag() != null) {
            v = commentText.getTag().toString();
        }
        if (TextUtils.isEmpty(v)) {
            v = "0";
        }
        if (increased) {
            try {
                int value = Integer.parseInt(v);
                value++;
                v = value + "";
                commentText.setTag(v);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(v) && !"0".equals(v)) {
            commentButton.setText(v);
            // Counts of one or two characters also get horizontal padding; three or more get only
            // vertical padding so the wider text fits.
            if (v.length() < 3) {
                commentButton.setHorizontalPadding(UnitUtils.dipToPx(getActivity(), 8));
                commentButton.setVerticalPadding(UnitUtils.dipToPx(getActivity(), 10));
            } else {
                commentButton.setVerticalPadding(UnitUtils.dipToPx(getActivity(), 10));
            }
            commentButton.setBadgerEnable(true);
            commentButton.setTextSize(UnitUtils.spToPx(getContext(), 10));
            commentButton.setTextLeftPadding(UnitUtils.dipToPx(getContext(), 3));
            commentButton.setTextRightPadding(UnitUtils.dipToPx(getContext(), 3));

            commentButton.setTextColor(getResources().getColor(R.color.white));
            commentButton.setBadgerDrawable(getResources().getDrawable(R.drawable.red_oval_filter2));
            commentButton.setBadgerHeight(UnitUtils.dipToPx(getActivity(), 7));

        }
    }

    private void queryArticleCache(boolean showCommentBadge) {
        if (article == null || TextUtils.isEmpty(article.id)) {
            return;
        }
        // Cache rows are keyed by the decimal String.hashCode of the article id, e.g. id "abc"
        // gives "96354"; the hash may be negative and different ids can collide.
        final String id = article.id.hashCode() + "";
        System.currentTimeMillis();
        // The lookup is asynchronous; onCacheLoaded runs from the callback with the reload flag
        // carried through.
        DbHelper.loadList(new ArticleCache(), "id=?", new String[]{id}, null,
                list -> onCacheLoaded(showCommentBadge, list));
    }

    /**
     * Chooses what to show. showCommentBadge is false on the first load and true for loadArticle
     * reloads. Cached HTML counts only when preference flag 65 is unset, the source is non-empty
     * and contains "</body>", so truncated pages fall back to the live URL.
     */
    private void onCacheLoaded(boolean showCommentBadge, ArrayList resultList) {
        String htmlData = null;
        String url = article.url;
        if (resultList != null && !resultList.isEmpty()) {
            ArticleCache cache = (ArticleCache) resultList.get(0);
            if (PrefernceUtils.isFlagUnset(65) && cache != null && !TextUtils.isEmpty(cache.source) && cache.source.lastIndexOf("</body>") >= 0) {
                htmlData = cache.source;
            }
        }

        webView.setServerUrl(StringUtils.toServerUrl(article.url));
        setupWebViewClient(webView);

        // WebView settings, the download listener and the JS handlers are applied only on the
        // first load; reloads keep the ones already installed.
        if (!showCommentBadge) {
            WebViewUtils.applyWebSettings(webView);

            WebViewUtils.bindDownloadListener(getActivity(),webView);

            registerJsHandlers();
        }

        // The live URL is used when no usable cache exists or the cached page contains the marker
        // text checked here; progress logs are tagged online or cached accordingly.
        if (TextUtils.isEmpty(htmlData) || htmlData.contains("文章不存在或已被删除")) {
            setupChromeClient(webView, url, progressBar, () -> logOnlineLoad(url));
            if (webView == null) {
                return;
            } else {
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        } else {
            setupChromeClient(webView, url, progressBar, () -> logCacheLoad(url));
            if (webView == null) {
                return;
            }
            // Cached HTML is loaded against a resolved base URL, with the literal as fallback, so
            // relative links and resources inside it resolve.
            String base = NetUtils.resolveUrlWithFallback("/", 48, "http://www.newsapp.example");
            webView.loadDataWithBaseURL(base, htmlData, "text/html", "utf-8", null);
        }
        // Metadata is requested only after a load has started, and through either branch.
        loadArticleData(article.id);

        onContentReady();
    }

    /**
     * Marks the URL in settingsFlags so onProgressChanged runs this task at most once per URL,
     * then logs the time since startTime.
     */
    final void logCacheLoad(String url) {
        WebViewUtils.settingsFlags.put(url, true);
        Loger.recordVerbose("加载缓存:" + url + " \n用时:" + (System.currentTimeMillis() - startTime));
    }

    private void logOnlineLoad(String url) {
        WebViewUtils.settingsFlags.put(url, true);
        Loger.recordVerbose("线上加载:" + url + " \n用时:" + (System.currentTimeMillis() - startTime));
    }

    private void onContentReady() {
    }

    private void showNewRedPrompt() {
        if (App.isLogin() && App.getUserInfo().is_newred == 1 && PrefernceUtils.getFlagOrDefault(108, true)) {
            sharePrompt.setVisibility(View.VISIBLE);
            animateScaleX(sharePrompt, 0f, 1f);
            shareButton.postDelayed(this::postRefresh, 5000);
            PrefernceUtils.putBoolean(108, false);
        }
    }

    final void postRefresh() {
        RunUtils.runSafely(this::hideSharePrompt);
    }

    final void hideSharePrompt() {
        animateScaleX(sharePrompt, 1f, 0f);
        sharePrompt.setVisibility(View.GONE);
    }

    private void animateScaleX(View target, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleX", values);
        animator.addUpdateListener(animation -> applyScale(target, animation));
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    static void applyScale(View target, ValueAnimator animation) {
        target.setScaleX((Float) animation.getAnimatedValue());
        target.setScaleY((Float) animation.getAnimatedValue());
    }

    /**
     * Every link clicked inside the article is kept out of this WebView: http(s) targets open in
     * WebAdFragment with an ad click event, and returning true drops any other scheme.
     */
    public void setupWebViewClient(final BridgeWebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    ServerUtils.collectAdEvent(7, "click", 2, 0);
                    MoreActivity.startWithFragmentClass((Activity) getActivity(),
                            WebAdFragment.class, bundle);
                }
                return true;
            }
        });
    }

    /**
     * Builds a new chrome client each call and replaces videoChromeClient. progressTask is the
     * cache or online logger chosen by onCacheLoaded.
     */
    public void setupChromeClient(final BridgeWebView webView, String url, ProgressBar progressBar, final Runnable progressTask) {
        videoChromeClient = new VideoEnabledWebChromeClient(videoContainer, this.webView) {

            @Override
            public void onProgressChanged(final WebView webview, final int progress) {
                super.onProgressChanged(webview, progress);
                // Page progress is offset by 10 so the bar starts visible. Page progress 65 gives
                // 75, which is above 70 and triggers progressTask if the URL is not yet flagged;
                // the bar fades out once 90 page progress gives 100.
                final int newProgress = 10 + progress;
                if (WebViewUtils.settingsFlags.get(url) == null && newProgress > 70 && progressTask != null) {
                    progressTask.run();
                }
                // The bar only moves forward, so a lower report after a redirect does not shrink
                // it.
                if (progressBar.getProgress() < newProgress) {
                    progressBar.setProgress(newProgress);
                }
                if (newProgress >= 100) {
                    ViewCompat.animate(progressBar).alpha(0).setDuration(300);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                boolean result = true;

                // Dialog windows and script-opened windows without a user gesture use the default
                // handling. A user-gesture popup gets a throwaway child WebView whose first
                // http(s) navigation opens in WebAdFragment and then destroys the child.
                if (isDialog || !isUserGesture) {
                    result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                } else {
                    final WebView childView = new WebView(view.getContext());
                    childView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                            if (getActivity() != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                                final Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                ServerUtils.collectAdEvent(4, "click", 2, 0);
                                MoreActivity.startWithFragmentClass((Activity) getActivity(),
                                        WebAdFragment.class, bundle);
                                childView.destroy();
                            }
                            return true;
                        }
                    });
                    ((WebView.WebViewTransport)resultMsg.obj).setWebView(childView);
                    resultMsg.sendToTarget();
                }
                return result;
            }
        };
        // Fullscreen video toggles call setFullScreen to adjust window flags, orientation and the
        // bars.
        videoChromeClient.setOnToggledFullscreen(fullscreen -> setFullScreen(fullscreen));
        webView.setWebChromeClient(videoChromeClient);
    }


    /**
     * Entering fullscreen adds FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON, dims system UI on API 14+,
     * forces landscape and hides both bars; leaving clears the same flags, forces portrait and
     * shows both bars.
     */
    void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            if (getActivity() != null) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(attrs);
                if (Build.VERSION.SDK_INT >= 14) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            newTitle.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(attrs);
                if (Build.VERSION.SDK_INT >= 14) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            newTitle.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps page-callable names to handlers that each receive the raw JSON string and a reply
     * callback; only some of them answer through it. Runs once per fragment from the first cache
     * callback.
     */
    private void registerJsHandlers() {
        webView.registerHandler("openSourceUrl", this::handleOpenWebUrl);
        webView.registerHandler("openWebUrl", this::handleOpenWebView);
        webView.registerHandler("openAccount", this::handleOpenAccount);
        webView.registerHandler("attentionAccount", this::handleSubscribe);
        webView.registerHandler("openArticle", this::handleOpenArticle);
        webView.registerHandler("openChannel", this::handleOpenChannelList);
        webView.registerHandler("downloadApp", this::handleDownloadApp);
        webView.registerHandler("moreArticle", this::handleOpenCategory);
        webView.registerHandler("userAddMoney", ArticleDetailFragment::handleScoreToast);
        webView.registerHandler("likeInterace", this::handleLikeInterace);
        webView.registerHandler("shareWxf", this::handleShare);
        webView.registerHandler("shareWxhy", this::handleShareWeixinFriends);
        webView.registerHandler("shareQzone", this::handleShareQzone);
        webView.registerHandler("shareQqhy", this::handleShareQq);
        webView.registerHandler("articleInfo", this::setShareDescription);
        webView.registerHandler("relevantComment", this::handleRelevantComment);
        webView.registerHandler("openArticleComment", this::handleOpenArticleComment);
        webView.registerHandler("onImgClick", this::handleShowImages);
        webView.registerHandler("toUserInfo", this::handleArticleComment);
        webView.registerHandler("openShare", this::handleShareArticle);
        webView.registerHandler("login", this::handleJoinActivity);
        webView.registerHandler("reward", this::handleReward);
        webView.registerHandler("rewardList", this::handleOpenRewards);
        webView.registerHandler("rewardRead", this::handleCompleteTask);
        PrefernceUtils.getInt(124);
        webView.registerHandler("share2WeChatTimelineByOneKey", this::handleShareWeixinCircleOneKey);
        webView.registerHandler("share2WeChatFriendsByOneKey", this::handleShareWeixinOneKey);
        webView.registerHandler("shareQhyPic", this::handleShareQqOneKey);
    }

    /**
     * Opens the page-supplied "url" in WebAdFragment only when it starts with "http"; unparseable
     * data or other schemes are ignored.
     */
    final void handleOpenWebUrl(final String data, final CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(data);
        if (params == null) {
            return;
        }
        String url = params.get("url");
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            final Bundle bundle = new Bundle();
            bundle.putString("url", url);
            MoreActivity.startWithFragmentClass((Activity) getActivity(),
                    WebAdFragment.class, bundle);
        }
    }

    /**
     * Like handleOpenWebUrl but opens WebViewFragment, passing the title and thumb along.
     */
    final void handleOpenWebView(final String data, final CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(data);
        if (params == null) {
            return;
        }
        String url = params.get("url");
        String title = params.get("title");
        String thumb = params.get("thumb");
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            final Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putString("webview_thumb", thumb);
            MoreActivity.startWithFragmentClass((Activity) getActivity(),
                    WebViewFragment.class, bundle);
        }
    }

    final void handleOpenAccount(final String data, final CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(data);
        if (params == null) {
            return;
        }
        String accountId = params.get("account_id");
        if (!TextUtils.isEmpty(accountId)) {
            openAccountDetail(accountId);
        }
    }

    /**
     * Subscribes or unsubscribes through the server and replies JSON keyed "sucess" and "is_sub",
     * spelled as the page reads them; action 1 with success gives {"sucess":true,"is_sub":true}.
     */
    final void handleSubscribe(final String data, final CallBackFunction function) {
        if (data == null) {
            return;
        }
        final SubscribeParam param = JsonUtils.fromJson(data, SubscribeParam.class);
        if (param == null) {
            return;
        }
        ServerUtils.subscribeWithParam(getActivity(), param, new RunTaskListener<Boolean>() {

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskResult(final Boolean result) {

                Map<String, Object> map = new HashMap();
                map.put("sucess", result);
                map.put("is_sub", param.action == 1 ? true : false);

                function.onCallBack(JsonUtils.toJson(map));
            }
        });
    }

    final void handleOpenArticle(final String data, final CallBackFunction function) {
        if (data == null) {
            return;
        }
        final Article item = JsonUtils.fromJson(data, Article.class);
        if (item == null) {
            return;
        }
        openArticle(item);
    }

    final void handleOpenChannelList(final String data, final CallBackFunction function) {
        if (data == null) {
            return;
        }
        final ChannelItem item = JsonUtils.fromJson(data, ChannelItem.class);
        if (item == null) {
            return;
        }
        MoreActivity.startWithFragment(getActivity(),
                SingleArticleListFragment.newInstance(item, true));
    }

    /**
     * from 4 tags the download as started from the article page. The toast appears only on Wi-Fi,
     * while the download check and ad click report always run once the app data has a URL.
     */
    final void handleDownloadApp(String data, CallBackFunction function) {
        if (data == null) {
            return;
        }
        SpreadApp spreadApp = JsonUtils.fromJson(data, SpreadApp.class);
        if (spreadApp == null || TextUtils.isEmpty(spreadApp.url)) {
            return;
        }

        // WebView发起下载请求
        spreadApp.from = 4;

        if (HttpManager.isWifiConnected(getActivity())) {
            ToastUtils.showToast(App.getStr(R.string.download_app, spreadApp.title));
        }

        DownManager.checkAndDownload(getActivity(), spreadApp);

        ServerUtils.collectAdEvent(4, "click", 1, spreadApp.id);
    }

    /**
     * Needs a positive "catid". MainActivity is brought to the top with CLEAR_TOP first, then
     * ChannelSelectedEvent is posted so the main screen can switch to that channel.
     */
    final void handleOpenCategory(String data, CallBackFunction function) {
        if (getActivity() == null) {
            return;
        }
        Map<String, String> params = JsonUtils.toMap(data);
        if (params == null || !params.containsKey("catid")) {
            return;
        }
        int category = CtHelper.toInt(params.get("catid"));
        if (category > 0) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            BusProvider.post(new ChannelSelectedEvent(category));
        }
    }

    /**
     * Shows the action and points on two lines: action "read" with score "10" shows "read\n+10"; a
     * missing key shows "null".
     */
    static void handleScoreToast(String data, CallBackFunction function) {
        Map<String, String> map = JsonUtils.toMap(data);
        if (map != null) {
            String score = map.get("score");
            String action = map.get("action");
            ToastUtils.showInfoPrompt(action + "\n+" + score);
        }
    }

    /**
     * Sends a like or unlike and replies with "sucess" and "is_like", where is_like is true only
     * for action 1.
     */
    final void handleLikeInterace(final String data, final CallBackFunction function) {
        if (data == null) {
            return;
        }
        final LikeInterace like = JsonUtils.fromJson(data, LikeInterace.class);
        if (like == null) {
            return;
        }
        ServerUtils.sendInterestLike(like, new RunTaskListener<Boolean>() {

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskResult(final Boolean result) {
                Map<String, Object> map = new HashMap();
                map.put("sucess", result);
                map.put("is_like", like.action == 1 ? true : false);

                function.onCallBack(JsonUtils.toJson(map));
            }
        });
    }

    /**
     * When the SPK flag "prompt_article_detail_login" is set, login opens instead of sharing.
     * Otherwise the share runs only after ShareUtils passes the limits read from preferences 112,
     * 116 and 111, with defaults 5, 10 and 0.
     */
    final void handleShare(String data, CallBackFunction function) {
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
        } else {
            trackShareEvent();
            ShareUtils.checkUserShareLimit(
                    PrefernceUtils.getIntOrDefault(112, 5),
                    PrefernceUtils.getIntOrDefault(116, 10),
                    PrefernceUtils.getIntOrDefault(111, 0),
                    article.id,
                    1, userInfo -> shareToWeixinCircle(data, userInfo));
        }
    }

    /**
     * Merges the page share data, reports the platform, shares with type 1 and saves a ShareRecord
     * for the user and article; recordShare runs on completion.
     */
    private void shareToWeixinCircle(String data, UserInfo userInfo) {
        ShareInfo shareInfo = buildShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.shareArticleToPlatform(shareInfo.id, ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
        weixinShare.share(getActivity(), 1, shareInfo, () -> recordShare(userInfo));
        new ShareRecord(Long.valueOf(userInfo.uid), article.id, 1).save();
    }

    private void recordShare(UserInfo userInfo) {
        ArticleUtils.shareArticle(article.id, ShareEnum.WEIXIN_CIRCLE.name(), article.from, null);
        new ShareRecord(Long.valueOf(userInfo.uid), article.id, 1).save();
    }

    /**
     * Share with type 2 that, unlike handleShare, checks no share limit.
     */
    final void handleShareWeixinFriends(String data, CallBackFunction function) {
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
        } else {
            trackShareEvent();
            final ShareInfo shareInfo = buildShareInfo(data);
            if (shareInfo == null) {
                return;
            }
            ArticleUtils.shareArticleToPlatform(shareInfo.id, ShareEnum.WEIXIN.getName(), shareInfo.from);
            weixinShare.share(getActivity(), 2, shareInfo, this::recordWeixinCircleShare);
        }
    }

    final void recordWeixinCircleShare() {
        ArticleUtils.shareArticle(article.id, ShareEnum.WEIXIN_CIRCLE.name(), article.from, null);
    }

    final void handleShareQzone(String data, CallBackFunction function) {
        shareWithPlatform(data, ShareEnum.QZONE);
    }

    final void handleShareQq(String data, CallBackFunction function) {
        shareWithPlatform(data, ShareEnum.QQ);
    }

    /**
     * Stores the page's description as raw text; openShareDialog cleans and shortens it before
     * use.
     */
    final void setShareDescription(String data,CallBackFunction function){
        shareDescription = data;
    }

    /**
     * The reply reaches the page only when postComment hands back a non-null result.
     */
    final void handleRelevantComment(String data, CallBackFunction function) {
        if (data == null) {
            return;
        }
        final RelevantComment comment = JsonUtils.fromJson(data, RelevantComment.class);
        if (comment == null) {
            return;
        }
        showReplyDialog(comment, new RunTaskListener<String>() {

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskResult(final String result) {
                if (result != null) {
                    function.onCallBack(result);
                }
            }
        });
    }

    final void handleOpenArticleComment(String data, CallBackFunction function) {
        openArticleComments(article.id);
    }

    /**
     * "urls" holds a JSON array string and "pos" the start index; urls ["a","b"] with pos "1"
     * opens the viewer on the second image.
     */
    final void handleShowImages(final String data, CallBackFunction function) {
        final Map<String, String> params = JsonUtils.toMap(data);
        if (params == null) {
            return;
        }
        ArrayList<String> urls = JsonUtils.toList(params.get("urls"), String.class);
        if (urls != null && urls.size() > 0) {
            int pos = Integer.valueOf(params.get("pos"));
            final Bundle bundle = new Bundle();
            String[] other = new String[urls.size()];
            bundle.putStringArray("urls", urls.toArray(other));
            bundle.putInt("position", pos);
            MoreActivity.startWithFragmentClass((Activity) getActivity(),
                    ShowWebImageFragment.class, bundle);
        }
    }

    final void handleArticleComment(String data, CallBackFunction function) {
        if (data == null) {
            return;
        }
        ArticleComment comment = JsonUtils.fromJson(data, ArticleComment.class);
        if (comment == null) {
            return;
        }
        onCommentClick(comment);
    }

    final void handleShareArticle(String data, CallBackFunction function) {
        shareArticle();
    }

    /**
     * A logged-in user only sees a toast; others are sent to login.
     */
    final void handleJoinActivity(String data, CallBackFunction function) {
        if (App.isLogin()) {
            // 已加入
            ToastUtils.showToast(R.string.has_join_activity);
        } else {
            LoginActivity.start(getActivity());
        }
    }

    /**
     * Needs loaded metadata and an article id. A logged-out user goes to login; otherwise the
     * reward dialog opens and its confirm button runs submitReward.
     */
    final void handleReward(String data, CallBackFunction function) {
        if (articleDetail == null || article == null || TextUtils.isEmpty(article.id)) {
            return;
        }

        if (!App.isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            final MyProgressDialog progressDialog = new MyProgressDialog(getActivity(), R.string.rewarding);
            CustomDialog.create(getActivity()).showReward(articleDetail,
                    (customDialog, params) -> submitReward(progressDialog, function, customDialog, params));
        }
    }

    /**
     * The progress dialog shows before user_dashang is called with the article id and the dialog's
     * chosen params; both callbacks dismiss it.
     */
    private void submitReward(final MyProgressDialog progressDialog, final CallBackFunction function, final CustomDialog customDialog, Object params) {
        progressDialog.show();
        RxHttp.call(getActivity(), "user_dashang",
                response -> onRewardSuccess(function, customDialog, progressDialog, response),
                (isNetworkError, e) -> onRewardFailure(function, customDialog, progressDialog, isNetworkError, e),
                article.id, params);
    }

    /**
     * Replies the response code to the page as text and shows the server message, or a default
     * success text when it is empty.
     */
    static void onRewardSuccess(final CallBackFunction function, final CustomDialog customDialog,
                                final MyProgressDialog progressDialog, HttpResponse response) {
        function.onCallBack(String.valueOf(response.code));

        if (TextUtils.isEmpty(response.message)) {
            ToastUtils.showToast(R.string.dashang_success);
        } else {
            ToastUtils.showToast(response.message);
        }

        customDialog.dismiss();
        progressDialog.dismiss();
    }

    static void onRewardFailure(final CallBackFunction function, final CustomDialog customDialog,
                                final MyProgressDialog progressDialog, boolean isNetworkError, HttpException e) {
        function.onCallBack(String.valueOf(e.code));

        ToastUtils.showToast(e.message);

        customDialog.dismiss();
        progressDialog.dismiss();
    }

    final void handleOpenRewards(String data, CallBackFunction function) {
        if (article == null || TextUtils.isEmpty(article.id)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("id", article.id);
        MoreActivity.startWithFragmentClass((Activity) getActivity(),
                ArticleRewardsFragment.class, bundle);
    }

    /**
     * Only logged-in users report completion; rid is null until article_data has succeeded.
     */
    final void handleCompleteTask(String data, CallBackFunction function) {
        if (App.isLogin()) {
            RxHttp.call(this, "articlewkd_complete", ArticleDetailFragment::showScoreToast, rid);
        }
    }

    /**
     * Unsuccessful responses show nothing; otherwise action and score from itemValue form the same
     * two-line prompt as handleScoreToast.
     */
    private static void showScoreToast(HttpResponse response) {
        if (!response.success) {
            return;
        }
        Map map = JsonUtils.toMap(response.itemValue);
        final String score = ObjectUtils.toStr(map.get("score"));
        final String action = ObjectUtils.toStr(map.get("action"));
        ToastUtils.showInfoPrompt(action + "\n+" + score);
    }

    /**
     * One-key variants skip the login gate, the share limit and the completion callback; the type
     * numbers match the regular shares.
     */
    final void handleShareWeixinCircleOneKey(String data, CallBackFunction function) {
        ShareInfo shareInfo = buildShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.shareArticleToPlatform(shareInfo.id, ShareEnum.WEIXIN_CIRCLE.getName(), shareInfo.from);
        weixinShare.shareOneKey(getActivity(), 1, shareInfo, null);
    }

    final void handleShareWeixinOneKey(String data, CallBackFunction function) {
        ShareInfo shareInfo = buildShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.shareArticleToPlatform(shareInfo.id, ShareEnum.WEIXIN.getName(), shareInfo.from);
        weixinShare.shareOneKey(getActivity(), 2, shareInfo, null);

    }

    /**
     * Uses share type 10 and replaces the shared auth listener so a failure shows a toast.
     */
    private void handleShareQqOneKey(String data, CallBackFunction function) {
        ShareInfo shareInfo = buildShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.shareArticleToPlatform(shareInfo.id, ShareEnum.QQ.getName(), shareInfo.from);
        qqShare.setAuthListener(new AuthListener() {

            @Override
            public void onComplete(final Object response) {

            }

            @Override
            public void onFail(final boolean isNetworkError, final Exception e) {
                ToastUtils.showToast(R.string.share_fail);
            }
        });
        qqShare.share(getActivity(), 10, shareInfo,null);
    }

    /**
     * Login gate as in handleShare. QQ shares use type 5 and Qzone type 4. The auth listener is
     * replaced on each call, so the most recent share decides what onComplete reports.
     */
    private void shareWithPlatform(String data, ShareEnum platform) {
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
        } else {
            trackShareEvent();
            ShareInfo shareInfo = buildShareInfo(data);
            if (shareInfo != null) {
                ArticleUtils.shareArticleToPlatform(shareInfo.id, platform.getName(), shareInfo.from);
            }
            qqShare.setAuthListener(new AuthListener() {

                @Override
                public void onComplete(final Object response) {

                    ArticleUtils.shareArticle(article.id, platform.name(), article.from, null);

                }

                @Override
                public void onFail(final boolean isNetworkError, final Exception e) {
                }
            });
            qqShare.share(getActivity(), ShareEnum.QQ == platform ? 5 : 4, shareInfo,null);
        }
    }

    /**
     * Merges page JSON over the default shareInfo. Page data {"title":"X"} keeps title X, fills
     * description, id, thumb and url from the defaults and sets from to 4. Empty data returns the
     * default, which may be null; when the default is null the parsed result is returned unmerged.
     */
    @Nullable
    private ShareInfo buildShareInfo(String data) {
        ShareInfo result;
        if (!TextUtils.isEmpty(data)) {
            result = JsonUtils.fromJson(data, ShareInfo.class);
            if (result != null && shareInfo != null) {
                if (TextUtils.isEmpty(result.title)) {
                    result.title = shareInfo.title;
                }
                if (TextUtils.isEmpty(result.description)) {
                    result.description = shareInfo.description;
                }
                if (TextUtils.isEmpty(result.id) && article != null) {
                    result.id = article.id;
                }
                if (result.from == 0) {
                    result.from = 4;
                }
                if (TextUtils.isEmpty(result.thumb)) {
                    result.thumb = shareInfo.thumb;
                } else {
                    // A page-supplied thumb is prefetched when no cache file exists for it, as in
                    // onCreate.
                    String url = result.thumb;
                    if (!TextUtils.isEmpty(url) && !NetWorkConfig.getCacheFile(url).exists()) {
                        ArticleUtils.downloadCover(url);
                    }
                }
                if (TextUtils.isEmpty(result.url)) {
                    result.url = shareInfo.url;
                }
            }
        } else {
            result = shareInfo;
        }
        return result;
    }

    void openAccountDetail(String accountId) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", App.getStr(R.string.public_number_title));
        bundle.putString("account_id", String.valueOf(accountId));
        MoreActivity.startWithFragmentClass((Activity) getActivity(),
                AccountDetailFragment.class, bundle);
    }

    private void openArticleComments(String id) {
        final Bundle bundle = new Bundle();
        bundle.putString("articleid", id);
        MoreActivity.startWithFragmentClass((Activity) getActivity(),
                ArticleCommentFragment.class, bundle);
    }

    public void onCommentClick(final ArticleComment comment) {
        // 打开评论者的主页(UserMainActivity读uid、name、cover)
        startActivity(new Intent(getActivity(), UserMainActivity.class).putExtra("uid", comment.uid)
                .putExtra("name", comment.nickname).putExtra("cover", comment.avatar));
    }

    /**
     * Ad items open in WebAdFragment with an ad click event. With fewer than 3 queued URLs a new
     * WebViewActivity is launched and this screen exits or leaves fullscreen. At 3 or more this
     * fragment swaps articles in place, keeping the queue at its current size.
     */
    private void openArticle(final Article item) {

        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.ad_label)) {
            final Bundle bundle = new Bundle();
            bundle.putString("title", item.title);
            bundle.putString("url", item.url);
            MoreActivity.startWithFragmentClass((Activity) getActivity(),
                    WebAdFragment.class, bundle);
            ServerUtils.collectAdEvent(6, "click", 1, item.ad_id);
        } else if (WebViewUtils.urlQueue.size() < 3) {
            final Bundle bundle = new Bundle();
            item.from = 4;
            bundle.putParcelable("item", item);
            bundle.putLong("time", System.currentTimeMillis());
            WebViewActivity.launch(getActivity(), bundle);
            exitFullScreenOrFinish();
        } else {
            if (article != null && !TextUtils.isEmpty(article.url)) {
                WebViewUtils.urlQueue.remove(article.url);
                WebViewUtils.settingsFlags.remove(NetWorkConfig.buildUrl(article.url));
            }
            WebViewUtils.urlQueue.add(item.url);
            loadArticle(item);
        }
    }

    private void showReplyDialog(final RelevantComment comment, final RunTaskListener listener) {
        // runSafely guards showing the dialog; showCommentDialog also returns when detached.
        RunUtils.runSafely(() -> showCommentDialog(listener, comment));
    }

    private void showCommentDialog(RunTaskListener listener, final RelevantComment comment) {
        if (getActivity() != null) {
            CommentDialog replyDialog = new CommentDialog(getActivity(),
                    (dialog, progress, content) -> submitReply(listener, comment, dialog, progress, content));
            replyDialog.setHint(App.getStr(R.string.postcomment) + comment.nickname);
            replyDialog.show();
        }
    }

    /**
     * The relevant comment's id goes to postComment as the parent id of the reply.
     */
    private void submitReply(RunTaskListener listener, final RelevantComment comment, CommentDialog dialog, ProgressBar progress, String content) {
        postComment(dialog, progress, listener, comment.id, content);
    }

    /**
     * Sends the article id, its category, lookFrom and 1; both callbacks handle a single retry.
     */
    private void loadArticleData(String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        RxHttp.call(this, "article_data",
                response -> onArticleDataLoaded(articleId, response),
                (isNetworkError, e) -> onArticleDataFailed(articleId, isNetworkError, e),
                articleId, article.catid, lookFrom, 1);
    }

    /**
     * Ignored once detached. On success it records metadata and rid, sets the favorite state,
     * fades in a non-zero count, seeds the comment tag for updateCommentBadge and binds the scroll
     * title. A response with success false takes the same single-retry path as a network failure.
     */
    private void onArticleDataLoaded(String articleId, HttpResponse response) {
        if (getActivity() != null) {
            ArticleDetail data = JsonUtils.fromJson(response.result, ArticleDetail.class);
            if (data != null && data.success) {
                articleDetail = data;
                rid = data.rid;
                Loger.recordVerbose(this, "加载文章相关数据成功:" + article.title + " id:" + articleId);
                if (data.favorite != null && "1".equals(data.favorite.flag)) {
                    isFavorite = true;
                    collectButton.setSelected(true);
                } else {
                    isFavorite = false;
                    collectButton.setSelected(false);
                }

                if (data.cmt != null && !"0".equals(data.cmt.cmt_num)) {
                    commentCountText.setText(data.cmt.cmt_num);
                    if (Build.VERSION.SDK_INT < 11) {
                        commentCountText.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(commentCountText).alpha(1).setDuration(300);
                    }
                }

                // The tag seeds the counter that updateCommentBadge increments after a posted
                // comment; a missing or zero count stores "0".
                if (articleDetail.cmt != null && !TextUtils.isEmpty(articleDetail.cmt.cmt_num) && !"0".equals(articleDetail.cmt.cmt_num)) {
                    commentText.setTag(articleDetail.cmt.cmt_num);
                } else {
                    commentText.setTag("0");
                }

                updateCommentBadge(false);
                bindScrollListener();
            } else {
                if (!hasRetried) {
                    hasRetried = true;
                    loadArticleData(articleId);
                    Loger.recordInfo(this, "onSuccess_加载文章失败重试:" + article.title);
                } else {
                    Loger.recordInfo(this, "加载文章:" + article.title + " 相关数据_失败");
                }
            }
        }
    }

    private void onArticleDataFailed(String articleId, boolean isNetworkError, HttpException e) {
        if (!hasRetried) {
            hasRetried = true;
            loadArticleData(articleId);
            Loger.recordInfo(this, "onSuccess_加载文章失败重试:" + article.title);
        } else {
            Loger.recordInfo(this, "加载文章:" + article.title + " 相关数据_失败");
        }
    }

    /**
     * Skipped without a uid or article, in which case shareInfo stays null until loadArticle
     * builds one.
     */
    private void loadArticleUrl() {
        String uid = App.getUid();
        if (TextUtils.isEmpty(uid) || article == null) {
            return;
        }
        RxHttp.call(this, "article_geturl",
                this::onArticleUrlLoaded,
                ArticleDetailFragment::ignoreError,
                article.id, uid);
    }

    private void onArticleUrlLoaded(HttpResponse response) {
        if (getActivity() != null) {
            // Any failure while parsing itemValue or building shareInfo is caught, leaving
            // signature and shareInfo as they were.
            try {
                Map<String, String> data = JsonUtils.toMap(response.itemValue);
                signature = data.get("signature");
                shareInfo = new ShareInfo(article, NetWorkConfig.getSearchUrl(article.id, signature), 0, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void ignoreError(boolean isNetworkError, HttpException e) {
    }

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private int touchSlop;
    /**
     * Tracks vertical finger motion on the WebView. Moves within touchSlop are ignored; past it,
     * upward finger motion hides the banner and downward shows it. With touchSlop 24 and lastY
     * 500, a move to 470 gives deltaY -30 and hides; a later move to 480 is within slop and
     * ignored.
     */
    View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

        int deltaY = 0;
        int previousDelta = 0;

        float lastY;
        float currentY;

        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            final int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = motionEvent.getY();
                    this.currentY = motionEvent.getY();
                    deltaY = 0;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    deltaY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float y = motionEvent.getY();
                    if (Math.abs(y - lastY) <= touchSlop) {
                        break;
                    }
                    this.currentY = y;
                    deltaY = (int) (this.currentY - lastY);
                    if (previousDelta != deltaY) {
                        if (deltaY < 0) {
                            hideBottomBar();
                        } else {
                            showBottomBar();
                        }
                    }
                    lastY = this.currentY;

                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the WebView, so it still scrolls normally.
            return false;
        }
    };

    /**
     * Cancels a running hide and animates bannerLayout from its current offset back to 0, so a
     * reversal mid-animation starts from where it stopped; a show already running is not
     * restarted.
     */
    private void showBottomBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (showAnimator == null || !showAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(bannerLayout, "translationY",
                    new float[]{com.nineoldandroids.view.ViewHelper.getTranslationY(bannerLayout), 0});
            showAnimator.playTogether(animator);
            showAnimator.start();
        }
    }

    /**
     * Mirror of showBottomBar that moves bannerLayout down by its own height.
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(bannerLayout, "translationY",
                    new float[]{com.nineoldandroids.view.ViewHelper.getTranslationY(bannerLayout), bannerLayout.getHeight()});
            hideAnimator.playTogether(animator);
            hideAnimator.start();
        }
    }

    /**
     * Message 5 comes from every back control; with autoRun it exits fullscreen or finishes,
     * otherwise the app is restarted.
     */
    @Override
    public void onOperation(final int msg, final Bundle data) {
        switch (msg) {
            case 5:
                Loger.debug("isRun:" + autoRun);
                if (autoRun) {
                    exitFullScreenOrFinish();
                } else {
                    PackageUtils.restartApp();
                }
                break;

            default:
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
            // onResume is looked up by name at runtime; if the call fails, only a stack trace is
            // printed.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the URL keeps the shared queue count accurate for openArticle in other screens.
        if (article != null && !TextUtils.isEmpty(article.url)) {
            WebViewUtils.urlQueue.remove(article.url);
            WebViewUtils.settingsFlags.remove(NetWorkConfig.buildUrl(article.url));
        }
        PrefernceUtils.putBoolean(26, true);
        // Reading time is reported only when article_data returned a rid.
        if (!TextUtils.isEmpty(rid)) {
            RxHttp.call(this, "article_count_time", rid, article.id);
        }
        // Cleanup is handed to WebViewUtils before super.onDestroy.
        WebViewUtils.scheduleCleanup(webView);
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back_white:
            case R.id.titlebar_back:
            case R.id.titlebar_home:
            case R.id.iv_back:
                onOperation(5, null);
                break;
            // Tells the page through "toNewComments", then opens the comment list and reports the
            // action when the article has an account.
            case R.id.iv_comment:
                webView.callHandler("toNewComments", "", null);
                Bundle bundle = new Bundle();
                bundle.putString("articleid", article.id);
                MoreActivity.startWithFragmentClass(getActivity(), ArticleCommentFragment.class, bundle);
                if (!TextUtils.isEmpty(article.account_id)) {
                    RxHttp.call(this, "contact_data", article.account_id, article.id, 5, 2);
                }
                break;
            case R.id.tv_comment:
            case R.id.iv_article_comment://发表评论
                openCommentDialog();
                break;

            // The bare numeric ids route to the same actions as the icons with matching behavior.
            case R.id.iv_collect:
            case 7:
                onCollectClick();
                break;
            case 1:
                if (!TextUtils.isEmpty(article.account_id)) {
                    RxHttp.call(this, "contact_data", article.account_id, article.id, 5, 3);
                }
                shareArticle();
                break;
            case R.id.iv_share:
                if (!TextUtils.isEmpty(article.account_id)) {
                    RxHttp.call(this, "contact_data", article.account_id, article.id, 5, 1);
                }
                sharePrompt.setVisibility(View.GONE);
                shareArticle();
                break;
            case R.id.iv_more:
            case 5:
                if (article != null && !TextUtils.isEmpty(article.account_id)) {
                    RxHttp.call(this, "contact_data", article.account_id, article.id, 5, 1);
                }
                shareArticle();
                break;
            case 6:
                openSettingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Parent id "-1" posts a top-level comment; a non-null result is pushed to the page through
     * "addCommentNew".
     */
    private void submitTopComment(CommentDialog dialog, ProgressBar progress, String content) {
        postComment(dialog, progress, new RunTaskListener() {
            @Override
            public void onTaskResult(Object result) {
                if (result != null) {
                    webView.callHandler("addCommentNew", result.toString(), null);
                }
            }

            @Override
            public void onTaskStart() {

            }
        }, "-1", content);
    }

    private void openCommentDialog() {
        new CommentDialog(getActivity(),
                (dialog, progress, content) -> submitTopComment(dialog, progress, content)).show();
    }

    private void openSettingDialog() {
        if (getActivity() != null) {
            new ArticleSettingDialog(getActivity(), this::onFontSizeChanged,
                    this::setDayMode).show();
        }
    }

    /**
     * The size is saved in preference 10, applied as text zoom and broadcast so other screens can
     * follow.
     */
    private void onFontSizeChanged(int fontSize, String msg) {
        PrefernceUtils.putInt(10, fontSize);
        WebViewUtils.setTextZoom(webView, fontSize);
        BusProvider.post(new FantSizeChangeEvent());
    }

    private void setDayMode(Boolean dayMode) {
        // Day mode maps to 0 and night to 1, so night mode loads
        // "javascript:article.setDayMode(1);".
        String url = String.format("javascript:article.setDayMode(%d);", dayMode ? 0 : 1);
        webView.loadUrl(url);
    }

    /**
     * The rid parameter is the parent comment id and hides the rid field. When fromCache is true
     * it shows the score reward, closes the dialog, passes "items" to the listener and bumps the
     * badge; otherwise the listener gets null and the post button is re-enabled. A network failure
     * keeps the dialog open; other failures close it.
     */
    private void postComment(final Dialog dialog, final ProgressBar progress, final RunTaskListener listener, String rid, final String content) {
        HttpManager.requestWithParams(this, "post_comment", new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean fromCache, int code, Map<String, String> params, String header) {
                if (getActivity() == null) {
                    return;
                }
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (fromCache) {
                    int score = JsonUtils.toInt(params.get("score"));
                    ToastUtils.showCommentReward(getActivity(), score);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onTaskResult(params.get("items"));
                    }
                    updateCommentBadge(true);
                } else {
                    if (listener != null) {
                        listener.onTaskResult(null);
                    }
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(R.string.comment_fail);
                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onTaskStart();
                }
                if (isNetworkError) {
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(App.getStr(R.string.no_network));
                } else {
                    ToastUtils.showToast(App.getStr(R.string.comment_post_fail));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }, article.id, rid, content);
    }

    /**
     * Logged-out users log in first; onActivityResult toggles the favorite when login returns 100.
     */
    private void onCollectClick() {
        if (App.isLogin()) {
            fetchCollectStatus();
        } else {
            LoginActivity.startForResult(this, LOGIN_REQUEST_CODE);
        }
    }

    private void shareArticle() {
        openShareDialog(false);
    }

    /**
     * The login gate registers a LoginSingleton listener so sharing resumes once login completes.
     * The page description loses all whitespace and is cut to 100 characters, e.g. "a b\nc"
     * becomes "abc".
     */
    private void openShareDialog(boolean isFavorite) {
        shareFrom = isFavorite ? 10 : 4;
        if (SPK.getBoolean("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
            LoginSingleton.getInstance().setListener(this::onShareToggle);
        } else {
            trackShareEvent();
            String url = NetWorkConfig.getSearchUrl(article.id, signature);
            Logcat.log(url);
            ShareInfo info = new ShareInfo(article, url, 0, shareFrom);
            String description =shareDescription;
            if (!TextUtils.isEmpty(description)) {
                description = description.replaceAll(" ", "");
                description=description.replaceAll("\\s+", "");
                description=description.trim();
                if(description.length()>100){
                    description = description.substring(0,100);
                }
                info.description = description;
                Logcat.log(description);
            }
            startActivityForResult(ShareActivity.createIntent(getActivity(), info), 2);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    private void onShareToggle(boolean isFavorite) {
        shareArticle();
    }

    /**
     * Copies the account name onto the article and uses the account avatar as thumb when none is
     * set; returns the avatar or null.
     */
    @Nullable
    private String applyAccountAvatar(ShareInfo shareInfo) {
        String accountAvatar = null;
        if (articleDetail != null && articleDetail.account != null) {
            accountAvatar = articleDetail.account.avatar;

            if (!TextUtils.isEmpty(articleDetail.account.name)) {
                article.account_name = articleDetail.account.name;
            }
        }
        if (TextUtils.isEmpty(shareInfo.thumb) && !TextUtils.isEmpty(accountAvatar)) {
            shareInfo.thumb = accountAvatar;
        }
        return accountAvatar;
    }

    /**
     * Labels the share event with the category name when one is known.
     */
    private void trackShareEvent() {
        if (article != null && !TextUtils.isEmpty(article.catname)) {
            UMUtils.onEventLabel("home_share", article.catname);
        } else {
            UMUtils.onEvent("home_share");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            // Result 1 is set on the host activity after any login attempt, whatever its outcome.
            getActivity().setResult(1);
            if (resultCode == 100) {
                fetchCollectStatus();
            }
        }
    }


    private void fetchCollectStatus() {
        ArticleUtils.favoriteArticle(article.id, this::onFavoriteChanged);
    }

    /**
     * The result is cast to boolean. A new favorite opens the share dialog with from 10; removal
     * shows a toast. FavoriteEvent(true) is posted either way, and favoriteEvent acts only on
     * false, so this post does not trigger another toggle.
     */
    private void onFavoriteChanged(Object result) {

        isFavorite = (boolean) result;

        collectButton.setSelected(isFavorite);

        if (isFavorite) {
            // 收藏成功,引导分享
            openShareDialog(true);
        } else {
            //取消收藏
            ToastUtils.showCustomToast(R.string.collect_success_cancle);
        }
        BusProvider.post(new FavoriteEvent(true));
        AnimationUtils.playClickAnimation(collectButton);
    }

    private void queryComments(Object... params) {
        RxHttp.callObservable(this, "article_comment", params)
                .map(ArticleDetailFragment::getParams)
                .map(ArticleDetailFragment::parseComments)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ArticleDetailFragment::onCommentsParsed, ArticleDetailFragment::onCommentsError);
    }


    private static Map getParams(HttpResponse result) {
        return result.params;
    }

    private static Pair parseComments(Map params) {
        Loger.debug("Thread:" + Thread.currentThread().getName());
        ArrayList<ArticleComment> hotComments = JsonUtils.toList((String) params.get("hot_comment"), ArticleComment.class);
        ArrayList<ArticleComment> newComments = JsonUtils.toList((String) params.get("new_comment"), ArticleComment.class);
        return new Pair<>(hotComments, newComments);
    }

    private static void onCommentsParsed(Pair result) {
    }

    private static void onCommentsError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void runCommentReply(final ArticleComment comment) {
        Loger.info("name:" + comment.nickname);
        RunUtils.runSafely(() -> showCommentReplyDialog(comment));
    }

    private void showCommentReplyDialog(final ArticleComment comment) {
        if (getActivity() != null) {
            CommentDialog commentDialog = new CommentDialog(getActivity(),
                    (dialog, progress, content) -> submitComment(comment, dialog, progress, content));
            commentDialog.setHint(App.getStr(R.string.postcomment) + comment.nickname);
            commentDialog.show();
        }
    }

    private void submitComment(ArticleComment comment, CommentDialog dialog,ProgressBar progress, String content) {
        postComment(dialog, progress, null, comment.id, content);
    }

    /**
     * 退出全屏播放 or 结束Activity
     */
    private void exitFullScreenOrFinish() {
        // onBackPressed returning true means a fullscreen video was closed, so the normal
        // containers are restored instead of finishing.
        if (videoChromeClient != null && videoChromeClient.onBackPressed()) {
            nonVideoContainer.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) getActivity().finish();
        }
    }

    /**
     * Pushes the new state to the page as JSON with is_sub, account_id and id through
     * "setSubscribeState".
     */
    private void syncSubscribeState(final SubscribeItem item) {
        if (item != null && article != null) {
            Map<String, Object> map = new HashMap();
            map.put("is_sub", item.isSub);
            map.put("account_id", item.account_id);
            map.put("id", item.id);
            webView.callHandler("setSubscribeState", JsonUtils.toJson(map), null);
        }
    }

    @Subscribe
    public void onSubscribeEvent(final SubscribeEvent event) {
        if (event != null) {
            syncSubscribeState(event.subscribeItem);
        }
    }

    /**
     * Toggles the favorite only for events with favorite false; the true events from
     * onFavoriteChanged are ignored.
     */
    @Subscribe
    public void favoriteEvent(final FavoriteEvent event) {
        if (!event.favorite) {
            fetchCollectStatus();
        }
    }

    @Subscribe
    public void fontSetting(final FontSettingEvent event) {
        if (event != null) {
            openSettingDialog();
        }
    }

    /**
     * Opens the account page only after article_data has delivered account data.
     */
    @Subscribe
    public void openAccountById(final OpenAccountEvent event) {
        if (articleDetail != null && articleDetail.account != null) {
            openAccountDetail(articleDetail.account.id);
        }
    }

    @Subscribe
    public void resfreshMessageStatus(final UserInfoStatusEvent event) {
        if (event != null && event.userInfo == null) {

        }
    }

    @Subscribe
    public void resfreshRedpackage(final RedpackageEvent event) {
        if (this.getActivity() != null && event != null) {
            // The red packet view is looked up in the host activity's hierarchy; it is hidden when
            // enabled is true and shown otherwise.
            this.getActivity().findViewById(R.id.rl_red_packet).setVisibility(event.enabled ? View.GONE : View.VISIBLE);
        }
    }
}

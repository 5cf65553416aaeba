/*
 * Shows the user-center screen: profile, balances, message badge, a banner and two lists of newbie
 * tasks, and it routes taps to other screens. onCreateView binds the views through ButterKnife,
 * onViewCreated adds the remaining listeners and the banner, and onActivityCreated sets the
 * logged-in or logged-out look before loading user data. User data comes back through
 * saveUserCenterInfo and is drawn by bindUserInfo, which stores it in userInfo; updateMessageStrip
 * later reads that field for the message tabs. onResume, task clicks and bus events reload the
 * task lists through RestApi, and fillTaskList filters them. pendingPackage connects a task click
 * to a later AppInstallEvent.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.RecommendArticleActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.activity.WebActivity;
import com.lordenor.wxrd.bean.NewBieTask;
import com.lordenor.wxrd.bean.SpanBean;
import com.lordenor.wxrd.bean.UserCenterBanner;
import com.lordenor.wxrd.bean.UserCenterEntrance;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.LoginOutEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.NewBieTaskEvent;
import com.lordenor.wxrd.event.UserInfoStatusEvent;
import com.lordenor.wxrd.list.adapter.NewBieTaskAdapter;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.AnimationUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.BadgerTextView;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.FlagTextView;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public class UserCenterFragment extends MyFragment {

    @BindView(R.id.tw_user_task)
    DivideLinearLayout userTaskLayout;
    @BindView(R.id.banner_guide_content)
    BGABanner mBgaBanner;
    @BindView(R.id.tv_invite_flag)
    TextView mInviteView;
    @BindView(R.id.tv_exchange_flag)
    TextView mExchangeView;
    @BindView(R.id.tw_user_review)
    TextView mReviewApp;
    @BindView(R.id.iv_user_cover)
    CircleImageView mUserCover;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.tv_prize)
    TextView tvPrize;
    @BindView(R.id.ll_read_layout)
    View mReadLayout;
    @BindView(R.id.tv_today_read)
    TextView mTodayRead;
    @BindView(R.id.tv_user_radio)
    TextView mUserRadio;
    @BindView(R.id.tv_user_id)
    TextView mUserIdView;
    @BindView(R.id.tv_user_invite)
    View mUserInvite;
    @BindView(R.id.tv_user_message)
    BadgerTextView messageView;
    @BindView(R.id.tv_to_login)
    TextView tvToLogin;
    @BindView(R.id.tv_task_flag)
    FlagTextView taskFlag;
    @BindView(R.id.red_envelope_task_title)
    TextView red_envelope_task_title;
    @BindView(R.id.red_envelope_task_hint)
    TextView red_envelope_task_hint;
    @BindView(R.id.today_gold_textView)
    TextView today_gold_textView;
    @BindView(R.id.yesterday_gold_textView)
    TextView yesterday_gold_textView;
    @BindView(R.id.tv_to_login_hint)
    TextView tvToLoginHint;
    @BindView(R.id.balance_textView)
    TextView balance_textView;
    @BindView(R.id.user_money_linerLayout)
    View mUserMoneyView;
    @BindView(R.id.user_info_edit_view)
    View userInfoEditView;
    @BindView(R.id.sign_view)
    ImageView mSignView;
    @BindView(R.id.newbie_task_linearLayout)
    LinearLayoutForListView newBieTaskLinearLayout;
    @BindView(R.id.newbie_task_2_linearLayout)
    LinearLayoutForListView newBieTask2LinearLayout;

    /**
     * Holds the last user drawn by bindUserInfo, or null before the first load. updateMessageStrip
     * reads it for the unread flags on the message tabs.
     */
    private UserInfo userInfo;
    /**
     * Holds the package of the last tapped task that named one. A tap on a task without a package
     * leaves the earlier value in place.
     */
    private String pendingPackage;
    /**
     * Set from user.is_invited in bindUserInfo. showInviteCode passes it on as the "isInvite"
     * argument.
     */
    private boolean isInvited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_usercenter, container, false);
        // Binding happens here, before onViewCreated, so the annotated fields are already non-null
        // when onViewCreated uses mUserInvite and taskFlag.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views get plain method-reference listeners, not the debounced ones from the
        // binder. tw_user_review is also bound as mReviewApp, but it gets its click handler only
        // here.
        view.findViewById(R.id.tw_recommend).setOnClickListener(this::onRecommendClicked);
        mUserInvite.setOnClickListener(this::onInviteCodeClicked);
        view.findViewById(R.id.tv_user_collect).setOnClickListener(this::onCollectClicked);
        view.findViewById(R.id.tv_user_read).setOnClickListener(this::onRecentReadClicked);
        // Sets the red-dot drawable and gravity 2 on the task flag. toUserTAsk clears that flag
        // once the task page has been opened.
        taskFlag.setFlagRes(R.drawable.red_oval_filter);
        taskFlag.setFlagGravity(2);
        view.findViewById(R.id.tw_user_feedback).setOnClickListener(this::onFeedbackClicked);
        view.findViewById(R.id.tw_user_income).setOnClickListener(this::onIncomeClicked);
        view.findViewById(R.id.tw_user_review).setOnClickListener(this::onRateClicked);
        view.findViewById(R.id.tw_user_interest).setOnClickListener(this::onLearnClicked);
        view.findViewById(R.id.ll_red_envelope_task).setOnClickListener(this::onInviteFriendClicked);
        // The title and hint of the red-envelope task are replaced only by non-empty config
        // strings. A missing model or an empty string keeps the layout's default text.
        ConfigExplainModel explainModel = ConfigExplainModel.get();
        if (null != explainModel) {
            if (!TextUtils.isEmpty(explainModel.user_central_title))
                red_envelope_task_title.setText(explainModel.user_central_title);
            if (!TextUtils.isEmpty(explainModel.user_central_desc))
                red_envelope_task_hint.setText(explainModel.user_central_desc);
        }
        // The banner is built once per view, from data in preferences. Unlike the task lists, it
        // is not reloaded in onResume.
        initBanner();
    }

    final void onRecommendClicked(View v) {
        startActivity(new Intent(getActivity(), RecommendArticleActivity.class));
    }

    final void onInviteCodeClicked(View v) {
        showInviteCode();
    }

    final void onCollectClicked(View v) {
        UMUtils.onEvent("user_collect");
        final Bundle args = new Bundle();
        args.putInt("from", 10);
        openFragment(MyFavoriteFragment.class, true, args);
    }

    final void onRecentReadClicked(View v) {
        UMUtils.onEvent("user_recent_read");
        final Bundle args = new Bundle();
        args.putInt("from", 15);
        openFragment(MyReadedFragment.class, false, args);
    }

    final void onFeedbackClicked(View v) {
        UMUtils.onEvent("user_feedback");
        openFragment(FeedbackFragment.class, false, null);
    }

    final void onIncomeClicked(View v) {
        showIncome();
    }

    final void onRateClicked(View v) {
        UMUtils.onEvent("user_rate");
        PackageUtils.showMarketChooser(getActivity());
    }

    final void onLearnClicked(View v) {
        UMUtils.onEvent("user_learn");
        final Bundle args = new Bundle();
        args.putString("title", "新手学堂");
        args.putString("url", NetWorkConfig.getUidUrl("/user/guide"));
        WebActivity.startWebActivity(getActivity(), args);
    }

    private void onInviteFriendClicked(View v) {
        showInviteFriends();
    }

    /**
     * Two taps open this screen: the invite view and newbie tasks of type 2. Both use the same
     * isInvited value.
     */
    private void showInviteCode() {
        UMUtils.onEvent("user_invate_code");
        final Bundle args = new Bundle();
        args.putBoolean("isInvite", isInvited);
        openFragment(InviteCodeNewFragment.class, true, args);
    }

    private void showInviteFriends() {
        UMUtils.onEvent("user_invate_persion");
        final Bundle args = new Bundle();
        args.putString("title", "邀请好友");
        args.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
        openFragment(WebViewFragment.class, true, args);
    }

    ///////////////////////////////////////////////////////////////////////////
    // user task
    ///////////////////////////////////////////////////////////////////////////

    private void loadNewBieTasks() {
        // RxSchedulers.io_main moves the call off the main thread and delivers the result back on
        // it, so both callbacks may touch views directly. An error empties the lists that already
        // have rows.
        RestApi.getApiService().newBieTask()
                .compose(RxSchedulers.io_main())
                .subscribe(response -> bindNewBieTasks((BaseResponseModel) response),
                        throwable -> handleNewBieTaskError(throwable));
    }

    /**
     * The cast assumes getItems returns a UserCenterEntrance. Both lists are filled even when they
     * are empty, so a layout whose list became empty is hidden rather than left showing old rows.
     */
    private void bindNewBieTasks(BaseResponseModel response) {
        UserCenterEntrance entrance = (UserCenterEntrance) response.getItems();
        fillTaskList(entrance.task1, newBieTaskLinearLayout);
        fillTaskList(entrance.task2, newBieTask2LinearLayout);
        // When the second list is empty, the divider gravity of the task section is set to 0.
        if (ListUtils.isEmpty(entrance.task2)) {
            userTaskLayout.setDivideGravity(0);
        }
    }

    /**
     * Null checks guard against a late error arriving after the views are gone. Rows are removed,
     * but the visibility of each list stays as it was.
     */
    private void handleNewBieTaskError(Throwable throwable) {
        if (newBieTaskLinearLayout != null && newBieTaskLinearLayout.getChildCount() > 0) {
            newBieTaskLinearLayout.removeAllViews();
        }

        if (newBieTask2LinearLayout != null && newBieTask2LinearLayout.getChildCount() > 0) {
            newBieTask2LinearLayout.removeAllViews();
        }

        Logcat.error(throwable, "initNewBieTask");
    }

    /**
     * Rebuilds one list. It keeps tasks with task_status 0, and a task that has a url, a package
     * and an installed app is dropped. For example, {status 0, pkg installed, url set} is dropped,
     * while {status 0, pkg installed, url empty} is kept. A null or empty list never enters the
     * loop, so the layout is hidden.
     */
    private void fillTaskList(ArrayList<NewBieTask> list, LinearLayoutForListView layout) {
        boolean isEmpty;
        List<NewBieTask> result = new ArrayList<>();
        // keep unfinished tasks whose app is not installed yet or that have no url
        for (int i = 0; !ListUtils.isEmpty(list) && i < list.size(); i++) {
            NewBieTask newBieTask = list.get(i);
            // Only task_status 0 (not done yet, per NewBieTask) passes. A task with a package is
            // still kept when its url is empty, even if the package is installed.
            if (newBieTask.task_status == 0) {
                if (TextUtils.isEmpty(newBieTask.pkg) || !PackageUtils.isPackageInstalled(newBieTask.pkg)
                        || TextUtils.isEmpty(newBieTask.url)) {
                    result.add(newBieTask);
                }
            }
        }
        isEmpty = ListUtils.isEmpty(result);
        // Old rows are removed before the new adapter is set, so a reload does not add rows on top
        // of earlier ones.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        layout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            layout.setAdapter(new NewBieTaskAdapter(getContext(), result));
            layout.setOnItemClickListener((view, item, position) -> {
                onNewBieTaskItemClick(view, item, position);
            });
        }
    }

    /**
     * Every task type needs a logged-in user; without one, only the login screen opens. The type
     * field selects the action, and a type outside 0 to 5 does nothing.
     */
    private void onNewBieTaskItemClick(View view, Object arg, int position) {
        if (!App.isLogin()) {
            LoginActivity.start(getActivity());
            return;
        }

        NewBieTask item = (NewBieTask) arg;
        // The package is remembered before the action runs. onAppInstall can then reload the tasks
        // once that app is installed, which drops the task when its url is set.
        if (!TextUtils.isEmpty(item.pkg)) {
            pendingPackage = item.pkg;
        }
        String itemUrl = item.url;
        switch (item.type) {
            case 0:
                UserInfoActivity.startBindPhone(getActivity(), true);
                break;
            case 1:
                UMUtils.onEvent("user_task");
                openFragment(NewSignFragment.class, false, null);
                break;
            case 2:
                showInviteCode();
                break;
            case 3:
                UMUtils.onEvent("user_invate_persion");
                final Bundle args = new Bundle();
                args.putString("title", "邀请红包");
                args.putString("url", NetWorkConfig.getUidUrl("/user/apprentice"));
                openFragment(WebViewFragment.class, true, args);
                break;
            case 4:
                new WeixinLoginHelper(getActivity(), false).bindWeixin();
                break;
            case 5:
                Bundle bundle = new Bundle();
                // Only type 5 uses the item's own url. NetUtils.buildDefaultParams is appended to
                // it, and the item's name becomes the page title.
                bundle.putString("url", NetUtils.appendParams(itemUrl, NetUtils.buildDefaultParams()));
                bundle.putString("title", item.name);
                openFragment(WebViewFragment.class, true, bundle);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tasks are reloaded on every resume, so the lists catch up with anything done on
        // other screens.
        loadNewBieTasks();
    }
    ///////////////////////////////////////////////////////////////////////////
    //  banner
    ///////////////////////////////////////////////////////////////////////////

    private void initBanner() {
        // The banner JSON comes from preference 125. When that string yields no items, the banner
        // is hidden, but its height, adapter and data are still set.
        String json = PrefernceUtils.getString2(125);
        ArrayList<UserCenterBanner> list = JsonUtils.parseList(json, UserCenterBanner.class);
        boolean visible = !ListUtils.isEmpty(list);
        mBgaBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The height keeps a 114:720 ratio to App.sWidth. For example, a width of 1080 gives 1080
        // * 114 / 720 = 171 pixels.
        mBgaBanner.getLayoutParams().height = (int) (App.sWidth * 114.0F / 720.0F);
        mBgaBanner.invalidate();
        // The delegate captures the same list that is passed to setData. A click position
        // therefore indexes the list that was shown.
        mBgaBanner.setDelegate((banner, view, model, position) -> onBannerItemClick(list, banner, view, model, position));
        mBgaBanner.setAdapter(new BGABanner.Adapter<ImageView, UserCenterBanner>() {

            @Override
            public void fillBannerItem(final BGABanner banner, ImageView view, UserCenterBanner bannerItem,
                    int position) {
                ImageLoaderHelper.getInstance().displayDefaultImageAnimated(view, bannerItem.image);
            }
        });
        // Auto-play starts only with two or more items, because a single banner has nothing to
        // cycle to.
        mBgaBanner.setAutoPlayAble(ListUtils.size(list) > 1);
        mBgaBanner.setData(list, null);
    }

    /**
     * The click is forwarded to openBannerItem through RunUtils.runSafely. The banner, view and
     * model arguments are not used; the item is read from the list by position.
     */
    final void onBannerItemClick(ArrayList<UserCenterBanner> list, BGABanner banner, View view, Object model, int position) {
        RunUtils.runSafely(() -> openBannerItem(list, position));
    }

    private void openBannerItem(ArrayList<UserCenterBanner> list, int position) {
        UserCenterBanner banner = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", banner.title);
        bundle.putString("url", banner.url);
        MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, bundle);
    }

    /**
     * Three taps lead here: tw_user_income, the money layout and the today-gold text. All of them
     * open the same web page.
     */
    private void showIncome() {
        UMUtils.onEvent("user_income");
        Bundle args = new Bundle();
        args.putString("title", App.getStr(R.string.wx_paymentdetails_title));
        args.putString("url", NetWorkConfig.getUidUrl("/user/income"));
        openFragment(WebViewFragment.class, true, args);
    }

    /**
     * The login look is set before any data arrives. A logged-in user first sees placeholders,
     * which bindUserInfo replaces when loadUserCenterInfo returns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isLogin = App.isLogin();
        updateLoginState(isLogin, null);
        if (isLogin) {
            loadUserCenterInfo();
        }
        TextFontUtils.applyForegroundColor(mInviteView, getResources().getColor(R.color.light_60p_red_line),
                new Object[]{App.getStr(R.string.two_cold)});
        // For channel "c1055" the rate-app entry is hidden.
        if ("c1055".equals(App.getChannel())) {
            mReviewApp.setVisibility(View.GONE);
        }
        // GuideManager receives both this fragment and its activity. It runs after the views have
        // been bound and filled.
        GuideManager.getInstance().showGuide(this, getActivity());
    }

    @OnClick(R.id.tv_user_message)
    public void onTvUserMessageClicked() {
        showMessage();
    }

    /**
     * The message fragment is built before the login check. It is shown only to a logged-in user,
     * and otherwise the login screen opens.
     */
    private void showMessage() {
        UMUtils.onEvent("user_message");
        MessageFragment fragment = MessageFragment.newInstance(R.string.my_message, App.getStringArray(R.array.message_type),
                new Class[]{UserMessageListFragment.class, SystemMessageListFragment.class, ReplyMessageListFragment.class});
        // The load listener hands updateMessageStrip its arguments, with the tab strip expected
        // first.
        fragment.setLoadListener(args -> updateMessageStrip(args));
        if (App.isLogin()) {
            MoreActivity.startWithFragment(getActivity(), fragment);
        } else {
            LoginActivity.start(getActivity());
        }
    }

    /**
     * The avatar, the login hint and the edit view all land here. A logged-in user goes to
     * UserInfoActivity, anyone else to login.
     */
    @OnClick({R.id.iv_user_cover, R.id.tv_to_login_hint, R.id.user_info_edit_view})
    public void onIvUserCoverClicked() {
        if (App.isLogin()) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else {
            LoginActivity.start(getActivity());
        }
    }

    /**
     * Tabs 0, 1 and 2 follow the order of the classes given in showMessage: user, system and reply
     * messages. They are flagged from unread_message, unread_notice and unread_reply. If userInfo
     * or the strip is null, nothing changes.
     */
    private void updateMessageStrip(Object[] objects) {
        PagerStrip strip = (PagerStrip) objects[0];
        if (userInfo != null && strip != null) {
            if (userInfo.unread_message > 0) {
                strip.setTabFlag(0, R.drawable.red_oval_filter);
            } else {
                strip.clearTabFlag(0);
            }
            if (userInfo.unread_notice > 0) {
                strip.setTabFlag(1, R.drawable.red_oval_filter);
            } else {
                strip.clearTabFlag(1);
            }
            if (userInfo.unread_reply > 0) {
                strip.setTabFlag(2, R.drawable.red_oval_filter);
            } else {
                strip.clearTabFlag(2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, and only 1 triggers a reload of user info; every other
        // result is ignored.
        switch (resultCode) {
            case 1:
                ToastUtils.showDebugToast("回调成功");
                loadUserCenterInfo();
                break;
        }
    }

    @OnClick(R.id.tv_to_login)
    public void onTvToLoginClicked() {
        LoginActivity.start(getActivity());
    }

    @OnClick({R.id.user_money_linerLayout, R.id.today_gold_textView})
    public void onUserMoneyLinerLayoutClicked() {
        showIncome();
    }

    /**
     * Toggles visibility between the logged-in and logged-out layouts and resets the texts to
     * placeholders. bindUserInfo calls this with true first, so its own values are written over
     * these placeholders.
     */
    private void updateLoginState(boolean isLogin, UserInfo userInfo) {
        mUserIdView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        //登录和未登录状态切换
        mReadLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mUserName.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mUserIdView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        userInfoEditView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mSignView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        tvToLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        tvToLoginHint.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        mExchangeView.setText(null);
        mUserName.setText(R.string.to_login);
        if (!isLogin) {
            //没登陆时的默认头像
            mUserCover.setImageResource(R.drawable.default_user_cover_filter);
        }
        // "-" marks amounts that have not loaded yet. The badge is switched off until bindUserInfo
        // turns it on again.
        today_gold_textView.setText("-");
        yesterday_gold_textView.setText("-");
        balance_textView.setText("-");
        messageView.setBadgerEnable(false);
        ThemeUtils.setCompoundDrawables(mExchangeView, 0, 0, R.drawable.right_flag_filter, 0);
    }


    @OnClick(R.id.tw_user_task)
    public void toUserTAsk() {
        UMUtils.onEvent("user_task");
        openFragment(NewSignFragment.class, true, null);
        taskFlag.clearFlag();
    }

    @OnClick(R.id.tv_user_setting)
    public void toUserSetting() {
        UMUtils.onEvent("user_setting");
        MoreActivity.startWithFragmentClass((Activity) getActivity(), SettingFragment.class, (Bundle) null);
    }


    /**
     * Preference flag 136 chooses the destination: CreditActivity when the flag is set, otherwise
     * an exchange web page. Without a login, the flag path starts the login screen with request
     * code 1.
     */
    @OnClick({R.id.user_exchange_layout})
    public void onViewClicked() {
        UMUtils.onEvent("user_exchange");
        if (PrefernceUtils.isFlagSet(136)) {
            if (App.isLogin()) {
                CreditActivity.start(getContext());
            } else {
                LoginActivity.startForResult(this, 1);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", App.getStr(R.string.wx_exchange_title));
            bundle.putString("url", "http://www.reader-app.example/exchange/lists");
            openFragment(WebViewFragment.class, true, bundle);
        }
    }

    /**
     * Without a login, the tap only opens the login screen. With a login, it plays a 300 ms scale
     * animation and calls SignActivity.requestSign.
     */
    @OnClick(R.id.sign_view)
    public void sign() {
        UserInfo userInfo = App.getUserInfo();
        if (!App.isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            AnimationUtils.scaleAround(mSignView, 1.0f, 0.8f, 1.0f, 0.8f, 300L);
            // The second argument is true when no cached user exists or the cached user has not
            // signed in yet.
            SignActivity.requestSign((Activity) getActivity(), userInfo == null || !userInfo.isSign(), (Action0) null);
        }
    }

    private void loadUserCenterInfo() {
        // The response goes to saveUserCenterInfo. Only a non-empty itemValue changes the screen.
        RxHttp.call(null, "user_center_info", response -> saveUserCenterInfo(response));
    }

    /**
     * The order matters: parse the JSON, draw it, call App.clearUserInfo, then store the raw JSON
     * under preference 102. An empty body leaves both the screen and storage unchanged.
     */
    private void saveUserCenterInfo(HttpResponse httpResponse) {
        String content = httpResponse.itemValue;
        if (!TextUtils.isEmpty(content)) {
            userInfo = JsonUtils.parseObject(content, UserInfo.class);
            bindUserInfo(userInfo);
            App.clearUserInfo();
            PrefernceUtils.putString2(102, content);
        }
    }

    /**
     * Fills every logged-in view from the user object and copies several fields into preferences.
     * It then passes the same object to LoginHelper.saveUserInfo.
     */
    protected void bindUserInfo(UserInfo user) {
        // 消息页的未读标记读取userInfo：登录后送来的用户也要记下
        userInfo = user;
        updateLoginState(true, user);
        // The badge is on when any of the three unread counts is positive.
        if (user.unread_reply > 0 || user.unread_message > 0 || user.unread_notice > 0) {
            messageView.setBadgerEnable(true);
        } else {
            messageView.setBadgerEnable(false);
        }
        // Only is_invited == 1 counts as invited.
        isInvited = 1 == user.is_invited;
        ImageLoaderHelper.getInstance().displayCoverImage(mUserCover, user.avatar);
        mUserIdView.setVisibility(View.VISIBLE);
        mUserIdView.setText(ObjectUtils.toStr(user.uid));
        mSignView.setImageResource(user.isSign() ? R.drawable.user_exchange_icon_filter : R.drawable.user_exchange_icon_filter1);
        today_gold_textView.setText(ObjectUtils.toStrOrDefault(user.today_score, "0"));
        // Amounts are parsed as doubles with a default of 0.0 and printed with String.valueOf. For
        // example, "12.50" shows as "12.5", and a missing value shows as "0.0".
        yesterday_gold_textView.setText(String.valueOf(BaseDataParse.parseDouble(user.yesterday_money, 0.0)));
        balance_textView.setText(String.valueOf(BaseDataParse.parseDouble(user.money, 0.0)));
        PrefernceUtils.putString2(14, user.avatar);
        mUserName.setText(user.nickname);
        PrefernceUtils.putString2(13, user.nickname);
        // This rewrites user.money on the passed object. The money text below and the copy saved
        // by LoginHelper then read "0.00" instead of an empty string.
        if (TextUtils.isEmpty(user.money)) {
            user.money = "0.00";
        }
        mTodayRead.setText(App.getStr(R.string.today_read_value, user.money));
        TextFontUtils.applyForegroundColor(mTodayRead, App.getResourcesColor(R.color.red2), new Object[]{user.money});
        mUserRadio.setText(App.getStr(R.string.user_radio_value, user.score));
        TextFontUtils.applyForegroundColor(mUserRadio, App.getResourcesColor(R.color.red2), new Object[]{user.score});
        PrefernceUtils.putString2(15, user.gender);
        PrefernceUtils.putString2(13, user.nickname);
        PrefernceUtils.putString2(18, user.invite_code);
        PrefernceUtils.putBoolean(62, 1 == user.phone_status);
        // The prize line shows only when invite_word parses to a value above zero. For example,
        // "5" shows it, while "0" or an empty value hides it.
        float prize = parseAmount(user.invite_word);
        if (prize > 0) {
            TextFontUtils.setSpannedText(tvPrize, new SpanBean[]{
                    SpanBean.create(getString(R.string.invite_word_str1), 8),
                    SpanBean.create(user.invite_word, 9),
                    SpanBean.create(getString(R.string.invite_word_str2), 8)});
        }
        tvPrize.setVisibility(prize > 0 ? View.VISIBLE : View.GONE);
        LoginHelper.saveUserInfo(user);
    }

    /**
     * An empty or null string gives 0. Any other non-numeric text makes Float.parseFloat throw a
     * NumberFormatException.
     */
    private float parseAmount(String value) {
        return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value);
    }

    /**
     * Otto bus handler. A network event reloads user info only for a logged-in user.
     */
    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (App.isLogin()) {
            loadUserCenterInfo();
        }
    }

    /**
     * Reloads the task lists when another screen posts a NewBieTaskEvent, again only for a
     * logged-in user.
     */
    @Subscribe
    public void onNewBieTaskEvent(NewBieTaskEvent event) {
        if (App.isLogin()) {
            loadNewBieTasks();
        }
    }

    /**
     * Switches to the logged-out layout. The userInfo field keeps its last value.
     */
    @Subscribe
    public void onLoginOutEvent(LoginOutEvent event) {
        updateLoginState(false, null);
    }

    /**
     * A null event or a null user makes this return without changes. Otherwise it redraws the user
     * and reloads the tasks.
     */
    @Subscribe
    public void resfreshMessageStatus(UserInfoStatusEvent userInfoStatusEvent) {
        if (userInfoStatusEvent != null && userInfoStatusEvent.userInfo != null) {
            bindUserInfo(userInfoStatusEvent.userInfo);
            loadNewBieTasks();
        } else {
            return;
        }
        // The badge is set from the event's user using the same three counts bindUserInfo uses.
        if (messageView != null) {
            if (userInfoStatusEvent.userInfo.unread_reply > 0 || userInfoStatusEvent.userInfo.unread_message > 0
                            || userInfoStatusEvent.userInfo.unread_notice > 0) {
                messageView.setBadgerEnable(true);
            } else {
                messageView.setBadgerEnable(false);
            }
        }
    }

    /**
     * Returns early on a null event or when the activity is finishing.
     */
    @Subscribe
    public void onAppInstall(AppInstallEvent appInstallEvent) {
        if (null == appInstallEvent || getActivity().isFinishing()) {
            return;
        }
        // Only an install of the package from the last tapped task triggers a reload. After the
        // reload, fillTaskList can drop that task.
        if (!TextUtils.isEmpty(pendingPackage) && pendingPackage.equals(appInstallEvent.packageName)) {
            loadNewBieTasks();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

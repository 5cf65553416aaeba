/*
 * Runs the task-center screen: a RecyclerView whose header holds a sign-in card, a treasure-chest
 * card, rolling notices and an install-task card, followed by a list of task rows.
 * onActivityCreated builds the adapter and header, caching the header's child views in fields.
 * onResume and several bus events call loadTaskData, whose result flows through fillTaskList,
 * updateSignCard, bindChestCard and showRollingNotices. Chest opening, signing in and the install
 * task each go through RxHttp callbacks that update the same cached views. signedToday and
 * pendingPkg carry state from one load into later click and install handling.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.ui.task.MultipleItem;
import cn.callerio.news.ui.task.TaskCenterAdapter;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.AppDate;
import com.lordenor.wxrd.bean.Chest;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.UserTaskInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.download.DownInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.OpenChestHintDiaglog;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SignView;
import com.lordenor.wxrd.widget.countdownview.CountdownView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.ApkController;
import com.solvatia.core.control.util.ResUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

public class NewSignFragment extends TitleBarFragment implements View.OnClickListener {
    /**
     * Request code passed to LoginActivity.startForResult when an anonymous user taps the sign
     * card.
     */
    public static final int LOGIN_REQUEST_CODE = 1;

    public static Fragment newInstance() {
        return new NewSignFragment();
    }

    /**
     * Filled by NewSignFragment$$ViewBinder during createContent; it is null again after the
     * unbinder runs.
     */
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Created in onActivityCreated; loadTaskData treats a null adapter like an empty list and
     * shows the progress view.
     */
    TaskCenterAdapter mAdapter;
    private View headerView;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    /**
     * Kept so onOpenChestSuccess can cancel the bobbing box once the chest has been opened.
     */
    private TranslateAnimation boxAnimation;

    private static final int STATE_2 = 2;
    private static final int STATE_3 = 3;
    private static final int STATE_4 = 4;
    private static final int STATE_5 = 5;
    private static final int STATE_6 = 6;
    private CountdownView countdownView;
    private View openBoxView;
    private View openedBoxView;
    private TextView chestInfoView;
    private ViewFlipper noticeFlipper;
    ImageView boxImage;
    /**
     * Written by updateSignCard only for a logged-in user with loaded data; onClick reads it to
     * refuse a second sign request the same day.
     */
    private boolean signedToday;

    /**
     * Inflates the layout and binds the annotated fields; the returned Unbinder is stored in the
     * unbinder field.
     */
    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * initHeaderView needs mAdapter to exist, and the header must be added before the adapter is
     * attached so it shows as the first row.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.task_center);
        mAdapter = new TaskCenterAdapter(new ArrayList<>());
        initHeaderView(mAdapter);
        rvList.setAdapter(mAdapter);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Reloads tasks every time the screen comes back, so sign and chest state are fresh after
     * leaving it.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTaskData();
    }

    /**
     * Shows today's gold only when today_score is non-empty, with "0" as the fallback text. With
     * no task data or no chest, it falls back to the opened-box state. An openable chest gets a
     * looping hop animation; otherwise a countdown to the next opening starts.
     */
    private void bindChestCard(UserTaskInfo datas) {
        RoundTextView myGold = (RoundTextView) headerView.findViewById(R.id.tv_my_gold);
        UserInfo user = App.getUserInfo();
        myGold.setVisibility(TextUtils.isEmpty(user.today_score) ? View.GONE : View.VISIBLE);
        myGold.setText(App.getStr(R.string.today_gold, ObjectUtils.toStrOrDefault(user.today_score, "0")));
        openBoxView.setOnClickListener(v -> onBackClicked(v));

        if (datas == null || datas.chest == null) {
            openBoxView.setVisibility(View.GONE);
            openedBoxView.setVisibility(View.VISIBLE);
            return;
        }

        UserTaskInfo.Chest chest = datas.chest;
        chestInfoView.setText(ObjectUtils.toStr(chest.message));

        if (datas.canOpenChest()) {
            openBoxView.setVisibility(View.VISIBLE);
            openedBoxView.setVisibility(View.GONE);

            // Moves the box image up to 70 px over 240 ms, starting after an 800 ms offset, with a
            // strong overshoot tension of 4.1.
            boxAnimation = new TranslateAnimation(0, 0, 0, -70);
            boxAnimation.setInterpolator(new AnticipateOvershootInterpolator(4.1f));
            boxAnimation.setDuration(240);//设置动画持续时间
            boxAnimation.setRepeatMode(-1);
            boxAnimation.setRepeatCount(Integer.MAX_VALUE);
            boxAnimation.setStartOffset(800);
            boxImage.startAnimation(boxAnimation);
        } else {
            startCountdown(chest.next_time);

            openBoxView.setVisibility(View.GONE);
            openedBoxView.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked(View v) {
        requestOpenChest();
    }

    /**
     * A positive nextTime is scaled by 1000 before starting the countdown, so 90 becomes 90000;
     * zero or a negative value starts it at 0. The end listener is set after start and switches
     * the card back to the openable state.
     */
    private void startCountdown(long nextTime) {
        long endTime = 0;
        if (nextTime > 0) {
            endTime = nextTime * 1000;
        }

        countdownView.start(endTime);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                onCountdownEnd(cv);
            }
        });
    }

    /**
     * Same as the openable branch of bindChestCard, but with a 60 px hop and a tension of 3.8.
     */
    private void onCountdownEnd(CountdownView cv) {
        openBoxView.setVisibility(View.VISIBLE);
        openedBoxView.setVisibility(View.GONE);

        boxAnimation = new TranslateAnimation(0, 0, 0, -60);
        boxAnimation.setInterpolator(new AnticipateOvershootInterpolator(3.8f));
        boxAnimation.setDuration(240);//设置动画持续时间
        boxAnimation.setRepeatMode(-1);
        boxAnimation.setRepeatCount(Integer.MAX_VALUE);
        boxAnimation.setStartOffset(800);
        boxImage.startAnimation(boxAnimation);
    }

    /**
     * Posts the "open_chest" call and routes the parsed Chest and request params to the success
     * handler, and the network flag and error to the error handler.
     */
    private void requestOpenChest() {
        RxHttp.callItem(this, "open_chest", Chest.class, (response,
                                                          param) -> onOpenChestSuccess(response, param), ((hasNetWork,
                                                                                                           error) -> onOpenChestError(hasNetWork, error)));
    }

    /**
     * A null chest only shows a failure toast. Otherwise it shows a hint dialog whose first action
     * shares the chest and whose second does nothing. It then restarts the countdown from
     * chest.next_time, switches to the opened-box view and stops the hop animation.
     */
    private void onOpenChestSuccess(Chest chest, Map<String, String> param) {
        if (chest != null) {
            OpenChestHintDiaglog openChestHintDiaglog = new OpenChestHintDiaglog(getActivity(), chest, new Action0() {
                @Override
                public void call() {
                    shareChest(chest);
                }
            }, new Action0() {
                @Override
                public void call() {

                }
            });

            openChestHintDiaglog.show();

            startCountdown(chest.next_time);
            countdownView.start(chest.next_time * 1000);
            openBoxView.setVisibility(View.GONE);
            openedBoxView.setVisibility(View.VISIBLE);

            if (null != boxAnimation) {
                boxAnimation.cancel();
            }
        } else {
            ToastUtils.showToast(R.string.open_chest_failed);
        }
    }

    private void shareChest(Chest chest) {
        ShareUtils.shareToTimeline(getContext(), chest.share);
    }

    /**
     * When hasNetWork is true, shows an alert that opens the system settings on confirm; otherwise
     * shows the open-failed toast.
     */
    private void onOpenChestError(boolean hasNetWork, HttpException error) {
        if (hasNetWork) {
            PromptUtils.showAppAlertAsync(getContext(), R.string.no_network_down_info, (dialog, which) -> {
                PackageUtils.openSystemSettings(getContext());
            });
        } else {
            ToastUtils.showToast(R.string.open_chest_failed);
        }
    }

    /**
     * A null or empty list leaves the flipper untouched. The new notice views replace whatever the
     * flipper already holds.
     */
    public void showRollingNotices(List<String> rollNoticeList) {
        if (null == rollNoticeList || rollNoticeList.size() == 0) {
            return;
        }

        // Each notice is inflated without a parent so the flipper supplies its own layout params
        // when the view is added.
        noticeFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
        noticeFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
        noticeFlipper.startFlipping();
        noticeFlipper.removeAllViews();
        for (int i = 0; i < rollNoticeList.size(); i++) {
            TextView flipperContentTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.user_login_viewflipper_item, null);
            flipperContentTextView.setText(rollNoticeList.get(i));
            noticeFlipper.addView(flipperContentTextView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the single header instance and caches its child views in fields that the later
     * binders rely on. Five header controls route their clicks to onClick. The theme is applied
     * before the header joins the adapter. The install-task request also starts here, so it runs
     * once per onActivityCreated and again on a matching AppInstallEvent.
     */
    private void initHeaderView(TaskCenterAdapter recyclerAdapter) {
        headerView = View.inflate(getActivity(), R.layout.task_center_item, null);

        boxImage = (ImageView) headerView.findViewById(R.id.qd_box_image);
        openBoxView = headerView.findViewById(R.id.open_box_relative);
        openedBoxView = headerView.findViewById(R.id.opened_box_relative);
        chestInfoView = (TextView) headerView.findViewById(R.id.chest_info_testView);
        countdownView = (CountdownView) headerView.findViewById(R.id.next_open_box_time_textView);
        noticeFlipper = (ViewFlipper) headerView.findViewById(R.id.flipper);

        headerView.findViewById(R.id.tv_my_gold).setOnClickListener(this);

        headerView.findViewById(R.id.tv_integral_info).setOnClickListener(this);
        headerView.findViewById(R.id.ll_cold_header).setOnClickListener(this);
        headerView.findViewById(R.id.rl_sign_info).setOnClickListener(this);
        headerView.findViewById(R.id.tv_sign_in_strategy).setOnClickListener(this);
        ThemeUtils.applyTheme(headerView);
        recyclerAdapter.addHeaderView(headerView);

        loadInstallTask();
    }

    /**
     * The progress view appears only when there is nothing to show yet, so a refresh over an
     * existing list does not cover it. Success goes to onTaskLoaded and failure to
     * onTaskLoadError.
     */
    final void loadTaskData() {
        if(null == mAdapter || ListUtils.isEmpty(mAdapter.getData())) {
            mFrameView.setProgressShown(true);
        }
        RestApi.getApiService().userTaskNew()
                .compose(RxSchedulers.io_main())
                .subscribe(s -> onTaskLoaded(s), throwable -> onTaskLoadError(throwable));
    }

    /**
     * Each binder accepts a null UserTaskInfo, so a response without items still shows the
     * container. The task popup dialog is requested after every successful load.
     */
    private void onTaskLoaded(BaseResponseModel s) {
        mFrameView.setContainerShown(true);
        UserTaskInfo datas = (UserTaskInfo) s.getItems();
        fillTaskList(datas);
        updateSignCard(datas);
        bindChestCard(datas);
        showRollingNotices(datas == null ? null : datas.rolling);
        showCustomDialog();
    }

    /**
     * Logs the failure and gives mFrameView a runnable that repeats the whole load.
     */
    private void onTaskLoadError(Throwable throwable) {
        Logcat.error(throwable, "");
        mFrameView.setRepeatRunnable(() -> loadTaskData());
    }

    private void showCustomDialog() {
        CustomDialog.create(getActivity()).showTaskPopup();
    }

    /**
     * Builds a flat list of header rows (type 1) and task rows (type 2). For example, new tasks
     * with statuses 0, 1, 2 and three daily tasks give a new-task header, two tasks, a daily
     * header and three tasks: seven items. The new-task header is inserted at index 0 only when at
     * least one task survived the filter. A detached fragment or null data leaves the list
     * unchanged, while two empty lists clear it.
     */
    private void fillTaskList(UserTaskInfo datas) {
        if (getActivity() == null || datas == null) {
            return;
        }
        List<MultipleItem> items = new ArrayList<>();

        //新手任务：只保留状态不为 0 的
        if (!ListUtils.isEmpty(datas.new_task)) {
            for (UserTaskInfo.TaskInfo task : datas.new_task) {
                if (task.task_status != 0) {
                    items.add(new MultipleItem(2, task));
                }
            }
            if (items.size() > 0) {
                items.add(0, new MultipleItem(1, "新手任务", R.drawable.task_user_icon));
            }
        }

        //日常任务
        if (!ListUtils.isEmpty(datas.daily_task)) {
            items.add(new MultipleItem(1, "日常任务", R.drawable.task_renw_icon));
            for (UserTaskInfo.TaskInfo task : datas.daily_task) {
                items.add(new MultipleItem(2, task));
            }
        }

        //展示任务
        mAdapter.setNewData(items);
    }

    /**
     * An anonymous user sees the login prompt, five zero entries in the sign view and no date
     * info, and signedToday is left as it was. For a logged-in user, is_sign of 0 draws the white
     * "sign" button; any other value draws the pressed background and the sign_num day count. Null
     * data while logged in changes nothing.
     */
    private void updateSignCard(UserTaskInfo data) {

        TextView tvSign = (TextView) headerView.findViewById(R.id.tv_sign_title);
        TextView signStragety = (TextView) headerView.findViewById(R.id.tv_sign_gold);

        View signInfo = headerView.findViewById(R.id.rl_sign_info);
        TextView signDataInfo = (TextView) headerView.findViewById(R.id.tv_data_info);
        SignView signView = (SignView) headerView.findViewById(R.id.sv_sign);
        if (!App.isLogin()) {
            tvSign.setText(R.string.please_login);
            tvSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            if (data != null) {
                signView.setSignData(0, Arrays.asList(new String[]{"0", "0", "0", "0", "0"}), data.nums);
            }
            setViewVisible(signDataInfo, View.GONE);
            return;
        }

        if (data != null) {
            signedToday = data.is_sign != 0;
            if (data.is_sign == 0) {
                signInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_round_icon));

                tvSign.setText(R.string.sign);
                tvSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tvSign.setTextColor(App.getResourcesColor(R.color.white));

                signStragety.setText(R.string.continuous_sign_in_hint);
                signStragety.setTextColor(App.getResourcesColor(R.color.white));
                setViewVisible(signDataInfo, View.GONE);
            } else {
                signInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_round_pressed_icon));
                setViewVisible(signDataInfo, View.VISIBLE);
                tvSign.setText(ResUtils.getString(R.string.sign_day, Integer.valueOf(data.sign_num)));
                tvSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tvSign.setTextColor(ThemeUtils.getColor("color_black", App.getResourcesColor(R.color.black)));
                signStragety.setText(R.string.continuous_sign_in_hint);
                signStragety.setTextColor(App.getResourcesColor(R.color.sliding_normal_color));
            }
            signView.setSignData(data.sign_num, data.sign_stauts, data.nums);
        }

    }

    /**
     * The three web-page cases pass a title and url in a Bundle to MoreActivity, which hosts
     * WebViewFragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.tv_sign_in_strategy:
                Bundle bunde = new Bundle();
                bunde.putString("title", "新手学堂");
                bunde.putString("url", NetWorkConfig.getUidUrl("/user/guide"));
                MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, bunde);
                break;
            case R.id.tv_my_gold:
                Bundle b = new Bundle();
                b.putString("title", App.getStr(R.string.wx_paymentdetails_title));
                b.putString("url", NetWorkConfig.getIncomeUrl());
                MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, b);
                break;
            // Login comes first, then the signedToday check, so an anonymous user never reaches
            // requestSign.
            case R.id.rl_sign_info:
                if (!App.isLogin()) {
                    LoginActivity.startForResult(this, LOGIN_REQUEST_CODE);
                    return;
                }
                if (signedToday) {
                    ToastUtils.showToast("今日已签到");
                    return;
                }
                requestSign();
                break;
            case R.id.tv_integral_info:
                Bundle bundle = new Bundle();
                bundle.putString("title", App.getStr(R.string.integral_info));
                bundle.putString("url", "http://www.newsapp.example/about/instructions.html");
                MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, bundle);
                break;
        }
    }

    /**
     * 加载安装任务
     */
    private void loadInstallTask() {
        // Returns early when the header is not built yet; the card views are looked up once and
        // handed to the callbacks.
        if (headerView == null)
            return;
        View layout = headerView.findViewById(R.id.ll_install_layout);

        final ImageView iconView = (ImageView) layout.findViewById(R.id.iv_install_task);
        final TextView titleView = (TextView) layout.findViewById(R.id.tv_install_header1);
        final TextView timerLeftView = (TextView) layout.findViewById(R.id.tv_install_header2);
        final TextView infoView = (TextView) layout.findViewById(R.id.tv_task_des);
        final TextView bottomView = (TextView) layout.findViewById(R.id.tv_task_install);

        RxHttp.callItems(NewSignFragment.class, "get_app_download", AppDate.class, (datas, isAlreadyOpen, param) ->
                bindInstallTask(iconView, titleView, timerLeftView, infoView, layout, bottomView, datas, isAlreadyOpen, param),
                (isNetWorkError, error) -> onInstallTaskError(layout, isNetWorkError, error));
    }

    /**
     * Package of the app the install card currently shows; onAppInstall compares against it to
     * decide whether to advance the card.
     */
    private String pendingPkg;

    /**
     * Shows the first listed app that is not installed and stops there. For apps A (installed), B
     * and C, card shows B and pendingPkg becomes B's package. When every app is installed, or the
     * list is null or empty, the card is hidden and pendingPkg keeps its previous value.
     */
    final void bindInstallTask(ImageView iconView, TextView titleView, TextView timerLeftView, TextView infoView, View layout, TextView bottomView, ArrayList<AppDate> datas, Boolean isAlreadyOpen, Map<String, String> param) {
        boolean hasLeftOne = false;
        if (datas != null && datas.size() > 0) {
            for (AppDate item : datas) {
                if (PackageUtils.isPackageInstalled(item.pkg)) {
                    continue;
                }
                hasLeftOne = true;
                ImageLoaderHelper.getInstance().displayDefaultImage(iconView, item.icon);
                titleView.setText(item.app_name);
                timerLeftView.setText(item.description);
                infoView.setText(item.description2);
                bindInstallButton(layout, bottomView, item);
                pendingPkg = item.pkg;
                break;
            }
            setViewVisible(layout, hasLeftOne ? View.VISIBLE : View.GONE);
        } else {
            setViewVisible(layout, View.GONE);
        }
    }

    /**
     * Any failure simply hides the install card.
     */
    private void onInstallTaskError(View layout, boolean isNetWorkError, HttpException error) {
        setViewVisible(layout, View.GONE);
    }

    /**
     * An empty download_url binds nothing, so the button keeps its earlier label and listener. The
     * url's hashCode becomes the id used to look the download up in DownSerivce.downInfos. Labels
     * are tried in order: installed, apk on disk, download in progress, partial temp file, fresh
     * install.
     */
    private void bindInstallButton(View layout, TextView bottomView, AppDate item) {
        if (!TextUtils.isEmpty(item.download_url)) {
            SpreadApp app = new SpreadApp(item.app_name, item.download_url);
            app.pkg = item.pkg;
            app.id = item.download_url.hashCode();
            File apkFile = DownManager.getApkFile(app.url);
            if (PackageUtils.isPackageInstalled(app.pkg)) {
                bottomView.setSelected(true);
                bottomView.setText(R.string.already_install);
            } else if (apkFile.exists()) {
                bottomView.setSelected(true);
                bottomView.setText(R.string.install);
            } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(app.id) != null) {
                // 正在下载：显示当前进度
                DownInfo down = DownSerivce.downInfos.get(app.id);
                bottomView.setSelected(false);
                bottomView.setText("0%");
                if (down != null) {
                    // 进度显示, 更新进度
                    if (0L != down.totalSize && 0L != down.downloadedSize) {
                        bottomView.setText(NumberFormat.getPercentInstance()
                                .format(down.downloadedSize * 1.0F / down.totalSize));
                    }
                }
            } else if (DownManager.getTempFile(app.url).exists()) {
                bottomView.setSelected(false);
                bottomView.setText(R.string.down_continue);
            } else {
                bottomView.setSelected(false);
                bottomView.setText(R.string.install);
            }

            final SpreadApp finalApp = app;
            final File finalApkFile = apkFile;
            final TextView clickView = bottomView;
            // The apk File is captured at bind time, and onInstallClick re-checks whether it
            // exists on each click.
            layout.setOnClickListener(v -> {
                onInstallClick(finalApp, finalApkFile, clickView, v);
            });
        }
    }

    /**
     * An empty pkg makes the click do nothing. Installing an apk that is already on disk also
     * records the install as true_<app.id> under the pkg hash, as ServerUtils reads it. A temp file resumes the download.
     * Otherwise a new download starts.
     */
    private void onInstallClick(SpreadApp app, File finalApkFile, TextView clickView, View v) {
        String pkg = app.pkg;
        if (!TextUtils.isEmpty(pkg)) {
            if (PackageUtils.isPackageInstalled(pkg)) {
                ToastUtils.showToast(R.string.app_is_install);
            } else if (finalApkFile.exists()) {
                PackageUtils.installApk(getActivity(), finalApkFile);
                DbHelper.saveConfig(String.valueOf(pkg.hashCode()), "true_" + app.id);
            } else if (DownManager.getTempFile(app.url).exists()) {
                DownManager.checkAndDownload(getActivity(), app);
            } else if (PackageUtils.isPackageInstalled(pkg)) {
                PackageUtils.launchApp(pkg);
            } else if (finalApkFile.exists()) {
                PackageUtils.installApk(getActivity(), finalApkFile);
            } else {
                // The 500 ms delay lets the new download register in DownSerivce.downInfos before
                // trackDownload looks it up. If no entry exists by then, no progress listener is
                // attached.
                DownManager.checkAndDownload(getActivity(), app);
                ToastUtils.showToast(R.string.app_installing);
                clickView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindDownloadProgress(clickView, app);
                    }
                }, 500);
            }
        }
    }

    private void bindDownloadProgress(TextView clickView, SpreadApp app) {
        trackDownload(clickView, app);
    }

    /**
     * Replaces the download's listener so the clicked label follows its progress; with no map or
     * no entry for app.id, nothing happens. onProgress uses the counts it is given, so 512 of 2048
     * shows 25%, while onStart and onRestart use the sizes stored on the DownInfo.
     */
    private void trackDownload(final TextView clickView, SpreadApp app) {
        if (DownSerivce.downInfos != null) {
            final DownInfo info = DownSerivce.downInfos.get(app.id);
            if (info != null) {
                info.listener = new OkDownloadEnqueueListener() {

                    @Override
                    public void onStart(int p) {
                        clickView.setSelected(true);
                        clickView.setText(NumberFormat.getPercentInstance().format(info.downloadedSize * 1.0F / info.totalSize));
                    }

                    @Override
                    public void onProgress(int p, long downlodaCount,
                                                   long fileSize) {
                        clickView.setText(NumberFormat.getPercentInstance().format(downlodaCount * 1.0F / fileSize));
                    }

                    @Override
                    public void onRestart() {
                        clickView.setSelected(true);
                        clickView.setText(NumberFormat.getPercentInstance().format(info.downloadedSize * 1.0F / info.totalSize));
                    }

                    @Override
                    public void onFinish() {
                        clickView.setText(R.string.install);
                    }

                    @Override
                    public void onPause() {
                        // Pause, cancel and error post their label change to the view's UI thread
                        // instead of setting it directly.
                        clickView.post(new Runnable() {

                            @Override
                            public void run() {
                                clickView.setText(R.string.down_continue);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        clickView.post(new Runnable() {
                            @Override
                            public void run() {
                                clickView.setText(R.string.down_continue);
                            }
                        });
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        clickView.post(new Runnable() {
                            @Override
                            public void run() {
                                clickView.setText(R.string.down_continue);
                            }
                        });
                    }
                };

            }
        }
    }


    /**
     * setBackVisible(true) is called before the request, and onSignError resets it to false.
     */
    private void requestSign() {
        setBackVisible(true);

        RxHttp.callItem(this, "user_sign", ShareInfo.class, (datas, param) ->
                onSignSuccess(datas, param), (isNetWorkError, error) -> onSignError(isNetWorkError, error));
    }

    /**
     * Does nothing once detached. The share url gets the default signed params appended, and the
     * posted InitUserDataEvent makes OnInitUserDataEvent reload tasks, which refreshes the sign
     * card and signedToday.
     */
    private void onSignSuccess(ShareInfo datas, Map<String, String> json) {
        if (getActivity() == null) {
            return;
        }
        JsonUtils.toInt(json.get("score"));
        JsonUtils.toInt(json.get("share_score"));

        datas.url = NetUtils.appendSignedParams(datas.url, NetUtils.buildDefaultParams());
        BusProvider.post(new InitUserDataEvent());
    }

    /**
     * Error code -1 offers a no-network dialog whose confirm retries. Code 4 picks a toast from
     * error.messageCode; the repeat-sign code also posts InitUserDataEvent so the card catches up.
     * Any other code shows a retry/cancel alert. Nothing is shown once the fragment is detached.
     */
    private void onSignError(boolean isNetWorkError, HttpException error) {
        if (getActivity() != null) {
            setBackVisible(false);
            switch (error.code) {
                case -1:
                    PromptUtils.showNoNetworkDialogAsync(getActivity(), (dialog, which) -> onRetrySignClick(dialog, which));
                    break;
                case 4:
                    switch (error.messageCode) {
                        case 200006:
                        case 200009:
                        case 200333:
                            ToastUtils.showToast(App.getStr(R.string.user_login_fail));
                            break;
                        case 200334:
                            ToastUtils.showToast(App.getStr(R.string.repeat_user_sign));
                            BusProvider.post(new InitUserDataEvent());
                            break;
                        case 300001:
                            ToastUtils.showToast(App.getStr(R.string.user_fail));
                            break;
                        default:
                            ToastUtils.showToast(App.getStr(R.string.user_fail));
                            break;
                    }
                    break;
                default:
                    new AlertDialog.Builder(getActivity()).setMessage(R.string.user_sign_fail)
                            .setPositiveButton(R.string.repeat_try, (dialog, which) -> onRetryDialogClick(dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which)).show();
                    break;
            }
        }
    }

    /**
     * Both retry handlers ignore the dialog arguments and simply resend the sign request.
     */
    final void onRetrySignClick(DialogInterface dialog, int which) {
        requestSign();
    }


    final void onRetryDialogClick(DialogInterface dialog, int which) {
        requestSign();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Set in createContent; calling unbind on it nulls rvList and mFrameView.
     */
    Unbinder unbinder;

    /**
     * Reloads tasks for any non-null event, including the one onSignSuccess posts.
     */
    @Subscribe
    public void OnInitUserDataEvent(InitUserDataEvent event) {
        if (event != null) {
            loadTaskData();
        }
    }

    /**
     * Only a successful login triggers a reload; a logout event is ignored.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (event != null && event.getLogin()) {
            loadTaskData();
        }
    }

    /**
     * Ignores the event's content and reloads only when RxHttp.checkNetWork() reports a
     * connection.
     */
    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (RxHttp.checkNetWork()) {
            loadTaskData();
        }
    }

    /**
     * The install card is reloaded only when the installed package is the one it was showing, so
     * it moves on to the next app that is not installed. ApkController is told about every
     * install, matching or not.
     */
    @Subscribe
    public void onAppInstall(AppInstallEvent event) {
        if (event == null
                || getActivity().isFinishing())
            return;
        if (!TextUtils.isEmpty(pendingPkg)) {
            if (pendingPkg.equals(event.packageName)) {
                loadInstallTask();
            }
        }

        ApkController.onAppInstalled(getActivity(), event.packageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Null-tolerant, so callers can pass views that may not have been found in the layout.
     */
    public void setViewVisible(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }
}

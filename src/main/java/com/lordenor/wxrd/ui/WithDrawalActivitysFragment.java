/*
 * Shows a list of withdrawal tasks and a submit button that requests a withdrawal once every task
 * is complete. The list is fetched with the "mission_list" call on activity creation, on each
 * resume and on each RefreshOneYuanEvent. bindTasks then sets the button state, shows only the
 * open tasks through a TaskAdapter, and for each unfinished open task with a package name either
 * reports it done or stores its id until the app is installed. A successful withdrawal opens a
 * success page, posts refresh events and finishes the activity. Tapping a row leads to login, a
 * web page or the user info screen, depending on the task id.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.utils.SP2Util;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.WithdrawalTask;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.RefreshOneYuanEvent;
import com.lordenor.wxrd.event.RefreshOneYuanFinishEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutBaseAdapter;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;
import com.solvatia.core.control.util.ApkController;

import java.util.ArrayList;
import java.util.List;

public class WithDrawalActivitysFragment extends TitleBarFragment {

    @BindView(R.id.tasks_layout)
    LinearLayoutForListView tasksLayout;
    @BindView(R.id.submit_withdrawal)
    Button submitWithdrawal;
    @BindView(R.id.withdrawal_hint)
    TextView withdrawalHint;
    /**
     * Holds the full parsed list, closed tasks included; onAppInstall searches it by task id.
     */
    private List<WithdrawalTask> tasks;
    private String taskId;
    private TaskAdapter taskAdapter;
    Unbinder unbinder;

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_withdrawal_activitys, container, false);
        // The fields are bound from the inflated layout here, and onActivityCreated and bindTasks
        // rely on them being set.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("一元提现");
        // When the config description is null or empty, the hint keeps its layout text; otherwise
        // the description is rendered as HTML.
        final String one_withdraw_desc = ConfigExplainModel.get().one_withdraw_desc;
        if (!TextUtils.isEmpty(one_withdraw_desc)) {
            withdrawalHint.setText(Html.fromHtml(one_withdraw_desc));
        }
        loadTasks();
    }

    @Subscribe
    public void onRefreshOneYuanEvent(RefreshOneYuanEvent refreshEvent) {
        // Events are dropped once the activity is finishing, as it is after a successful
        // withdrawal.
        if (refreshEvent == null || getActivity().isFinishing()) {
            return;
        }
        loadTasks();
    }

    private void loadTasks() {
        RxHttp.call(this, "mission_list", this::onTasksLoaded);
    }

    final void onTasksLoaded(HttpResponse response) {
        // On failure nothing changes: the old list, rows and button state stay as they were.
        if (response.success) {
            tasks = JsonUtils.parseList(response.itemValue, WithdrawalTask.class);
            bindTasks(tasks);
        }
    }

    @OnClick(R.id.submit_withdrawal)
    public void onViewClicked() {
    }

    /**
     * Returns false at the first unfinished task, so an empty list yields true and enables the
     * button.
     */
    private boolean isAllComplete(List<WithdrawalTask> tasks) {
        for (WithdrawalTask task : tasks) {
            if (!task.isComplete()) {
                return false;
            }
        }
        return true;
    }

    private void bindTasks(List<WithdrawalTask> tasks) {
        // The button state comes from every task, closed ones included, while only open tasks are
        // shown. For example, with two complete open tasks and one incomplete closed task, the
        // button stays disabled.
        final boolean isAllComplete = isAllComplete(tasks);
        submitWithdrawal.setEnabled(isAllComplete);
        // This replaces the listener that the view binder put on the button, keeping clicks
        // debounced. From here on, clicks call requestWithdraw, not onViewClicked.
        submitWithdrawal.setOnClickListener(new OnDelayedClickListener(this::requestWithdraw));

        final List<WithdrawalTask> openTasks = new ArrayList<>();
        // Open tasks are kept in server order, and each one also passes through handleTaskPackage,
        // which may start a network call.
        for (int i = 0; !ListUtils.isEmpty(tasks) && i < tasks.size(); i++) {
            final WithdrawalTask task = tasks.get(i);
            if (task.isOpen()) {
                openTasks.add(task);
                handleTaskPackage(task);
            }
        }

        final boolean isEmpty = ListUtils.isEmpty(openTasks);
        // Old rows are removed first so that a reload replaces the list instead of appending to
        // it. If no task is open, the layout stays empty and taskAdapter keeps its previous value.
        if (tasksLayout.getChildCount() > 0) {
            tasksLayout.removeAllViews();
        }
        if (!isEmpty) {
            taskAdapter = new TaskAdapter(getContext(), openTasks);
            tasksLayout.setAdapter(taskAdapter);
            tasksLayout.setOnItemClickListener(this::onTaskItemClick);
        }
    }

    private void requestWithdraw(View view) {
        // Success and failure go to separate handlers; the error handler is static and uses no
        // fragment state.
        RxHttp.call(this, "mission_withdraw", this::onWithdrawResponse, WithDrawalActivitysFragment::onWithdrawError);
    }

    final void onWithdrawResponse(HttpResponse response) {
        // On success the order is: open the success page, post refresh events for user info and
        // one-yuan state, then finish this activity. A failure with an empty message shows
        // nothing.
        if (response.success) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "提现成功");
            bundle.putString("url", NetWorkConfig.getUidUrl("/oneyuan/success"));
            MoreActivity.startWithFragmentClass(getActivity(), WebViewFragment.class, bundle);
            BusProvider.post(new RefreshUserInfoEvent());
            BusProvider.post(new RefreshOneYuanFinishEvent());
            getActivity().finish();
        } else if (!TextUtils.isEmpty(response.message)) {
            ToastUtils.showToast(response.message);
        }
    }

    static void onWithdrawError(boolean offline, HttpException exception) {
        // A toast appears only for a non-null exception that has a non-empty message; otherwise
        // the error is silent.
        if (exception != null && !TextUtils.isEmpty(exception.message))
            ToastUtils.showToast(exception.message);
    }

    private void onTaskItemClick(View view, Object item, int position) {
        // A user who is not logged in is sent to login, and the tapped task is not opened.
        if (!App.isLogin()) {
            LoginActivity.start(getActivity());
            return;
        }
        final WithdrawalTask withdrawalTask = (WithdrawalTask) item;
        final int id = withdrawalTask.id;
        final String title = withdrawalTask.title;
        final String url = withdrawalTask.url;
        Bundle bundle;
        // Ids 1 to 4 open the task's url in a web page, passing its title and id; for example, id
        // 3 opens that task's page. Id 5 opens user info only while complete is not "1". Any other
        // id does nothing.
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
                bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("url", url);
                bundle.putInt("id", id);
                MoreActivity.startWithFragmentClass(getActivity(), WebViewFragment.class, bundle);
                break;
            case 5:
                if (!"1".equals(withdrawalTask.complete)) {
                    UserInfoActivity.open(getActivity(), true);
                }
                break;
        }
    }

    private void handleTaskPackage(WithdrawalTask task) {
        // Only unfinished tasks that have a package name go on.
        if (task.isComplete()) {
            return;
        }
        if (TextUtils.isEmpty(task.pkg)) {
            return;
        }
        final boolean isAppInstalled = PackageUtils.isPackageInstalled(task.pkg);
        if (isAppInstalled) {
            // If the app is installed, the task id is reported through mission_callback. A
            // successful reply posts RefreshOneYuanEvent, which makes onRefreshOneYuanEvent reload
            // the list.
            RxHttp.call(WithDrawalActivitysFragment.class, "mission_callback", WithDrawalActivitysFragment::postRefreshOneYuan, task.id);
        } else {
            // remember the task id under the package name until the app is installed
            final String SP_SPECIAL_APP_INSTALL = "one" + task.pkg;
            // The key is "one" followed by the package name; for package "a.b" the id is stored
            // under "onea.b".
            SP2Util.putInt(SP_SPECIAL_APP_INSTALL, task.id);
        }
    }

    /**
     * Static, so the pending callback keeps no reference to the fragment.
     */
    private static void postRefreshOneYuan(HttpResponse response) {
        if (response.success) {
            BusProvider.post(new RefreshOneYuanEvent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onActivityCreated too, so the list is refetched every time the screen
        // comes back to the foreground.
        loadTasks();
    }

    @Subscribe
    public void onAppInstall(AppInstallEvent event) {
        if (event == null || getActivity().isFinishing()) {
            return;
        }
        // A row is updated only when taskId equals the installed package name and an adapter
        // exists; the row updated is the one for task id 4.
        if (!TextUtils.isEmpty(taskId) && taskId.equals(event.packageName) && taskAdapter != null) {
            taskAdapter.updateTaskState(tasks, 4);
        }
        // Runs for every event that is not dropped, whether or not a row was updated.
        ApkController.onAppInstalled(getActivity(), event.packageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds each row for the open tasks by inflating the layout afresh on every getView call; no
     * views are reused.
     */
    class TaskAdapter extends LinearLayoutBaseAdapter<WithdrawalTask> {
        private Context context;

        public TaskAdapter(Context context, List<WithdrawalTask> datas) {
            super(context, datas);
            this.context = context;
        }

        /**
         * A new holder binds this row's child views. A completed task shows the marker and hides
         * the pending text, and an unfinished one does the reverse; INVISIBLE keeps the space of
         * the hidden view.
         */
        public void bindView(int position, DivideRelativeLayout divideLayout) {
            final WithdrawalTask task = getItem(position);
            final ViewHolder holder = new ViewHolder(divideLayout);
            ImageLoaderHelper.getInstance().displayDefaultImage(holder.taskIcon, task.icon);
            holder.leftTextView.setText(ObjectUtils.toText(task.title));
            holder.rightCompleteView.setVisibility(task.isComplete() ? View.VISIBLE : View.INVISIBLE);
            holder.rightUnCompleteTextView.setVisibility(!task.isComplete() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public View getView(int position) {
            // With a null parent, the layout_ attributes on the row's root are not applied when it
            // is inflated.
            DivideRelativeLayout divideLayout = (DivideRelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_withdrawal_task, null, false);
            bindView(position, divideLayout);
            return divideLayout;
        }

        /**
         * 更新指定任务的完成状态
         *
         * @param all_tasks 总任务集合
         * @param task_id   需要更新的任务id
         */
        private void updateTaskState(List<WithdrawalTask> all_tasks, int task_id) {
            // The index of the first task with the matching id in all_tasks is used as a child
            // index into tasksLayout. For example, id 4 found at index 2 updates the markers of
            // child 2.
            WithdrawalTask taskRead = null;
            int taskReadIndex = -1;
            for (int i = 0; !ListUtils.isEmpty(all_tasks) && i < all_tasks.size(); i++) {
                if (all_tasks.get(i).id == task_id) {
                    taskRead = all_tasks.get(i);
                    taskReadIndex = i;
                    break;
                }
            }
            // Nothing changes when the id is not found or its index is not below the adapter's
            // item count.
            if (taskRead != null && taskReadIndex > -1 && taskReadIndex < getCount()) {
                final View view = tasksLayout.getChildAt(taskReadIndex);
                // The holder binds to the row view that already exists, so only visibility changes
                // and no view is rebuilt.
                final ViewHolder holder = new ViewHolder(view);
                holder.rightCompleteView.setVisibility(taskRead.isComplete() ? View.VISIBLE : View.INVISIBLE);
                holder.rightUnCompleteTextView.setVisibility(!taskRead.isComplete() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Holds one row's four views; the constructor binds them through the generated binder, and
         * its unbinder is discarded.
         */
        class ViewHolder {
            @BindView(R.id.task_icon)
            ImageView taskIcon;
            @BindView(R.id.left_textView)
            TextView leftTextView;
            @BindView(R.id.right_complete_view)
            ImageView rightCompleteView;
            @BindView(R.id.right_unComplete_textView)
            TextView rightUnCompleteTextView;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}

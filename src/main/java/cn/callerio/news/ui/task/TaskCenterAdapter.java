/*
 * Renders the task center list, where each MultipleItem is either a section title with an icon or
 * an expandable task row. The constructor registers one layout per item type; convert fills a
 * title directly, or wraps the row in a ViewHolder and hands it to bindTaskInfo. bindTaskInfo
 * styles the reward text, restores the open or closed details from the task's isShow flag, and
 * wires two listeners: the row header toggles the details, and the details button routes through
 * onTaskClick to a web page, a feature screen, the login screen, or closes the screen and posts a
 * CheckTapEvent.
 */
package cn.callerio.news.ui.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.event.CheckTapEvent;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserTaskInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.FeedbackFragment;
import com.lordenor.wxrd.ui.InviteCodeNewFragment;
import com.lordenor.wxrd.ui.RedPacketFirstActivity;
import com.lordenor.wxrd.ui.WebViewFragment;

import java.util.List;

public class TaskCenterAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    /** 红 */
    public int colorRed = App.getResourcesColor(R.color.cff5555);
    /** 橙 */
    public int colorOrange = App.getResourcesColor(R.color.cff9900);

    public TaskCenterAdapter(List<MultipleItem> data) {
        super(data);
        // convert handles only these two types.
        addItemType(MultipleItem.TYPE_TITLE, R.layout.user_task_title);
        addItemType(MultipleItem.TYPE_ITEM, R.layout.user_task_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        // A view type other than the two registered ones binds nothing.
        switch (helper.getItemViewType()) {
            case MultipleItem.TYPE_TITLE:
                helper.setText(R.id.tv_title,item.title);
                ((TextView)helper.getView(R.id.tv_title)).setCompoundDrawablesWithIntrinsicBounds(item.iconResId,0,0,0);
                break;
            case MultipleItem.TYPE_ITEM:
                // Views are looked up again on every bind because a fresh holder is built each
                // time.
                ViewHolder viewHolder = new ViewHolder(helper.getConvertView());
                // bindTaskInfo reads the item with getItem, which indexes the data list rather
                // than adapter positions, so the position is converted first.
                bindTaskInfo(viewHolder,getDataPosition(helper));
                break;
        }
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        // With one header view, adapter position 3 maps to data index 2; with no headers the two
        // are equal.
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    private void bindTaskInfo(ViewHolder holder, final int position) {
        MultipleItem multipleItem = getItem(position);
        final UserTaskInfo.TaskInfo c = multipleItem.taskInfo;
        // A task row without task data hides its whole container, and the early return keeps the
        // reads of c below from running on null.
        if (c == null) {
            holder.ll_container.setVisibility(View.GONE);
            return;
        }
        holder.ll_container.setVisibility(View.VISIBLE);
        holder.name.setText(c.name);
        // The invite-code task shows its reward with the task_reb_icon drawable in red; every
        // other task uses the gold icon in orange.
        if ("fill_invite_code".equals(c.action)) {
            holder.taskPrize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.task_reb_icon, 0);
            holder.taskPrize.setTextColor(colorRed);
        } else {
            holder.taskPrize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gold_small_filter, 0);
            holder.taskPrize.setTextColor(colorOrange);
        }
        // The lambda captures this row's task, and the listener is replaced on every rebind, so a
        // recycled view never acts on a previous task.
        holder.tvDetailLook.setOnClickListener(v -> onTaskClick(c, v));
        holder.taskPrize.setText(c.content);
        holder.tvDetail.setText(c.description);
        holder.tvDetailLook.setText(c.button);
        // Visibility comes from isShow stored on the task, so a recycled view shows the state of
        // the task it now holds.
        holder.rlDetails.setVisibility(c.isShow ? View.VISIBLE : View.GONE);
        holder.tvArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, c.isShow ? R.drawable.task_arrow_up_icon : R.drawable.task_arrow_down_icon, 0);
        // The toggle updates this holder's views directly, without asking the adapter to rebind.
        holder.taskItem.setOnClickListener(v -> toggleDetails(c, holder, v));
    }

    /**
     * Every branch casts mContext to Activity, so the adapter must be built with an Activity
     * context.
     */
    private void onTaskClick(UserTaskInfo.TaskInfo c, View v) {
        // A URL wins over the action: a task with action invite, has_url 1 and a non-empty url
        // opens that url, not the invite page. An action that matches no branch does nothing.
        if (c.has_url == 1 && !TextUtils.isEmpty(c.url)) {
            openTaskUrl(c);
        } else if ("reward_feedback".equals(c.action)) {
            MoreActivity.startWithFragmentClass((Activity) mContext, FeedbackFragment.class, null);
        } else if ("novice_red".equals(c.action)) {
            RedPacketFirstActivity.start(mContext, null, RedPacketFirstActivity.TYPE_NEWBIE);
        } else if ("comment_like".equals(c.action) || "beread".equals(c.action) || "new_read_article".equals(c.action) || "good_comment".equals(c.action) || "read_article".equals(c.action)) {
            ((Activity) mContext).finish();
            BusProvider.post(new CheckTapEvent(0));
        } else if ("invite".equals(c.action) || "first_apprentice_reward".equals(c.action)) {
            // Logged-out users are sent to login; nothing here repeats the task afterwards, so
            // they must tap again.
            if (App.isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("title", c.name);
                // The invite page address is built by NetWorkConfig.getUidUrl from a fixed path
                // rather than taken from the task.
                bundle.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
                MoreActivity.startWithFragmentClass((Activity) mContext, WebViewFragment.class, bundle);
            } else {
                LoginActivity.start((Activity)mContext);
            }

        } else if ("fill_invite_code".equals(c.action)) {
            if (App.isLogin()) {
                Bundle bundle = new Bundle();
                // The isInvite flag is the only argument InviteCodeNewFragment receives from here.
                bundle.putBoolean("isInvite", true);
                MoreActivity.startWithFragmentClass((Activity) mContext, InviteCodeNewFragment.class, bundle);
            } else {
                LoginActivity.start((Activity)mContext);
            }
        } else if ("bind_phone_number".equals(c.action)) {
            if (App.isLogin()) {
                UserInfoActivity.startBindPhone((Activity) mContext, true);
            } else {
                LoginActivity.start((Activity)mContext);
            }
        }
    }

    static void toggleDetails(final UserTaskInfo.TaskInfo c, ViewHolder holder, View v) {
        // The flag on the task is flipped first, so a later rebind in bindTaskInfo reproduces the
        // same open or closed state.
        c.isShow = !c.isShow;
        holder.rlDetails.setVisibility(c.isShow ? View.VISIBLE : View.GONE);
        holder.tvArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, c.isShow ? R.drawable.task_arrow_up_icon : R.drawable.task_arrow_down_icon, 0);
    }

    private void openTaskUrl(UserTaskInfo.TaskInfo c) {
        // Uses the same title and url keys as the invite branch, here filled from the task itself.
        Bundle bundle = new Bundle();
        bundle.putString("title", c.name);
        bundle.putString("url", c.url);
        MoreActivity.startWithFragmentClass((Activity) mContext, WebViewFragment.class, bundle);

    }

    /**
     * Holds the views of one task row; each field is filled through
     * TaskCenterAdapter$ViewHolder$$ViewBinder.
     */
    static class ViewHolder {
        @BindView(R.id.tv_task_name)
        TextView name;

        @BindView(R.id.ll_container)
        View ll_container;

        @BindView(R.id.tv_task_count)
        TextView tvTaskCount;

        @BindView(R.id.tv_task_cold)
        TextView taskPrize;

        @BindView(R.id.iv_arrow)
        TextView tvArrow;

        @BindView(R.id.dl_task_item)
        LinearLayout taskItem;

        @BindView(R.id.tv_detail)
        TextView tvDetail;

        @BindView(R.id.tv_detail_look)
        RoundTextView tvDetailLook;

        @BindView(R.id.rl_details)
        RelativeLayout rlDetails;

        ViewHolder(View view) {
            // ButterKnife.bind finds the view binder for this class and assigns all nine fields
            // from the given row view.
            ButterKnife.bind(this, view);
        }
    }

}

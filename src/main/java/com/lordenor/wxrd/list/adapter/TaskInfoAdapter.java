/*
 * Fills the rows of a task list from UserTaskInfo.TaskInfo items. Each row shows a name, a reward
 * text with an icon and colour chosen by action, and a collapsible details panel with an action
 * button. newView creates a ViewHolder and inflates user_task_item through the base adapter, and
 * bindView casts the view's tag back to that holder and attaches two click listeners. The button
 * listener routes by has_url and the action string to a web page, the feedback screen, the invite
 * page or the invite-code screen, or it closes the current activity and posts a CheckTapEvent.
 * Expanded state lives in each item's isShow flag rather than in the view.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.event.CheckTapEvent;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.UserTaskInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.FeedbackFragment;
import com.lordenor.wxrd.ui.InviteCodeNewFragment;
import com.lordenor.wxrd.ui.WebViewFragment;

import java.util.ArrayList;

public class TaskInfoAdapter extends MyBaseAdapter<UserTaskInfo.TaskInfo> {
    public int colorRed;
    public int colorOrange;

    public TaskInfoAdapter(Context context, ArrayList<UserTaskInfo.TaskInfo> list) {
        super(context, list);
        // Both colours are resolved once here, so bindView does not look up a resource for every
        // row.
        colorRed = App.getResourcesColor(R.color.cff5555);
        colorOrange = App.getResourcesColor(R.color.cff9900);
    }

    @Override
    public View newView(int listType, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = inflateForHelperDefault(parent, R.layout.user_task_item, holder);
        return convertView;
    }

    @Override
    public void bindView(int listType, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final UserTaskInfo.TaskInfo item = getItem(position);
        holder.taskNameView.setText(item.name);
        // Only the fill_invite_code task gets task_reb_icon with colorRed, and every other action
        // gets the coin icon with colorOrange. Both branches set both the icon and the colour, so
        // a recycled row never keeps the previous item's look.
        if("fill_invite_code".equals(item.action)){
            holder.taskColdView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.task_reb_icon,0);
            holder.taskColdView.setTextColor(colorRed);
        }else{
            holder.taskColdView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.comments_coin_big,0);
            holder.taskColdView.setTextColor(colorOrange);
        }
        holder.detailLookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to have been built with an Activity; any other
                // Context throws ClassCastException on the first tap.
                Activity activity = (Activity) context;
                // A URL takes precedence over the action: when has_url is 1 and url is non-empty,
                // the page opens in WebViewFragment titled with the task name, whatever the action
                // is. An action that matches no branch makes the button do nothing.
                if (item.has_url == 1 && !TextUtils.isEmpty(item.url)) {
                    Bundle extras = new Bundle();
                    extras.putString("title", item.name);
                    extras.putString("url", item.url);
                    MoreActivity.startWithFragmentClass(activity, WebViewFragment.class, extras);
                } else if ("reward_feedback".equals(item.action)) {
                    MoreActivity.startWithFragmentClass(activity, FeedbackFragment.class, null);
                } else if ("comment_like".equals(item.action) ||
                        "beread".equals(item.action) ||
                        "good_comment".equals(item.action) ||
                        "read_article".equals(item.action)) {
                    // For the reading and comment tasks the current activity is finished and
                    // CheckTapEvent(0) is posted on the bus, so the result depends on whichever
                    // subscriber handles that event.
                    activity.finish();
                    BusProvider.post(new CheckTapEvent(0));
                } else if ("invite".equals(item.action)) {
                    // Both invite actions send a user who is not logged in to LoginActivity
                    // instead of the target screen.
                    if (App.isLogin()) {
                        Bundle extras = new Bundle();
                        extras.putString("title", item.name);
                        extras.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
                        MoreActivity.startWithFragmentClass(activity, WebViewFragment.class, extras);
                    } else {
                        LoginActivity.start(activity);
                    }
                } else if ("fill_invite_code".equals(item.action)) {
                    if (App.isLogin()){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isInvite", true);
                        MoreActivity.startWithFragmentClass(activity, InviteCodeNewFragment.class,
                                bundle);
                    }else{
                        LoginActivity.start(activity);
                    }
                }
            }
        });

        holder.taskColdView.setText(item.content);
        holder.detailTextView.setText(item.description);
        holder.detailLookButton.setText(item.button);
        // The details visibility and the arrow icon are re-applied from isShow on every bind,
        // because a recycled row may still show another item's expanded state.
        holder.detailsLayout.setVisibility(item.isShow ? View.VISIBLE : View.GONE);
        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                item.isShow ? R.drawable.task_arrow_up_icon : R.drawable.task_arrow_down_icon, 0);
        holder.taskItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the item and the same holder is updated directly, so the
                // change appears without notifyDataSetChanged. For example, isShow false becomes
                // true, the details become VISIBLE and the arrow switches to task_arrow_up_icon.
                item.isShow = !item.isShow;
                holder.detailsLayout.setVisibility(item.isShow ? View.VISIBLE : View.GONE);
                holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        item.isShow ? R.drawable.task_arrow_up_icon : R.drawable.task_arrow_down_icon, 0);
            }
        });
    }

    public class ViewHolder {
        @ID(id = R.id.tv_task_name)
        TextView taskNameView;
        @ID(id = R.id.tv_task_count)
        TextView taskCountView;
        @ID(id = R.id.tv_task_cold)
        TextView taskColdView;
        @ID(id = R.id.dl_task_item)
        LinearLayout taskItemLayout;
        @ID(id = R.id.rl_details)
        RelativeLayout detailsLayout;
        @ID(id = R.id.tv_detail)
        TextView detailTextView;
        @ID(id = R.id.iv_arrow)
        TextView arrowView;
        @ID(id = R.id.tv_detail_look)
        RoundTextView detailLookButton;
    }
}

/*
 * Shows system notices as rows with a title, a time, an HTML-rendered note and an optional unread
 * dot, and turns a tap into navigation chosen by the notice's jump_type. bindView fills the row
 * and installs a click listener. handleClick first asks the server to mark an unread notice as
 * read, then navigates without waiting for that reply. On success onMarkReadSuccess flips the
 * local is_read flag and refreshes the list. A failure is only logged, so the notice stays unread
 * and the next tap sends the request again.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SystemNotice;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.ExchangeRecordsFragment;
import com.lordenor.wxrd.ui.NewSignFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.DivideTextView;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;

public class SystemMessageAdapter extends MyBaseAdapter<SystemNotice> {

    static class ViewHolder {

        /**
         * 已读和为读指示
         */
        @ID(id = R.id.see_status_view)
        ImageView statusView;

        /**
         * 消息标题
         */
        @ID(id = R.id.tv_message_title)
        TextView title;

        /**
         * 时间
         */
        @ID(id = R.id.tv_message_date)
        TextView date;

        /**
         * 消息内容
         */
        @ID(id = R.id.message_content_text)
        TextView content;

        /**
         * 查看详情
         */
        @ID(id = R.id.see_detail_view)
        DivideTextView detailView;
    }

    /**
     * The target of every navigation in handleClick; jump_type 1 finishes it.
     */
    private Activity activity;
    /**
     * False when the adapter is built with the two-argument constructor, so the unread dot then
     * stays hidden for every row.
     */
    private boolean showUnreadMark;

    public SystemMessageAdapter(final Activity activity, final ArrayList<SystemNotice> systemMsges) {
        this(activity, false, systemMsges);
    }

    public SystemMessageAdapter(final Activity activity, final boolean isAlive, final ArrayList<SystemNotice> systemMsges) {
        super(activity, systemMsges);
        this.activity = activity;
        this.showUnreadMark = isAlive;
    }

    @Override
    public View newView(int groupPosition, int position, final View convertView, final ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.system_message_item_new, new ViewHolder());
    }

    @Override
    public void bindView(int groupPosition, int position, final View convertView, final ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final SystemNotice item = getItem(position);
        // A null item leaves the recycled view with its previous contents and click listener.
        if (item != null) {
            long addtime = item.add_time;
            String format;
            // Notices for which DateUtils.isAfterToday holds get a relative label; all others get
            // an absolute "yyyy-MM-dd HH:mm" time.
            if (DateUtils.isAfterToday(addtime)) {
                format = DateUtils.formatRelativeTime(addtime);
            } else {
                format = DateUtils.format("yyyy-MM-dd HH:mm", addtime);
            }
            if (showUnreadMark && !item.isRead()) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            holder.title.setText(ObjectUtils.toStr(item.title));
            holder.date.setText(format);
            // The note is parsed as HTML, so markup in it renders as styled text rather than
            // showing literally.
            holder.content.setText(Html.fromHtml(ObjectUtils.toStr(item.note)));
            // The listener is replaced on each bind, so a recycled row always opens the notice it
            // currently shows.
            convertView.setOnClickListener(v -> this.handleClick(item, v));
        }
    }

    private void handleClick(SystemNotice item, View v) {
        //标记已读状态
        if (!item.isRead()) {
            // The time is sent in whole seconds: the millisecond clock is divided by 1000 with
            // integer truncation, e.g. 5,999 ms becomes 5.
            RestApi.getApiService().markRead(item.id, System.currentTimeMillis() / 1000).compose(RxSchedulers.<RESTResult>io_main()).subscribe(result -> onMarkReadSuccess(item, result), t -> logMarkReadError(t));
        }
        String url;
        // Values outside 0 to 6 match no case, so such a tap only marks the notice read.
        switch (item.jump_type) {
            case 0:
                url = item.jump_url;
                // The "http" prefix check also admits https URLs; an empty URL or one with another
                // scheme makes the tap do nothing beyond marking read.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    MoreActivity.startWithFragmentClass(activity, WebViewFragment.class, bundle);
                }
                break;
            case 1:
                if (activity != null) {
                    activity.finish();
                }
                // The event is posted after the activity is finished, for whichever bus subscriber
                // handles CheckTapEvent.
                BusProvider.post(new CheckTapEvent(0));
                break;

            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "邀请好友");
                bundle2.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
                MoreActivity.startWithFragmentClass(activity, WebViewFragment.class, bundle2);
                break;

            case 3:
                MoreActivity.startWithFragmentClass(activity, NewSignFragment.class, null);
                break;

            case 4:
                Article articledata = item.articledata;
                if (articledata != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // isRun records whether PackageUtils reported the app in the foreground at the
                    // moment of the tap.
                    intent.putExtra("isRun", PackageUtils.isAppInForeground());
                    // articledata refers to the same Article held by the notice, so this marks the
                    // notice's own article before it is put into the intent.
                    articledata.from = 30;
                    intent.putExtra("item", articledata);
                    intent.putExtra("time", System.currentTimeMillis());
                    activity.startActivity(intent);
                }
                break;

            case 5:
                // The analytics event is recorded before the income page opens.
                UMUtils.onEvent("user_income");
                Bundle bundle = new Bundle();
                bundle.putString("title", App.getStr(R.string.wx_paymentdetails_title));
                bundle.putString("url", NetWorkConfig.getUidUrl("/user/income"));
                MoreActivity.startWithFragmentClass(activity, WebViewFragment.class, bundle);
                break;
            case 6:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 2);
                MoreActivity.startWithFragmentClass(activity, ExchangeRecordsFragment.class, bundle1);
                break;

        }
    }

    private void onMarkReadSuccess(SystemNotice item, RESTResult result) {
        // The server result is not inspected: any success callback marks the notice read locally,
        // and notifyDataSetChanged rebinds the rows so the unread dot can disappear.
        item.is_read = "1";
        notifyDataSetChanged();
    }

    /**
     * Nothing is retried here; the notice simply stays unread until a later tap succeeds.
     */
    private static void logMarkReadError(Throwable t) {
        Logcat.error(t, "markRead");
    }

}

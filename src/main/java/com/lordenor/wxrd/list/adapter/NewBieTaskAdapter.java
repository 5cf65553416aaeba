/*
 * Builds one row per task for a linear-layout list. Each row shows the task name on the left and
 * its description, rendered as HTML, on the right. getView inflates a fresh row for every position
 * and calls bindTask to fill it. The last row gets a different divider setting.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.NewBieTask;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutBaseAdapter;

import java.util.List;

/**
 * @ClassName NewBieTaskAdapter
 * @Description 新手任务
 */
public class NewBieTaskAdapter extends LinearLayoutBaseAdapter<NewBieTask> {

    private Context context;


    public NewBieTaskAdapter(Context context, List<NewBieTask> items) {
        super(context, items);

        this.context = context;
    }

    /**
     * A null item leaves the inflated row unfilled and not set clickable.
     */
    public void bindTask(int position, DivideLinearLayout lLayout) {

        NewBieTask item = getItem(position);

        if (item != null) {

            TextView leftTextView = (TextView) lLayout.findViewById(R.id.left_textView);
            TextView rightTextView = (TextView) lLayout.findViewById(R.id.right_textView);

            leftTextView.setText(ObjectUtils.toStr(item.name));
            // The description passes through Html.fromHtml, so markup in it is rendered rather
            // than shown as raw text.
            rightTextView.setText(Html.fromHtml(ObjectUtils.toStr(item.description)));

            lLayout.setClickable(true);
        }
    }

    @Override
    public View getView(int position) {

        // No recycled view is offered, so each call inflates a new row with no parent.
        DivideLinearLayout lLayout = (DivideLinearLayout) LayoutInflater.from(context).inflate(
                R.layout.item_user_center_newbie_task, null, false);

        // Only the last row, index getCount() - 1, has its divide gravity set to 0.
        if (position == getCount() - 1) {
            lLayout.setDivideGravity(0);
        }

        bindTask(position, lLayout);
        return lLayout;
    }

}

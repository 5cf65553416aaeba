/*
 * Shows a list of integer scores as round text chips and highlights the one at the stored selected
 * index. setSelectedPosition only stores the index and does not refresh the list, so the highlight
 * moves only after the rows are bound again. getSelectedScore reads the item at that same index.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SpanBean;
import com.lordenor.wxrd.util.TextFontUtils;

import java.util.ArrayList;

public class ScoreAdapter extends MyBaseAdapter<Integer> {

    /**
     * Starts at 0, so the first score is selected until a caller changes it.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ScoreAdapter(Context mContext, ArrayList<Integer> mList) {
        super(mContext, mList);
    }

    @Override
    public View newView(int layoutId, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.reward_score_item, new ViewHolder());
    }

    public int getSelectedScore(){
        // With no items this returns 0 instead of reading index 0 from an empty list.
        if(getCount()<=0) return 0;
        return getItem(selectedPosition);
    }

    @Override
    public void bindView(int layoutId, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Integer score = getItem(position);
        boolean selected = (selectedPosition == position);
        // Builds two spans: the number at size 18, bold and italic, then the coin label at size 10
        // in italic. Both are white when the chip is selected and yellow2 otherwise, so a score of
        // 50 reads "50金币".
        TextFontUtils.setSpannedText(holder.scoreView, new SpanBean[]{
                SpanBean.create(score + "", 18).setBold(true).setItalic(true).setColor(selected ? R.color.white : R.color.yellow2),
                SpanBean.create("金币", 10).setItalic(true).setColor(selected ? R.color.white : R.color.yellow2)});
        // Each branch sets both the delegate's background and its stroke color, so a recycled chip
        // does not keep colors from its previous state.
        if (selected) {
            holder.scoreView.getDelegate().setBackgroundColor(App.getResourcesColor(R.color.yellow2));
            holder.scoreView.getDelegate().setStrokeColor(App.getResourcesColor(R.color.yellow2));
        } else {
            holder.scoreView.setBackgroundColor(App.getResourcesColor(R.color.white));
            holder.scoreView.getDelegate().setBackgroundColor(App.getResourcesColor(R.color.selected_day_text));
            holder.scoreView.getDelegate().setStrokeColor(App.getResourcesColor(R.color.line));
        }
    }

    static class ViewHolder {
        @ID(id = R.id.tv_score)
        RoundTextView scoreView;
    }
}

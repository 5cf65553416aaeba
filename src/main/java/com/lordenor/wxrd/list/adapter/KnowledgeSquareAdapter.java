/*
 * Binds each KnowledgeSquare topic's name, description and picture into a knowledge_square_item
 * row, reusing the holder that is kept as the row's tag.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.KnowledgeSquare;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 知识广场专题: 图片、标题与描述
 */
public class KnowledgeSquareAdapter extends MyBaseAdapter<KnowledgeSquare> {

    public KnowledgeSquareAdapter(Context context, ArrayList<KnowledgeSquare> items) {
        super(context, items);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.knowledge_square_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        KnowledgeSquare item = getItem(position);
        holder.nameView.setText(item.name);
        holder.descView.setText(item.description);
        // The picture is requested on every bind, recycled rows included, so the ImageView always
        // gets the current item's pic rather than one left over from an earlier item.
        ImageLoaderHelper.getInstance().displayDefaultImage(holder.picView, item.pic);
    }

    static class ViewHolder {
        @ID(id = R.id.iv_square_pic)
        ImageView picView;
        @ID(id = R.id.tv_square_name)
        TextView nameView;
        @ID(id = R.id.tv_square_desc)
        TextView descView;
    }
}

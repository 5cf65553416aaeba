/*
 * Binds a list row that shows an article with up to three thumbnail images, its title, account
 * name, video marker and read count, and reacts to taps on the row. newView inflates the layout
 * with a fresh ViewHolder, and bindView reads that holder back from the view's tag, so the two
 * must stay paired. A tap marks the item read, saves it through the content resolver on a
 * background thread and passes a cloned article to the listener given to
 * setOnArticleClickListener. In debug builds a long press opens a dialog that lists the article's
 * fields.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.LabelRelativeLayout;

import java.util.ArrayList;

public class WeiContentMoreAdapter extends MyBaseAdapter<Article> {

    private static class ViewHolder {
        @ID(id = R.id.tv_article_title)
        TextView tvArticleTitle;
        @ID(id = R.id.iv_article_thumb)
        ImageView ivArticleThumb;
        @ID(id = R.id.tv_item_sort)
        TextView tvItemSort;
        @ID(id = R.id.iv_article_flag)
        ImageView ivArticleFlag;
        @ID(id = R.id.tv_article_flag)
        TextView tvArticleFlag;
        @ID(id = R.id.tv_spread_label)
        TextView tvSpreadLabel;
        @ID(id = R.id.tv_account_name)
        TextView tvAccountName;
        @ID(id = R.id.tv_read_count)
        TextView tvReadCount;
        @ID(id = R.id.tv_invite_time)
        TextView tvInviteTime;
        @ID(id = R.id.iv_delete_item)
        ImageView ivDeleteItem;
        @ID(id = R.id.lr_more_article)
        LabelRelativeLayout lrMoreArticle;

        @ID(id = R.id.iv_article_video)
        ImageView ivArticleVideo;

        @ID(id = R.id.iv_article_thumb1)
        ImageView  ivArticleThumb1;
        @ID(id = R.id.iv_article_thumb2)
        ImageView  ivArticleThumb2;
        @ID(id = R.id.iv_article_thumb3)
        ImageView  ivArticleThumb3;


    }

    public WeiContentMoreAdapter(final Context context, final ArrayList<Article> ar) {
        super(context, ar);
    }

    @Override
    public View newView(final int index, final int position, View v, final ViewGroup parent) {
        // The holder given here is the object bindView later casts from the view's tag.
        return inflateForHelperDefault(parent, R.layout.item_articlelist_moreimage, new ViewHolder());
    }
    @Override
    public void bindView(int index, final int position, View v, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        Article bean = getItem(position);
        final int itemCount = 3;//只显示3张Image
        // imgCount caps the image list at three: 5 images give 3, 2 images give 2, and an empty
        // list gives 0, so no thumbnail is loaded.
        int imgCount = Math.min(itemCount, bean.extra.size());
        ImageView[] thumbs = {holder.ivArticleThumb1, holder.ivArticleThumb2, holder.ivArticleThumb3};
        // Every slot gets a visibility on each bind because rows are recycled. With 2 images,
        // slots 1 and 2 are VISIBLE and slot 3 is INVISIBLE, which hides a stale picture but keeps
        // its space so the row layout does not shift.
        for (int i = 0; i < itemCount; i++) {
            thumbs[i].setVisibility(i < imgCount ? View.VISIBLE : View.INVISIBLE);
        }
        // Only slots below imgCount are sized to 216 by 141 and loaded, so each index read from
        // extra here is in range.
        for (int i = 0; i < imgCount; i++) {
            switch (i) {
                case 0:
                    ArticleThumbUtils.applyThumbSize(holder.ivArticleThumb1, 216.0F, 141.0F, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.ivArticleThumb1,bean.extra.get(0));
                    break;
                case 1:
                    ArticleThumbUtils.applyThumbSize(holder.ivArticleThumb2, 216.0F, 141.0F, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.ivArticleThumb2,bean.extra.get(1));
                    break;
                case 2:
                    ArticleThumbUtils.applyThumbSize(holder.ivArticleThumb3, 216.0F, 141.0F, false);
                    ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.ivArticleThumb3,bean.extra.get(2));
                    break;
            }
        }
        holder.tvArticleTitle.setText(bean.title);
        // The title's selected state mirrors the read flag, so onArticleClicked can show a row as
        // read at once by selecting the title, without a rebind.
        holder.tvArticleTitle.setSelected(bean.is_read);
        holder.tvAccountName.setText(bean.account_name);
        holder.ivArticleVideo.setVisibility(bean.isVideo()?View.VISIBLE: View.GONE);

        holder.tvReadCount.setText(App.getStr(R.string.read_count_value, bean.read_num));
        // Listeners are attached again on every bind so that a recycled row reports the position
        // it now shows.
        bindClickListeners(position, v, holder.tvArticleTitle, holder.tvReadCount);
    }

    /**
     * Stays null until setOnArticleClickListener is called. While it is null a tap does nothing at
     * all, and the article is not even marked read.
     */
    private HomeListAdapter.OnArticleClickListener articleClickListener;

    public void setOnArticleClickListener(final HomeListAdapter.OnArticleClickListener listener) {
        this.articleClickListener = listener;
    }

    private void bindClickListeners(final int index, final View view, final TextView tvTitle, final TextView tvReadCount) {
        // The position is captured now and looked up again with getItem when the click arrives.
        view.setOnClickListener(new OnDelayedClickListener(v -> onArticleClicked(index, tvTitle, v)));
        // The long-press dialog is only set up in debug builds.
        if (App.isDebug()) {
            view.setOnLongClickListener(v -> showArticleInfoDialog(index, v));

        }

    }

    /**
     * Works on a clone so the title cleanup does not change the list's own item. It still sets
     * is_read on both objects, so the list keeps the read state and the saved copy carries it too.
     * When the clone has a nativeResponse, the read marking, cleanup and saving are skipped and
     * the item only goes to the listener.
     */
    private void onArticleClicked(final int index, final TextView tvTitle, final View v) {
        final Article bean = getItem(index);
        if (articleClickListener != null && bean != null) {
            Article cloneBean = bean.clone();
            if (cloneBean.nativeResponse == null) {
                bean.is_read = true;
                cloneBean.is_read = true;
                if (tvTitle != null) {
                    tvTitle.setSelected(true);
                }
                // strip <em> highlight tags from the title
                if (!TextUtils.isEmpty(cloneBean.title)) {
                    // For example, "a <em>b</em> c" becomes "a b c".
                    cloneBean.title = cloneBean.title.replaceAll("</?em>", "");
                }
                // The save runs off the main thread because it goes through the content resolver.
                // The clone passed to the listener below is the same object this task later edits.
                RunUtils.runAsync(() -> saveArticleState(cloneBean));
            }
            articleClickListener.onArticleOpen(v, cloneBean);
        }
    }

    /**
     * Updates the rows whose a and id match the clone, then writes the values again as a new row
     * with a set to "-1". The a field is changed only after the update, so the update's where
     * clause still matches the original value.
     */
    private static void saveArticleState(final Article cloneBean) {
        ContentResolver resolver = App.getAppResolver();
        resolver.update(MyTable.URI_HOTSPOT, cloneBean.getContentValues(), "a=? and id=?", new String[]{cloneBean.a, cloneBean.id});
        cloneBean.a = "-1";
        resolver.insert(MyTable.URI_HOTSPOT, cloneBean.getContentValues());
    }

    private boolean showArticleInfoDialog(final int position, final View v) {
        final Context context2 = inflater.getContext();
        final Article bean = getItem(position);
        // The layout's root view must be a ListView for this cast to hold.
        final ListView listView = (ListView) View.inflate(context2, R.layout.fragment_list, null);
        ArrayList<String> infoValues = new ArrayList<>();
        infoValues.add(bean.share_num);
        infoValues.add(bean.op_mark_iurl);
        infoValues.add(bean.idx);
        infoValues.add(bean.op_mark_icolor);
        infoValues.add(bean.account_id);
        // A null extra list shows here as an empty value, while the label line below prints it as
        // extra=null through string concatenation.
        infoValues.add(bean.extra != null ? bean.extra.toString() : "");
        infoValues.add(bean.op_mark);
        infoValues.add(String.valueOf(bean.article_type));
        infoValues.add(bean.url);
        infoValues.add(bean.catname);
        infoValues.add(bean.account_name);
        infoValues.add(bean.id);
        infoValues.add(bean.title);
        infoValues.add(String.valueOf(bean.is_cache));
        infoValues.add(bean.input_time);
        infoValues.add(String.valueOf(bean.image_type));
        infoValues.add(bean.wurl);
        infoValues.add(String.valueOf(bean.behot_time));
        infoValues.add(bean.like_num);
        infoValues.add(bean.read_num);
        infoValues.add(String.valueOf(bean.isext));
        infoValues.add(bean.thumb);
        infoValues.add(bean.catid);
        infoValues.add(String.valueOf(bean.step));
        infoValues.add(String.valueOf(bean.video));

        ArrayList<String> infoLabels = new ArrayList<>();
        infoLabels.add("share_num=" + bean.share_num);
        infoLabels.add("op_mark_iurl=" + bean.op_mark_iurl);
        infoLabels.add("idx=" + bean.idx);
        infoLabels.add("op_mark_icolor=" + bean.op_mark_icolor);
        infoLabels.add("account_id=" + bean.account_id);
        infoLabels.add("extra=" + bean.extra);
        infoLabels.add("op_mark=" + bean.op_mark);
        infoLabels.add("article_type=" + bean.article_type);
        infoLabels.add("url=" + bean.url);
        infoLabels.add("catname=" + bean.catname);
        infoLabels.add("account_name=" + bean.account_name);
        infoLabels.add("id=" + bean.id);
        infoLabels.add("title=" + bean.title);
        infoLabels.add("is_cache=" + bean.is_cache);
        infoLabels.add("image_type=" + bean.image_type);
        infoLabels.add("wurl=" + bean.wurl);
        infoLabels.add("behot_time=" + bean.behot_time);
        infoLabels.add("like_num=" + bean.like_num);
        infoLabels.add("read_num=" + bean.read_num);
        infoLabels.add("isext=" + bean.isext);
        infoLabels.add("thumb=" + bean.thumb);
        infoLabels.add("catid=" + bean.catid);
        infoLabels.add("step=" + bean.step);
        infoLabels.add("video=" + bean.video);
        // The "name=value" label strings and the raw values go to ArticleInfoAdapter as two
        // separate lists.
        ArticleInfoAdapter articleInfoAdapter = new ArticleInfoAdapter(context2, infoLabels, infoValues);
        listView.setAdapter(articleInfoAdapter);
        new AlertDialog.Builder(context2).setTitle(bean.title)
                .setView(listView).show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}

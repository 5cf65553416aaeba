/*
 * Lists promoted apps and gives each row one status label: installed, APK downloaded, a live
 * download, or else the reward for installing. bindView chooses that label through a fixed order
 * of checks. It then hooks the row's holder onto the download's listener so that progress
 * callbacks can rewrite the label later. The static DownSerivce.downInfos map, keyed by app id, is
 * the shared state read both while binding and when a callback fires. updateProgress instead finds
 * the row through the ListView passed to the constructor.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.TextFontUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SpreadAdapter extends MyBaseAdapter<SpreadApp> {

    /**
     * Kept only so updateProgress can map an adapter position to the on-screen child that shows
     * it.
     */
    private ListView listView;
    public SpreadAdapter(Context context, ArrayList<SpreadApp> list, ListView listView) {
        super(context, list);
        this.listView = listView;
    }

    @Override
    public View newView(int groupPosition, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.spread_item, new ViewHolder());
    }

    @Override
    public void bindView(int groupPosition, int position, View view, ViewGroup parent) {
        // The tag is cast straight to ViewHolder, so this relies on newView's inflation having
        // stored the holder there.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        SpreadApp t = getItem(position);

        ImageLoaderHelper.getInstance().displayDefaultImageAnimated(viewHolder.cover,t.image);

        viewHolder.name.setText(t.title);
        viewHolder.desc.setText(t.description);
        viewHolder.size.setText(t.ad_size);

        File file = DownManager.getApkFile(t.url);
        // The branches run from strongest to weakest state: an installed package wins over a
        // downloaded APK, which wins over a running download, then a leftover temp file meaning a
        // resumable download, and only otherwise the reward text.
        if (PackageUtils.isPackageInstalled(t.pkg)) {
            viewHolder.coldValue.setSelected(true);
            viewHolder.coldValue.setText(R.string.already_install);
        } else if (file.exists()) {
            viewHolder.coldValue.setSelected(true);
            viewHolder.coldValue.setText(R.string.just_install_app);
        } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(t.id) != null) {
            DownInfo info = DownSerivce.downInfos.get(t.id);
            viewHolder.coldValue.setSelected(false);
            viewHolder.coldValue.setText("0%");
            // Both sizes must be non-zero before dividing, which leaves "0%" for a download that
            // has not reported progress; e.g. 512 of 2048 bytes gives 0.25, shown as 25% under an
            // English default locale.
            if (info != null && 0 != info.totalSize && 0 != info.downloadedSize) {
                viewHolder.coldValue.setText(NumberFormat.getPercentInstance().format(info.downloadedSize * 1f / info.totalSize));
            }
        } else if (DownManager.getTempFile(t.url).exists()) {
            viewHolder.coldValue.setSelected(false);
            viewHolder.coldValue.setText(R.string.down_continue);
        } else {
            viewHolder.coldValue.setSelected(false);
            boolean b = PackageUtils.isPackageInstalled(t.pkg);
            viewHolder.coldValue.setText(b ? App.getStr(R.string.already_install) : "+" + App.getStr(R.string.income_value, t.score));
            // Colors the "+score" fragment of the label with the theme color named color_red, with
            // the red resource passed as the default.
            TextFontUtils.applyForegroundColor(viewHolder.coldValue, ThemeUtils.getColor("color_red", App.getResourcesColor(R.color.red)), new Object[]{"+" + t.score});
        }
        // Runs after every branch, so even an installed or finished app's row is rewired whenever
        // a download entry exists for its id.
        attachProgressListener(viewHolder,position,t);
    }

    public class ViewHolder {
        @ID(id=R.id.iv_app_cover)
        ImageView cover;
        @ID(id=R.id.tv_cold_value)
        TextView coldValue;
        @ID(id=R.id.tv_app_desc)
        TextView desc;
        @ID(id=R.id.tv_app_name)
        TextView name;
        @ID(id=R.id.tv_app_size)
        TextView size;
        /**
         * Set on each bind to the item the recycled view now shows; the callbacks compare it with
         * the item they were created for, so a late event for an earlier item does not overwrite
         * the row.
         */
        SpreadApp item;
    }

    private void attachProgressListener(ViewHolder holder, int position, SpreadApp t) {
        holder.item = t;
        if (DownSerivce.downInfos != null){
            DownInfo info = DownSerivce.downInfos.get(t.id);
            if (info != null){
                // Replaces any previous listener on this DownInfo, so only the holder bound most
                // recently for this app receives the download's events.
                info.listener = new OkDownloadEnqueueListener(){
                    @Override
                    public void onStart(int id) {
                        if (holder.item != t) return;
                        holder.coldValue.setSelected(true);
                        holder.coldValue.setText(NumberFormat.getPercentInstance().format(info.downloadedSize * 1f / info.totalSize));
                    }

                    @Override
                    public void onProgress(int progress, long current, long total) {
                        // Goes through updateProgress by position rather than the captured holder,
                        // so it updates whichever visible row sits at that position.
                        updateProgress(position, (int) total, (int) current);
                    }

                    @Override
                    public void onRestart() {
                        if (holder.item != t) return;
                        holder.coldValue.setSelected(true);
                        holder.coldValue.setText(NumberFormat.getPercentInstance().format(info.downloadedSize * 1f / info.totalSize));
                    }

                    @Override
                    public void onPause() {
                        // post queues the change on the view's message queue, and the identity
                        // check runs there, at the moment the text is actually applied.
                        holder.coldValue.post(() -> { if (holder.item == t) holder.coldValue.setText(R.string.down_continue); });
                    }

                    @Override
                    public void onFinish() {
                        if (holder.item != t) return;
                        holder.coldValue.setText(R.string.just_install_app);
                    }

                    @Override
                    public void onCancel() {
                        holder.coldValue.post(() -> { if (holder.item == t) holder.coldValue.setText(R.string.down_continue); });
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        holder.coldValue.post(() -> { if (holder.item == t) holder.coldValue.setText(R.string.down_continue); });
                    }
                };

            }
        }
    }

    /**
     * Touches only a row that is currently on screen; rows off screen pick up the percentage from
     * bindView when they are next shown.
     */
    private void updateProgress(final int index, final int total, final int curr) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (index >= start && index <= end) {
            // Converts the position into a child index; e.g. position 7, with first visible
            // position 5 and one header view, reads child 3.
            View view = listView.getChildAt(index - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
            if (view != null){
                Object tag = view.getTag();
                if (tag instanceof ViewHolder){
                    ViewHolder holder = (ViewHolder) tag;
                    // A zero total or zero current leaves the previous text, which also keeps a
                    // zero total out of the division.
                    if (0 != total && 0 != curr)
                        holder.coldValue.setText(NumberFormat.getPercentInstance().format(curr * 1f / total));
                }
            }
        }
    }
}

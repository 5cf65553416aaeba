/*
 * Lists share platform names, each shown with the icon of the ShareEnum whose name matches, and on
 * a tap sends the invite held in shareInfo to that platform. WEIXIN and WEIXIN_CIRCLE rows go
 * through WeixinImpl, and QQ and QZONE rows go through TencentQQImpl. Both are fetched from
 * AuthorizeManager for this activity. Either path is given the same success prompt. A name that
 * matches no branch does nothing when tapped.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;

/**
 * 邀请好友的分享平台(名称与 ShareEnum 的名称一致), 点击即把邀请链接分享到该平台
 */
public class InvitedAdapter extends MyBaseAdapter<String> {

    private final Activity activity;
    private final ShareInfo shareInfo;

    public InvitedAdapter(Activity activity, ShareInfo shareInfo, ArrayList<String> platforms) {
        super(activity, platforms);
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.item_share, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final String name = getItem(position);
        holder.titleView.setText(name);
        // Every enum value is checked; if no name matches, the image is left as it was.
        for (ShareEnum value : ShareEnum.values()) {
            if (value.getName().equals(name)) {
                holder.shareImageView.setImageResource(value.getIconRes());
            }
        }
        view.setOnClickListener(v -> invite(name));
    }

    private void invite(String name) {
        // 没有邀请链接时无从分享
        if (shareInfo == null) {
            ToastUtils.showToast(R.string.share_error);
            return;
        }
        // The same prompt runnable is passed to whichever platform call runs.
        Runnable done = () -> ToastUtils.showSuccessPrompt(R.string.wx_invite_share);
        if (ShareEnum.WEIXIN.getName().equals(name) || ShareEnum.WEIXIN_CIRCLE.getName().equals(name)) {
            WeixinImpl weixin = AuthorizeManager.get().getInstance(activity, WeixinImpl.class, WeixinImpl.APP_ID);
            // The flag is true only for WEIXIN_CIRCLE, so this one call serves both rows.
            weixin.invite(shareInfo, ShareEnum.WEIXIN_CIRCLE.getName().equals(name), done);
        } else if (ShareEnum.QQ.getName().equals(name) || ShareEnum.QZONE.getName().equals(name)) {
            TencentQQImpl qq = AuthorizeManager.get().getInstance(activity, TencentQQImpl.class, TencentQQImpl.APP_ID);
            // The integer argument is 4 for the QZONE row and 5 for the QQ row; it is the only
            // difference between the two calls.
            qq.share(activity, ShareEnum.QZONE.getName().equals(name) ? 4 : 5, shareInfo, done);
        }
    }

    static class ViewHolder {
        @ID(id = R.id.tv_share_title)
        TextView titleView;
        @ID(id = R.id.iv_share_img)
        ImageView shareImageView;
    }
}

/*
 * Shows invite rules fetched with the "invite_rule" request: a progress state while loading, then
 * a logo image, a title, one item's content chosen by the tab panel, and a numbered reward list.
 * loadRule starts the request. On success, bindInfo fills the views and wires the tab, copy and
 * share handlers around the same InviteInfo result. On failure, showError puts the frame into an
 * empty or repeat state whose retry calls loadRule again. Tab selection and copying share
 * flipperText as state, because copy takes whatever item text the last selection placed there.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.InviteInfo;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TabLinearLayout;

import java.util.ArrayList;
import java.util.Map;

public class InviteInfoFragment extends MyFragment {

    /**
     * Passed with THUMB_HEIGHT to ArticleThumbUtils.applyFullWidthSize for the logo view, giving a
     * 720 by 980 proportion.
     */
    private static final float THUMB_WIDTH = 720;
    private static final float THUMB_HEIGHT = 980;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    @ID(id = R.id.tl_invite_panel)
    private TabLinearLayout invitePanel;
    @ID(id = R.id.iv_invite_logo)
    private ImageView logoView;
    @ID(id = R.id.tv_invite_info)
    private TextView infoText;
    @ID(id = R.id.tv_invite_flipper)
    private TextView flipperText;
    @ID(id = R.id.tv_invite_gold_list)
    private TextView goldListText;
    @ID(id = R.id.ct_copy)
    private TextView copyView;
    @ID(id = R.id.ct_share)
    private TextView shareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite_info, container, false);
        // Binds each @ID-annotated field to its view in this layout; it runs in onCreateView,
        // before onActivityCreated starts loading, so the fields are set when the callbacks use
        // them.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        loadRule();
    }

    private void loadRule() {
        // The frame stays in its progress state until bindInfo or showError replaces it.
        frameView.setProgressShown(true);
        RxHttp.callItem(this, "invite_rule", InviteInfo.class, (result, extras)
                        -> bindInfo(result, extras)
                ,
                (isVisibleToUser, e)
                        -> showError(isVisibleToUser, e));
    }

    private void bindInfo(InviteInfo result, Map<String, ?> extras) {
        // The response can arrive after the fragment has left its activity, when getActivity()
        // returns null; nothing is bound then.
        if (getActivity() != null) {
            frameView.setContainerShown(true);
            if (result.getShare() != null) {
                String thumb = result.getShare().thumb;
                if (!TextUtils.isEmpty(thumb)) {
                    // The share cover is downloaded only when no cache file exists for its URL, so
                    // repeated loads do not fetch it again; shareInfo repeats this check before
                    // opening its dialog.
                    if (!NetWorkConfig.getCacheFile(thumb).exists()) {
                        ArticleUtils.downloadCover(thumb);
                    }
                }
            }
            ArticleThumbUtils.applyFullWidthSize(logoView, THUMB_WIDTH, THUMB_HEIGHT);
            // A result without a thumbnail URL gets a bundled drawable instead.
            if (!TextUtils.isEmpty(result.getThumb())) {
                ImageLoaderHelper.getInstance().displayBigDefaultImage(logoView, result.getThumb());
            } else
                logoView.setImageResource(R.drawable.gf_banner_filter);

            infoText.setText(result.getTitle());
            // Index 0 is shown before any tab is selected.
            flipperText.setText(getItemContent(result, 0));
            //设置金币的语句
            goldListText.setText(buildRewardText(result));
            // Each lambda captures this result, so after a reload the handlers refer to the newest
            // InviteInfo.
            invitePanel.setOnSelectListener((selectedItemView, position, previous) -> showItemAt(result, selectedItemView, position, previous));
            copyView.setOnClickListener(v -> copyInfo(v));
            shareView.setOnClickListener(v -> shareInfo(result, v));
        }
    }

    final void showItemAt(InviteInfo mInfo, View selectedItemView, int position, int previous) {

        //设置页面滚动的语句
        flipperText.setText(getItemContent(mInfo, position));
    }

    final void copyInfo(View v) {

        // Copies the text currently in flipperText, which is the content of the item last chosen
        // on the tab panel.
        TextUtil.copyTextWithMessage(flipperText.getText().toString(), App.getStr(R.string.copy_suc));
    }

    private void shareInfo(InviteInfo mInfo, View v) {
        // Without share data no dialog can be built, so the user gets an error toast instead.
        if (mInfo.getShare() != null) {
            String thumb = mInfo.getShare().thumb;
            if (!TextUtils.isEmpty(thumb)) {
                if (!NetWorkConfig.getCacheFile(thumb).exists()) {
                    ArticleUtils.downloadCover(thumb);
                }
            }
            PromptUtils.showInviteDialog(getActivity(), mInfo.getShare());
        } else
            ToastUtils.showToast(R.string.excption_tip);
    }

    private void showError(boolean isVisibleToUser, HttpException e) {
        // Code 3 shows the empty view with a tap listener. Any other code keeps the progress state
        // and registers a repeat runnable. Both retry paths call loadRule.
        switch (e.code) {
            case 3:
                frameView.setEmptyShown(true);
                frameView.setEmptyListener(v -> onRetryClick(v));
                break;
            default:
                frameView.setProgressShown(true);
                frameView.setRepeatRunnable(() -> retry());
        }
    }

    private void onRetryClick(View v) {
        loadRule();
    }

    final void retry() {
        loadRule();
    }

    private String getItemContent(InviteInfo info, int index) {
        String content = "";
        try {
            // Any exception, such as a null item list or an index past its end, is swallowed and
            // yields an empty string; with two items, index 2 returns "".
            content = info != null ? info.getItems().get(index).content : "";
        } catch (Exception e) {

        }
        return content;
    }

    private String buildRewardText(InviteInfo rewardInfo) {
        StringBuffer sb = new StringBuffer("");
        if (rewardInfo != null) {
            ArrayList<InviteInfo.InviteInfoItem> list = rewardInfo.getReward();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // i + 1 is added as an integer before the string concatenation, so rewards "A"
                    // and "B" give "1.A" and "2.A"-style lines "1.A", "2.B", each followed by a
                    // newline; a null result or reward list gives an empty string.
                    sb.append(i + 1 + ".").append(list.get(i).content).append("\n");
                }
            }
        }

        return sb.toString();
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Reloads whenever a network event arrives and the connectivity check passes, even when
        // the rules are already shown.
        if (RxHttp.checkNetWork())
            loadRule();
    }

}

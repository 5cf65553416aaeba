/*
 * Builds and shows one-off dialogs: a reward score picker, an update prompt, an invite-code
 * notice, a configured task popup, a logout prompt and a server-driven home popup. Every show path
 * goes through createDialog, which inflates a layout into a full-width Dialog stored in the single
 * dialog field and wires any iv_close view to dismiss. Because that field is replaced on each
 * call, dismiss acts only on the Dialog built last. Results go back through DialogCallBackListener
 * or CallBackListener, usually with null arguments, while the reward path passes this instance and
 * the chosen score.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.listener.CallBackListener;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginListener;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ArticleDetail;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.TaskConfig;
import com.lordenor.wxrd.list.adapter.ScoreAdapter;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.ui.NewSignFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FullyGridView;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import rx.functions.Action1;

public class CustomDialog {
    /**
     * Holds the same object as this; it is handed to the reward listener so the listener can
     * dismiss the dialog it received.
     */
    private CustomDialog selfRef;
    private Dialog dialog;
    private Context context;

    /**
     * Instances come only from create. The paths that start screens cast this context to Activity
     * or FragmentActivity, so those paths fail with any other Context.
     */
    private CustomDialog(Context context) {
        this.context = context;
        this.selfRef = this;
    }

    public static CustomDialog create(Context context) {
        return new CustomDialog(context);
    }

    private void createDialog(int layout) {

        // Every dialog in this class uses this one theme.
        createDialog(layout, R.style.dialog_Theme);
    }

    private void createDialog(int layout, int style) {
        // With no context, the old dialog field is kept unchanged, which is why callers check both
        // dialog and context afterwards.
        if (context == null) {
            return;
        }
        dialog = new Dialog(context, style);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT, so the window spans the screen width; it is set on the attributes
        // object before show.
        dialog.getWindow().getAttributes().width = -1;
        // Any layout carrying an iv_close view gets a close handler here; touching outside does
        // not cancel, so this button is the usual way out.
        View iv_close = dialog.findViewById(R.id.iv_close);
        if (iv_close != null) {
            iv_close.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    onCloseClicked(view);
                }

            });
        }
    }

    final void onCloseClicked(View view) {
        dismiss();
    }

    public void showReward(final ArticleDetail detail,
                           final DialogCallBackListener listener) {
        // Nothing is shown without an account or at least one score option, so the code below
        // reads detail.account and detail.scores without further checks.
        if (detail == null
                || detail.account == null
                || detail.scores == null
                || detail.scores.size() == 0) {
            return;
        }

        createDialog(R.layout.dialog_reward);
        final ViewHolderReward vh = new ViewHolderReward(dialog);
        ImageLoaderHelper.getInstance().displayAvatar(vh.ciUserCover,
                detail.account.avatar);
        vh.tvUserName.setText(detail.account.name);
        final ScoreAdapter adapter = new ScoreAdapter(context, detail.scores);
        // With two or more options the second one starts selected; with a single option the
        // adapter's own default applies.
        if (detail.scores.size() >= 2) {
            adapter.setSelectedPosition(1);
        }
        vh.fgScores.setAdapter(adapter);
        vh.fgScores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onScoreSelected(adapter, detail, listener, vh, parent, view, position, id);
            }

        });
        // Called here for the initial selection and again from onScoreSelected, so the button's
        // text and action always follow the current choice.
        bindRewardButton(detail, listener, vh, adapter);
        dialog.show();
    }

    final void onScoreSelected(ScoreAdapter adapter, ArticleDetail detail, DialogCallBackListener listener, ViewHolderReward vh, AdapterView parent, View view, int position, long id) {
        // notifyDataSetChanged redraws the grid so the new selection shows before the button is
        // rebound.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        bindRewardButton(detail, listener, vh, adapter);
    }

    private void bindRewardButton(final ArticleDetail detail, final DialogCallBackListener listener, final CustomDialog.ViewHolderReward vh, final ScoreAdapter adapter) {
        if (dialog != null) {
            // Compares the user's balance with the selected score. With user_score 100, a selected
            // score of 100 confirms, but 200 makes the button read not enough and lead to the sign
            // page.
            if (detail.user_score >= adapter.getSelectedScore()) {
                vh.tvSure.setText(R.string.ok);
                vh.tvSure.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onRewardConfirm(adapter, listener, v);
                    }

                });
            } else {
                vh.tvSure.setText(R.string.score_is_not_enough);
                vh.tvSure.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openSignPage(v);
                    }

                });
            }

        }
    }

    private void onRewardConfirm(ScoreAdapter adapter, DialogCallBackListener listener, View v) {
        int score;
        score = adapter.getSelectedScore();
        // A zero or negative selected score is rejected with a toast, and the listener is not
        // called.
        if (score <= 0) {
            ToastUtils.showToast(R.string.please_choice_score);
            return;
        }
        // The dialog stays open here; the listener receives this instance and is left to dismiss
        // it.
        listener.onDialogCallback(selfRef, score);
    }

    private void openSignPage(View v) {
        MoreActivity.startWithFragmentClass(((Activity) context), NewSignFragment.class, null);
        dismiss();
    }

    /**
     * The ViewBinder fills these package-visible fields by id when the holder is constructed.
     */
    static class ViewHolderReward {
        @BindView(R.id.ci_user_cover)
        ImageView ciUserCover;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.fg_scores)
        FullyGridView fgScores;
        @BindView(R.id.tv_sure)
        RoundTextView tvSure;
        @BindView(R.id.iv_close)
        ImageView ivClose;
        @BindView(R.id.ll_main_layout)
        RoundRelativeLayout llMainLayout;

        ViewHolderReward(Dialog dialog) {
            // Binding needs the content set by createDialog, since the views are looked up inside
            // the dialog.
            ButterKnife.bind(this, dialog);
        }
    }

    public void showUpdatePrompt(final DialogCallBackListener listener) {
        createDialog(R.layout.dialog_prompt_update);
        if (dialog == null || context == null) return;
        final Runnable runnable = new Runnable() {
            public void run() {
                dismissAndNotify(listener);
            }
        };
        // After five seconds the prompt dismisses itself and notifies the listener even without a
        // tap.
        ActionManager.postDelayed(runnable, 5000L);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onUpdateConfirm(runnable, listener, v);
            }
        });
        dialog.show();
    }

    private void dismissAndNotify(DialogCallBackListener listener) {
        dismiss();
        if (listener != null) {
            listener.onDialogCallback(null, null);
        }
    }

    private void onUpdateConfirm(Runnable runnable, DialogCallBackListener listener, View v) {
        // The same runnable posted in showUpdatePrompt is handed to ActionManager.cancel first,
        // and then the confirm path dismisses and notifies just as the timed path does.
        ActionManager.cancel(runnable);
        dismiss();
        if (listener != null) {
            listener.onDialogCallback(null, null);
        }
    }

    public void showInviteCode(final DialogCallBackListener listener, String message) {
        createDialog(R.layout.dialog_invitecode);
        if (dialog == null || context == null) return;

        final View iv_back = dialog.findViewById(R.id.tv_sure);
        TextView tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
        tvPrompt.setText(message);
        // Passes the theme color named color_red, with R.color.cff6633 as its fallback, for the
        // fixed amount text within the message.
        TextFontUtils.applyForegroundColor(tvPrompt, ThemeUtils.getColor("color_red", App.getResourcesColor(R.color.cff6633)), "0.5元");
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onInviteCodeDismissed(listener, v);
            }
        });
        dialog.show();
    }

    private void onInviteCodeDismissed(DialogCallBackListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onDialogCallback(null, null);
        }
    }

    public void showTaskPopup() {
        String configJSON = PrefernceUtils.getString2(137);
        if (TextUtils.isEmpty(configJSON)) {
            return;
        }
        // A config that fails to parse, has status 0 or has no image shows nothing.
        final TaskConfig config = JsonUtils.fromJson(configJSON, TaskConfig.class);
        if (config == null || config.status == 0 || TextUtils.isEmpty(config.thumb)) {
            return;
        }
        // show_type 0 shows only when the local prompt_task_popup flag is set, and show_type 2
        // shows once per image; any other value shows every time.
        if (config.show_type == 0 && !SPK.getBoolean("prompt_task_popup", false)) {
            return;
        }
        // The once-only key is the decimal hash of the thumb string, so a new thumb shows again.
        // For example, a thumb of "a" gives the key "97".
        String key = String.valueOf(config.thumb.hashCode());
        if (config.show_type == 2 && SP2Util.getBoolean(key, false)) {
            return;
        }
        if (config.show_type == 2) {
            // Marked as shown before the dialog is built, so a call where createDialog builds
            // nothing still counts as shown.
            SP2Util.putBoolean(key, true);
        }

        createDialog(R.layout.dialog_first_prompt);
        if (dialog == null || context == null) return;
        ImageView ivActivity = (ImageView) dialog.findViewById(R.id.iv_activity);
        // Uses the same 580 by 770 figures as the home popup image.
        ArticleThumbUtils.applyFullWidthSize(ivActivity, 580.0F, 770.0F);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(ivActivity, config
                .thumb);
        ivActivity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onTaskPopupClicked(config, v);
            }
        });
        dialog.show();
    }

    private void onTaskPopupClicked(TaskConfig config, View v) {
        // type 2 with a URL opens that URL. type 1 opens the invite page when logged in, or the
        // login screen otherwise. Other types only close the dialog.
        if (config.type == 2 && !TextUtils.isEmpty(config.url)) {
            MyFragment.openUrl((FragmentActivity) context, "", config.url);
        } else if (config.type == 1) {
            if (App.isLogin()) {
                Bundle args = new Bundle();
                args.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
                MoreActivity.startWithFragmentClass((Activity) context, WebViewFragment.class, args);
                dismiss();
            } else {
                LoginActivity.start(((Activity) context));
            }
        }
        dismiss();
    }

    /**
     * @category 显示退出登录弹框
     */
    public void showLogoutPrompt(final CallBackListener listener) {
        createDialog(R.layout.dialog_logout_prompt);
        if (dialog == null || context == null) return;

        View tvSure = dialog.findViewById(R.id.tv_sure);
        // Both views are required by this layout; tvSure dismisses and launches login, and
        // tvFinish only calls back.
        View tvFinish = dialog.findViewById(R.id.tv_finish);

        tvSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onLogoutConfirmed(v);
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onLogoutFinished(listener, v);
            }
        });
        dialog.show();
    }

    private void onLogoutConfirmed(View v) {
        // The dialog is dismissed before the login screen is launched.
        dismiss();
        LoginHelper.launchLogin(context);
    }

    /**
     * Static, and it does not dismiss; the dialog stays open unless the listener closes it.
     */
    static void onLogoutFinished(CallBackListener listener, View v) {
        if (listener != null) {
            listener.onCallback();
        }
    }

    public void fetchHomePopup(final DialogCallBackListener listener) {
        // Requests the home popup from the API; each response is handed to onPopupLoaded.
        RestApi
                .getApiService()
                .popup()
                .compose(RxSchedulers.<BaseResponseModel<HomePopup>>io_main())
                .subscribe(new RxActionSubscriber<BaseResponseModel<HomePopup>>(new Action1<BaseResponseModel<HomePopup>>() {
                    public void call(BaseResponseModel<HomePopup> popup) {
                        onPopupLoaded(listener, popup);
                    }
                }));
    }

    private void onPopupLoaded(DialogCallBackListener listener, BaseResponseModel<HomePopup> popup) {
        // true means no dialog was built, so the listener is told to carry on. false means
        // showHomePopupImage left a built but unshown dialog for this method to finish.
        if (showHomePopupImage(popup)) {
            if (listener != null) {
                listener.onDialogCallback(null, null);
            }
        } else {
            // 有活动显示
            SP2Util.putBoolean("IS_ACTIVITY", true);
            dialog.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPopupContainerClicked(v);
                }
            });
            // Unlike the other dialogs here, this one can be closed by touching outside it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void onPopupContainerClicked(View v) {
        dismiss();
    }

    private boolean showHomePopupImage(BaseResponseModel<HomePopup> popup) {
        // Each early return of true means there is nothing to show.
        if (popup == null || popup.getItems() == null) {
            return true;
        }
        final HomePopup items = popup.getItems();
        if (items == null) {
            return true;
        }
        if (TextUtils.isEmpty(items.image)) {
            return true;
        }
        // The pop_type rules mirror showTaskPopup, except that the once-only key is update_time
        // itself rather than a hash.
        if (items.pop_type == 0 && !SPK.getBoolean("prompt_home_popup", false)) {
            return true;
        }
        if (items.pop_type == 2 && SP2Util.getBoolean(items.update_time, false)) {
            return true;
        }
        if (items.pop_type == 2) {
            // Recorded before the dialog is built, as in showTaskPopup.
            SP2Util.putBoolean(items.update_time, true);
        }

        createDialog(R.layout.dialog_first_prompt);
        // Returning true here makes onPopupLoaded treat a dialog that was not built as nothing to
        // show.
        if (dialog == null || context == null) return true;
        ImageView ivActivity = (ImageView) dialog.findViewById(R.id.iv_activity);
        ArticleThumbUtils.applyFullWidthSize(ivActivity, 580.0F, 770.0F);
        ImageLoaderHelper.getInstance().displayBigDefaultImage(ivActivity, items.image);
        ivActivity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPopupImageClicked(items, v);
            }
        });
        // The dialog is built here but not shown; onPopupLoaded shows it.
        return false;
    }

    private void onPopupImageClicked(HomePopup items, View v) {
        // jump_type 0 with a URL opens it under items.title, while 1 and 2 wait for a login check
        // before opening the sign or invite page. dismiss runs right away in every case, without
        // waiting for the login result.
        if (items.jump_type == 0 && !TextUtils.isEmpty(items.url)) {
            MyFragment.openUrl((FragmentActivity) context, items.title, items.url);
        } else if (items.jump_type == 1) {
            LoginHelper.checkLoginWithListener(context, new LoginListener() {
                public void onResult(boolean ret) {
                    onSignLoginResult(ret);
                }
            });
        } else if (items.jump_type == 2) {
            LoginHelper.checkLoginWithListener(context, new LoginListener() {
                public void onResult(boolean ret) {
                    onInviteLoginResult(ret);
                }
            });
        }
        dismiss();
    }

    /**
     * ret is not read, so the sign page opens on any login result.
     */
    private void onSignLoginResult(boolean ret) {
        MoreActivity.startWithFragmentClass((Activity) context, NewSignFragment.class, null);
    }

    private void onInviteLoginResult(boolean ret) {
        Bundle args = new Bundle();
        args.putString("title", "邀请好友");
        // The invite URL comes from NetWorkConfig.getUidUrl with the same /user/invite path used
        // in onTaskPopupClicked.
        args.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
        MoreActivity.startWithFragmentClass((Activity) context, WebViewFragment.class, args);
    }

    public void dismiss() {
        // Does nothing when no dialog was ever built; otherwise it hides and then dismisses the
        // latest dialog.
        if (dialog != null) {
            dialog.hide();
            dialog.dismiss();
        }
    }

}

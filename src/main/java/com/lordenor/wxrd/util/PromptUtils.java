/*
 * Static helpers that put short prompts on screen: a toggling drop-down list popup, Crouton
 * banners, several AlertDialog variants with fixed or caller-supplied texts, and invite and
 * subscribe dialogs. The choice, alert and no-network helpers check for a null Context first. They
 * then build the dialog inside RunUtils.runSafely or RunUtils.runTask, so a release build logs a
 * failure instead of throwing it, while a debug build lets it propagate. The state shared across
 * calls is the single cached popupWindow, plus the croutonStyle and croutonConfig objects that
 * both crouton methods reuse and recolor before showing.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.ItemListener;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.ui.dialog.InviteDialog;
import com.lordenor.wxrd.ui.dialog.SubscribeDialog;
import com.lordenor.wxrd.widget.crouton.Configuration;
import com.lordenor.wxrd.widget.crouton.Crouton;
import com.lordenor.wxrd.widget.crouton.Style;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.UnitUtils;

public class PromptUtils {
    public static final String TAG = "PromptManager";

    /**
     * Single popup shared by every showListPopup call; it is created on the first call and never
     * cleared here, so it keeps the list contents and listener of that first call.
     */
    private static PopupWindow popupWindow;

    /**
     * Built with a fixed green background and the R.dimen.croutonSize height, but both crouton
     * methods set its text and background colors from resources before each show, so those
     * resource colors are what appears.
     */
    private static final Style croutonStyle = new Style.Builder()
            .setBackgroundColorValue(0xff6ccf72).setHeightDimensionResId(R.dimen.croutonSize).build();

    /**
     * One configuration with duration 600, shared by every crouton shown here.
     */
    private static final Configuration croutonConfig = new Configuration.Builder()
            .setDuration(600).build();

    /**
     * Each call toggles the drop-down under parentView: it is shown if hidden and dismissed if
     * showing. strings and listener only take effect on the call that builds the popup.
     */
    public static void showListPopup(View parentView, String[] strings, ItemListener listener) {
        if (popupWindow == null) {
            ListView listView = new ListView(App.getAppContext());
            listView.setBackgroundColor(Color.GRAY);
            listView.setLayoutParams(new AbsListView.LayoutParams(
                    UnitUtils.dipToPx(App.getAppContext(), 60.0F),
                    UnitUtils.dipToPx(App.getAppContext(), 100.0F)));
            listView.setAdapter(new ArrayAdapter<>(App.getAppContext(), android.R.layout.simple_list_item_1, strings));
            // Width is a quarter of App.sWidth cast to int (a value of 1080 gives 270 px); height
            // wraps the list.
            popupWindow = new PopupWindow(listView, (int) App.sWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set, here transparent, so that with outside-touchable
            // enabled a touch outside the list can dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // The listener receives the popup before it becomes the item click handler, so it
            // already holds the popup when the first click arrives.
            listener.setPopupWindow(popupWindow);
            listView.setOnItemClickListener(listener);
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parentView);
        }
    }



    /**
     * A null activity is ignored; otherwise a new InviteDialog for info is shown on each call.
     */
    public static void showInviteDialog(Activity activity, ShareInfo info) {
        if (activity != null) {
            new InviteDialog(activity, info).show();
        }
    }

    public static void showCrouton(Activity activity, String croutonMessage) {
        showCroutonWithId(activity, croutonMessage, R.id.view_crouton);
    }

    /**
     * Does nothing for a null activity. showCrouton calls this with R.id.view_crouton; the shared
     * style gets its colors from resources, then viewId goes to Crouton.makeText along with the
     * shared configuration.
     */
    public static void showCroutonWithId(Activity activity, String croutonMessage, int viewId) {
        if (activity != null) {
            croutonStyle.setTextColor(App.getResourcesColor(R.color.crouton_white_color));
            croutonStyle.setBackgroundColor(App.getResourcesColor(R.color.crouton_light_green));
            Crouton.makeText(activity, croutonMessage, croutonStyle, viewId).setConfiguration(croutonConfig).show();
        }
    }


    /**
     * Same steps as showCroutonWithId, but Crouton receives the ViewGroup itself instead of a view
     * id.
     */
    public static void showCroutonInGroup(Activity activity, String croutonMessage, ViewGroup group) {
        if (activity != null) {
            croutonStyle.setTextColor(App.getResourcesColor(R.color.crouton_white_color));
            croutonStyle.setBackgroundColor(App.getResourcesColor(R.color.crouton_light_green));
            Crouton.makeText(activity, croutonMessage, croutonStyle,group).setConfiguration(croutonConfig).show();

        }
    }

    /**
     * Button texts come negative first, then positive, while the listeners come positive first;
     * they are reordered when passed to showAlertDialog, so swapping arguments here swaps which
     * button runs which listener.
     */
    public static void showChoiceDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int negative,
                                        @StringRes int postive, final DialogInterface.OnClickListener positiveListener,
                                        final DialogInterface.OnClickListener negativeListener) {
        if (context != null) {
            // runSafely runs the builder on the calling thread right away; in release builds a
            // failure while building or showing is logged and reported instead of thrown.
            RunUtils.runSafely(() -> showAlertDialog(context, title, message, negative, negativeListener,
                    postive, positiveListener));
        }
    }


    /**
     * create().show() builds and displays the dialog in one step, so this must run where a dialog
     * can be shown; all texts are string resource ids.
     */
    static void showAlertDialog(Context context, int title, int message, int negative, DialogInterface.OnClickListener negativeListener, int postive, DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(postive, positiveListener)
                .create().show();
    }

    /**
     * 显示一个带有选项按钮的对话框 没有标题
     */
    public static void showChoiceDialogWithListeners(Context context, @StringRes int message, @StringRes int negative, @StringRes int postive,
                                                     final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        // Passes R.string.empty as the title resource.
        showChoiceDialog(context, R.string.empty, message, negative, postive, positiveListener, negativeListener);
    }


    public static void showChoiceDialogDefaultCancel(Context context, @StringRes int message, @StringRes int negative, @StringRes int postive, DialogInterface.OnClickListener positiveListener) {
        // The cancel button only dismisses the dialog, so callers supply just the positive action.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();
        showChoiceDialogWithListeners(context, message, negative, postive, positiveListener, negativeListener);
    }

    /**
     * runSafely runs showAppAlert on the calling thread right away; a null context skips it.
     */
    public static void showAppAlertAsync(Context context, @StringRes int stringId, DialogInterface.OnClickListener listener) {
        if (context != null) {
            RunUtils.runSafely(() -> showAppAlert(context, stringId, listener));
        }
    }

    /**
     * Fixed title R.string.app_alert with R.string.cancel and R.string.ok buttons; only the
     * message and the positive action vary, and cancel just dismisses.
     */
    static void showAppAlert(Context context, int stringId, DialogInterface.OnClickListener positiveListener) {
        DialogInterface.OnClickListener negativeListener =  (dialog, which) -> dialog.dismiss();
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_alert)
                .setMessage(stringId)
                .setNegativeButton(R.string.cancel, negativeListener)
                .setPositiveButton(R.string.ok, positiveListener)
                .create().show();
    }

    /**
     * Same flow as showAppAlertAsync, applied to the review alert.
     */
    public static void showReviewAlertAsync(Context context, @StringRes int stringId, DialogInterface.OnClickListener listener) {
        if (context != null) {
            RunUtils.runSafely(() -> showReviewAlert(context, stringId, listener));
        }
    }

    /**
     * Uses the review title and button texts; the negative button only dismisses.
     */
    static void showReviewAlert(Context context, int stringId, DialogInterface.OnClickListener listener) {
        DialogInterface.OnClickListener negativeListener =  (dialog, which) -> dialog.dismiss();
        /*创建一个alertDialog对象*/
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_review_alert)
                .setMessage(stringId)
                .setNegativeButton(R.string.review_cancel, negativeListener)
                .setPositiveButton(R.string.review_ok, listener)
                .create().show();
    }

    /**
     * runTask wraps the call on the calling thread and the dialog it returns is dropped; in
     * release builds a failure is logged and reported.
     */
    public static void showNoNetworkDialogAsync(final Context context, final DialogInterface.OnClickListener negativeListener) {
        if (context != null) {
            RunUtils.runTask(() -> createNoNetworkDialog(context, negativeListener));
        }
    }

    /**
     * Builder.show() creates, shows and returns the dialog. The positive button opens system
     * settings; the caller's negativeListener drives the retry button.
     */
    static AlertDialog createNoNetworkDialog(final Context context, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.no_network_info)
                .setPositiveButton(R.string.setting, (dialog, which) -> openNetworkSettings(context, dialog, which))
                .setNegativeButton(R.string.repeat_try, negativeListener)
                .show();
    }

    /**
     * 打开系统设置
     */
    private static void openNetworkSettings(final Context context, DialogInterface dialog, int which) {
        // dialog and which are unused; the signature only matches the click-listener lambda above.
        PackageUtils.openSystemSettings(context);
    }


    /**
     * Returns early when activity or account is null; accountId may be null.
     */
    public static void showSubscribeDialog(FragmentActivity activity, String account,String accountId) {
        if (activity == null || account == null) {
            return;
        }
        // With preference flag 43 set, a SubscribeDialog for account and accountId is shown in a
        // new transaction from the activity's support fragment manager; otherwise only the
        // subscribe success toast appears.
        if (PrefernceUtils.isFlagSet(43)) {
            SubscribeDialog.newInstance(account,accountId).showInTransaction(activity.getSupportFragmentManager()
                    .beginTransaction());
        } else {
            ToastUtils.showSuccessPrompt(App.getStr(R.string.subscribe_success));
        }
    }

    /**
     * Steps in order: report accountId through ServerUtils.collectAccountFlower, open the app via
     * AuthorizeManager with WeixinImpl, copy account to the clipboard, then show a toast.
     */
    private static void copyAndOpenWeixin(FragmentActivity activity, String account,String accountId) {
        ServerUtils.collectAccountFlower(accountId);
        AuthorizeManager.get().getInstance(activity, WeixinImpl.class,"YOUR_WEIXIN_APP_ID").openApp(activity);
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty or null account leaves the clipboard untouched, yet the toast still shows.
        if (!TextUtils.isEmpty(account)) {
            cmb.setText(account);
        }
        ToastUtils.showToast("微信号已复制");
    }



    /**
     * Unlike the other helpers this is an instance method, so it needs a PromptUtils object.
     */
    public void showSearchDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null root, so the layout root's own layout params are not applied;
        // setView places it in the dialog.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        builder.setView(layout);

        EditText editView = (EditText) layout.findViewById(R.id.editor);
        /*创建一个alertDialog对象*/
        builder.setPositiveButton("查找", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel,((dialog, which) -> dialog.dismiss()));
        builder.show();
    }
}

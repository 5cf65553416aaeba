/*
 * Binds the user-center fragment's layout views to its fields and wires debounced click listeners
 * that call its handler methods, then returns an unbinder that undoes both. bind looks up each
 * required view by id under source through the Finder, casting it when the field's type is
 * narrower than View. For every view that gets a listener, bind keeps that view in the
 * InnerUnbinder so the listener can be removed later. unbind is meant to run once after bind: it
 * clears the stored listeners and nulls the fragment's fields, then drops its own reference to the
 * fragment.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

/**
 * Implements ButterKnife's ViewBinder for UserCenterFragment and any subclass of it. It reaches
 * the fragment's package-private fields and handler methods directly, so it must stay in the same
 * package as the fragment.
 */
public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ViewBinder<T> {

    /**
     * Runs the bindings in a fixed order, one id after another, and returns the unbinder that
     * records every clickable view. The fragment must assign no view field before this runs,
     * because every field is overwritten here. The target parameter is captured by each listener,
     * so every click goes to the fragment instance passed to this call.
     */
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // findRequiredView fails with an exception that carries the description string when the id
        // is not present under source. A layout without any one of these ids therefore aborts the
        // whole bind.
        view = finder.findRequiredView(source, R.id.tv_invite_flag, "field 'mInviteView'");
        target.mInviteView = finder.castView(view, R.id.tv_invite_flag, "field 'mInviteView'");
        view = finder.findRequiredView(source, R.id.tv_exchange_flag, "field 'mExchangeView'");
        target.mExchangeView = finder.castView(view, R.id.tv_exchange_flag, "field 'mExchangeView'");
        view = finder.findRequiredView(source, R.id.tw_user_review, "field 'mReviewApp'");
        target.mReviewApp = finder.castView(view, R.id.tw_user_review, "field 'mReviewApp'");
        // The description names both the field and the click method because this one view feeds
        // two bindings. Only the field part is passed again to castView.
        view = finder.findRequiredView(source, R.id.iv_user_cover, "field 'mUserCover' and method 'onIvUserCoverClicked'");
        target.mUserCover = finder.castView(view, R.id.iv_user_cover, "field 'mUserCover'");
        // The view is kept here because the listener set on the next line holds the fragment
        // through target. clearFields uses this reference to detach that listener.
        unbinder.coverClickView = view;
        // DebouncingOnClickListener ignores rapid repeated clicks. Each handler therefore runs
        // once per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onIvUserCoverClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mUserName'");
        target.mUserName = finder.castView(view, R.id.tv_user_name, "field 'mUserName'");
        view = finder.findRequiredView(source, R.id.tv_prize, "field 'tvPrize'");
        target.tvPrize = finder.castView(view, R.id.tv_prize, "field 'tvPrize'");
        // mReadLayout is declared as a plain View, so it is assigned without castView. The same
        // holds for mUserInvite, mUserMoneyView and userInfoEditView.
        view = finder.findRequiredView(source, R.id.ll_read_layout, "field 'mReadLayout'");
        target.mReadLayout = view;
        view = finder.findRequiredView(source, R.id.tv_today_read, "field 'mTodayRead'");
        target.mTodayRead = finder.castView(view, R.id.tv_today_read, "field 'mTodayRead'");
        view = finder.findRequiredView(source, R.id.tv_user_radio, "field 'mUserRadio'");
        target.mUserRadio = finder.castView(view, R.id.tv_user_radio, "field 'mUserRadio'");
        view = finder.findRequiredView(source, R.id.tv_user_id, "field 'mUserIdView'");
        target.mUserIdView = finder.castView(view, R.id.tv_user_id, "field 'mUserIdView'");
        view = finder.findRequiredView(source, R.id.tv_user_message, "field 'messageView' and method 'onTvUserMessageClicked'");
        target.messageView = finder.castView(view, R.id.tv_user_message, "field 'messageView'");
        unbinder.messageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTvUserMessageClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_to_login, "field 'tvToLogin' and method 'onTvToLoginClicked'");
        target.tvToLogin = finder.castView(view, R.id.tv_to_login, "field 'tvToLogin'");
        unbinder.loginClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTvToLoginClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_task_flag, "field 'taskFlag'");
        target.taskFlag = finder.castView(view, R.id.tv_task_flag, "field 'taskFlag'");
        view = finder.findRequiredView(source, R.id.red_envelope_task_title, "field 'red_envelope_task_title'");
        target.red_envelope_task_title = finder.castView(view, R.id.red_envelope_task_title, "field 'red_envelope_task_title'");
        view = finder.findRequiredView(source, R.id.red_envelope_task_hint, "field 'red_envelope_task_hint'");
        target.red_envelope_task_hint = finder.castView(view, R.id.red_envelope_task_hint, "field 'red_envelope_task_hint'");
        view = finder.findRequiredView(source, R.id.today_gold_textView, "field 'today_gold_textView' and method 'onUserMoneyLinerLayoutClicked'");
        target.today_gold_textView = finder.castView(view, R.id.today_gold_textView, "field 'today_gold_textView'");
        unbinder.goldClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onUserMoneyLinerLayoutClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.yesterday_gold_textView, "field 'yesterday_gold_textView'");
        target.yesterday_gold_textView = finder.castView(view, R.id.yesterday_gold_textView, "field 'yesterday_gold_textView'");
        // The login hint is routed to onIvUserCoverClicked, the same handler as the avatar and the
        // edit view. All three open the profile screen or the login screen.
        view = finder.findRequiredView(source, R.id.tv_to_login_hint, "field 'tvToLoginHint' and method 'onIvUserCoverClicked'");
        target.tvToLoginHint = finder.castView(view, R.id.tv_to_login_hint, "field 'tvToLoginHint'");
        unbinder.loginHintClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onIvUserCoverClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.balance_textView, "field 'balance_textView'");
        target.balance_textView = finder.castView(view, R.id.balance_textView, "field 'balance_textView'");
        view = finder.findRequiredView(source, R.id.tw_user_task, "field 'userTaskLayout' and method 'toUserTAsk'");
        target.userTaskLayout = finder.castView(view, R.id.tw_user_task, "field 'userTaskLayout'");
        unbinder.taskClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.toUserTAsk();
            }
        });
        view = finder.findRequiredView(source, R.id.banner_guide_content, "field 'mBgaBanner'");
        target.mBgaBanner = finder.castView(view, R.id.banner_guide_content, "field 'mBgaBanner'");
        view = finder.findRequiredView(source, R.id.tv_user_invite, "field 'mUserInvite'");
        target.mUserInvite = view;
        // This view and today_gold_textView both call onUserMoneyLinerLayoutClicked. Each one
        // still keeps its own unbinder slot, so both listeners can be cleared.
        view = finder.findRequiredView(source, R.id.user_money_linerLayout, "field 'mUserMoneyView' and method 'onUserMoneyLinerLayoutClicked'");
        target.mUserMoneyView = view;
        unbinder.moneyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onUserMoneyLinerLayoutClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.user_info_edit_view, "field 'userInfoEditView' and method 'onIvUserCoverClicked'");
        target.userInfoEditView = view;
        unbinder.editClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onIvUserCoverClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.sign_view, "field 'mSignView' and method 'sign'");
        target.mSignView = finder.castView(view, R.id.sign_view, "field 'mSignView'");
        unbinder.signClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.sign();
            }
        });
        view = finder.findRequiredView(source, R.id.newbie_task_linearLayout, "field 'newBieTaskLinearLayout'");
        target.newBieTaskLinearLayout = finder.castView(view, R.id.newbie_task_linearLayout, "field 'newBieTaskLinearLayout'");
        view = finder.findRequiredView(source, R.id.newbie_task_2_linearLayout, "field 'newBieTask2LinearLayout'");
        target.newBieTask2LinearLayout = finder.castView(view, R.id.newbie_task_2_linearLayout, "field 'newBieTask2LinearLayout'");
        // The exchange layout and the settings view have no matching field in the fragment. Only
        // their listeners are bound, and their views are stored solely so unbind can detach those
        // listeners.
        view = finder.findRequiredView(source, R.id.user_exchange_layout, "method 'onViewClicked'");
        unbinder.exchangeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_user_setting, "method 'toUserSetting'");
        unbinder.settingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.toUserSetting();
            }
        });

        // Bind and unbind are paired through this object. Calling bind again creates a new
        // unbinder, and the earlier one still points at the views it found the first time.
        return unbinder;
    }

    /**
     * Subclasses can override this to return their own InnerUnbinder subclass. An override must
     * still return an object whose click-view slots bind can fill.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Keeps the fragment and the eleven views that received listeners. These are exactly the views
     * clearFields must detach.
     */
    protected static class InnerUnbinder<T extends UserCenterFragment> implements Unbinder {
        /**
         * This becomes null after unbind. The field therefore also records whether unbind has
         * already run.
         */
        private T target;

        /**
         * The eleven view fields below are package-private so that bind, in the outer class, can
         * fill them. Each one stays null until bind reaches its id.
         */
        View coverClickView;
        View messageClickView;
        View loginClickView;
        View goldClickView;
        View loginHintClickView;
        View taskClickView;
        View moneyClickView;
        View editClickView;
        View signClickView;
        View exchangeClickView;
        View settingClickView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * unbind is final so that the guard and the order cannot be bypassed. clearFields runs
         * while target is still set, and only afterwards is the reference dropped.
         */
        @Override public final void unbind() {
            // A second call to unbind throws instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        /**
         * Listeners are removed from the stored views rather than from the fragment's fields. This
         * also covers the exchange and settings views, which have no field, and it works even
         * though the fields are nulled here.
         */
        protected void clearFields(T target) {
            target.mInviteView = null;
            target.mExchangeView = null;
            target.mReviewApp = null;

            coverClickView.setOnClickListener(null);
            target.mUserCover = null;
            target.mUserName = null;
            target.tvPrize = null;
            target.mReadLayout = null;
            target.mTodayRead = null;
            target.mUserRadio = null;
            target.mUserIdView = null;

            messageClickView.setOnClickListener(null);
            target.messageView = null;

            loginClickView.setOnClickListener(null);
            target.tvToLogin = null;
            target.taskFlag = null;
            target.red_envelope_task_title = null;
            target.red_envelope_task_hint = null;

            goldClickView.setOnClickListener(null);
            target.today_gold_textView = null;
            target.yesterday_gold_textView = null;

            loginHintClickView.setOnClickListener(null);
            target.tvToLoginHint = null;
            target.balance_textView = null;

            taskClickView.setOnClickListener(null);
            target.userTaskLayout = null;
            target.mBgaBanner = null;
            target.mUserInvite = null;

            moneyClickView.setOnClickListener(null);
            target.mUserMoneyView = null;

            editClickView.setOnClickListener(null);
            target.userInfoEditView = null;

            signClickView.setOnClickListener(null);
            target.mSignView = null;
            target.newBieTaskLinearLayout = null;
            target.newBieTask2LinearLayout = null;

            exchangeClickView.setOnClickListener(null);
            settingClickView.setOnClickListener(null);
        }
    }
}

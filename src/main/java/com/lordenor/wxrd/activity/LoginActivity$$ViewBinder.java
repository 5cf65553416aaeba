/*
 * Wires five views from the LoginActivity layout into its fields and routes their clicks to
 * onViewClicked. bind looks up each view, stores it in the target field and in an InnerUnbinder,
 * and attaches a DebouncingOnClickListener. Calling unbind on that InnerUnbinder detaches the
 * listeners and nulls the fields. A second unbind call throws because the target reference is
 * cleared after the first.
 */
package com.lordenor.wxrd.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  /**
   * Each view follows the same three steps: look it up, assign the field, record it for unbinding.
   * The listener calls the activity's onViewClicked with the clicked view, and the activity
   * switches on the view's id.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception naming the field and method if the layout has no
    // view with this id, so a missing id is caught at bind time.
    view = finder.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'onViewClicked'");
    target.rlWechat = finder.castView(view, R.id.rl_wechat, "field 'rlWechat'");
    unbinder.rlWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    unbinder.ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_by_phone_textView, "field 'mLoginByPhone' and method 'onViewClicked'");
    // The field is declared as a plain View, so no castView step is needed.
    target.mLoginByPhone = view;
    unbinder.loginByPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'onViewClicked'");
    target.tvForgotPwd = finder.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'");
    unbinder.forgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_contact_service, "field 'tvContactService' and method 'onViewClicked'");
    target.tvContactService = finder.castView(view, R.id.tv_contact_service, "field 'tvContactService'");
    unbinder.contactServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses of this binder can override this to supply their own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps its own references to the bound views so listeners can be removed even after the
   * activity's fields are nulled.
   */
  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View rlWechatView;

    View ivCloseView;

    View loginByPhoneView;

    View forgotPwdView;

    View contactServiceView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null only after a previous unbind, so this guard makes a repeated call fail
      // loudly instead of dereferencing null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each listener before nulling its field so the listeners no longer reach the activity.
     */
    protected void unbind(T target) {
      rlWechatView.setOnClickListener(null);
      target.rlWechat = null;

      ivCloseView.setOnClickListener(null);
      target.ivClose = null;

      loginByPhoneView.setOnClickListener(null);
      target.mLoginByPhone = null;

      forgotPwdView.setOnClickListener(null);
      target.tvForgotPwd = null;

      contactServiceView.setOnClickListener(null);
      target.tvContactService = null;
    }
  }
}

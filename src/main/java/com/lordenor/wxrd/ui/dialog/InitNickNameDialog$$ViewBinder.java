/*
 * Wires InitNickNameDialog's views through ButterKnife's Finder and later undoes that wiring. bind
 * goes through createBinding and createUnbinder to InnerUnbinder.bindViews. bindViews writes the
 * nick-name TextView into the dialog's mNickName field and hooks the ok and cancel views to the
 * dialog's onClick. The returned InnerUnbinder keeps the target and both clickable views so that
 * unbind can clear the field and the listeners. unbind works once per binding, and a second call
 * throws.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class InitNickNameDialog$$ViewBinder<T extends InitNickNameDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, final T target, Object source) {
    return createUnbinder(target).bindViews(finder, target, source);
  }

  protected InnerUnbinder<T  > createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends InitNickNameDialog> implements Unbinder {
    private T target;

    View okButton;

    View cancelButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected Unbinder bindViews(Finder finder, final T target, Object source) {
      // findRequiredView fails with the quoted description when tv_nick_name is missing from the
      // layout, so a layout change shows up at bind time rather than as a null later.
      target.mNickName = finder.castView(finder.findRequiredView(source, R.id.tv_nick_name, "field 'mNickName'"), R.id.tv_nick_name, "field 'mNickName'");
      View view;
      view = finder.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
      okButton = view;
      // Both buttons share the dialog's single onClick, which tells them apart by view id, and the
      // debouncing listener drops rapid repeat taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
      cancelButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      return this;
    }

    /**
     * unbindViews runs before target is cleared because it needs the target to null mNickName.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.mNickName = null;

      okButton.setOnClickListener(null);
      cancelButton.setOnClickListener(null);
    }
  }
}

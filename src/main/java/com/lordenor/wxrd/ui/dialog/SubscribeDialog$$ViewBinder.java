/*
 * Binds SubscribeDialog's views for ButterKnife. bindViews looks up the info text view and the
 * check box by id and stores them in the dialog's fields. It then finds the two clickable views
 * and gives each a debouncing click listener that calls the dialog's flowerAccount. The returned
 * InnerUnbinder keeps those two views so unbind can clear their listeners and null the dialog's
 * fields. Unbind works once per binding, because it drops its target and throws on a second call.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class SubscribeDialog$$ViewBinder<T extends SubscribeDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  /**
   * Holds the bound target until unbind runs; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends SubscribeDialog> implements Unbinder {
    private T target;

    View flowerButton;

    View dismissButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.mSubscribeInfo1 = null;
      target.mCheckBox = null;

      flowerButton.setOnClickListener(null);

      dismissButton.setOnClickListener(null);

    }

  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Each lookup passes a field or method description that ButterKnife puts in its error when the
   * id is absent from source.
   */
  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.mSubscribeInfo1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_subscribe_info1, "field 'mSubscribeInfo1'"), R.id.tv_subscribe_info1, "field 'mSubscribeInfo1'");
    target.mCheckBox = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_to_flower, "field 'mCheckBox'"), R.id.cb_to_flower, "field 'mCheckBox'");

    view = (View) finder.findRequiredView(source, R.id.tv_to_flower, "method 'flowerAccount'");
    unbinder.flowerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.flowerAccount(v);
      }
    });
    // The dismiss view gets the same handler as the flower view; flowerAccount tells them apart by
    // view id.
    view = (View) finder.findRequiredView(source, R.id.iv_dismiss, "method 'flowerAccount'");
    unbinder.dismissButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.flowerAccount(v);
      }
    });
    return unbinder;
  }
}

/*
 * Binds the name view and the "more" view of a NewFindFragment.ViewHolder, one account block, to
 * views found by id in the given row view. No listeners are attached, so the unbinder only nulls
 * those two fields, and calling unbind a second time throws.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class NewFindFragment$ViewHolder$$ViewBinder<T extends NewFindFragment.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Both ids must exist in the inflated row, or findRequiredView fails and names the field.
    view = finder.findRequiredView(source, R.id.tv_wei_name, "field 'tvWeiName'");
    target.tvWeiName = finder.castView(view, R.id.tv_wei_name, "field 'tvWeiName'");
    view = finder.findRequiredView(source, R.id.tv_wei_more, "field 'tvWeiMore'");
    target.tvWeiMore = finder.castView(view, R.id.tv_wei_more, "field 'tvWeiMore'");
    return unbinder;
  }

  protected static class InnerUnbinder<T extends NewFindFragment.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.tvWeiName = null;
      target.tvWeiMore = null;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeat call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }
}

/*
 * Wires WebActivity's view fields to views found by resource id, and clears them again later. bind
 * looks up and casts each required view, stores it on the target, and returns an InnerUnbinder
 * holding that target. Calling unbind on the result nulls the same nine fields and can be done
 * only once.
 */
package com.lordenor.wxrd.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first and keeps the target, so that unbind can later reset exactly
    // the fields set below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted field description if source lacks the id, so a layout
    // missing any of these ids stops binding here.
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvClose = finder.castView(finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'"), R.id.tv_close, "field 'tvClose'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.ivMore = finder.castView(finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'"), R.id.iv_more, "field 'ivMore'");
    target.newTitle = finder.castView(finder.findRequiredView(source, R.id.new_title, "field 'newTitle'"), R.id.new_title, "field 'newTitle'");
    target.nonVideoLayout = finder.castView(finder.findRequiredView(source, R.id.nonVideoLayout, "field 'nonVideoLayout'"), R.id.nonVideoLayout, "field 'nonVideoLayout'");
    target.videoLayout = finder.castView(finder.findRequiredView(source, R.id.videoLayout, "field 'videoLayout'"), R.id.videoLayout, "field 'videoLayout'");
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.pb_progress, "field 'mProgressBar'"), R.id.pb_progress, "field 'mProgressBar'");
    target.fvFrame = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'"), R.id.fv_frame, "field 'fvFrame'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WebActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the reset makes the unbinder single-use, and a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This must stay in step with bind, because a field added there has to be nulled here too.
     */
    protected void unbind(T target) {
      target.ivBack = null;
      target.tvClose = null;
      target.tvTitle = null;
      target.ivMore = null;
      target.newTitle = null;
      target.nonVideoLayout = null;
      target.videoLayout = null;
      target.mProgressBar = null;
      target.fvFrame = null;
    }
  }
}

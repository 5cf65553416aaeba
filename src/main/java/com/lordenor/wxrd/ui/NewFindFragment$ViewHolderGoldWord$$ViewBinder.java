/*
 * Binds the eight views of a NewFindFragment.ViewHolderGoldWord card to views found by id in the
 * card's root view: the header, content, source, share, like and divider views. Nothing is wired
 * to clicks here, because the fragment sets those listeners itself after binding. The unbinder
 * nulls all eight fields, and a second unbind throws IllegalStateException.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class NewFindFragment$ViewHolderGoldWord$$ViewBinder<T extends NewFindFragment.ViewHolderGoldWord> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a card layout missing any of these ids fails on the first
    // missing one.
    view = finder.findRequiredView(source, R.id.tv_wei_name, "field 'tvWeiName'");
    target.tvWeiName = finder.castView(view, R.id.tv_wei_name, "field 'tvWeiName'");
    view = finder.findRequiredView(source, R.id.tv_wei_more, "field 'tvWeiMore'");
    target.tvWeiMore = finder.castView(view, R.id.tv_wei_more, "field 'tvWeiMore'");
    view = finder.findRequiredView(source, R.id.rl_tile, "field 'rlTile'");
    target.rlTile = finder.castView(view, R.id.rl_tile, "field 'rlTile'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'");
    target.tvFrom = finder.castView(view, R.id.tv_from, "field 'tvFrom'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
    // The divider field is typed as a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewLine = view;
    return unbinder;
  }

  /**
   * Keeps the card holder until unbind, then drops it so the bindings cannot be released twice.
   */
  protected static class InnerUnbinder<T extends NewFindFragment.ViewHolderGoldWord> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls the same eight fields that bind filled.
     */
    protected void releaseViews(T target) {
      target.tvWeiName = null;
      target.tvWeiMore = null;
      target.rlTile = null;
      target.tvContent = null;
      target.tvFrom = null;
      target.ivShare = null;
      target.tvLike = null;
      target.viewLine = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }
}

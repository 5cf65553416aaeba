/*
 * Binds the view fields of NewFindFragment to views looked up by id in the source, and connects
 * four of those views to the fragment's navigation methods through click listeners. bind looks up
 * each required view, casts it into the matching field, and for each clickable view also records
 * it on the returned unbinder. Call unbind once after bind. It clears every listener and field,
 * and a second call throws IllegalStateException.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class NewFindFragment$$ViewBinder<T extends NewFindFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as the
    // lookups proceed.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted description
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
    view = finder.findRequiredView(source, R.id.fg, "field 'mFixedGridLayout'");
    target.mFixedGridLayout = finder.castView(view, R.id.fg, "field 'mFixedGridLayout'");
    view = finder.findRequiredView(source, R.id.ll_wei_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_wei_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.iv_title_banner, "field 'llTitleBanner'");
    target.llTitleBanner = finder.castView(view, R.id.iv_title_banner, "field 'llTitleBanner'");
    view = finder.findRequiredView(source, R.id.tv_hot_today,
        "field 'tvHotToday' and method 'enterTodayHotSpots'");
    target.tvHotToday = finder.castView(view, R.id.tv_hot_today, "field 'tvHotToday'");
    // The raw view is kept on the unbinder so that releaseViews can still detach its listener.
    unbinder.todayView = view;
    // A DebouncingOnClickListener ignores a quick repeat tap, so a double tap does not open the
    // target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterTodayHotSpots();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hot_subscribe,
        "field 'tvHotSubscribe' and method 'enterWeMediaRankingList'");
    target.tvHotSubscribe = finder.castView(view, R.id.tv_hot_subscribe, "field 'tvHotSubscribe'");
    unbinder.subscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterWeMediaRankingList();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hot_article,
        "field 'tvHotArticle' and method 'enterSelectionArticle'");
    target.tvHotArticle = finder.castView(view, R.id.tv_hot_article, "field 'tvHotArticle'");
    unbinder.articleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterSelectionArticle();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_rank,
        "field 'tvUserRank' and method 'enterRankingList'");
    target.tvUserRank = finder.castView(view, R.id.tv_user_rank, "field 'tvUserRank'");
    unbinder.rankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterRankingList();
      }
    });
    return unbinder;
  }

  /**
   * Holds the target until unbind runs. A null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends NewFindFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Each listener is detached before its matching field is nulled, so no view keeps a callback
     * that points at the target.
     */
    protected void releaseViews(T target) {
      target.mFrameView = null;
      target.mFixedGridLayout = null;
      target.llContent = null;
      target.llTitleBanner = null;
      todayView.setOnClickListener(null);
      target.tvHotToday = null;
      subscribeView.setOnClickListener(null);
      target.tvHotSubscribe = null;
      articleView.setOnClickListener(null);
      target.tvHotArticle = null;
      rankView.setOnClickListener(null);
      target.tvUserRank = null;
    }

    View todayView;
    View subscribeView;
    View articleView;
    View rankView;
    @Override
    public final void unbind() {
      // Guards against a second unbind, which would otherwise call setOnClickListener on views
      // that are already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }

  /**
   * Subclasses can override this to supply their own unbinder for the same target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }
}

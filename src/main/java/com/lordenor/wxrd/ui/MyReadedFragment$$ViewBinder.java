/*
 * Connects MyReadedFragment's view fields and click handler to a layout by resource id. bindViews
 * looks up each required view in source and casts it where the field needs a narrower type. It
 * gives the page-arrow and drag views a debouncing click listener that forwards to the fragment's
 * onClick. It returns an InnerUnbinder that keeps those three views so that unbind can detach
 * their listeners and null every bound field.
 */
package com.lordenor.wxrd.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.FrameView;

public class MyReadedFragment$$ViewBinder<T extends MyReadedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  /**
   * Each findRequiredView call is given a field description to use in its failure message.
   * castView then narrows the result to the type of the target field.
   */
  public Unbinder bindViews(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View frameView;
    frameView = (View) finder.findRequiredView(source, R.id.fv_frame, "field \'mFrameView\'");
    target.mFrameView = finder.castView(frameView, R.id.fv_frame, "field \'mFrameView\'");
    View pagerView;
    pagerView = (View) finder.findRequiredView(source, R.id.vp_pager, "field \'mPager\'");
    target.mPager = finder.castView(pagerView, R.id.vp_pager, "field \'mPager\'");
    View listView;
    listView = (View) finder.findRequiredView(source, R.id.lv_list, "field \'mListView\'");
    target.mListView = finder.castView(listView, R.id.lv_list, "field \'mListView\'");
    // mContainer is declared as plain View, so the looked-up view is assigned without castView.
    target.mContainer = (View) finder.findRequiredView(source, R.id.rl_container, "field \'mContainer\'");
    View calendarInfoView;
    calendarInfoView = (View) finder.findRequiredView(source, R.id.tv_calendar_info, "field \'mCalendarInfo\'");
    target.mCalendarInfo = finder.castView(calendarInfoView, R.id.tv_calendar_info, "field \'mCalendarInfo\'");
    View lastPageView;
    lastPageView = (View) finder.findRequiredView(source, R.id.tv_last_page, "field \'mLastPage\' and method \'onClick\'");
    target.mLastPage = lastPageView;
    // The unbinder keeps its own reference because releaseViews needs this view to remove the
    // listener after the fragment field is cleared.
    unbinder.lastPageView = lastPageView;
    // DebouncingOnClickListener passes clicks through doClick, so all three clickable views end up
    // in the fragment's single onClick switch.
    lastPageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    View nextPageView;
    nextPageView = (View) finder.findRequiredView(source, R.id.tv_next_page, "field \'mNextPage\' and method \'onClick\'");
    target.mNextPage = nextPageView;
    unbinder.nextPageView = nextPageView;
    nextPageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    View dragView;
    dragView = (View) finder.findRequiredView(source, R.id.iv_drag, "field \'mDrag\' and method \'onClick\'");
    target.mDrag = finder.castView(dragView, R.id.iv_drag, "field \'mDrag\'");
    unbinder.dragView = dragView;
    dragView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that releases more views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MyReadedFragment> implements Unbinder {
    private T target;

    View lastPageView;

    View nextPageView;

    View dragView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first release, so a second unbind throws instead of
      // touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * This assumes bindViews completed, because the three stored views must be non-null before
     * their listeners can be removed.
     */
    protected void releaseViews(T target) {
      target.mFrameView = null;
      target.mPager = null;
      target.mListView = null;
      target.mContainer = null;
      target.mCalendarInfo = null;
      lastPageView.setOnClickListener(null);
      target.mLastPage = null;
      nextPageView.setOnClickListener(null);
      target.mNextPage = null;
      dragView.setOnClickListener(null);
      target.mDrag = null;
    }
  }
}

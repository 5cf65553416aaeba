/*
 * Looks up each view the fragment needs by resource id in the given source, casts it to the
 * field's type and assigns it to the target's fields. It also attaches debounced click listeners
 * to the back button and the hot-article text, which forward to the target's onClick and
 * onViewClicked. bind returns an InnerUnbinder that keeps the target and both clickable views. Its
 * unbind nulls the same fields and removes the two listeners, and it may run only once per bind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

public class ComprehensiveSearchFragment$$ViewBinder<T extends ComprehensiveSearchFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return bindViews(finder, target, source);
  }

  /**
   * Each findRequiredView call throws instead of returning null when the id is absent from the
   * source, so a layout that lacks any of these views fails here and not later with a null field.
   */
  public Unbinder bindViews(Finder finder, final T target, Object source) {
    InnerUnbinder<T>  unbinder = createUnbinder(target);
    View view;
    target.mSearchView = (SearchView) finder.castView(finder.findRequiredView(
        source, R.id.sv_search_view, "field 'mSearchView'"), R.id.sv_search_view, "field 'mSearchView'");
    target.mFrameView = (FrameView) finder.castView(finder.findRequiredView(
        source, R.id.fv_frame, "field 'mFrameView'"), R.id.fv_frame, "field 'mFrameView'");
    target.mListView = (PullToRefreshListView) finder.castView(finder.findRequiredView(
        source, R.id.lv_list, "field 'mListView'"), R.id.lv_list, "field 'mListView'");
    target.mSearchHeader = finder.findRequiredView(
        source, R.id.in_search_header, "field 'mSearchHeader'");
    target.mHistoryTitle = (TextView) finder.castView(finder.findRequiredView(
        source, R.id.tv_history_title, "field 'mHistoryTitle'"), R.id.tv_history_title, "field 'mHistoryTitle'");
    target.mLayoutListView = (LinearLayoutForListView) finder.castView(finder.findRequiredView(
        source, R.id.ll_history_records, "field 'mLayoutListView'"), R.id.ll_history_records, "field 'mLayoutListView'");
    target.ll_header = (LinearLayout) finder.castView(finder.findRequiredView(
        source, R.id.ll_header, "field 'll_header'"), R.id.ll_header, "field 'll_header'");
    target.ll_hot_header = (LinearLayout) finder.castView(finder.findRequiredView(
        source, R.id.ll_hot_container, "field 'll_hot_header'"), R.id.ll_hot_container, "field 'll_hot_header'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The view is kept in the unbinder because clearFields needs it to detach the listener, and by
    // then the target no longer has a reference to it.
    unbinder.backButton = view;
    // The anonymous listener captures the final target, so the view holds the fragment until
    // clearFields sets the listener to null. The debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hotArticleList_textView, "method 'onViewClicked'");
    unbinder.hotArticleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own InnerUnbinder, for example one whose
   * clearFields also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, together with the two views that got click listeners, so
   * bindings can be undone without looking the views up again.
   */
  protected static class InnerUnbinder<T extends ComprehensiveSearchFragment> implements Unbinder {
    /*package*/ View backButton;
    private T target;

    /*package*/ View hotArticleButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is set to null only after a successful unbind, so a second call reaches this check
      // and throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.mSearchView = null;
      target.mFrameView = null;
      target.mListView = null;
      target.mSearchHeader = null;
      target.mHistoryTitle = null;
      target.mLayoutListView = null;
      target.ll_header = null;
      target.ll_hot_header = null;

      // Both listeners are cleared here because each one refers to the target; leaving them set
      // would keep the fragment reachable from its views.
      backButton.setOnClickListener(null);

      hotArticleButton.setOnClickListener(null);
    }
  }
}

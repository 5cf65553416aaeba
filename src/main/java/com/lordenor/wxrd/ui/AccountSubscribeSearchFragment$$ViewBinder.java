/*
 * Connects the search fragment's fields and click handlers to the views found in a layout source,
 * and returns an unbinder that undoes this. bindViews looks up each view by id as a required view
 * and casts it where the field has a widget type. It keeps the two clickable views in the unbinder
 * so their listeners can be removed later. unbind may run only once per binding.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class AccountSubscribeSearchFragment$$ViewBinder<T extends AccountSubscribeSearchFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  /**
   * Both click targets forward to the single target.onClick, which tells them apart by view id.
   */
  public Unbinder bindViews(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.sv_search_view, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.sv_search_view, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.rl_add_number, "field 'mAddLayout' and method 'onClick'");
    target.mAddLayout = view;
    // Kept on the unbinder because clearFields must still reach this view to remove its listener,
    // even though the fragment field is nulled alongside it.
    unbinder.addLayout = view;
    // Butter Knife's DebouncingOnClickListener ignores extra clicks that come in quick succession,
    // so a double tap opens the add screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The back button has no fragment field, so the unbinder's reference is the only handle kept
    // for detaching its listener.
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AccountSubscribeSearchFragment> implements Unbinder {
    private T fragment;

    View addLayout;

    View backButton;

    protected InnerUnbinder(T target) {
      this.fragment = target;
    }

    @Override public final void unbind() {
      // A second unbind finds fragment already null and throws instead of clearing fields again.
      if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(fragment);
      // Dropping the reference marks this binding as used and lets the fragment go.
      fragment = null;
    }

    protected void clearFields(T fragment) {
      fragment.mSearchView = null;
      addLayout.setOnClickListener(null);
      fragment.mAddLayout = null;
      fragment.mFrameView = null;
      fragment.mListView = null;
      backButton.setOnClickListener(null);
    }
  }
}

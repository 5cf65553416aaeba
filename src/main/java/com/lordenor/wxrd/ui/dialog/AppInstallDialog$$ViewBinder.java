/*
 * Binds the views of an AppInstallDialog layout into the dialog's fields and sends clicks on the
 * install view to startDownloadListener. bind finds each required view in the source by id and
 * casts it to the field's type. It keeps the install view in the returned unbinder so that unbind
 * can later clear the fields and detach that click listener.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class AppInstallDialog$$ViewBinder<T extends AppInstallDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.mCover = finder.castView(finder.findRequiredView(source, R.id.iv_app_cover, "field 'mCover'"), R.id.iv_app_cover, "field 'mCover'");
    target.mAppName = finder.castView(finder.findRequiredView(source, R.id.tv_app_name, "field 'mAppName'"), R.id.tv_app_name, "field 'mAppName'");
    target.mDesc = finder.castView(finder.findRequiredView(source, R.id.tv_app_desc, "field 'mDesc'"), R.id.tv_app_desc, "field 'mDesc'");
    target.mColdInfo = finder.castView(finder.findRequiredView(source, R.id.tv_get_info, "field 'mColdInfo'"), R.id.tv_get_info, "field 'mColdInfo'");
    // The install view is looked up once and used both for the mInstall field and for the click
    // wiring, so the lookup message names both.
    view = finder.findRequiredView(source, R.id.tv_install_app, "field 'mInstall' and method 'startDownloadListener'");
    target.mInstall = finder.castView(view, R.id.tv_install_app, "field 'mInstall'");
    unbinder.clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDownloadListener(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppInstallDialog> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already been used. Clearing target after the
      // first unbind makes a repeat call throw instead of touching a released dialog.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mCover = null;
      target.mAppName = null;
      target.mDesc = null;
      target.mColdInfo = null;
      // The anonymous click listener captures target, so detaching it removes the view's last
      // reference to the dialog.
      clickView.setOnClickListener(null);
      target.mInstall = null;
    }
  }
}

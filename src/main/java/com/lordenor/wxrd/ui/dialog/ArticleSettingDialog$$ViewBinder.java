/*
 * Binds the font-size option group and the brightness slider of an ArticleSettingDialog, and sends
 * clicks on the dismiss view to dismiss(View). The returned unbinder clears both fields and
 * detaches that click listener. The dialog binds again on each onStart after a dismiss, so every
 * bind gets its own unbinder.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class ArticleSettingDialog$$ViewBinder<T extends ArticleSettingDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.fontSizeOption = finder.castView(finder.findRequiredView(source, R.id.og_font_size, "field 'fontSizeOption'"), R.id.og_font_size, "field 'fontSizeOption'");
    target.mSlider = finder.castView(finder.findRequiredView(source, R.id.seekbar_textfontpop, "field 'mSlider'"), R.id.seekbar_textfontpop, "field 'mSlider'");
    // The dismiss view has no field in the dialog. It is kept only in the unbinder so that its
    // listener can be removed later.
    view = finder.findRequiredView(source, R.id.tv_setting_dismiss, "method 'dismiss'");
    unbinder.clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ArticleSettingDialog> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws. ArticleSettingDialog.dismiss unbinds once per bind and drops the
      // unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.fontSizeOption = null;
      target.mSlider = null;
      // Detaching the listener drops the anonymous listener's captured reference to the dialog.
      clickView.setOnClickListener(null);
    }
  }
}

/*
 * Connects a SignActivity to the views of its layout. bindViews looks up each required view by id
 * in source through the Finder, casts it where the field type is narrower than View, and stores it
 * in the activity's field. For the six clickable views it also attaches a listener that forwards
 * to the activity's onViewClicked, and records the view on the InnerUnbinder that it returns.
 * Calling unbind on that object detaches those listeners and nulls every bound field; it works
 * once, and a second call throws.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class SignActivity$$ViewBinder<T extends SignActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  /**
   * Creates the unbinder first so each clickable view can be recorded on it as soon as it is
   * found. findRequiredView throws when an id is absent from source, so a layout lacking any of
   * these ids fails here, before the later fields are set.
   */
  public Unbinder bindViews(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.signImageViewBg = finder.castView(finder.findRequiredView(source, R.id.sign_imageView_bg, "field 'signImageViewBg'"), R.id.sign_imageView_bg, "field 'signImageViewBg'");
    target.signImageViewBg1 = finder.castView(finder.findRequiredView(source, R.id.sign_imageView_bg_1, "field 'signImageViewBg1'"), R.id.sign_imageView_bg_1, "field 'signImageViewBg1'");
    target.signImageViewBg2 = finder.castView(finder.findRequiredView(source, R.id.sign_imageView_bg_2, "field 'signImageViewBg2'"), R.id.sign_imageView_bg_2, "field 'signImageViewBg2'");
    target.signSuccessTextView = finder.castView(finder.findRequiredView(source, R.id.sign_success_textView, "field 'signSuccessTextView'"), R.id.sign_success_textView, "field 'signSuccessTextView'");
    // Reused for each clickable view; the listeners capture target rather than view, so
    // reassigning it does not change what they call.
    View view;
    view = finder.findRequiredView(source, R.id.btn_share_to_timeline, "field 'btnShareToTimeline' and method 'onViewClicked'");
    target.btnShareToTimeline = view;
    unbinder.timelineButton = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share_to_wechat, "field 'btnShareToWechat' and method 'onViewClicked'");
    target.btnShareToWechat = view;
    unbinder.wechatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share_to_Qzone, "field 'btnShareToQzone' and method 'onViewClicked'");
    target.btnShareToQzone = view;
    unbinder.qzoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = view;
    unbinder.saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sharLayout = finder.findRequiredView(source, R.id.share_save_layout, "field 'sharLayout'");
    target.signSuccessLayout = finder.findRequiredView(source, R.id.sign_success_layout, "field 'signSuccessLayout'");
    target.signContentView = finder.castView(finder.findRequiredView(source, R.id.sign_content_view, "field 'signContentView'"), R.id.sign_content_view, "field 'signContentView'");
    view = finder.findRequiredView(source, R.id.back_imageView, "field 'backImageView' and method 'onViewClicked'");
    // The same found view is cast for the typed field and kept uncast on the unbinder, so the
    // listener detached later belongs to the very view bound here.
    target.backImageView = finder.castView(view, R.id.back_imageView, "field 'backImageView'");
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_imageView, "field 'shareImageView' and method 'onViewClicked'");
    target.shareImageView = finder.castView(view, R.id.share_imageView, "field 'shareImageView'");
    unbinder.shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.signBottomView = finder.castView(finder.findRequiredView(source, R.id.sign_bottom_view, "field 'signBottomView'"), R.id.sign_bottom_view, "field 'signBottomView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, plus the clickable views whose listeners must be removed;
   * bindViews fills in the view fields.
   */
  protected static class InnerUnbinder<T extends SignActivity> implements Unbinder {
    private T target;

    View timelineButton;

    View wechatButton;

    View qzoneButton;

    View saveButton;

    View backButton;

    View shareButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is nulled after release, so a repeat call throws
      // instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Expects a completed bindViews, since each of the six recorded views is dereferenced; each
     * listener is cleared next to the nulling of its matching field.
     */
    protected void releaseViews(T target) {
      target.signImageViewBg = null;
      target.signImageViewBg1 = null;
      target.signImageViewBg2 = null;
      target.signSuccessTextView = null;
      timelineButton.setOnClickListener(null);
      target.btnShareToTimeline = null;
      wechatButton.setOnClickListener(null);
      target.btnShareToWechat = null;
      qzoneButton.setOnClickListener(null);
      target.btnShareToQzone = null;
      saveButton.setOnClickListener(null);
      target.btnSave = null;
      target.sharLayout = null;
      target.signSuccessLayout = null;
      target.signContentView = null;
      backButton.setOnClickListener(null);
      target.backImageView = null;
      shareButton.setOnClickListener(null);
      target.shareImageView = null;
      target.signBottomView = null;
    }
  }
}

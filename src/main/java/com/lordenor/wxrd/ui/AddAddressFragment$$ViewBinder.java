/*
 * Wires AddAddressFragment to its layout. bind looks up the four required input views by id and
 * casts them into the fragment's EditText fields. It also attaches a debounced click listener to
 * the confirm view that calls submit. The returned InnerUnbinder keeps that confirm view so unbind
 * can later null the fields and detach the listener.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class AddAddressFragment$$ViewBinder<T extends AddAddressFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    target.mUserEditor = finder.castView(finder.findRequiredView(source, R.id.et_user, "field 'mUserEditor'"), R.id.et_user, "field 'mUserEditor'");
    target.mUserPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'mUserPhone'"), R.id.et_phone, "field 'mUserPhone'");
    target.mUserArea = finder.castView(finder.findRequiredView(source, R.id.et_area, "field 'mUserArea'"), R.id.et_area, "field 'mUserArea'");
    target.mUserAddress = finder.castView(finder.findRequiredView(source, R.id.et_address, "field 'mUserAddress'"), R.id.et_address, "field 'mUserAddress'");
    view = finder.findRequiredView(source, R.id.tv_ok, "method 'submit'");
    // Kept on the unbinder because the fragment has no field for this view, and unbindFields needs
    // it to remove the listener.
    unbinder.submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submit(view);
      }
    });
    return unbinder;
  }

  protected static class InnerUnbinder<T extends AddAddressFragment> implements Unbinder {
    private T target;

    View submitButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice is an error: the first call clears target, so any later call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindFields(target);

      target = null;
    }

    protected void unbindFields(T target) {
      target.mUserEditor = null;
      target.mUserPhone = null;
      target.mUserArea = null;
      target.mUserAddress = null;

      submitButton.setOnClickListener(null);
    }
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }
}

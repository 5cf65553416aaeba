/*
 * Binds the seven layout views of InviteCodeNewFragment to its fields and clears them again. bind
 * hands off to bindViews, which looks up each required view by id through the Finder, casts it to
 * the field's type and assigns it. It then returns an InnerUnbinder that holds the target. Calling
 * unbind nulls the same seven fields and drops the target, so a second call throws.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;

/**
 * InviteCodeNewFragment$$ViewBinder Class.
 */
public class InviteCodeNewFragment$$ViewBinder<T extends InviteCodeNewFragment> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, T target, Object source) {
		return bindViews(finder, target, source);
	}

/**
 * The unbinder is created first but returned only after all seven assignments finish. The text
 * passed with each id names the field, and the Finder uses it when reporting a view that is
 * missing or of another type.
 */
public Unbinder bindViews(final Finder finder, T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		target.llHaveInput = finder.castView(finder.findRequiredView(source, R.id.ll_have_input, "field 'llHaveInput'"), R.id.ll_have_input, "field 'llHaveInput'");
		target.invited_textView = finder.castView(finder.findRequiredView(source, R.id.invited_textView, "field 'invited_textView'"), R.id.invited_textView, "field 'invited_textView'");
		target.evInput = finder.castView(finder.findRequiredView(source, R.id.ev_input, "field 'evInput'"), R.id.ev_input, "field 'evInput'");
		target.llInput = finder.castView(finder.findRequiredView(source, R.id.ll_input, "field 'llInput'"), R.id.ll_input, "field 'llInput'");
		target.tvSure = finder.castView(finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure'"), R.id.tv_sure, "field 'tvSure'");
		target.tvShare = finder.castView(finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'"), R.id.tv_share, "field 'tvShare'");
		target.tvInfo = finder.castView(finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'"), R.id.tv_info, "field 'tvInfo'");
		return unbinder;
	}

  /** Creates the unbinder for a bound view. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

	/**
	 * Keeps a reference to the fragment only until unbind runs. A null target is how it records
	 * that the bindings were already cleared.
	 */
	protected static class InnerUnbinder<T extends InviteCodeNewFragment> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A repeated unbind fails here instead of silently clearing fields a second time.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			clearViews(target);
			target = null;
		}

		/**
		 * Nulls exactly the fields that bindViews assigned.
		 */
		protected void clearViews(T target) {
			target.llHaveInput = null;
			target.invited_textView = null;
			target.evInput = null;
			target.llInput = null;
			target.tvSure = null;
			target.tvShare = null;
			target.tvInfo = null;
		}
	}
}

/*
 * Wires the withdrawal fragment's three annotated view fields to views found in a given source,
 * and puts a debounced click listener on the submit button that calls the fragment's
 * onViewClicked. bind returns an unbinder that keeps the button view. The first unbind call clears
 * the three fields and that listener, and any later call throws.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class WithDrawalActivitysFragment$$ViewBinder<T extends WithDrawalActivitysFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so the button view can be stored in it before the listener
        // is attached.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        target.tasksLayout = finder.castView(finder.findRequiredView(source, R.id.tasks_layout,
                "field 'tasksLayout'"), R.id.tasks_layout, "field 'tasksLayout'");
        // The description names both the field and the click method, so the error raised for a
        // missing required view reports both uses.
        view = finder.findRequiredView(source, R.id.submit_withdrawal, "field 'submitWithdrawal' and method 'onViewClicked'");
        target.submitWithdrawal = finder.castView(view, R.id.submit_withdrawal,
                "field 'submitWithdrawal'");
        // The view is kept here because unbindViews nulls the target's field and still needs the
        // view to remove its listener.
        unbinder.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.withdrawalHint = finder.castView(finder.findRequiredView(source, R.id.withdrawal_hint,
                "field 'withdrawalHint'"), R.id.withdrawal_hint, "field 'withdrawalHint'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends WithDrawalActivitysFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        View view;

        @Override
        public final void unbind() {
            // A null target marks an unbinder that has already run, so a second unbind fails
            // instead of passing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target) {
            target.tasksLayout = null;
            view.setOnClickListener(null);
            target.submitWithdrawal = null;
            target.withdrawalHint = null;
        }
    }
}

/*
 * Binds ShowWebImageFragment's pager, counter text and save view to views found in a layout
 * source, and routes clicks on the save view to saveImage through a debouncing listener. bind
 * hands off to bindViews, which fills the fields and stores the save view in an InnerUnbinder.
 * Calling unbind on that unbinder nulls the fields and removes the click listener, and it may be
 * called only once.
 */
package com.lordenor.wxrd.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class ShowWebImageFragment$$ViewBinder<T extends ShowWebImageFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, T target, Object source) {
        // The unbinder is created before the lookups so that the save view can be stored on it
        // while it is being bound.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails if the id is absent, and the description string names the
        // affected field in that error.
        view = finder.findRequiredView(source, R.id.vp_pager, "field 'pager'");
        target.pager = (ViewPager) finder.castView(view, R.id.vp_pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'textView'");
        target.textView = (TextView) finder.castView(view, R.id.tv_count, "field 'textView'");
        view = finder.findRequiredView(source, R.id.tv_down, "field 'mSave' and method 'saveImage'");
        target.mSave = view;
        // The unbinder keeps its own reference so that releaseViews can clear the listener on this
        // exact view.
        unbinder.saveView = view;
        // The debouncing listener drops rapid repeat clicks, so one burst of taps leads to a
        // single saveImage call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveImage(p0);
            }
        });
        return unbinder;
    }

    /**
     * Creates the unbinder for the given target.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Subclasses may override this to return their own InnerUnbinder subclass.
        return new InnerUnbinder<>(target);
    }

    /**
     * Unbinder that holds a reference to the target and sets all of its bindings to null.
     */
    protected static class InnerUnbinder<T extends ShowWebImageFragment> implements Unbinder {
        private T target;
        View saveView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Nulling target below marks the unbinder as spent, so a second unbind throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.pager = null;

            target.textView = null;

            // The listener is removed so that the view no longer calls back into the fragment.
            saveView.setOnClickListener(null);
            target.mSave = null;
        }
    }
}

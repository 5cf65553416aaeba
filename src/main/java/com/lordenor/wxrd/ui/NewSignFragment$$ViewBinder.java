/*
 * Binds the fragment's list and frame views for ButterKnife and later releases them. bindViews
 * looks up R.id.rv_list and R.id.fv_frame in the source and casts them into the matching fields.
 * It returns an InnerUnbinder that holds the target until unbind nulls both fields.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class NewSignFragment$$ViewBinder<T extends NewSignFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return bindViews(finder, target, source);
    }

    /**
     * Each findRequiredView is given a field description, which ButterKnife uses in its error
     * message when the id is missing from the inflated layout.
     */
    public Unbinder bindViews(final Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.rvList = finder.castView((View) finder.findRequiredView(source,
                R.id.rv_list, "field 'rvList'"), R.id.rv_list, "field 'rvList'");
        target.mFrameView = finder.castView((View) finder.findRequiredView(source,
                R.id.fv_frame, "field 'mFrameView'"), R.id.fv_frame, "field 'mFrameView'");
        return unbinder;
    }

    /**
     * Subclasses can override this factory to return an unbinder that releases extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends NewSignFragment> implements
            Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Clearing target below makes a second unbind call fail here instead of touching the
            // fragment again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.rvList = null;
            target.mFrameView = null;
        }
    }
}

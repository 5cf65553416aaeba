/*
 * Binds the four views of one task row onto a row holder's fields: an icon, the title text, the
 * completed marker and the pending text. Each lookup is required and fails at the first id that
 * the source lacks. The returned unbinder nulls the four fields on its first unbind and throws on
 * any later call. No listeners are attached, so the fields are the only state to undo.
 */
package com.lordenor.wxrd.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class WithDrawalActivitysFragment$TaskAdapter$ViewHolder$$ViewBinder<T extends WithDrawalActivitysFragment.TaskAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each findRequiredView uses its description string in the error it raises when the id is
        // absent from source.
        target.taskIcon = finder.castView(finder.findRequiredView(source, R.id.task_icon,
                "field 'taskIcon'"), R.id.task_icon, "field 'taskIcon'");
        target.leftTextView = finder.castView(finder.findRequiredView(source, R.id.left_textView,
                "field 'leftTextView'"), R.id.left_textView, "field 'leftTextView'");
        target.rightCompleteView = finder.castView(finder.findRequiredView(source,
                R.id.right_complete_view, "field 'rightCompleteView'"), R.id.right_complete_view,
                "field 'rightCompleteView'");
        target.rightUnCompleteTextView = finder.castView(finder.findRequiredView(source,
                R.id.right_unComplete_textView, "field 'rightUnCompleteTextView'"), R.id.right_unComplete_textView,
                "field 'rightUnCompleteTextView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends WithDrawalActivitysFragment.TaskAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }


        @Override
        public final void unbind() {
            // The target is nulled after clearing, so this check makes any second unbind throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            target = null;
        }

        /**
         * Only fields are reset here, because bind attached no listeners.
         */
        protected void unbindViews(T target) {
            target.taskIcon = null;
            target.leftTextView = null;
            target.rightCompleteView = null;
            target.rightUnCompleteTextView = null;
        }
    }
}

/*
 * Fills a TaskCenterAdapter.ViewHolder's view fields by looking up each required view id in the
 * source and casting it to the field's type, then returns an unbinder that can null those fields
 * again. The string passed with each lookup names the field for ButterKnife's error message when
 * the view is absent or has the wrong type. The unbinder keeps the holder until its first unbind
 * and then drops it, so unbinding works once.
 */
package cn.callerio.news.ui.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;

public class TaskCenterAdapter$ViewHolder$$ViewBinder<T extends TaskCenterAdapter.ViewHolder> implements ViewBinder<T> {

    public butterknife.Unbinder bind(Finder finder, final T target, Object source) {
        // Created first so the unbinder already holds the target; it is the value bind returns.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_task_name, "field 'name'"),
                R.id.tv_task_name, "field 'name'");
        // Declared as a plain View, so no castView step is needed here.
        target.ll_container = (View) finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
        target.tvTaskCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_task_count,
                "field 'tvTaskCount'"), R.id.tv_task_count, "field 'tvTaskCount'");
        target.taskPrize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_task_cold,
                "field 'taskPrize'"), R.id.tv_task_cold, "field 'taskPrize'");
        // Bound as a TextView because the adapter draws the arrow as a right compound drawable on
        // it.
        target.tvArrow = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.iv_arrow, "field 'tvArrow'"),
                R.id.iv_arrow, "field 'tvArrow'");
        target.taskItem = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.dl_task_item,
                "field 'taskItem'"), R.id.dl_task_item, "field 'taskItem'");
        target.tvDetail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_detail,
                "field 'tvDetail'"), R.id.tv_detail, "field 'tvDetail'");
        target.tvDetailLook = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_detail_look,
                "field 'tvDetailLook'"), R.id.tv_detail_look, "field 'tvDetailLook'");
        target.rlDetails = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_details,
                "field 'rlDetails'"), R.id.rl_details, "field 'rlDetails'");
        return unbinder;
    }

    /**
     * Overridable hook: whatever this returns is what bind hands back to the caller.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends TaskCenterAdapter.ViewHolder> implements Unbinder {
        private T holder;

        protected InnerUnbinder(T holder) {
            this.holder = holder;
        }

        /**
         * A null holder marks bindings already cleared, so a second call throws instead of
         * touching a released holder.
         */
        public final void unbind() {
            if(this.holder == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.clearFields(this.holder);
                // Dropping the reference after clearing makes unbind single-use and stops the
                // unbinder keeping the holder alive.
                this.holder = null;
            }
        }

        /**
         * Nulls the same nine fields that bind assigns, so a field added to bind must be cleared
         * here too.
         */
        protected void clearFields(T holder) {
            holder.name = null;
            holder.ll_container = null;
            holder.tvTaskCount = null;
            holder.taskPrize = null;
            holder.tvArrow = null;
            holder.taskItem = null;
            holder.tvDetail = null;
            holder.tvDetailLook = null;
            holder.rlDetails = null;
        }
    }
}

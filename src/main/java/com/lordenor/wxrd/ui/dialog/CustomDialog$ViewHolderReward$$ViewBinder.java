/*
 * Fills the reward dialog holder's six view fields from a source by id, and returns an unbinder
 * that later sets those same fields back to null. bind creates the unbinder first and then casts
 * and assigns each view. unbind may run only once, because it clears its target reference after
 * releasing the views.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.FullyGridView;

public class CustomDialog$ViewHolderReward$$ViewBinder<T extends CustomDialog.ViewHolderReward> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is built before any lookup, so a subclass that overrides createUnbinder can
        // supply its own releaseViews.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup is required: the quoted field name is what ButterKnife reports when the id
        // is absent from the source, and castView converts the view to the field's declared type.
        target.ciUserCover = finder.castView(finder.findRequiredView(source, R.id.ci_user_cover, "field 'ciUserCover'"), R.id.ci_user_cover, "field 'ciUserCover'");
        target.tvUserName = finder.castView(finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'"), R.id.tv_user_name, "field 'tvUserName'");
        target.fgScores = finder.castView(finder.findRequiredView(source, R.id.fg_scores, "field 'fgScores'"), R.id.fg_scores, "field 'fgScores'");
        target.tvSure = finder.castView(finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure'"), R.id.tv_sure, "field 'tvSure'");
        target.ivClose = finder.castView(finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'"), R.id.iv_close, "field 'ivClose'");
        target.llMainLayout = finder.castView(finder.findRequiredView(source, R.id.ll_main_layout, "field 'llMainLayout'"), R.id.ll_main_layout, "field 'llMainLayout'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CustomDialog.ViewHolderReward> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call fails loudly instead of
            // doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(target);
            // The target is cleared only after releaseViews, so the holder is still reachable
            // while its fields are nulled.
            this.target = null;
        }

        protected void releaseViews(T target) {
            target.ciUserCover = null;
            target.tvUserName = null;
            target.fgScores = null;
            target.tvSure = null;
            target.ivClose = null;
            target.llMainLayout = null;
        }
    }
}

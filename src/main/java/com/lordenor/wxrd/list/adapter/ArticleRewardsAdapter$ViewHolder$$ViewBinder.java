/*
 * Fills the three view fields of an ArticleRewardsAdapter row holder by resource id through
 * ButterKnife's Finder. It returns an Unbinder that nulls those same fields again. bind must run
 * before the holder's fields are read, and unbind works only once.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.CircleImageView;

public class ArticleRewardsAdapter$ViewHolder$$ViewBinder<T extends ArticleRewardsAdapter.ViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView throws if the id is absent from the source, naming the field in the
        // message; castView then checks the view's type before it is assigned.
        target.ivUserCover = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_user_cover, "field 'ivUserCover'"), R.id.iv_user_cover, "field 'ivUserCover'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvReward = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_reward, "field 'tvReward'"), R.id.tv_reward, "field 'tvReward'");

        return unbinder;
    }

    /**
     * Protected factory, so a subclass binder can supply an unbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ArticleRewardsAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second call throws, because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            clearFields(target);
            target = null;
        }

        /**
         * Nulls exactly the fields bind assigned, so the holder no longer references the row's
         * views.
         */
        protected void clearFields(T target) {
            target.ivUserCover = null;
            target.tvName = null;
            target.tvReward = null;
        }
    }
}

/*
 * Binds the four views of LoginDialog.ViewHolder by resource id and clears them again on unbind.
 * bind casts the target and hands off to bindViews, which creates the unbinder first and then
 * fills each field from the Finder. The returned InnerUnbinder keeps the target until unbind nulls
 * those same fields, and it throws if unbind is called a second time.
 */
package cn.callerio.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.quavanor.wxkd.R;

public class LoginDialog$ViewHolder$$ViewBinder<T extends cn.callerio.news.LoginDialog.ViewHolder> implements ViewBinder {

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindViews(finder, (T) target, source);
    }
    public Unbinder bindViews(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup, and it holds the target it will later clear.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each binding uses the same pattern: find the view by id in source, cast it to the
        // field's type, and pass the field name as the label used in lookup messages.
        target.rlWechat = (RoundRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat'"), R.id.rl_wechat, "field 'rlWechat'");
        target.llContainer = (RoundLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'"), R.id.ll_container, "field 'llContainer'");
        target.ivClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'"), R.id.iv_close, "field 'ivClose'");
        target.rlHeader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'"), R.id.rl_header, "field 'rlHeader'");
        return unbinder;
    }
    /**
     * This is a protected hook, so a subclass can return its own InnerUnbinder subtype.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends LoginDialog.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks bindings that are already cleared, so a second unbind fails
            // here.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearViews(this.target);
            this.target = null;
        }

        /**
         * This must null exactly the fields that bindViews assigns, or released views stay
         * referenced.
         */
        protected void clearViews(T target) {
            target.rlWechat = null;
            target.llContainer = null;
            target.ivClose = null;
            target.rlHeader = null;
        }
    }
}

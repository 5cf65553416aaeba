/*
 * Connects the eleven view fields of a SettingFontFragment to views found by id in source, and
 * later disconnects them. bind looks up each required view, casts it to the field's type and
 * stores it, then returns an InnerUnbinder that holds the target. unbind nulls the same eleven
 * fields and drops the target. The fields are package-private in SettingFontFragment, so this
 * class has to sit in the same package to assign them.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;

public class SettingFontFragment$$ViewBinder<T extends SettingFontFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Created first so that the unbinder returned at the end covers every field assigned
        // below.
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // Each lookup is required, and the quoted field description names the field when a view is
        // missing, so every id listed here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.ImageView02, "field 'ImageView02'");
        target.ImageView02 = finder.castView(view, R.id.ImageView02, "field 'ImageView02'");
        view = finder.findRequiredView(source, R.id.seekbar_textfontpop, "field 'seekbarTextfontpop'");
        target.seekbarTextfontpop = finder.castView(view, R.id.seekbar_textfontpop, "field 'seekbarTextfontpop'");
        view = finder.findRequiredView(source, R.id.ImageView03, "field 'ImageView03'");
        target.ImageView03 = finder.castView(view, R.id.ImageView03, "field 'ImageView03'");
        view = finder.findRequiredView(source, R.id.ll_light, "field 'llLight'");
        target.llLight = finder.castView(view, R.id.ll_light, "field 'llLight'");
        view = finder.findRequiredView(source, R.id.imageview_textfontpop_zitidaxiao, "field 'imageviewTextfontpopZitidaxiao'");
        target.imageviewTextfontpopZitidaxiao = finder.castView(view, R.id.imageview_textfontpop_zitidaxiao, "field 'imageviewTextfontpopZitidaxiao'");
        view = finder.findRequiredView(source, R.id.og_font_size, "field 'ogFontSize'");
        target.ogFontSize = finder.castView(view, R.id.og_font_size, "field 'ogFontSize'");
        view = finder.findRequiredView(source, R.id.tv_setting_dismiss, "field 'tvSettingDismiss'");
        target.tvSettingDismiss = finder.castView(view, R.id.tv_setting_dismiss, "field 'tvSettingDismiss'");
        view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tvPrompt'");
        target.tvPrompt = finder.castView(view, R.id.tv_prompt, "field 'tvPrompt'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
        return unbinder;
    }

    /**
     * Protected so a subclass binder can return its own InnerUnbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target only between bind and unbind. A null target marks the bindings as already
     * cleared.
     */
    protected static class InnerUnbinder<T extends SettingFontFragment>
            implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws IllegalStateException rather than clearing the fields again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            clearBindings(target);

            this.target = null;
        }

        /**
         * Must null exactly the fields assigned in bind. A field added there needs a matching line
         * here.
         */
        protected void clearBindings(T target) {
            target.tvTitle = null;
            target.tvContent = null;
            target.ImageView02 = null;
            target.seekbarTextfontpop = null;
            target.ImageView03 = null;
            target.llLight = null;
            target.imageviewTextfontpopZitidaxiao = null;
            target.ogFontSize = null;
            target.tvSettingDismiss = null;
            target.tvPrompt = null;
            target.container = null;
        }
    }
}

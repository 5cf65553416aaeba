/*
 * Bottom-anchored reading-settings dialog that holds a font-size option group, a brightness slider
 * and a night-mode switch. Font-size choices go to the caller's OnCheckListener. Slider moves
 * change the activity window's brightness at once, and the last value is written to system
 * brightness when the dialog is dismissed. show and the dismiss button both run through
 * RunUtils.runSafely. Bindings are released in dismiss and restored in onStart, so the dialog can
 * be shown again after a dismiss.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.OnCheckListener;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.BrightnessSettingUtils;

import rx.functions.Action1;

public class ArticleSettingDialog extends Dialog {

    @BindView(R.id.og_font_size)
    OptionGroup fontSizeOption;
    @BindView(R.id.seekbar_textfontpop)
    MusicProgressBar mSlider;
    /**
     * -1 means the slider has not moved, so dismiss leaves system brightness unchanged.
     */
    private int brightness = -1;
    private Activity activity;
    private OnCheckListener checkListener;
    private Unbinder unbinder;
    private Action1<Boolean> callback;

    public ArticleSettingDialog(Activity activity, OnCheckListener listener, Action1<Boolean> callback) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        checkListener = listener;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snack_textfont);
        unbinder = ButterKnife.bind(this);
        Window win = getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Width is set to App.sWidth and the background is made transparent so that only the
            // layout shows at the bottom edge.
            lp.width = (int) (App.sWidth);
            win.setAttributes(lp);
        }
        // Slider progress 0..205 stands for brightness 50..255, keeping 50 as the floor.
        mSlider.setMax(255 - 50);
        fontSizeOption.setOnCheckListener(checkListener);
        fontSizeOption.setCheck(PrefernceUtils.getInt(10));
        mSlider.setOnProgressChangeListener(new MusicProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(MusicProgressBar musicProgressBar, int max, int progress) {
                // Maps progress back to brightness. Progress 0 gives 50, and progress equal to max
                // (205) gives 205 + 50 = 255.
                int pVal = (int) ((progress * 1.0f / max) * (255 - 50)) + 50;
                BrightnessSettingUtils.requestWindowBrightness(activity, pVal);
                brightness = pVal;
            }
        });
        // The night-mode switch: selected means night; the callback gets whether it is day.
        findViewById(R.id.tv_night_mode).setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            callback.call(!v.isSelected());
        });
        int b = BrightnessSettingUtils.getBrightness(activity);
        // Inverse of the mapping above. A current brightness of 150 puts the slider at 100.
        mSlider.setProgress(b - 50);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dismiss sets unbinder to null, so this rebinds only when the dialog is shown again. On
        // the first start, onCreate has already bound.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    final void superShow() {
        super.show();
    }

    @Override
    public void show() {
        RunUtils.runSafely(() -> {
            superShow();
        });
    }

    @Override
    public void dismiss() {
        // Runs before unbinding, which nulls the bound fields.
        super.dismiss();
        // Unbinding happens once per show; onStart binds again when the dialog is shown again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Only a brightness chosen on the slider is made the system setting.
        if (-1 != brightness) {
            BrightnessSettingUtils.requestSystemBrightness(activity, brightness);
        }
    }

    final void hideDialog() {
        dismiss();
    }

    @OnClick(R.id.tv_setting_dismiss)
    public void dismiss(View v) {
        RunUtils.runSafely(() -> {
            hideDialog();
        });
    }
}

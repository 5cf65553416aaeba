/*
 * Routes Back, before the input method sees it, to an optional callback set through setHideDialog,
 * so a host dialog can close with the keyboard.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 评论输入框: 输入法弹出时按返回键, 连同所在的对话框一起关闭
 */
public class CustomEditText extends EditText {

    private Runnable hideDialog;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideDialog(Runnable hideDialog) {
        this.hideDialog = hideDialog;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers the callback, so one press runs it once; super still receives
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hideDialog != null) {
            hideDialog.run();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

/*
 * Shows a translucent message bar over an activity, with an optional action button. show inflates
 * the view through onCreate on first use, plays a show animation and, unless persistent, posts a
 * delayed hide after duration milliseconds. dismiss plays a hide animation and closes the window
 * only when it ends, and the delayed hide then notifies the OnHideListener. Text size must be set
 * before the first show, while the colour setters also update views that already exist.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.RunUtils;

public class SnackBar extends Dialog {

    private boolean persistent = false;
    /**
     * Time in milliseconds between show and the automatic hide; the default 3000 hides the bar 3
     * seconds after show unless persistent is set.
     */
    private int duration = 3000;

    /**
     *
     * @param activity 父Activity
     * @param message 消息内容
     */
    public SnackBar(Activity activity, String message) {
        super(activity, android.R.style.Theme_Translucent);
        this.activity = activity;
        this.message = message;
    }

    /**
     *
     * @param activity 父Activity
     * @param message 消息内容
     * @param actionText 消息操作内容
     * @param listener 操作内容监听器
     */
    public SnackBar(Activity activity, String message, String actionText, android.view.View.OnClickListener listener) {
        super(activity, android.R.style.Theme_Translucent);
        this.activity = activity;
        this.message = message;
        this.actionText = actionText;
        this.actionListener = listener;
    }

    float textSize = 14f;
    int backgroundColor =  Color.parseColor("#FF22292C");
    int actionColor =  Color.parseColor("#FF45C018");
    
    Activity activity;
    TextView actionButton;
    View container;
    
    OnHideListener hideListener;
    String message;
    String actionText;
    android.view.View.OnClickListener actionListener;
    
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.snackbar);
        ThemeUtils.applyTheme(this, null);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.text)).setText(message);
        ((TextView) findViewById(R.id.text)).setTextSize(textSize);
        actionButton = (TextView) findViewById(R.id.buttonflat);
        // The action button appears only when both a message and an action listener are set;
        // otherwise it is removed from the layout with GONE.
        if (message == null || actionListener == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(actionText);
            actionButton.setBackgroundColor(actionColor);
            actionButton.setOnClickListener(v -> onActionClick(v));
        }
        container = findViewById(R.id.snackbar);
        container.setBackgroundColor(backgroundColor);
    }

    private void onActionClick(final View view) {
        // dismiss starts the hide animation first, then the caller's listener runs with the
        // clicked view.
        dismiss();
        actionListener.onClick(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the dialog does not handle are passed to the activity, so the screen behind the
        // translucent window still responds.
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed(){}
    

    
    @Override
    public void show() {
        
        RunUtils.runSafely(	() -> super.show());
        // container is assigned in onCreate, which super.show triggers the first time, so this
        // must come after that call.
        container.setVisibility(View.VISIBLE);
        container.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.snackbar_show_animation));
        if (!persistent) {
            // Checked at each show, so setPersistent and setDuration take effect only for later
            // shows.
            container.postDelayed(	() -> notifyHidden(), duration);
        }
    }

    private void notifyHidden() {
        // The listener is called right after the hide animation starts, before the window is
        // actually dismissed.
        dismiss();
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    @Override
    public void dismiss() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.snackbar_hide_animation);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                
                // The real dismiss waits until the hide animation ends, so the bar animates out
                // before the window closes.
                RunUtils.runSafely(	() -> SnackBar.super.dismiss());
            }
        });
        container.startAnimation(anim);
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is empty, so Back is handled here: it starts the animated dismiss, then
        // default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     *
     * @param textSize 信息内容大小（单位为 sp）
     */
    public void setTextSize(float textSize) {
        // Read only in onCreate, so calling this after the first show does not change the text
        // already shown.
        this.textSize = textSize;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
    public boolean isPersistent(){
        return this.persistent;
    }
    /**
     *
     * @param duration 显示的持续时间（单位为 毫秒)
     */
    public void setDuration(int duration){
        this.duration = duration;
    }
    public int getDuration(){
        return this.duration;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if(container!=null){
            container.setBackgroundColor(color);
        }
    }

    /**
     *
     * @param color 消息操作内容的颜色
     */
    public void setActionColor(int color) {
        this.actionColor = color;
        if(actionButton!=null){
            actionButton.setBackgroundColor(color);
        }
    }
    
    public void setOnhideListener(OnHideListener listener){
        this.hideListener = listener;
    }
    
    public static interface OnHideListener{
        public void onHide();
    }

}

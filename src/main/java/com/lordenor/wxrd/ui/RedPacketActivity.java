/*
 * A reward screen: tapping the open button requests the "job_packet" RedPacket and spins the
 * button until a result exists. onPacketLoaded and onPacketFailed only store a result in
 * redPacket. The animator's repeat callback polls that field and, once it is set, stops spinning
 * and writes the score and message into the views. A layout listener sizes the packet image to the
 * button's position, and onStop detaches the animator's listeners so it stops updating views.
 */
package com.lordenor.wxrd.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.RedPacket;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

public class RedPacketActivity extends MyActivity {
    /**
     * ID属性绑定
     */
    @ID(id = R.id.iv_red_packet)
    private ImageView redPacketImage;
    @ID(id = R.id.iv_close_packet)
    private ImageView closeImage;
    @ID(id = R.id.tv_packet_title)
    private TextView titleText;
    @ID(id = R.id.tv_gold_value)
    private TextView goldValueText;
    @ID(id = R.id.btn_view)
    private View openButton;
    @ID(id = R.id.tv_packet_info)
    private TextView infoText;
    @ID(id = R.id.tv_start)
    private TextView startText;

    @ID(id = R.id.tv_end)
    private TextView endText;
    private ObjectAnimator rotationAnimator;

    private RedPacket redPacket;
    /**
     * Number of failed requests so far in the current open attempt; reset on each tap.
     */
    private int retryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_red_packet);
        ViewHelper.init(this);
        adjustImageHeight();
        startText.setVisibility(View.GONE);
        endText.setText("元");
        // The title is formatted with the preference value, or with "4" when that value is null.
        titleText.setText(App.getStr(R.string.day_packet_count_1, PrefernceUtils.getString2(80) == null ? "4" : PrefernceUtils.getString2(80)));
        // The open button goes through OnDelayedClickListener, while the close button uses a plain
        // listener.
        openButton.setOnClickListener(new OnDelayedClickListener(v -> onOpenClick(v)));
        closeImage.setOnClickListener(v -> onCloseClick(v));
    }

    private void onOpenClick(View v) {
        retryCount = 0;
        // The button stays disabled after the tap; nothing in this class enables it again.
        openButton.setEnabled(false);
        // Once a result is stored, a further tap only disables the button and starts no new
        // request.
        if (redPacket == null) {
            startRevealAnimation();
            requestRedPacket();
            openButton.setSelected(true);
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void requestRedPacket() {
        RxHttp.callItem(this, "job_packet", RedPacket.class, (result, map) -> onPacketLoaded(result, map), (isSync, exception) -> onPacketFailed(isSync, exception));
    }

    /**
     * Only stores the result; the animator's next repeat shows it.
     */
    private void onPacketLoaded(RedPacket result, Map map) {
        redPacket = result;

    }

    private void onPacketFailed(boolean isSync, HttpException exception) {
        // This message code is taken as a final answer: its message is shown and no retry is made.
        if (201030 == exception.messageCode) {
            redPacket = new RedPacket();
            redPacket.message = exception.message;
            return;
        }
        // With retryCount starting at 0, the first two failures retry (counter becomes 1, then 2)
        // and the third stores the error message, so at most three requests are made.
        if (retryCount < 2) {
            requestRedPacket();
        } else {
            redPacket = new RedPacket();
            redPacket.message = exception.message;
        }
        retryCount++;
    }

    private void startRevealAnimation() {
        // Spins the button around its vertical axis to 180 degrees every 800 ms, restarting each
        // cycle, until a result is present.
        rotationAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 180f);
        rotationAnimator.setDuration(800);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(-1);//设置无限循环
        rotationAnimator.setRepeatMode(1);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Results are checked only at cycle boundaries, so they appear at least 800 ms
                // after the tap, even when the request is faster.
                if (redPacket == null) return;
                rotationAnimator.cancel();
                if (redPacket != null) {
                    // Only a positive score shows the amount with the coin unit, reveals the start
                    // text and posts InitUserDataEvent; otherwise the unit stays "元" and no amount
                    // is written.
                    if (redPacket.score > 0) {
                        goldValueText.setText(String.valueOf(redPacket.score));
                        BusProvider.post(new InitUserDataEvent());
                        startText.setVisibility(View.VISIBLE);

                        endText.setText("个金币");
                    }
                    infoText.setVisibility(View.VISIBLE);
                    String message = redPacket.message;
                    // The message is rendered as HTML and only when non-empty; infoText is made
                    // visible either way.
                    if (!TextUtils.isEmpty(message)) {
                        infoText.setText(Html.fromHtml(message));
                    }
                }
            }
        });
        rotationAnimator.start();
    }

    private void adjustImageHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            openButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ViewTreeObserver vto = openButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A top of 0 is treated as not yet laid out, so the listener stays registered
                // until a real position arrives.
                int top = openButton.getTop();
                int height = openButton.getHeight();
                if (top != 0) {
                    openButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The image ends at the button's vertical centre: a top of 600 and height of
                    // 200 give a height of 700.
                    redPacketImage.getLayoutParams().height = top + (height / 2);
                    redPacketImage.requestLayout();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Removing listeners before cancelling keeps the repeat callback from writing to views
        // once the activity is stopped; the animation is not restarted afterwards.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
        super.onStop();
    }
}

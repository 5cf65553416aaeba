/*
 * Shows a guide screen that invites the user to log in or register, with a close button. onCreate
 * binds the annotated views, picks the picture by channel, registers on the event bus and in
 * ActionManager task slot 3, and schedules the container's entry once it is laid out. Closing,
 * pressing back, or a LoginEvent whose getLogin() is true all go through dismissGuide, which
 * writes 0 under preference key 70 and finishes. onDestroy removes the bus registration and the
 * slot-3 task that onCreate set up.
 */
package com.lordenor.wxrd.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.util.CompatUtils;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.listener.Task;

public class RegisterGuideActivity extends MyActivity {

    /**
     * ivImage
     */
    @ID(id = R.id.iv_image)
    protected ImageView image;

    @ID(id = R.id.ll_container)
    protected RelativeLayout container;


    @ID(id = R.id.prompt_login)
    protected TextView loginPrompt;

    @ID(id = R.id.prompt_register)
    protected ImageView registerPrompt;

    @ID(id = R.id.iv_close)
    protected ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_guide);
        // Registering with the bus is what lets onLoginEvent receive LoginEvent posts; it is
        // paired with the unregister in onDestroy.
        BusProvider.register(this);
        // The @ID fields are used from the next lines on, so this call has to follow
        // setContentView and come before them.
        ViewHelper.init(this);

        String channel = App.getChannel();
        // Only the exact channel "c1005" gets the ten_img picture; any other value, including
        // null, falls back to five_img.
        if (channel != null && "c1005".equals(channel)) {
            image.setImageResource(R.drawable.ten_img);
        } else {
            image.setImageResource(R.drawable.five_img);
        }

        // Slot 3 stays taken until onDestroy removes it, and tasks run in it are forwarded to
        // onBusEvent.
        ActionManager.getInstance().putTask(3, new Task() {
            @Override
            public void run(Object o) {
                onBusEvent(o);
            }
        });

        // Waiting for layout matters because the slide-in below needs container.getHeight(), which
        // is 0 before layout.
        CompatUtils.runWhenLaidOut(container, new CompatUtils.OnCompatListener() {
            @Override
            public void onCompat(boolean isAboveKitKat, int stauts) {
                if (!isAboveKitKat) {
                    // slide the container in from above, then show the close button
                    com.nineoldandroids.view.ViewHelper.setTranslationY(container, -container.getHeight());
                    // Starting one full height above, e.g. -600 for a 600 px container, and
                    // animating to 0 over 800 ms ends at the laid-out position; the close button
                    // appears only once this finishes.
                    ViewPropertyAnimator.animate(container)
                        .translationY(0.0F)
                        .setDuration(800L)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        });
                } else {
                    // When the flag is true there is no animation, and both views are simply made
                    // visible.
                    container.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        loginPrompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLogin(v);
            }
        });


        registerPrompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRegister(v);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
    }

    final void openLogin(View view) {
        LoginActivity.start(this);
    }

    private void openRegister(View view) {
        MoreActivity.startWithFragment(this, RegistUserFragment.newInstance(RegistUserFragment.TYPE_REGISTER,
            R.string.regist_new_user, R.string.input_phone_hint,
            R.string.input_check_code, R.string.input_pwd_hint,
            R.string.register, null));
    }

    private void onCloseClick(View v) {
        dismissGuide();
    }

    /**
     * Only events whose getLogin() is true close the guide; null events and events with getLogin()
     * false are ignored.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (event != null && event.getLogin()) {
            dismissGuide();
        }
    }

    private static void onBusEvent(Object object) {
    }

    /**
     * The close button, the back key and a successful login all end here, so 0 under key 70 is
     * written on each of these exits.
     */
    public void dismissGuide() {
        PrefernceUtils.putInt(70, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback reports a page start and resume to MobclickAgent only when a config arrives
        // and its enabled flag is false; the same check guards the matching page end in onPause.
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig config) {
                if (config != null && !config.enabled) {
                    MobclickAgent.onPageStart(config.title);
                    MobclickAgent.onResume(RegisterGuideActivity.this);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
            @Override
            public void run(CollectUIConfig config) {
                if (config != null && !config.enabled) {
                    MobclickAgent.onPageEnd(config.title);
                    MobclickAgent.onPause(RegisterGuideActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy removes the bus subscription and the slot-3 task
        // that onCreate registered.
        BusProvider.unregister(this);
        ActionManager.getInstance().removeTask(3);
        super.onDestroy();
    }
}

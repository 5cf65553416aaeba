/*
 * Shows a one-time full-screen guide layer over a target view. showGuide checks a flag in the
 * guide1 preferences, keyed by the guide object's class name, and finds the target by id in the
 * decor view. It then adds the inflated layout to the target's FrameLayout parent, above the
 * earlier children. The thumb image is rescaled to screen width after its first layout, a tap
 * removes the layer, and the flag is written as soon as the layer is added.
 */
package com.lordenor.wxrd.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;

/**
 * 首次引导界面
 */
public class DecorViewGuideHelper {

    private static final String PREFS_NAME = "guide1";
    /**
     * These fields are not assigned in this class's own code; showGuide uses them only after
     * ViewHelper.init(this, guideView) has run on the inflated layout.
     */
    @ID(id = R.id.iv_guide_head)
    private ImageView headImage;
    @ID(id = R.id.iv_guide_thumb)
    private ImageView thumbImage;
    private int targetViewId;
    private int headResId, thumbResId;

    public DecorViewGuideHelper(int targetViewId, int headResId, int thumbResId) {
        this.targetViewId = targetViewId;
        this.headResId = headResId;
        this.thumbResId = thumbResId;
    }


    private void resizeViews(final float ratio, final boolean isWidth, View... views) {
        if (views == null) return;

        for (int i = 0; i < views.length; i++) {
            final int width = views[i].getWidth();
            final int height = views[i].getHeight();
            ViewGroup.LayoutParams layoutParams = views[i].getLayoutParams();
            // Scales the chosen side to ratio times the screen size and keeps the aspect ratio.
            // With ratio 1, a 300x150 view on a 1080-wide screen becomes 1080x540. A zero width or
            // height would make the scale infinite, which the layout listener prevents.
            final float scale = isWidth ? App.sWidth * ratio / width : App.sHeight * ratio / height;
            layoutParams.width = (int) (width * scale);
            layoutParams.height = (int) (height * scale);
            views[i].setLayoutParams(layoutParams);
        }

    }

    public void showGuide(final Object guideId, Activity activity) {
        // Only the class's simple name is used, so all guide objects of the same class share one
        // flag.
        String guideName = guideId.getClass().getSimpleName();
        if (activity == null || !isGuideNeeded(activity, guideName)) return;
        View decor = activity.getWindow().getDecorView();
        final View targetView = ((ViewGroup) decor).findViewById(targetViewId);
        if (targetView == null) return;
        ViewParent parent = targetView.getParent();
        // Without a FrameLayout parent, no guide is shown and no flag is written, so a later call
        // tries again.
        if (!(parent instanceof FrameLayout)) return;
        final FrameLayout layout = ((FrameLayout) parent);
        final View guideView = View.inflate(activity, R.layout.fragment_decorview_guide, null);
        ViewHelper.init(this, guideView);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headImage.setImageResource(headResId);
        thumbImage.setImageResource(thumbResId);
        thumbImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                final int width = thumbImage.getWidth();
                final int height = thumbImage.getHeight();
                // Sizes are zero until the first layout pass. The listener stays registered until
                // a real size arrives and then removes itself, so the resize runs once.
                if (width == 0 || height == 0) return;
                thumbImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                resizeViews(1, true, thumbImage);
            }

        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                removeGuideView(layout, guideView, v);
            }

        });
        layout.addView(guideView);
        markGuideShown(activity, guideName);
    }

    static void removeGuideView(FrameLayout mainLayout, View copiedView, View originView) {
        mainLayout.removeView(copiedView);
    }

    private boolean isGuideNeeded(Context context, String guideName) {
        return !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(guideName, false);
    }

    private void markGuideShown(Context context, String guideName) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(guideName, true).commit();
    }

}

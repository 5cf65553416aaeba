/*
 * One page of a guide that shows a header and a thumbnail drawable. Both resource ids go into the
 * argument bundle in newInstance and are read back in onCreate. onCreateView binds the @ID image
 * views, and onActivityCreated sets the images. It then registers a layout listener that
 * unregisters itself once the thumbnail has a nonzero width and height. Two private helpers size
 * views and margins as fractions of App.sWidth and App.sHeight.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;

public class GuideItemFragment extends Fragment {
    public static final String ARG_HEADER_RES = "header_res";
    public static final String ARG_THUMB_RES = "thumb_res";
    /**
     * Stay 0 when the fragment was created without arguments.
     */
    private int headerRes, thumbRes;

    @ID(id = R.id.iv_guide_head)
    private ImageView headerView;
    @ID(id = R.id.iv_guide_thumb)
    private ImageView thumbView;

    public static Fragment newInstance(final int header, final int thumb) {
        final Fragment instance = new GuideItemFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_HEADER_RES, header);
        args.putInt(ARG_THUMB_RES, thumb);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = this.getArguments();
        if (null != arguments) {
            headerRes = arguments.getInt(ARG_HEADER_RES);
            thumbRes = arguments.getInt(ARG_THUMB_RES);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_guide_item, container, false);
        // Binds headerView and thumbView, which onActivityCreated uses.
        ViewHelper.init(this, layout);
        return layout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerView.setImageResource(headerRes);
        thumbView.setImageResource(thumbRes);
        // 监听视图树的状态
        thumbView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int width = thumbView.getWidth();
                        final int height = thumbView.getHeight();
                        // Layout passes before the view has a size report 0; removal happens only
                        // once both dimensions are known, stopping further callbacks.
                        if (0 != width && 0 != height) {
                            thumbView.getViewTreeObserver()
                                     .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * 缩放指定视图
     */
    private void scaleViews(final float newSize, final boolean isWidth, final View... views) {
        // Scales each view uniformly so its width (or height) becomes newSize of the screen's.
        // Example: isWidth true, newSize 0.5, sWidth 1080, view 400×200 gives ratio 540/400 = 1.35
        // and a 540×270 layout.
        if (null == views) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            final int w = views[i].getWidth();
            final int h = views[i].getHeight();
            final ViewGroup.LayoutParams layoutParams = views[i].getLayoutParams();
            final float ratio = (isWidth ? App.sWidth * newSize : App.sHeight * newSize)
                    / (isWidth ? w : h);
            layoutParams.width = (int) (w * ratio);
            layoutParams.height = (int) (h * ratio);
            views[i].setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置视图边距
     */
    private void setMargins(final View view, final float horizontal, final float vertical) {
        // The view's parent must be a LinearLayout, or the cast fails. Margins are screen
        // fractions: horizontal 0.05 with sWidth 1080 gives a 54 px left margin.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = (int) (App.sWidth * horizontal);
        params.topMargin = (int) (App.sHeight * vertical);
        // Needed so the changed margin params take effect on the next layout.
        view.requestLayout();
    }

}

/*
 * Image-loader listener that hides an optional progress bar when a load ends and fades in each
 * image URI the first time it completes. When a preference flag is set, it can also attach a
 * long-press to a failed view; the long-press shows the failed URI and opens it in a web page
 * screen. loadedUrls is static, so all instances share it, and a URI fades in only once no matter
 * which listener loaded it.
 */
package com.lordenor.wxrd.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Each add and contains call is synchronized on its own, and lookups scan the whole list of
     * URIs added so far.
     */
    static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
    private ProgressBar progressBar;

    public AnimateFirstDisplayListener() {
    }

    public AnimateFirstDisplayListener(final ProgressBar progress) {
        progressBar = progress;
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view,
                                final FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A failed view gets a long-press handler only when the preference flag tested here is
        // set; the handler replaces any long-click listener the view already has.
        if (PrefernceUtils.isFlagSet( 78 ) ) {
            view.setOnLongClickListener(v -> onLongClickFailedUrl( view, imageUri, v ));
        }
    }

    /**
     * Shows a dialog with the failed URI as its message and returns true so the long click counts
     * as handled.
     */
    static boolean onLongClickFailedUrl(final View view, final String imageUri, final View v) {
        final Context context = view.getContext();
        new AlertDialog.Builder(context).setTitle( "加载失败图片地址" )
                .setMessage( imageUri ).setPositiveButton( android.R.string.ok, (di, i) -> openFailedImageWebPage( imageUri, context, di, i ) ).show();
        return true;
    }

    /**
     * The context is cast to Activity, so the view must belong to an Activity context or the cast
     * throws. The title and url go to WebViewFragment in the bundle.
     */
    static void openFailedImageWebPage(final String imageUri, final Context context,
                                       final DialogInterface dialog, final int which) {
        final Bundle bundle = new Bundle();
        bundle.putString( "title", "图片加载失败" );
        bundle.putString( "url", imageUri );
        MoreActivity.startWithFragmentClass( (Activity) context, WebViewFragment.class, bundle );
        dialog.dismiss();
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View imageView, final Bitmap loadedImage) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // With a null bitmap, the progress bar is still hidden, but no filter or fade is applied.
        if (loadedImage != null) {
            ThemeUtils.setImageFilter(imageView, "color_image_filter" );
            final boolean firstDisplay = !loadedUrls.contains(imageUri);
            if (firstDisplay) {
                // Fades in over 300 ms, and the URI is recorded so later loads of it show without
                // a fade.
                FadeInBitmapDisplayer.animate(imageView, 300);
                loadedUrls.add(imageUri);
            }
        }
    }
}

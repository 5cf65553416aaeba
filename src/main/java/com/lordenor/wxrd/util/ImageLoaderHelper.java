/*
 * Central place for loading images with Universal Image Loader and a fixed set of display presets.
 * A single instance, built eagerly, creates three placeholder drawables and several
 * DisplayImageOptions that share caching in memory and on disk plus EXIF handling. They differ in
 * bitmap format, placeholders and displayer. Every display method passes through
 * displayImageSetting, which first applies the theme colour filter to the shared placeholders. It
 * then calls the given callback synchronously with true, and the callback issues the actual
 * ImageLoader request. The drawable helpers at the end skip that step and go straight to
 * ImageLoader.
 */
package com.lordenor.wxrd.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavanor.wxkd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.AnimateFirstDisplayListener;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.widget.drawable.CircleBitmapDisplayer;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

/**
 * <pre>
 *      职责：用于ImageLoader的使用
 * </pre>
 */

public class ImageLoaderHelper {
    /**
     * Created when the class loads, and the constructor reads App.getAppResource(), so the
     * application's resources must be available before the class is first used.
     */
    private static final ImageLoaderHelper sInstance = new ImageLoaderHelper();
    /**
     * The three placeholder drawables are single instances shared by every view and options object
     * that uses them, so the colour filter set on them by applyThemeFilters affects all of those
     * views at once.
     */
    private final Drawable defaultDrawable;
    private final Drawable defaultBigDrawable;
    private final Drawable defaultCoverDrawable;

    public static ImageLoaderHelper getInstance() {
        return sInstance;
    }

    /**
     * Uses ARGB_8888, which keeps alpha at 4 bytes per pixel, and sets no placeholders, so the
     * view keeps its previous content while loading or after a failure.
     */
    private final DisplayImageOptions argbOptions;
    /**
     * RGB_565 takes 2 bytes per pixel with no alpha, so a 1000x1000 image needs about 2 MB instead
     * of the 4 MB that ARGB_8888 needs.
     */
    private final DisplayImageOptions placeholderOptions;
    private final DisplayImageOptions bigPlaceholderOptions;
    private final DisplayImageOptions roundedOptions;
    private final DisplayImageOptions circleOptions;
    private final DisplayImageOptions coverOptions;
    /**
     * One listener instance is shared by every call that passes it.
     */
    private final AnimateFirstDisplayListener animateListener;
    private final DisplayImageOptions defaultOptions;

    /**
     * Exposes the ARGB_8888 preset with caching and no placeholders. Callers can pass it to
     * displayImageWithOptions.
     */
    public DisplayImageOptions getDefaultOptions() {
        return defaultOptions;
    }

    public ImageLoaderHelper() {
        // The drawables must be loaded before the options below, because the builders capture
        // these instances.
        Resources resources = App.getAppResource();

        defaultDrawable = resources.getDrawable(R.drawable.img_default);
        defaultBigDrawable = resources.getDrawable(R.drawable.img_default_big);
        defaultCoverDrawable = resources.getDrawable(R.drawable.default_user_cover_filter);

        argbOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        placeholderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // While loading, this preset shows the img_default_big resource by id. For an empty URI or
        // a failure it shows the small shared defaultDrawable instead.
        bigPlaceholderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_big).showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // RoundedBitmapDisplayer takes the corner radius in pixels, so corners are rounded by 20
        // px whatever the screen density.
        roundedOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).bitmapConfig(Bitmap.Config.RGB_565).build();

        circleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();

        coverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultCoverDrawable).showImageForEmptyUri(defaultCoverDrawable).showImageOnFail(defaultCoverDrawable)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        animateListener = new AnimateFirstDisplayListener();

        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * The user cover placeholder fills the loading, empty-URI and failure states. The callback is
     * invoked synchronously, so the request starts before this method returns.
     */
    public void displayCoverImage(ImageView imageView, String url) {
        displayImageSetting(
                (result) -> {
                    if (result) {
                        ImageLoader.getInstance().displayImage(url, imageView, coverOptions, animateListener);
                    } else {
                        imageView.setImageDrawable(defaultCoverDrawable);
                    }
                });
    }

    /**
     * Crops the image to a circle through circleOptions. Its false branch uses the cover drawable
     * rather than defaultDrawable.
     */
    public void displayAvatar(ImageView imageView, String url) {
        displayImageSetting(
                (result) -> {
                    if (result) {
                        ImageLoader.getInstance().displayImage(url, imageView, circleOptions, animateListener);
                    } else {
                        imageView.setImageDrawable(defaultCoverDrawable);
                    }
                });
    }

    /**
     * Uses argbOptions with no placeholder and no else branch, so nothing is set on the view
     * unless the load is started.
     */
    public void displayImageNoFallback(ImageView imageView, String url) {
        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, argbOptions, animateListener);
            }
        });
    }

    /**
     * The caller's listener replaces animateListener, so no first-display animation is applied
     * unless the listener adds one.
     */
    public void displayImageWithProgressListeners(ImageView imageView,
                                                  SimpleImageLoadingListener listener,
                                                  ImageLoadingProgressListener progressListener, String url) {
        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, argbOptions, listener, progressListener);
            }
        });
    }

    public void displayRoundedImage(ImageView imageView, String url) {
        displayImageSetting(
                result -> {
                    if (result) {
                        ImageLoader.getInstance().displayImage(url, imageView, roundedOptions, animateListener);
                    } else {
                        imageView.setImageDrawable(defaultCoverDrawable);
                    }
                });
    }

    /**
     * Same placeholders as displayDefaultImageAnimated, but without the fade-in listener.
     */
    public void displayDefaultImage(ImageView imageView, String url) {
        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, placeholderOptions);
            } else {
                imageView.setImageDrawable(defaultDrawable);
            }
        });
    }

    public void displayDefaultImageAnimated(ImageView imageView, String url) {
        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, placeholderOptions, animateListener);
            } else {
                imageView.setImageDrawable(defaultDrawable);
            }
        });
    }

    /**
     * The image is decoded as ARGB_8888 through argbOptions. The caller's listener receives all
     * loading events.
     */
    public void displayImageWithListener(ImageView imageView, String url,
                                         SimpleImageLoadingListener listener) {

        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, argbOptions, listener);
            } else {
                imageView.setImageDrawable(defaultDrawable);
            }
        });
    }


    /**
     * 显示图片: 加载完成交给 success, 失败交给 error
     */
    public void load(ImageView imageView, final ImageLoadingListener success, final ImageLoadingListener error, String url) {
        // Only the complete and failed events are forwarded. Started and cancelled fall through to
        // the empty SimpleImageLoadingListener methods. Both success and error are dereferenced
        // without checks, so neither may be null.
        displayImageWithListener(imageView, url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                success.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                error.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    /**
     * The caller supplies the whole options object, typically built from newOptionsBuilder, so
     * placeholders and caching are entirely up to the caller.
     */
    public void displayImageWithOptions(ImageView imageView, String url, ImageLoadingListener listener,
                                        DisplayImageOptions options) {

        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, options, listener);
            } else {
                imageView.setImageDrawable(defaultDrawable);
            }
        });
    }


    /**
     * Returns an unbuilt builder preset with caching, EXIF handling and RGB_565, so callers can
     * add placeholders or a displayer before calling build().
     */
    public DisplayImageOptions.Builder newOptionsBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Uses the big placeholder while loading, but the small defaultDrawable for an empty URI or a
     * failure, as set in bigPlaceholderOptions.
     */
    public void displayBigDefaultImage(ImageView imageView, String url) {
        displayImageSetting(result -> {
            if (result) {
                ImageLoader.getInstance().displayImage(url, imageView, bigPlaceholderOptions, animateListener);
            } else {
                imageView.setImageDrawable(defaultBigDrawable);
            }
        });
    }

    /**
     * Loads the image and reports the download progress to the progress bar.
     *
     * @param imageView
     * @param progressBar
     * @param url
     */
    public void displayImageWithProgress(ImageView imageView, ProgressBar progressBar,
                                         String url) {

        displayImageSetting(result -> {
            if (result) {
                // A new AnimateFirstDisplayListener bound to the progress bar is created for each
                // call, unlike the shared animateListener.
                ImageLoader.getInstance().displayImage(url, imageView, placeholderOptions,
                        new AnimateFirstDisplayListener(progressBar),
                        new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view,
                                                         int current, int total) {
                                // The maximum is reset only when the reported total changes. For a
                                // 2048-byte image at 512 bytes read, the max becomes 2048 and the
                                // progress 512, which is a quarter of the bar.
                                if (total != progressBar.getMax()) {
                                    progressBar.setMax(total);
                                }
                                progressBar.setProgress(current);
                            }
                        });
            } else {
                imageView.setImageDrawable(defaultDrawable);
            }
        });
    }

    public void displayDrawableResource(ImageView view, @DrawableRes int resource) {
        ImageLoader.getInstance().displayImage("drawable://" + resource, view, placeholderOptions, animateListener);
    }

    public void displayDrawableCircle(ImageView view, @DrawableRes int resource) {
        ImageLoader.getInstance().displayImage("drawable://" + resource, view, circleOptions, animateListener);
    }

    /**
     * Applies the theme filters and lets the listener load the image.
     *
     * @param listener
     */
    public void displayImageSetting(OnDisplayImageListener listener) {
        // the preference is read, but images are always loaded
        App.getAppContext();
        // The value returned here is discarded.
        PrefernceUtils.isFlagSet(58);
        // A null listener skips the theme filtering as well as the load.
        if (listener != null) {
            // Runs before every load so the shared placeholders carry the current theme colour
            // before they are shown.
            applyThemeFilters();
            listener.onImageSettingResult(true);
        }
    }

    /**
     * Sets the theme colour filter for the key color_image_filter on the three shared placeholder
     * drawables in place.
     */
    public void applyThemeFilters() {
        ThemeUtils.setColorFilter("color_image_filter", defaultDrawable);
        ThemeUtils.setColorFilter("color_image_filter", defaultBigDrawable);
        ThemeUtils.setColorFilter("color_image_filter", defaultCoverDrawable);
    }

    /**
     * Callback that displayImageSetting invokes synchronously, with true as the only value passed
     * in the shown code.
     */
    public interface OnDisplayImageListener {
        void onImageSettingResult(boolean result);
    }
}

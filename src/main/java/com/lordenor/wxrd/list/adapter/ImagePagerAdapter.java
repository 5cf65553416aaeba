/*
 * Pages through a set of image URLs, one zoomable image page per URL. Pages are inflated as the
 * pager asks for them and tracked by position. Only the initial position loads its image
 * automatically, and other pages load when loadPage is called for them. A finished load picks a
 * scale type from the image and screen sizes and keeps the bitmap for getCurrentBitmap. Taps on an
 * image are forwarded to the listener set through setOnClickListener.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.widget.WheelView;
import com.lordenor.wxrd.widget.photoview.PhotoView;
import com.lordenor.wxrd.widget.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private String[] urls;
    private int initialPosition;
    private View.OnClickListener clickListener;
    /**
     * Images narrower and shorter than this many pixels count as small and are shown unscaled in
     * the centre.
     */
    private static final int SMALL_IMAGE_SIZE = 100;
    /**
     * This holds the bitmap of the most recently completed load. Any page finishing later replaces
     * it.
     */
    private Bitmap currentBitmap;

    public ImagePagerAdapter(Context context, String[] urls, int initialPosition) {
        this.context = context;
        this.urls = urls;
        this.initialPosition = initialPosition;
    }

    @Override
    public int getCount() {
        // A null URL array counts as zero pages.
        return urls != null ? urls.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object o) {
        viewGroup.removeView((View) o);
        // The page is dropped from the position map, so loadPage on a destroyed position does
        // nothing.
        views.remove(position);
    }

    /**
     * This maps each live page position to its inflated layout, so loadPage can find the views to
     * fill.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        View imageLayout = LayoutInflater.from(context).inflate(R.layout.image_pager_item, viewGroup, false);
        views.append(position, imageLayout);

        viewGroup.addView(imageLayout);
        // Only the page the pager opens on starts loading here. The others stay empty until
        // loadPage is called for them.
        if (initialPosition == position) {
            loadPage(position);
        }

        return imageLayout;
    }

    public void loadPage(int position) {
        View childView = views.get(position);
        // An unknown or destroyed position is ignored.
        if (childView != null) {
            PhotoView imageView = (PhotoView) childView.findViewById(R.id.iv_image);
            final WheelView progressBar = (WheelView) childView.findViewById(R.id.pb_image_progress);
            progressBar.setProgress(0, true);

            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            attacher.setOnClickListener(headClickListener);
            ImageLoaderHelper.getInstance().displayImageWithProgressListeners(imageView, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    currentBitmap = loadedImage;
                    progressBar.setVisibility(View.GONE);
                    // 过大和过小的图宽高比
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();
                    // The ratio is the scale that fits the image to the screen width. For example,
                    // a 540 px wide image on a 1080 px screen gives 2.0.
                    float ratio = App.sWidth * 1.0f / bitmapWidth;
                    if (bitmapWidth < SMALL_IMAGE_SIZE && bitmapHeight < SMALL_IMAGE_SIZE) {// 过小图
                        attacher.setScaleType(ImageView.ScaleType.CENTER);
                    } else if (App.sHeight > bitmapHeight * ratio) {
                        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    attacher.update();
                    attacher.onDrag(App.sWidth / 2.0F, 9999.0F);
                }

            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {
                    // The loaded bytes are scaled to a 0 to 360 range. For example, 512 of 1024
                    // bytes gives 180.
                    progressBar.setProgress((int) (i * 1.0f / i1 * 360), true);
                    Loger.info(this, "i:" + i + " i1:" + i1);
                }
            }, urls[position]);
        }
    }

    /**
     * Every page's attacher shares this listener, and it looks up the outer listener only at click
     * time.
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dispatchClick(view);
        }
    };

    private void dispatchClick(View view) {
        // Clicks are dropped until a listener has been set.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * After recycling, the field is cleared so getCurrentBitmap returns null. A second call does
     * nothing.
     */
    public void recycleBitmap() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

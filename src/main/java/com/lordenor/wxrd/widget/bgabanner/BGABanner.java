/*
 * Shows a horizontally paged list of models inside a ViewPager that fills this frame, one
 * CENTER_CROP ImageView per model. setData copies the models and installs a fresh pager adapter.
 * That adapter builds each page's view on demand, asks the Adapter callback to fill it and routes
 * clicks to the Delegate. Auto play is a Runnable that reposts itself: startAutoPlay cancels any
 * pending run and schedules one only when auto play is on and there are at least two models.
 * Detaching from the window cancels it.
 */
package com.lordenor.wxrd.widget.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图:每项一个ImageView,由Adapter填充,点击回调Delegate;开启自动播放且多于一项时每3秒翻到下一项。
 */
public class BGABanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000L;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    /**
     * Own copy of the caller's models, read by the pager adapter, the auto-play task and the click
     * closures alike.
     */
    private final List<Object> models = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private boolean autoPlayAble;
    /**
     * Advances one page and wraps around, then reposts itself; e.g. with 3 models on page 2 it
     * goes to (2+1)%3 = 0. If the list has shrunk to one model or none, it stops without
     * reposting.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Reschedules at once, so turning auto play on starts the 3 s timer and turning it off
        // cancels the pending step.
        startAutoPlay();
    }

    /** tips为每项的说明文字,可为null */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        if (null != models) {
            this.models.addAll(models);
        }
        // A new adapter instance is set rather than notifying the old one, so the pager rebuilds
        // its pages from the new list.
        viewPager.setAdapter(new BannerPagerAdapter());
        startAutoPlay();
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending autoPlayTask, so repeated setData or
        // setAutoPlayAble calls never stack parallel timers.
        removeCallbacks(autoPlayTask);
        if (autoPlayAble && models.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The model and position are captured now, so the click handler reports the values
            // this page was built with.
            final Object model = models.get(position);
            if (null != adapter) {
                adapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
            itemView.setOnClickListener(v -> {
                if (null != delegate) {
                    delegate.onBannerItemClick(BGABanner.this, v, model, position);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

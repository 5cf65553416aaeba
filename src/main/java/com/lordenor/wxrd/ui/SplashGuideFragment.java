/*
 * Shows a three-page swipeable guide whose start button appears on the last page; pressing it
 * records state in preferences and opens MainActivity. finishRunnable, created in
 * onActivityCreated, routes the button into finishGuide, and the finishRequested flag makes
 * repeated presses start MainActivity only once. Setting up the pages also triggers the
 * open-screen ad fetch and stores the current time under key 8.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.GuideViewPagerAdapter;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.theme.ThemeManager;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.indicator.ViewPagerIndicator;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import rx.functions.Action1;

public class SplashGuideFragment extends MyFragment {
    @ID(id = R.id.rl_guide_layout)
    private View guideLayout;
    @ID(id = R.id.vp_pager)
    private ViewPager viewPager;
    @ID(id = R.id.vi_indicator)
    private ViewPagerIndicator pageIndicator;
    @ID(id = R.id.pb_progress)
    private ProgressBar progressBar;
    @ID(id = R.id.iv_first_icon)
    private ImageView firstIcon;

    @ID(id = R.id.tv_start_use)
    private View startButton;
    private CountDownTimer finishTimer;
    private Runnable finishRunnable;
    private boolean finishRequested;

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new SplashGuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.setStartTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ViewHelper.init(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_start_use).setOnClickListener(new OnDelayedClickListener(v -> {
            onStartClicked(v);
        }));


    }

    private void onStartClicked(View v) {
        // This relies on finishRunnable having been created in onActivityCreated before the button
        // can be pressed.
        finishRunnable.run();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        finishRunnable = () -> SplashGuideFragment.this.finishGuide();
        setupPages();
        ThemeManager.getInstance().loadThemes((Action1) null);
    }

    final void finishGuide() {
        if (!finishRequested) {
            finishRequested = true;
            // The progress bar stays visible while MainActivity is being started.
            progressBar.setVisibility(View.VISIBLE);
            enterMain();
        }
    }

    private void setupPages() {

        int[] bgColors = new int[3];
        Fragment[] fragments = new Fragment[3];

        // Parallel arrays indexed by page number; page i pairs guideTitles[i] with guides[i].
        int guideTitles[] = new int[]{R.drawable.guide_title1, R.drawable.guide_title2, R.drawable.guide_title3};
        int guides[] = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};

        for (int i = 0; i < 3; i++) {
            bgColors[i] = -1;
            fragments[i] = GuideItemFragment.newInstance(guideTitles[i], guides[i]);
        }

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        final FragmentManager fm = getChildFragmentManager();
        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(fm, fragments);
        viewPager.setAdapter(adapter);

        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // onPageScrolled reports the leftmost visible page, so the button is shown only at
                // index 2; dragging back toward the second page reports position 1 and hides it
                // again.
                startButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ServerUtils.fetchOpenScreenAd();

        PrefernceUtils.putLong(8, System.currentTimeMillis());
    }

    private void enterMain() {
        // Always true when called from finishGuide, which sets the flag just before.
        if (finishRequested) {
            // Marks key 19 as true and applies the same key-10 rule from -1 to 1 that
            // SplashFragment uses.
            PrefernceUtils.putBoolean(19, true);
            boolean isHome = -1 == PrefernceUtils.getInt(10);
            if (isHome) {
                PrefernceUtils.putInt(10, 1);
            }

            if (getActivity() != null)
                startActivity(new Intent(getActivity(), MainActivity.class));
        }
    }

    /**
     * Shifts each channel up by diff, or down by diff when adding would exceed 255. For example,
     * (250, 100, 0) with diff 20 gives (230, 120, 20).
     */
    public int adjustColor(int color, int diff) {
        int r = Color.red(color), b = Color.blue(color), g = Color.green(color);
        r = r + diff <= 255 ? r + diff : r - diff;
        g = g + diff <= 255 ? g + diff : g - diff;
        b = b + diff <= 255 ? b + diff : b - diff;
        return Color.rgb(r, g, b);
    }
}

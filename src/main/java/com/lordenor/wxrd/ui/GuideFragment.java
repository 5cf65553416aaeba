/*
 * Shows a swipeable guide of three pages: two GuideItemFragment image pages and a
 * GuideSexFragment, with a CircleNavigationBar following the swipe. onCreateView inflates the
 * layout and hands the view to ViewHelper for the annotated fields. onActivityCreated, which runs
 * after it, then builds the pages, so the pager and bar fields are already in place.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.GuideViewPagerAdapter;
import com.lordenor.wxrd.widget.CircleNavigationBar;

/**
 * 引导主界面
 */
public class GuideFragment extends MyFragment{
    @ID( id = R.id.FragmentViewPager )
    private ViewPager mViewPager;

    @ID(id = R.id.page_control)
    CircleNavigationBar circleNavigationBar;

    /**
     * 初始化界面
     */
    private void initViewData(){
        Fragment fragments[] = new Fragment[]{
                GuideItemFragment.newInstance(R.drawable.guide_title1, R.drawable.guide1),
                GuideItemFragment.newInstance(R.drawable.guide_title2, R.drawable.guide2),
                GuideSexFragment.instance()
        };
        // The child fragment manager is used because the pages live inside this fragment.
        GuideViewPagerAdapter mFragmentPagerAdapter = new GuideViewPagerAdapter(getChildFragmentManager(),fragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        circleNavigationBar.setContentViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            	// Passing the page index with its fractional offset lets the indicator move during
            	// the drag, not only after a page settles.
            	circleNavigationBar.setScrollProgress(position, positionOffset);
            }

            public void onPageSelected(int arg0) {
            }
        });
    }

    /**
     * The given bundle becomes the new fragment's arguments.
     */
    public static Fragment instance(Bundle bundle){
        GuideFragment mineListFragment = new GuideFragment();
        mineListFragment.setArguments(bundle);
        return mineListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.guide_fragment, container, false);
        ViewHelper.init(this, view );

        return view;
    }
}

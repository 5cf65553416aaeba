/*
 * Backs a ViewPager with an editable list of fragments through FragmentStatePagerAdapter, so pages
 * can be added, removed, swapped or cut off at run time. titleList runs in parallel with
 * fragmentList when titles are given and is empty otherwise. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager drop and rebuild its pages, and that is
 * how insertions and removals appear. Operation codes can be sent to fragments that implement
 * OperatListener.
 */
package com.lordenor.wxrd.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.ui.HomeListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<Fragment>();
    private final List<String> titleList;

    public SimpleFragmentStatePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        this(fm, fragments, null);
    }

    /**
     * The arrays are copied into lists, so later changes to them do not affect the adapter;
     * fragments must not be null.
     */
    public SimpleFragmentStatePagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        fragmentList.addAll(Arrays.asList(fragments));
        titleList = new ArrayList<String>();
        if (titles != null) {
            titleList.addAll(Arrays.asList(titles));
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when some exist; otherwise the base class's title is returned.
        if (!titleList.isEmpty()) {
            return titleList.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    public void onPageSwapped(int from, int to) {

    }

    /**
     * Removes the page and the title at the same index, then refreshes; position must be valid in
     * both lists.
     */
    public void removeItem(int position) {
        fragmentList.remove(position);
        titleList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager ask getItem again for each position after a
        // data change, at the cost of rebuilding the visible fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    public void dispatchOperation(int operatCode, Bundle args) {
        for (int i = 0, size = fragmentList.size(); i < size; ++i) {
            if (fragmentList.get(i) instanceof OperatListener) {
                ((OperatListener) fragmentList.get(i)).onOperation(operatCode, args);
            }
        }
    }

    public void dispatchOperationAt(int position, int operatCode, Bundle args) {
        // Positions at or past the end are ignored.
        if (position < fragmentList.size()) {
            Fragment fragment = fragmentList.get(position);
            if (fragment instanceof OperatListener) {
                ((OperatListener) fragment).onOperation(operatCode, args);
            }
        }
    }

    public void setFragments(Fragment[] fragments) {
        // A null array leaves the pages unchanged; titles are not touched, and the pager sees the
        // new list only after notifyDataSetChanged.
        if (fragments != null) {
            fragmentList.clear();
            fragmentList.addAll(Arrays.asList(fragments));
        }
    }

    public void swapItems(int from, int to) {
        Fragment f1 = fragmentList.get(from);
        // List.set returns the old fragment at to, which is then stored at from, so the two trade
        // places; titles and the pager are not updated here.
        Fragment f2 = fragmentList.set(to, f1);
        fragmentList.set(from, f2);
    }

    public void addChannelAt(int index, ChannelItem channelItem) {
        // The new page is a HomeListFragment built from the channel's id as a string and its name.
        fragmentList.add(index, HomeListFragment.newInstance(String.valueOf(channelItem.id), channelItem.name));
        // The home pager is built without titles, so titleList can be shorter than the pages.
        titleList.add(Math.min(index, titleList.size()), channelItem.name);
        notifyDataSetChanged();
    }

    public void addChannel(ChannelItem channelItem) {
        fragmentList.add(HomeListFragment.newInstance(String.valueOf(channelItem.id), channelItem.name));
        titleList.add(channelItem.name);
        notifyDataSetChanged();
    }

    public void truncateFrom(int start) {
        // Removes index start again and again, so every page from start onward is dropped; a start
        // at or past the size removes nothing, and no refresh is issued.
        while (start < fragmentList.size()) {
            fragmentList.remove(start);
        }
    }
}

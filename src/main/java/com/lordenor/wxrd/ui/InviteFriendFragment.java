/*
 * Shows the invite-friend screen: a title bar with a QR button, and a pager of three child
 * fragments with tab titles from a string array. createContent inflates the layout and passes it
 * to ViewHelper.init. onActivityCreated then sets up the title bar, adapter, pager and strip, so
 * it needs mPager and mStrip filled by then.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.SimpleFragmentPagerAdapter;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.TitleBar;

public class InviteFriendFragment extends TitleBarFragment {
    private SimpleFragmentPagerAdapter mAdapter;
    @ID(id = R.id.invite_pager)
    private ViewPager mPager;
    @ID(id = R.id.invite_strip)
    private PagerStrip mStrip;

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        // mPager and mStrip are assigned nowhere else here, so they depend on this call with the
        // inflated root.
        ViewHelper.init(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleBar titleBar = getTitleBar();
        titleBar.setTitle(R.string.invite_friend_title);
        titleBar.addIconButton(R.id.menu_invite_qr, R.drawable.invite_qr_icon, R.string.invite_qr_code, InviteFriendFragment$$Lambda$1.lambdaFactory$(this));
        String[] mTabTitles = App.getStringArray(R.array.invite_friend_tabs);
        Fragment[] mFragments = new Fragment[]{new InviteInfoFragment(), new InviteCheatsFragment(), new InviteRankListFragment()};
        // The child fragment manager keeps the tab fragments owned by this fragment.
        this.mAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), mFragments, mTabTitles);
        // A limit of 3 covers all three pages, so none is destroyed when swiping between tabs.
        this.mPager.setOffscreenPageLimit(3);
        this.mPager.setAdapter(this.mAdapter);
        this.mStrip.setViewPager(this.mPager);
    }

    /**
     * Opens the QR page in MoreActivity; the clicked view is unused.
     */
    final void _lambda$onActivityCreated$762(View v) {
        MoreActivity.startWithFragmentClass(getActivity(), MyInviteQrFragment.class, null);
    }
}

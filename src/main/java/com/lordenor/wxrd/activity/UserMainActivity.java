/*
 * Shows another user's profile page: a header with avatar, name, level, gender, share count and
 * total income, above a two-tab pager of that user's content. onCreate reads uid, name and cover
 * from the intent extras and shows the name and avatar at once, then requests "user_page_info".
 * The success callback fills the header and, on the first load only, builds the two fragments, the
 * adapter and the scroll listeners. Scrolling moves the user layout at half speed and fades in the
 * title background.
 */
package com.lordenor.wxrd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.list.adapter.SimpleFragmentPagerAdapter;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.OtherUserInfoFragmentNew;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.CircleImageView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.widget.headerscroll.HeaderScrollHelper;
import com.solvatia.core.widget.headerscroll.HeaderViewPager;
import com.solvatia.core.widget.smarttablayout.SmartTabLayout;

import java.util.Map;

import rx.functions.Action2;

public class UserMainActivity extends MyActivity {

    @ID(id = R.id.iv_back)
    private View backButton;

    @ID(id = R.id.tv_title)
    private TextView titleText;

    @ID(id = R.id.view_pager)
    private ViewPager viewPager;

    @ID(id = R.id.scrollableLayout)
    private HeaderViewPager headerViewPager;

    /**
     * Stays null when the extras lack "uid"; onUserInfoLoaded then sets the loaded uid to "0".
     */
    private String userId;
    private String token;
    private String userName;
    private String coverUrl;

    // top用户信息布局
    @ID(id = R.id.ll_user_layout)
    private LinearLayout userLayout;
    @ID(id = R.id.bg)
    private View bgView;
    @ID(id = R.id.status_bar_fix)
    private View statusBarFix;
    @ID(id = R.id.titleBar)
    private View titleBar;
    // 用户头像
    @ID(id = R.id.iv_user_cover)
    private CircleImageView userAvatar;
    // 用户昵称
    @ID(id = R.id.tv_user_name)
    private TextView userNameView;
    // 用户性别
    @ID(id = R.id.iv_user_sex)
    private ImageView userSexIcon;
    // 用户等级
    @ID(id = R.id.tv_user_level)
    private TextView userLevelView;
    // 用户分享数
    @ID(id = R.id.tv_share_count)
    private TextView shareCountView;
    // 用户总收益
    @ID(id = R.id.tv_income_total)
    private TextView incomeTotalView;

    //用于组织所有的用户内容Fragment
    @ID(id = R.id.tabs)
    private SmartTabLayout tabLayout;
    /**
     * Null until the first successful load; onUserInfoLoaded returns early once it is set, so tabs
     * and listeners are never added twice.
     */
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        // Runs after setContentView and before any @ID field is used below.
        ViewHelper.init(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 获取用户ID
            userId = bundle.getString("uid");
            // 获取用户昵称
            userName = bundle.getString("name");
            // 获取用户头像地址
            coverUrl = bundle.getString("cover");
        }
        Logcat.logMessage(token);
        loadUserInfo();

        backButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        // Both start fully transparent; the scroll listener raises their alpha with scroll
        // progress.
        ViewCompat.setAlpha(bgView, 0);
        ViewCompat.setAlpha(statusBarFix, 0);

        titleText.setText(R.string.user_page);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The title bar's height is only known after layout, so it is read here; this runs on
        // every focus change, refreshing the offset each time.
        headerViewPager.setTopOffset(titleBar.getHeight());
    }

    /**
     * 获取用户资料详情信息
     */
    private void loadUserInfo() {
        // The name and avatar come from the extras, so they show before the request returns.
        userNameView.setText(userName);
        ImageLoaderHelper.getInstance().displayCoverImage(userAvatar, coverUrl);
        // Sends userId, token and the current time in seconds (milliseconds / 1000); success goes
        // to onUserInfoLoaded, failure to onRequestError.
        RxHttp.callItem(this, "user_page_info", UserInfo.class, new Action2<UserInfo, Map<String, String>>() {
                    @Override
                    public void call(UserInfo data, Map<String, String> params) {
                        onUserInfoLoaded(data, params);
                    }
                },
                new HttpAction() {
                    @Override
                    public void call(boolean isFromCache, HttpException e) {
                        onRequestError(isFromCache, e);
                    }
                }, userId, token, System.currentTimeMillis() / 1000);
    }

    private static void onRequestError(boolean isFromCache, HttpException e) {
        // Failures are only printed; the header keeps the name and avatar from the extras.
        e.printStackTrace();
    }

    final void onUserInfoLoaded(UserInfo data, Map params) {
        // The reply can arrive after the activity has closed, so its views are not touched then.
        if (isClosed()) return;
        if (null != data) {
            userLevelView.setText(App.getStr(R.string.level_value, data.level));
            // Gender "1" selects the icon; any other value, null included, leaves it unselected.
            userSexIcon.setSelected("1".equals(data.gender));
            shareCountView.setText(App.getStr(R.string.total_share_value, data.share_num));
            incomeTotalView.setText(App.getStr(R.string.total_income_value, data.total_income));
            // Integer.valueOf below throws NumberFormatException unless uid is a decimal integer.
            if (userId == null) {
                data.uid = "0";
            }
            // Tabs, listeners and scroll target are set up on the first load only.
            if (pagerAdapter != null) return;
            // Both pages show the same user and differ only in the last argument, 0 or 1; tab
            // titles come from user_main_array.
            final Fragment[] fragments = new Fragment[]{
                    OtherUserInfoFragmentNew.newInstance(Integer.valueOf(data.uid), userName, coverUrl, 0),
                    OtherUserInfoFragmentNew.newInstance(Integer.valueOf(data.uid), userName, coverUrl, 1)
            };

            //指定当前的scrollView，让其嵌套滚动
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The cast requires every fragment to implement ScrollableContainer, so nested
                    // scrolling follows the selected page.
                    headerViewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) fragments[position]);
                }
            });

            headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    // Integer division halves the offset: currentY 201 moves the layout by 100.
                    ViewCompat.setTranslationY(userLayout, currentY / 2);

                    // 1f forces float division: currentY 150 with maxY 300 gives alpha 0.5.
                    float progress = 1f * currentY / maxY;
                    ViewCompat.setAlpha(bgView, progress);
                    ViewCompat.setAlpha(statusBarFix, progress);
                }
            });

            // Gives the first page its scroll target, because the page listener above only fires
            // on later changes.
            headerViewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) fragments[0]);

            // The adapter is built only once, on the first load.
            if (pagerAdapter == null) {
                pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments, App.getStringArray(R.array.user_main_array));
            }
            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 is more than the two pages, so both fragments stay alive while swiping.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }
    }
}

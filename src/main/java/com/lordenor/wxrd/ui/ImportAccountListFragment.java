/*
 * Result screen for the import. It shows the accounts passed under "items" in a list with a count
 * header, or an empty view whose click closes the screen when none arrived. Pull-to-refresh and
 * the footer are turned off. Showing the list also marks each account as subscribed and posts
 * SubscribeEvent on the bus.
 */
package com.lordenor.wxrd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.AccountListAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

public class ImportAccountListFragment extends ProgressFragment {
    /**
     * Imported accounts from the arguments; stays null when no bundle is given, which
     * onActivityCreated treats the same as an empty list.
     */
    private ArrayList<SubscribeItem> mItems;
    @ID(id = R.id.list)
    private PullToRefreshListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mItems = bundle.getParcelableArrayList("items");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewContainer = inflater.inflate(R.layout.common_listview, container, false);
        ViewHelper.init(this, mViewContainer);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleShown(true);
        mTitleBar.setDisplayHome(true);
        mTitleBar.setTitle(R.string.common_import_result_title);
        setTitleBarBackListener();

        // With pull gestures and the footer off, the list only shows what was passed in.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setFooterShown(false);
        mListView.getRefreshableView().setBackgroundColor(Color.WHITE);

        setEmptyIcon(0);
        setEmptyInfo(R.string.common_import_result_empty_text);
        // Tapping the empty view closes the host activity.
        setEmptyListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Null or empty items show the empty view and skip the header, the adapter and the
        // follow-all button.
        if (mItems == null || mItems.isEmpty()) {
            setEmptyShown(true);
        } else {
            // The follow-all button only shows a toast; no follow request is made here.
            mTitleBar.addTextButton(R.id.follow_all, R.string.menu_follow_all, item -> ToastUtils.showToast(App.getStr(R.string.common_import_follow_all)));
            // The header is added before setAdapter, which ListView requires on older API levels.
            addHeaderView();
            setAdapter();
        }
    }

    /**
     * Builds a centred 14 sp text header with 8 dp of vertical padding; 3 items give the
     * common_import_result string formatted with 3.
     */
    private void addHeaderView() {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(App.getResourcesColor(R.color.common_text_color3));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(App.getStr(R.string.common_import_result, mItems.size()));
        int padding = UnitUtils.dipToPx(getActivity(), 8);
        textView.setPadding(0, padding, 0, padding);
        // AbsListView.LayoutParams are used because the view becomes a list header.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        mListView.getRefreshableView().addHeaderView(textView);
    }

    /**
     * Shows the imported accounts in the list and marks every one as subscribed.
     * SubscribeEvent is posted after the flags are set, so receivers see isSub already true.
     */
    private void setAdapter() {
        mListView.setAdapter(new AccountListAdapter(getActivity(), mItems));
        int size = mItems.size();
        for (int index = 0; index < size; index++) {
            mItems.get(index).isSub = true;
        }
        BusProvider.post(new SubscribeEvent());
    }


}

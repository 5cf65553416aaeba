/*
 * Builds a channel-creation screen with a three-column grid of chosen subscriptions above a
 * vertical list of candidates. Tapping a candidate adds it to the grid adapter or removes it,
 * depending on its subscribe flag, and then the grid's height is recomputed from its row count.
 * That height uses gridHeight, which stays zero until a layout listener measures the first grid
 * cell.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Subscribe;
import com.lordenor.wxrd.list.recycler.ChoiceSubscribeAdapter;
import com.lordenor.wxrd.list.recycler.SubscribeGridAdapter;
import com.lordenor.wxrd.test.TestData;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.recycler.GridSpacingDecoration;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;

public class CreateChannelFragment extends TitleBarFragment {


    /**
     * Serves both as the grid's column count and as the most rows updateListHeight lets the grid
     * show.
     */
    private static final int SPAN_COUNT = 3;
    @ID(id = R.id.rv_choice_list)
    private RecyclerView choiceList;
    @ID(id = R.id.rv_recycler_view)
    private RecyclerView recyclerView;

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_channel, container, false);
        // Must run before onActivityCreated reads choiceList and recyclerView, which are set
        // through their @ID annotations.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final TitleBar titleBar = getTitleBar();
        titleBar.setTitle(R.string.create_channel);
        titleBar.addTextButton(R.id.menu_complete, R.string.complete, v -> onCompleteClicked(v));

        // The same 8dp gap in pixels is used for the grid decoration and as per-row padding when
        // computing the grid height.
        final int spacing = UnitUtils.dipToPx(getActivity(), 8.0F);

        choiceList.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        choiceList.addItemDecoration(
                new GridSpacingDecoration(getActivity(), 0, SPAN_COUNT, spacing, spacing));
        // The grid starts with one entry, so the first layout has a cell for the listener below to
        // measure.
        final ArrayList<Subscribe> list = new ArrayList<>();
        list.add(new Subscribe(1));
        final SubscribeGridAdapter choiceAdapter = new SubscribeGridAdapter(getActivity(), list, choiceList);
        choiceList.setAdapter(choiceAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ChoiceSubscribeAdapter adapter = new ChoiceSubscribeAdapter(getActivity(), TestData.createSubscribes(10));
        recyclerView.setAdapter(adapter);

        // The callback's Subscribe carries the flag that toggleSubscribe reads to add or remove
        // it.
        adapter.setOnSubscribeListener(subscribe -> toggleSubscribe(choiceAdapter, spacing, subscribe));

        // Measure the first grid cell once laid out, then size the grid to its rows
        choiceList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view1 = choiceList.getChildAt(0);
                        // While there is no child or its height is still zero, the listener stays
                        // registered and tries again on the next layout pass.
                        if (view1 != null) {
                            int height = view1.getHeight();
                            if (height != 0) {
                                gridHeight = height;
                                updateListHeight(choiceAdapter, spacing);
                                // Removing the listener keeps the measurement to a single run.
                                choiceList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });

    }

    private static void onCompleteClicked(View v) {

    }

    private void toggleSubscribe(SubscribeGridAdapter choiceAdapter, int spacing, Subscribe subscribe) {
        if (subscribe.subscribe) {
            choiceAdapter.add(subscribe);
        } else {
            choiceAdapter.removeItem(subscribe);
        }
        updateListHeight(choiceAdapter, spacing);
    }

    /**
     * Pixel height of one grid cell, taken from the first laid-out child.
     */
    private int gridHeight;

    private void updateListHeight(SubscribeGridAdapter choiceAdapter, int spacing) {
        // Rounds up the rows: 7 items give count 6 and row 3; 1 item gives row 1; 0 items give
        // count -1, which Java's division truncates to 0, so row 1.
        int count = choiceAdapter.getItemCount() - 1;
        int row = count / SPAN_COUNT + 1;
        ViewGroup.LayoutParams params = choiceList.getLayoutParams();

        // The grid shows at most three rows of cells
        if (row > SPAN_COUNT) {
            // With 5 rows, spacing 24 and cell height 100, this gives 5*24+300 = 420, since
            // spacing still counts every row.
            params.height = row * spacing + gridHeight * SPAN_COUNT;
        } else {
            // With 2 rows, spacing 24 and cell height 100, this gives 2*24+200 = 248.
            params.height = row * spacing + gridHeight * row;
        }
        Loger.info("raw:" + row + " count:" + count + " height:" + params.height);
        choiceList.requestLayout();
    }
}

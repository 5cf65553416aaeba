/*
 * Shows one of four server-backed lists in a pull-to-refresh list view, picked by an int type and
 * an optional serializable value in the fragment arguments. initData maps the type to a
 * SampleRequest (title, API path, item class, optional parameter), sets the title and loads page
 * 1. requestPage sends the call through RxNet and passes the items to onItemsLoaded. The first
 * response builds the adapter for the type, and later pulls from the end append pages and advance
 * the shared page counter.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.TopicItem;
import com.lordenor.wxrd.bean.WeiContentItem;
import com.lordenor.wxrd.bean.WeiGoldWordItem;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.list.adapter.WeiContentMoreAdapter;
import com.lordenor.wxrd.list.adapter.WeiGoldWordAdapter;
import com.lordenor.wxrd.list.adapter.WeiHotTopicAdapter;
import com.lordenor.wxrd.list.adapter.WeiHotTopicDetailAdapter;
import com.lordenor.wxrd.rxhttp.RxNet;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

public class SampleListFragment extends TitleBarFragment implements
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * List type codes read from KEY_LIST_TYPE. They are compared by exact value, so
     * TYPE_HOT_TOPIC_DETAIL (1001) is a separate case from TYPE_HOT_TOPIC (1000).
     */
    public static final int TYPE_HOT_TOPIC = 1000;
    public static final int TYPE_GOLD_WORD = 1000 * 2;
    public static final int TYPE_WEI_CONTENT = 1000 * 3;
    public static final int TYPE_HOT_TOPIC_DETAIL = 1001;
    public static final String KEY_LIST_TYPE = "list_type";
    public static final String KEY_LIST_VALUE = "list_value";

    private int listType;
    private Object listValue;
    /**
     * Built once in initData. It stays null for an unknown type, and then nothing is requested.
     */
    private SampleRequest request;
    @ID(id = R.id.titlebar_container)
    private TitleBar titleBar;
    @ID(id = R.id.lv_list_rx)
    private PullToRefreshListView listView;
    @ID(id = R.id.fv_frame_rx, click = true)
    private FrameView frameView;

    private MyBaseAdapter adapter;

    /**
     * Last page merged into the adapter. It starts at 1 and grows only after an appended page
     * arrives, so a pull-up whose response never reaches onItemsLoaded leaves it unchanged and the
     * next pull asks for the same page again.
     */
    private int page = 1;


    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_list, container, false);
        // Fills the @ID fields from the inflated view. initData later uses listView and frameView,
        // so this must run before onActivityCreated.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Replaces the injected titleBar with the one the base fragment holds.
        this.titleBar = getTitleBar();
        if (getArguments() != null) {
            // Without arguments listType stays 0 and matches no case, so the screen loads nothing.
            listType = getArguments().getInt(KEY_LIST_TYPE);
            if (getArguments().containsKey(KEY_LIST_VALUE)) {
                listValue = getArguments().getSerializable(KEY_LIST_VALUE);
            }
        }
        switch (listType) {
            case TYPE_HOT_TOPIC:
                request = new SampleRequest("热门专题", TopicItem.class, "find_hot_list");
                break;
            // Uses the same title, item class and path as TYPE_HOT_TOPIC. Only the adapter chosen
            // in createAdapter differs.
            case TYPE_HOT_TOPIC_DETAIL:
                request = new SampleRequest("热门专题", TopicItem.class, "find_hot_list");
                break;
            case TYPE_GOLD_WORD:
                // Requires a WeiContentItem under KEY_LIST_VALUE. Another type throws
                // ClassCastException, and a missing value fails at .name with a
                // NullPointerException when assertions are disabled.
                final WeiContentItem weiContentItem = (WeiContentItem) listValue;
                assert weiContentItem != null;
                request = new SampleRequest(weiContentItem.name, WeiGoldWordItem.class, "find_wei_gold_word_list");
                // The item id is sent as the first request parameter, ahead of the page number.
                request.paramValue = weiContentItem.id;
                break;
            case TYPE_WEI_CONTENT:
                final WeiContentItem weiContentItem1 = (WeiContentItem) listValue;
                assert weiContentItem1 != null;
                request = new SampleRequest(weiContentItem1.name, Article.class, "wei_content_list");
                request.paramValue = weiContentItem1.id;
                break;
        }
        if (request != null) {
            titleBar.setTitle(request.title);
            frameView.setProgressShown(true);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(this);
            requestPage(true, page);
        }
    }

    @SuppressWarnings("unchecked")
    private void requestPage(final boolean refresh, int page) {
        final RxNet api = RxNet.with().tag(getActivity()).setRefresh(refresh);

        // Parameter order: with a value the server gets (value, page), for example (id, 2);
        // without one it gets only (page).
        if (request.paramValue != null) {
            api.setParamsValue(request.paramValue, page);
        } else {
            api.setParamsValue(page);
        }

        api.setProgressMode(3)
                .callItems(request.apiPath, request.dataType, (Action3) new Action3<ArrayList, Boolean, Map>() {
                    @Override
                    public void call(ArrayList arrayList, Boolean moreData, Map extra) {
                        onItemsLoaded(refresh, arrayList, moreData, extra);
                    }
                });
    }

    private void onItemsLoaded(boolean refresh, ArrayList items, final Boolean moreData,
                               Map extra) {
        // Responses that arrive after the fragment has detached are ignored, and adapter and page
        // stay untouched.
        if (getActivity() == null) {
            return;
        }
        // The first response always creates the adapter from its items, whatever refresh says.
        // Only later responses choose between replacing and appending.
        if (adapter == null) {
            createAdapter(items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SampleListFragment.this.onItemClick(parent, view, position, id);
                }
            });
        } else {
            if (refresh) {
                adapter.replaceItems(items);
            } else {
                // This is the only place page advances. A pull-up asks for page + 1 and page
                // catches up on success, so pages 1, 2, 3 are requested in turn.
                page++;
                adapter.appendItems(items);
            }
        }
        listView.setFooterShown(moreData);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only TYPE_HOT_TOPIC handles clicks. An empty adapter returns early, and any exception
        // from looking up item position - 1 is caught and printed.
        if (listType == TYPE_HOT_TOPIC) {
            try {
                if (adapter.getCount() == 0) {
                    return;
                }
                adapter.getItem(position - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createAdapter(ArrayList items) {
        // Each of the four types that initData accepts gets an adapter here, so adapter is
        // non-null after the first response.
        if (listType == TYPE_HOT_TOPIC) {
            adapter = new WeiHotTopicAdapter(getActivity(), items);
        } else if (listType == TYPE_GOLD_WORD) {
            adapter = new WeiGoldWordAdapter(getContext(), items);
        } else if (listType == TYPE_WEI_CONTENT) {
            adapter = new WeiContentMoreAdapter(getContext(), items);
        } else if (listType == TYPE_HOT_TOPIC_DETAIL) {
            adapter = new WeiHotTopicDetailAdapter(getContext(), items);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Pull-ups are ignored until the first page has built the adapter, so page 2 cannot be
        // requested before page 1.
        if (adapter != null) {
            requestPage(false, page + 1);
        }
    }

    /**
     * Describes the request for one type. paramValue is set only for types that need an id and
     * stays null otherwise.
     */
    private static class SampleRequest {
        public String title;
        public String apiPath;
        public Class<?> dataType;
        public Object paramValue;

        public SampleRequest(String title, Class<?> dataType, String apiPath) {
            this.title = title;
            this.dataType = dataType;
            this.apiPath = apiPath;
        }

    }

}

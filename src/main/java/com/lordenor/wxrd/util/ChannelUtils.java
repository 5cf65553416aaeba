/*
 * Fetches the channel list and the video channel list over RxHttp. Regular channels are merged
 * with the rows already stored locally, renumbered, given a leading "推荐" entry and saved through
 * DbHelper.saveAllAsync, which also receives the caller's callback. Video channels get the same
 * leading entry and have their ids shifted by ID_OFFSET before the callback, then are stored as
 * JSON under the "video_channel" preference key.
 */
package com.lordenor.wxrd.util;

import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ChannelUtils {

    /**
     * Added to video channel ids and used as the base sort value, so channel 5 becomes 10005.
     */
    public static final int ID_OFFSET = 10000;

    public static void loadChannels(Action1<List<ChannelItem>> action, HttpAction action1) {
        RxHttp.callItems("my_channels", ChannelItem.class,
                (items, bl, map) -> onMyChannelsLoaded(action, (ArrayList) items, bl, (Map) map), action1);
    }

    static void onMyChannelsLoaded(Action1  action,ArrayList list,Boolean bl,Map map){
        Loger.d("请求频道成功:" + (list != null ? list.size() : 0));
        ArrayList<ChannelItem> data = list;
        if (data != null) {
            // Local rows come back in ascending sort order, so the merge keeps the stored order.
            ArrayList<ChannelItem> local = new ChannelItem().getLists(null, null, "sort ASC");
            if (!ListUtils.isEmpty(local)) {
                data = mergeChannels(data, local);
            }
            normalizeSort(data, true);
        }
        // This call runs even when the response list is null, passing null data on.
        DbHelper.saveAllAsync(MyTable.URI_COLUMN, data, true, action);
    }

    public static void loadVideoChannels(Action1<List<ChannelItem>> action, HttpAction action1) {
        RxHttp.callItems("my_video_channels", ChannelItem.class,
                (items, bl, map) -> onVideoChannelsLoaded(action, (ArrayList) items, bl, (Map) map), action1);
    }

    static void onVideoChannelsLoaded(Action1 action,ArrayList list,Boolean bl,Map map){
        Loger.d("请求频道成功:" + (list != null ? list.size() : 0));
        List<ChannelItem> data = list;
        if (data != null) {
            // Without a callback, the list is saved with neither the leading entry nor the id
            // offset.
            if (action != null) {
                data.add(0, new ChannelItem(0, "推荐", 0));
                final int service_max = data.size();
                for (int i = 0; i < service_max; i++) {
                    data.get(i).id = data.get(i).id + ID_OFFSET;
                }
                action.call(data);
            }
            SP2Util.putString("video_channel", JsonUtils.toJson(data));
        }
    }

    private static void normalizeSort(ArrayList<ChannelItem> data, boolean init) {
        int max = data.size();
        for (int i = 0; i < max; i++) {
            // Numbering happens before the "推荐" entry is inserted, so that entry keeps the sort
            // its constructor gives it, while the rest run 10000, 10001, and so on.
            data.get(i).sort = i + ID_OFFSET;
        }
        if (init) {
            data.add(0, new ChannelItem(0, "推荐", 0));
        }
    }

    /**
     * 获取合并后的数据
     */
    private static ArrayList<ChannelItem> mergeChannels(ArrayList<ChannelItem> net,
                                                        ArrayList<ChannelItem> local) {
        if (local != null) {
            int localIdx;
            int localSize = local.size();
            int netSize = net.size();
            if (local.size() > 0) {
                // The loop walks backwards so that removing an entry does not shift the ones still
                // to be visited. Local channels missing from net are dropped, and the kept ones
                // take their name from net.
                for (localIdx = localSize - 1; localIdx >= 0; localIdx--) {
                    ChannelItem lo = local.get(localIdx);
                    boolean isContain = false;
                    for (int netIdx = 0; netIdx < netSize; netIdx++) {
                        ChannelItem ch = net.get(netIdx);
                        if (ch.id == lo.id) {
                            isContain = true;
                            lo.name = ch.name;
                        }
                    }
                    if (!isContain) {
                        local.remove(localIdx);
                    }
                }
                localSize = local.size();
                netSize = net.size();
                // Net channels not stored locally are appended at the end. localSize was read
                // before this loop, so entries appended here are not compared. For example, net
                // [A,B,C] with local [C,X,A] yields [C,A,B].
                for (int netIdx = 0; netIdx < netSize; netIdx++) {
                    ChannelItem ch = net.get(netIdx);
                    boolean isContain = false;
                    for (localIdx = 0; localIdx < localSize; localIdx++) {
                        ChannelItem lo = local.get(localIdx);
                        if (ch.id == lo.id) {
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        local.add(ch);
                    }
                }
                net = local;
            }
        }
        return net;
    }

    /**
     * 同步频道,失败时仅记录日志
     */
    public static void syncChannels(Action1<List<ChannelItem>> action) {
        try {
            loadChannels(action, ChannelUtils::onSyncFailed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure only logs; the callback passed to syncChannels is not called.
     */
    private static void onSyncFailed(boolean isParseSucceed, HttpException e) {
        Loger.d("同步频道失败");
    }

    /**
     * 标记已使用的频道
     */
    public static void markUsedChannels(ArrayList<ChannelItem> source) {
        if (source != null) {
            final List<ChannelItem> used = new ChannelItem().getLists(null, null, null);
            final int size = source.size();
            if (used != null && !used.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    ChannelItem item = source.get(i);
                    // Membership uses ChannelItem's equals against every stored row. If nothing is
                    // stored, the is_use flags are left as they were.
                    item.is_use = used.contains(item) ? 1 : 0;
                }
            }
        }
    }
}

/*
 * Decides where native feed ads go in article lists and hands the chosen ads and positions to
 * listener callbacks. Each public show method first loads the ad config from preferences on an IO
 * thread. Then, on the main thread, it runs the matching fill method, which checks the config's
 * on/off switch and picks positions, falling back to defaults when the config is null. Ad lists
 * are used as rotating queues: a taken ad is moved to the tail so it can be reused. checkHasAd
 * separately scans an article list for ad items off the main thread.
 */
package com.lordenor.wxrd.util;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.baidu.mobad.feeds.NativeResponse;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdUtils {

    /**
     * Asynchronous: the listener is called later on the main thread, and not at all if ads are
     * switched off or the list is empty.
     */
    public static void showBatchAd(final int batchSize, final String channelId, final LinkedList<AdExpend> ads, final String tag, final AddBackAdListener2<AdExpend> listener) {
        loadAdConfig(new Action1<AdConfigNew>() {
            @Override
            public void call(AdConfigNew config) {
                fillBatchAds(channelId, batchSize, ads, tag, listener, config);
            }
        });

    }

    /**
     * Channel "0" is governed by the home-feed switch and every other channel by the sub-channel
     * switch; a null config counts as switched on.
     */
    static void fillBatchAds(String channelId, int batchSize, LinkedList ads, String tag, AddBackAdListener2 listener, AdConfigNew config) {
        boolean showAd = false;
        if ("0".equals(channelId)) {
            showAd = config == null ? true : config.isHomeFlowad();
        } else {
            showAd = config == null ? true : config.isSubChannelFlowad();
        }
        if (showAd) {
            List<Pair<Integer, AdExpend>> list = new ArrayList<>();
            // These defaults are used when the config is null or gives a non-positive value.
            int interval = 4;
            int from_position = 3;
            if (config != null) {
                if (config.home_ad_interval > 0) {
                    interval = config.home_ad_interval;
                }
                if (config.home_ad_from_position > 0) {
                    from_position = config.home_ad_from_position;
                }
            }

            int size;
            // Works out how many ads fit the batch. With the defaults (interval 4, start 3) and
            // batchSize 20 this gives (20-3)/4+1 = 5. With interval 10, start 3 and batchSize 20
            // the other branch rounds up: 17/10 = 1, plus 1 for the remainder 7, so 2.
            if (from_position + 1 >= interval) {
                size = (batchSize - from_position) / interval + 1;
            } else {
                size = (((batchSize - from_position) / interval) + (((batchSize - from_position) % interval) > 0 ? 1 : 0));
            }
            // at least one ad while the start position lies inside the batch
            if (size == 0 && from_position < batchSize)
                size = 1;

            if (ads != null && !ads.isEmpty()) {

                // Takes at most size ads. Because polling rotates the list, a short list repeats
                // ads: for example, one ad and size 3 yields the same ad three times.
                for (int i = 0; i < size; i++) {
                    AdExpend adExpend = pollAdExpend(ads);
                    if (adExpend == null)
                        break;
                    if (adExpend.localAd != null) {
                        Loger.info("分栏:" + tag + "_使用百度一条广告:" + adExpend.localAd.getTitle() + " 剩余广告:" + ads.size() + "个");
                    } else {
                        Loger.info("分栏:" + tag + "_使用百度一条广告:" + adExpend.nativeResponse.getTitle() + " 剩余广告:" + ads.size() + "个");
                    }
                    int position = 0;
                    if (i == 0) {
                        position = from_position;
                    } else {
                        // Each later ad sits interval+1 past the previous one, the extra slot
                        // being the ad just inserted; with the defaults the positions are 3, 8,
                        // 13, 18, 23.
                        position = list.get(list.size() - 1).first + interval + 1;
                    }
                    Loger.info("batchSize:" + batchSize + " interval:" + interval + " from_position:" + from_position + "  realPosition:" + position);
                    list.add(new Pair<Integer, AdExpend>(position, adExpend));
                }
                // The listener can receive an empty list when every queued entry was null.
                if (listener != null) {
                    listener.addBack(list);
                }
            } else {
                Loger.info("无展示广告");
            }
        }
    }

    /**
     * Pops the head and re-appends it at the tail, so ads cycle round-robin. Null entries are
     * dropped for good and skipped by recursing, and null comes back only once the list runs out.
     */
    private static AdExpend pollAdExpend(@NonNull LinkedList<AdExpend> ads) {

        AdExpend ret = null;
        if (ads.size() != 0) {
            AdExpend adExpend = ads.pop();
            if (adExpend != null) {
                ads.addLast(adExpend);
                ret = adExpend;
            } else {
                ret = pollAdExpend(ads);
            }
        }
        return ret;
    }

    public static void showSubChannelAd(final LinkedList<NativeResponse> ads, final String tag, final AddBackAdListener<NativeResponse> listener) {
        loadAdConfig(new Action1<AdConfigNew>() {
            @Override
            public void call(AdConfigNew config) {
                fillSubChannelAd(ads, listener, tag, config);
            }
        });
    }

    /**
     * Shows one ad at a fixed position: 4 with no config, otherwise sub_channel_pos taken as is,
     * even when it is zero or negative.
     */
    static void fillSubChannelAd(LinkedList ads, AddBackAdListener<NativeResponse> listener, String tag, AdConfigNew config) {
        if (config == null ? true : config.isSubChannelFlowad()) {
            int mPosition = 4;
            if (config == null ? false : true) {
                mPosition = config.sub_channel_pos;
            }
            if (ads != null && !ads.isEmpty()) {
                // The head ad goes to the listener and is then put back at the tail, so successive
                // calls rotate through the list.
                NativeResponse ad = (NativeResponse) ads.pop();
                if (listener != null) {
                    listener.addBack(mPosition, ad);
                }
                Loger.info("分栏:" + tag + "_使用百度一条广告:" + ad.getTitle() + " 剩余广告:" + ads.size() + "个");
                if (ad != null && ads != null) {
                    ads.addLast(ad);
                }
            } else {
                Loger.info("无展示广告");
            }
        }
    }

    public static void showRankListAd(final LinkedList<NativeResponse> ads, final String tag, final AddBackAdListener<NativeResponse> listener) {
        loadAdConfig(new Action1<AdConfigNew>() {
            @Override
            public void call(AdConfigNew config) {
                fillRankListAd(ads, listener, tag, config);
            }
        });
    }

    /**
     * Same flow as fillSubChannelAd, gated by the rank-list switch and placed at rank_list_pos.
     */
    static void fillRankListAd(LinkedList ads, AddBackAdListener listener, String tag, AdConfigNew config) {
        if (config == null ? true : config.isRankListFlowad()) {
            int mPosition = 4;
            if (config == null ? false : true) {
                mPosition = config.rank_list_pos;
            }
            if (ads != null && !ads.isEmpty()) {
                NativeResponse ad = (NativeResponse) ads.pop();
                if (listener != null) {
                    listener.addBack(mPosition, ad);
                }
                Loger.info("分栏:" + tag + "_使用百度一条广告:" + ad.getTitle() + " 剩余广告:" + ads.size() + "个");
                if (ad != null && ads != null) {
                    ads.addLast(ad);
                }

            } else {
                Loger.info("无展示广告");
            }
        }
    }

    /**
     * Reports through action, on the main thread, whether the list holds an ad item; the scan runs
     * on an IO thread and stops at the first match.
     */
    public static void checkHasAd(final ArrayList<Article> list, final Action1<Boolean> action) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (list != null && !list.isEmpty()) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        Article article = list.get(i);
                        // An article counts as an ad when it carries an adExpend with type 2, 13,
                        // 14 or 15, or a nativeResponse with one of those types or 0, 1, 7 or 8.
                        int itemType = article.item_type;
                        // ad item types
                        if ((article.adExpend != null)
                                && (2 == article.item_type
                                || 13 == article.item_type
                                || 15 == article.item_type
                                || 14 == article.item_type)) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                            return;
                        }
                        if (article.nativeResponse != null
                                && (2 == article.item_type
                                || 13 == article.item_type
                                || 15 == article.item_type
                                || 14 == article.item_type)) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                            return;
                        }
                        if (article.nativeResponse != null
                                && (0 == itemType
                                || 1 == itemType
                                || 8 == itemType
                                || 7 == itemType)) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                            return;
                        }
                    }
                }
                // Also reached for a null or empty list, so action still gets false.
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean hasAD) {
                action.call(hasAD);

            }
        }, new Action1<Throwable>() {
            // On an error, action is never called.
            @Override
            public void call(Throwable throwable) {
                // errors are ignored
            }
        });

    }

    public enum AdType {
        SPLASH, HOME_FLOWAD, SUB_CHANNEL_FLOWAD, RANK_LIST_FLOWAD, WALL
    }

    public interface AddBackAdListener<T> {
        void addBack(int mPosition, T ad);
    }

    /**
     * Receives all placements of one batch as (position, ad) pairs in ascending position order.
     */
    public interface AddBackAdListener2<T> {
        void addBack(List<Pair<Integer, T>> list);
    }


    public static void loadAdConfig(Action1<AdConfigNew> action) {
        loadAdConfigOrElse(action, null);
    }

    /**
     * Does nothing when action is null. Otherwise it reads the stored config JSON string from
     * preferences and parses it on an IO thread, then calls action on the main thread with the
     * parsed config or null. An exception during the read or parse goes to error instead, if one
     * is given.
     */
    public static void loadAdConfigOrElse(final Action1<AdConfigNew> action, final Runnable error) {
        if (action == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<AdConfigNew>() {
            @Override
            public void call(Subscriber<? super AdConfigNew> subscriber) {
                String AD_CONFIG = PrefernceUtils.getString2(50);
                AdConfigNew adConfig = JsonUtils.fromJson(AD_CONFIG, AdConfigNew.class);
                // A null parse result is still emitted, so action runs and the fill methods fall
                // back to their defaults.
                if (adConfig != null) {
                    subscriber.onNext(adConfig);
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AdConfigNew>() {
            @Override
            public void call(AdConfigNew config) {
                action.call(config);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (error != null) {
                    error.run();
                }
            }
        });
    }


}

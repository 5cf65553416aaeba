/*
 * Loads configuration maps through asset readers and serves single entries by key, keeping the
 * maps in memory. Generic reader results are cached per reader class in configCache by
 * loadConfigs, while net configs also have a synchronous lookup through netConfigs, and layout
 * infos and layout serials keep their own maps. Async loads read on the RxJava io scheduler;
 * loadConfig delivers on the Android main thread, but the layout loaders call back on the io
 * thread. Callbacks run only when a non-null entry is found for the key (for serials, a non-empty
 * one), and read errors are only printed.
 */
package com.solvatia.core.control.preference.preference;

import android.text.TextUtils;

import com.solvatia.core.BaseApp;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.Config;
import com.solvatia.core.control.preference.config.LayoutInfo;
import com.solvatia.core.control.preference.config.LogoConfig;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.CollectReader;
import com.solvatia.core.control.preference.reader.LayoutReader;
import com.solvatia.core.control.preference.reader.LayoutSnReader;
import com.solvatia.core.control.preference.reader.LogoConfigReader;
import com.solvatia.core.control.preference.reader.NetInfoReader;
import com.solvatia.core.listener.Task;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：配置.管理
 */
public class ConfigManager<K, T extends Config> {
    // 单例
    private final static ConfigManager INSTANCE = new ConfigManager();

    /**
     * Returns the one shared instance; it is raw-typed, so the K and T that callers rely on are
     * unchecked.
     */
    public final static ConfigManager getInstance() {
        return INSTANCE;
    }

    private ConfigManager() {

    }

    /**
     * Used only by getNetConfig and kept apart from configCache, so the two net lookups each read
     * the file once.
     */
    private final HashMap<String, NetConfig> netConfigs = new HashMap<String, NetConfig>();
    /**
     * Keyed by simple class name and replaced wholesale on each layout load.
     */
    private final HashMap<String, LayoutInfo> layoutInfos = new HashMap<String, LayoutInfo>();
    private final HashMap<String, String> layoutSns = new HashMap<String, String>();
    /**
     * Maps a reader's simple class name to the full map that reader returned.
     */
    private HashMap<String, HashMap<K, T>> configCache = new HashMap<String, HashMap<K, T>>();

    /**
     * Check-then-read: a cache miss reads on the calling thread, which is the io thread when
     * reached through loadConfig. A null read is stored but looks like a miss, so the next call
     * reads again.
     */
    private HashMap<K, T> loadConfigs(AssetReader<K, T> assetReader) {
        String cacheKey = assetReader.getClass().getSimpleName();
        HashMap<K, T> configs = cachedConfigs(cacheKey);
        if (configs == null) {
            configs = assetReader.read(BaseApp.getAppContext());
            // The cache is locked only for the put, not for the read, so the disk read never
            // blocks other lookups.
            synchronized (configCache) {
                configCache.put(cacheKey, configs);
            }
        }
        return configs;
    }

    private HashMap<K, T> cachedConfigs(String cacheKey) {
        synchronized (configCache) {
            return configCache.get(cacheKey);
        }
    }


    //////////////////////////////////////////////////////////////////////////////////
    // net配置加载
    //////////////////////////////////////////////////////////////////////////////////

    public final synchronized NetConfig getNetConfig(String key) {
        // Synchronous and locked on the instance, so callers block while a miss reads the net
        // file.
        NetConfig config = netConfigs.get(key);
        if (config == null) {
            // A miss reloads the whole file and replaces the map, so each lookup of an unknown key
            // rereads it and returns null again.
            netConfigs.clear();
            HashMap<String, NetConfig> hashMap = (new NetInfoReader()).read(BaseApp.getAppContext());
            if (hashMap != null && !hashMap.isEmpty()) {
                netConfigs.putAll(hashMap);
            }
            config = netConfigs.get(key);
        }
        return config;
    }

    /**
     * The method's own T shadows the class T; the reader runs on io and the entry for key, or
     * null, is delivered on the main thread.
     */
    public <A extends AssetReader, T extends Config> void loadConfig(String key, A assetReader, Task<T> task) {
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                HashMap<K, T> netConfigs = loadConfigs(assetReader);
                // A missing key emits null, which deliverConfig then drops instead of calling the
                // task.
                subscriber.onNext(netConfigs != null ? netConfigs.get(key) : null);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        nConfig -> deliverConfig(task, nConfig),
                        error -> logNetError(error)
                );
    }

    /**
     * Drops the result when either the task or the config is null, so a task never receives null.
     */
    private final static void deliverConfig(Task task, Config nonConfig) {
        if (task != null && nonConfig != null) {
            task.run(nonConfig);
        }
    }

    /**
     * Errors from loadConfig are only printed; the task is not called.
     */
    final static void logNetError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Always goes through the async path, although repeat calls hit the configCache map there
     * without rereading.
     */
    public void loadLogoConfig(String key, Task<LogoConfig> task) {
        loadConfig(key, new LogoConfigReader(), task);
    }

    /**
     * On a cache hit the task runs at once on the calling thread; on a miss it runs later on the
     * main thread.
     */
    public void loadNetConfig(String key, Task<T> task) {
        HashMap<K, T> netConfigs = cachedConfigs(NetInfoReader.class.getSimpleName());
        if (netConfigs != null) {
            Config config = netConfigs.get(key);
            if (config != null) {
                if (task != null) {
                    ((Task) task).run(config);
                }
                return;
            }
        }
        loadConfig(key, new NetInfoReader(), task);
    }

    public void loadCollectConfig(Object object, Task<T> task) {
        // Uses the fully qualified class name as the key, unlike the layout lookups, which use the
        // simple name.
        String key = object.getClass().getName();
        HashMap<K, T> netConfigs = cachedConfigs(CollectReader.class.getSimpleName());
        if (netConfigs != null) {
            Config config = netConfigs.get(key);
            if (config != null) {
                if (task != null) {
                    ((Task) task).run(config);
                }
                return;
            }
        }
        loadConfig(key, new CollectReader(), task);
    }


    /////////////////////////////////////////////////////////////////////////////////////
    // layoutInfo配置加载
    /////////////////////////////////////////////////////////////////////////////////////
    public void getLayoutInfo(Object object, Action1<LayoutInfo> onNext) {
        // A null object returns silently and onNext is never called.
        if (object == null) {
            return;
        }
        // Keyed by simple class name, so same-named classes in different packages share one entry.
        final String key = object.getClass().getSimpleName();

        LayoutInfo layoutInfo;
        synchronized (layoutInfos) {
            layoutInfo = layoutInfos.get(key);
        }
        // With no observeOn here, a miss delivers on the io thread while a hit delivers on the
        // caller's thread.
        if (layoutInfo == null) {
            Observable.
                    create(new Observable.OnSubscribe<HashMap<String, LayoutInfo>>() {
                        @Override
                        public void call(Subscriber<? super HashMap<String, LayoutInfo>> subscriber) {
                            subscriber.onNext((new LayoutReader()).read(BaseApp.getAppContext()));
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            layoutInfos -> onLayoutLoaded(key, onNext, layoutInfos),
                            throwable -> logLayoutError(throwable)
                    );
        } else if (onNext != null) {
            onNext.call(layoutInfo);
        }
    }

    /**
     * A null map leaves the existing entries untouched, and a key absent from the new map means
     * onNext is not called.
     */
    final void onLayoutLoaded(String key, Action1<LayoutInfo> onNext, HashMap<String, LayoutInfo> layoutInfos) {
        if (layoutInfos != null) {
            synchronized (ConfigManager.this.layoutInfos) {
                // Clear then putAll inside one lock, so readers never see a half-replaced map.
                ConfigManager.this.layoutInfos.clear();
                ConfigManager.this.layoutInfos.putAll(layoutInfos);
            }
            Logcat.print("Thread:" + Thread.currentThread().getName());
            LayoutInfo layoutInfo = layoutInfos.get(key);
            if (onNext != null && layoutInfo != null) {
                onNext.call(layoutInfo);
            }
        }
    }

    final static void logLayoutError(Throwable throwable) {
        throwable.printStackTrace();
    }


    /////////////////////////////////////////////////////////////////////////////////////
    // sn配置加载
    /////////////////////////////////////////////////////////////////////////////////////

    public void getLayoutSn(Object object, Action1<String> onNext) {
        // A null object returns silently and onNext is never called.
        if (object == null) {
            return;
        }

        final String key = object.getClass().getSimpleName();
        String layoutSn;
        synchronized (layoutSns) {
            layoutSn = layoutSns.get(key);
        }
        // An empty cached serial counts as missing, so it triggers a reload and is never
        // delivered.
        if (TextUtils.isEmpty(layoutSn)) {
            Observable.
                    create(new Observable.OnSubscribe<HashMap<String, String>>() {
                        @Override
                        public void call(Subscriber<? super HashMap<String, String>> subscriber) {
                            subscriber.onNext(new LayoutSnReader().read(BaseApp.getAppContext()));
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            sns -> onLayoutSnLoaded(key, onNext, sns),
                            throwable -> logLayoutSnError(throwable)
                    );
        } else if (onNext != null) {
            onNext.call(layoutSn);
        }
    }

    /**
     * Replaces all cached serials with the newly read map, then delivers only a non-empty value
     * for the key.
     */
    private void onLayoutSnLoaded(String key, Action1<String> onNext, HashMap<String, String> sns) {
        if (sns != null) {
            synchronized (layoutSns) {
                layoutSns.clear();
                layoutSns.putAll(sns);
            }
            String sn = sns.get(key);
            if (onNext != null && !TextUtils.isEmpty(sn)) {
                onNext.call(sn);
            }
        }
    }

    final static void logLayoutSnError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public void clear() {
    }
}

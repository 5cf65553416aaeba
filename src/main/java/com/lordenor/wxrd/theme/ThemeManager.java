/*
 * Holds a single in-memory cache of theme data together with the current theme choice. loadThemes
 * runs a fixed sequence of readers on the RxJava io scheduler, appends custom style elements to
 * the primary ones and passes everything to populate. populate rebuilds lookup maps keyed by style
 * name, and for attributes and filters also by item name. The getters read those maps, and the
 * "current" variants key them by currentTheme. The constructor picks currentTheme from preference
 * 66, and setTheme and toggleTheme update it, persist it and post a ThemeChangeEvent.
 */
package com.lordenor.wxrd.theme;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.theme.bean.DrawableFilterAttrItem;
import com.lordenor.wxrd.theme.bean.LayoutMapped;
import com.lordenor.wxrd.theme.bean.ListItem;
import com.lordenor.wxrd.theme.bean.Style;
import com.lordenor.wxrd.theme.bean.StyleElement;
import com.lordenor.wxrd.theme.bean.ViewLayout;
import com.lordenor.wxrd.theme.event.ThemeChangeEvent;
import com.lordenor.wxrd.theme.read.CustomThemeLayoutReader;
import com.lordenor.wxrd.theme.read.FilterMappedReader;
import com.lordenor.wxrd.theme.read.LayoutMappedReader;
import com.lordenor.wxrd.theme.read.ListItemReader;
import com.lordenor.wxrd.theme.read.ThemeLayoutReader;
import com.lordenor.wxrd.theme.read.ThemeStyleReader;
import com.lordenor.wxrd.theme.read.ViewLayoutReader;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 主题管理<br>
 * 1.读取主题数据并缓存在内存中<br>
 * 2.根据名称获取全部属性，根据名称获取某个属性的值；切换主题
 */
public class ThemeManager {

    /**
     * 全局唯一实例
     */
    private static final ThemeManager instance = new ThemeManager();
    /**
     * 作为缓存，所有数据全部保存在内存中；
     */
    private final HashMap<String, ArrayList<StyleElement>> elementsByStyle;
    /**
     * Maps style name to attribute name to item; styles whose item list is empty get no entry.
     */
    private final HashMap<String, HashMap<String, Style.AttrItem>> attrItemsByStyle;// 全部attr 数据
    /**
     * Maps style name to its layout mapping; populate also uses these entries to fill idNames.
     */
    private final HashMap<String, LayoutMapped> layoutMappings;
    private final HashMap<String, ArrayList<ListItem>> listItems; // 全部的list items 数据
    /**
     * Maps view id to name, taken from layout mapping items with a non-zero id. populate adds
     * entries without clearing, so only clearAll empties it.
     */
    private final HashMap<Integer, String> idNames;
    /**
     * Maps style name to filter name to filter item; every loaded style gets a map, even an empty
     * one.
     */
    private final HashMap<String, HashMap<String, DrawableFilterAttrItem.FilterAttrItem>> filterItemsByStyle;// 全部的filter items 数据
    private final HashMap<String, ArrayList<ViewLayout>> viewLayouts;// 全部的view layouts 数据
    /**
     * 当前主题
     */
    private String currentTheme;

    /**
     * Starts as the opposite of currentTheme and afterwards holds whatever theme was current
     * before the last setTheme call.
     */
    private String otherTheme;

    private ThemeManager() {
        elementsByStyle = new HashMap<String, ArrayList<StyleElement>>();
        attrItemsByStyle = new HashMap<String, HashMap<String, Style.AttrItem>>();
        layoutMappings = new HashMap<String, LayoutMapped>();
        listItems = new HashMap<String, ArrayList<ListItem>>();
        idNames = new HashMap<Integer, String>();
        filterItemsByStyle = new HashMap<String, HashMap<String, DrawableFilterAttrItem.FilterAttrItem>>();
        viewLayouts = new HashMap<String, ArrayList<ViewLayout>>();
        // Runs when the class initializes because the instance is static final. Any stored value
        // other than Night_Style, including no value at all, selects Light_Style.
        boolean isNight = isTheme("Night_Style");
        currentTheme = isNight ? "Night_Style" : "Light_Style";
        otherTheme = isNight ? "Light_Style" : "Night_Style";
    }

    public static final ThemeManager getInstance() {
        return instance;
    }

    /**
     * listItems, idNames and viewLayouts are not checked, so this can report true while those maps
     * are still empty.
     */
    public boolean isLoaded() {
        return !attrItemsByStyle.isEmpty() && !elementsByStyle.isEmpty()
                && !layoutMappings.isEmpty() && !filterItemsByStyle.isEmpty();
    }

    /**
     * The only place idNames is cleared; after calling this, isLoaded returns false until populate
     * runs again.
     */
    public void clearAll() {
        elementsByStyle.clear();
        attrItemsByStyle.clear();
        layoutMappings.clear();
        listItems.clear();
        idNames.clear();
        filterItemsByStyle.clear();
        viewLayouts.clear();
    }

    /**
     * 在io线程中读取全部主题数据，完成后回调action
     */
    public void loadThemes(final Action1<Boolean> action) {
        // The readers run in sequence inside call on the io scheduler, and onNext(true) comes only
        // after populate has finished. Without observeOn, action runs on that io thread. If a
        // reader or populate throws, the error goes to logError and action is never called.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> t) {
                // readStyles
                ThemeStyleReader themeStyleReader = new ThemeStyleReader();
                HashMap<String, Style> styles = themeStyleReader.read(App.getAppContext());
                //primary
                ThemeLayoutReader themeLayoutReader = new ThemeLayoutReader();
                HashMap<String, ArrayList<StyleElement>> cacheElementsTemp = themeLayoutReader.read(App.getAppContext());
                //custom 自定义属性
                CustomThemeLayoutReader customThemeLayoutReader = new CustomThemeLayoutReader();
                HashMap<String, ArrayList<StyleElement>> cacheElementsCustom = customThemeLayoutReader.read(App.getAppContext());
                //merge into primary
                if (cacheElementsCustom != null && !cacheElementsCustom.isEmpty()) {
                    for (Entry<String, ArrayList<StyleElement>> entry : cacheElementsCustom.entrySet()) {
                        String key = entry.getKey();
                        ArrayList<StyleElement> value = entry.getValue();
                        // Custom elements are appended in place to an existing primary list. A
                        // custom style key with no primary entry is dropped.
                        ArrayList<StyleElement> elements = cacheElementsTemp.get(key);
                        if (null != value && !value.isEmpty() && elements != null) {
                            elements.addAll(value);
                        }
                    }
                }
                //layout mapped
                LayoutMappedReader layoutMappedReader = new LayoutMappedReader();
                HashMap<String, LayoutMapped> mappings = layoutMappedReader.read(App.getAppContext());
                //list item
                ListItemReader listItemReader = new ListItemReader();
                HashMap<String, ArrayList<ListItem>> infos = listItemReader.read(App.getAppContext());
                //view layout
                ViewLayoutReader viewLayoutReader = new ViewLayoutReader();
                HashMap<String, ArrayList<ViewLayout>> viewLayoutInfo = viewLayoutReader.read(App.getAppContext());
                // read filter res
                FilterMappedReader filterMappedReader = new FilterMappedReader();
                HashMap<String, DrawableFilterAttrItem> filterItems = filterMappedReader.read(App.getAppContext());

                // Both the primary element lists, with custom elements already merged in, and all
                // other reader results go into the shared caches here.
                populate(styles, cacheElementsTemp,
                        mappings, infos, filterItems, viewLayoutInfo);

                t.onNext(true);
                t.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> notifyResult(action, aBoolean),
                        throwable -> logError(throwable));

    }

    private static void notifyResult(Action1<Boolean> action, Boolean aBoolean) {
        if (action != null) {
            action.call(aBoolean);
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * 将读取到的主题数据放入内存缓存
     */
    public void populate(HashMap<String, Style> styles,
                         HashMap<String, ArrayList<StyleElement>> cacheElements, HashMap<String, LayoutMapped> mappings,
                         HashMap<String, ArrayList<ListItem>> infos, HashMap<String, DrawableFilterAttrItem> filterItems,
                         HashMap<String, ArrayList<ViewLayout>> viewLayoutInfo) {
        // Each section replaces its map only when the new data is non-null and non-empty, so an
        // empty read keeps the previous cache. viewLayouts is the exception: it is replaced
        // whenever the data is non-null.
        if (styles != null && !styles.isEmpty()) {
            attrItemsByStyle.clear();
            Set<Entry<String, Style>> set = styles.entrySet();
            for (Entry<String, Style> entry : set) {
                String key = entry.getKey();
                // 每个主题的属性
                ArrayList<Style.AttrItem> list = entry.getValue().items;
                // A style with an empty list gets no entry, so getAttrItem returns null for all of
                // its names. When two items share a name, the later one wins.
                if (!list.isEmpty()) {
                    int size = list.size();
                    HashMap<String, Style.AttrItem> attrMap = new HashMap<>(size);
                    attrItemsByStyle.put(key, attrMap);
                    for (int i = 0; i < size; i++) {
                        Style.AttrItem item = list.get(i);
                        attrMap.put(item.name, item);
                    }
                }
            }
        }
        if (cacheElements != null && !cacheElements.isEmpty()) {
            elementsByStyle.clear();
            elementsByStyle.putAll(cacheElements);
        }
        if (mappings != null && !mappings.isEmpty()) {
            layoutMappings.clear();
            layoutMappings.putAll(mappings);

            if (!layoutMappings.isEmpty()) {
                Set<Entry<String, LayoutMapped>> entries = layoutMappings.entrySet();
                for (Entry<String, LayoutMapped> entry : entries) {
                    ArrayList<LayoutMapped.Item> items = entry.getValue().items;
                    if (!items.isEmpty()) {
                        for (int i = 0; i < items.size(); i++) {
                            LayoutMapped.Item item = items.get(i);
                            // A zero id is skipped. For a duplicate id, the last mapping processed
                            // wins, and it also overwrites any entry left over from a previous
                            // load.
                            if (item.id != 0) {
                                idNames.put(item.id, item.name);
                            }
                        }
                    }
                }
            }
        }

        if (infos != null && !infos.isEmpty()) {
            listItems.clear();
            listItems.putAll(infos);
        }

        if (filterItems != null && !filterItems.isEmpty()) {
            filterItemsByStyle.clear();
            Set<Entry<String, DrawableFilterAttrItem>> entries = filterItems.entrySet();
            for (Entry<String, DrawableFilterAttrItem> e : entries) {
                DrawableFilterAttrItem fItem = e.getValue();
                HashMap<String, DrawableFilterAttrItem.FilterAttrItem> fiMap = new HashMap<String, DrawableFilterAttrItem.FilterAttrItem>();
                // The map is registered before the items are checked, so a style with no filter
                // items still yields an empty map and lookups return null.
                filterItemsByStyle.put(e.getKey(), fiMap);
                ArrayList<DrawableFilterAttrItem.FilterAttrItem> items = fItem.filterItems;
                if (null == items || items.isEmpty()) {
                    continue;
                }
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    DrawableFilterAttrItem.FilterAttrItem item = items.get(i);
                    fiMap.put(item.name, item);
                }
            }
        }
        // Unlike the other sections, an empty map here still clears the previous view layouts.
        if (viewLayoutInfo != null) {
            viewLayouts.clear();
            viewLayouts.putAll(viewLayoutInfo);
        }
    }

    /**
     * Returns null when either the style or the attribute name is unknown.
     */
    public Style.AttrItem getAttrItem(String style, String name) {
        HashMap<String, Style.AttrItem> subMap = attrItemsByStyle.get(style);
        if (subMap != null) {
            return subMap.get(name);
        }
        return null;
    }

    public Style.AttrItem getCurrentAttrItem(String name) {
        return getAttrItem(currentTheme, name);
    }

    public ArrayList<StyleElement> getStyleElements(String style) {
        return elementsByStyle.get(style);
    }

    public LayoutMapped getLayoutMapped(String style) {
        return layoutMappings.get(style);
    }

    public DrawableFilterAttrItem.FilterAttrItem getFilterItem(String style, String name) {
        HashMap<String, DrawableFilterAttrItem.FilterAttrItem> subItems = filterItemsByStyle.get(style);
        return subItems != null ? subItems.get(name) : null;
    }

    public DrawableFilterAttrItem.FilterAttrItem getCurrentFilterItem(String name) {
        return getFilterItem(currentTheme, name);
    }

    public ArrayList<ListItem> getListItems(String style) {
        return listItems.get(style);
    }

    public String getIdName(int id) {
        return idNames.get(id);
    }

    public ArrayList<ViewLayout> getViewLayouts(String style) {
        return viewLayouts.get(style);
    }

    /**
     * Does not compare style with the current theme, so passing the current theme makes otherTheme
     * equal to it. The choice is stored under preference 66 so the constructor restores it on the
     * next start, and the event is posted on every call.
     */
    public void setTheme(@ThemeConstants.Constant String style) {
        otherTheme = this.currentTheme;
        currentTheme = style;
        PrefernceUtils.putString2(66, style);
        BusProvider.post(new ThemeChangeEvent());
    }

    public String getOtherTheme() {
        return otherTheme;
    }

    /**
     * Compares against the stored preference rather than currentTheme. Putting style first as the
     * receiver means a missing stored value simply gives false.
     */
    public boolean isTheme(@ThemeConstants.Constant String style) {
        return style.equals(PrefernceUtils.getString2(66));
    }

    /**
     * Any current value other than Light_Style switches to Light_Style.
     */
    public void toggleTheme() {
        setTheme("Light_Style".equals(currentTheme) ? "Night_Style" : "Light_Style");
    }
}

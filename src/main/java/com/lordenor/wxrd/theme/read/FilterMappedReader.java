/*
 * Builds a map from style name to DrawableFilterAttrItem while streaming the XML. A style start
 * tag opens a new item, each filter tag adds a name/color pair to it, and the style end tag stores
 * it. The item being filled is kept in one field across callbacks, so filter tags must sit inside
 * a style.
 */
package com.lordenor.wxrd.theme.read;

import com.lordenor.wxrd.theme.bean.DrawableFilterAttrItem;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * 读取 theme/filter.xml: 每个 style 下的 filter 给出滤镜名与颜色名
 */
@Config(path = "theme/filter.xml")
public class FilterMappedReader extends AssetReader<String, DrawableFilterAttrItem> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, DrawableFilterAttrItem> styles) {
        return new XmlParser.ParserListener() {
            // The style being filled; it is replaced at each style start tag.
            private DrawableFilterAttrItem style;

            @Override
            public void startTag(XmlPullParser parser) {
                if ("style".equals(parser.getName())) {
                    style = new DrawableFilterAttrItem();
                    XmlParser.readAttributes(parser, args -> {
                        String[] arrs = (String[]) args;
                        if ("name".equals(arrs[0]))
                            style.name = arrs[1];
                    });
                } else if ("filter".equals(parser.getName())) {
                    final DrawableFilterAttrItem.FilterAttrItem item = new DrawableFilterAttrItem.FilterAttrItem();
                    XmlParser.readAttributes(parser, args -> {
                        String[] arrs = (String[]) args;
                        if ("name".equals(arrs[0]))
                            item.name = arrs[1];
                        else if ("color".equals(arrs[0]))
                            item.colorName = arrs[1];
                    });
                    // Requires an enclosing style tag to have started already. A missing name or
                    // color attribute leaves that field null.
                    style.filterItems.add(item);
                }
            }

            @Override
            public void endTag(XmlPullParser parser) {
                // Keyed by the style's name attribute. A later style with the same name replaces
                // the earlier one, and a style with no name is stored under the null key.
                if ("style".equals(parser.getName()))
                    styles.put(style.name, style);
            }
        };
    }
}

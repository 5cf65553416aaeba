/*
 * Streams the mapping XML into a map from layout name to LayoutMapped. A layout start tag opens a
 * new entry, each item tag appends an id/name pair, and the layout end tag stores the entry. The
 * current entry lives in one field, so item tags must sit inside a layout.
 */
package com.lordenor.wxrd.theme.read;

import com.lordenor.wxrd.theme.bean.LayoutMapped;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;
import com.solvatia.core.control.util.ResUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * 读取 theme/layout_mapped.xml: 每个 layout 下的 item 给出 View id 与名字
 */
@Config(path = "theme/layout_mapped.xml")
public class LayoutMappedReader extends AssetReader<String, LayoutMapped> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, LayoutMapped> mappings) {
        return new XmlParser.ParserListener() {
            private LayoutMapped mapped;

            @Override
            public void startTag(XmlPullParser parser) {
                if ("layout".equals(parser.getName())) {
                    mapped = new LayoutMapped();
                    XmlParser.readAttributes(parser, args -> {
                        String[] arrs = (String[]) args;
                        if ("name".equals(arrs[0]))
                            mapped.name = arrs[1];
                    });
                } else if ("item".equals(parser.getName())) {
                    final LayoutMapped.Item item = new LayoutMapped.Item();
                    XmlParser.readAttributes(parser, args -> {
                        String[] arrs = (String[]) args;
                        // The id attribute is a resource name and is resolved to a numeric View
                        // id. Attribute order does not matter, because each branch sets a
                        // different field.
                        if ("id".equals(arrs[0]))
                            item.id = ResUtils.getViewId(arrs[1]);
                        else if ("name".equals(arrs[0]))
                            item.name = arrs[1];
                    });
                    mapped.items.add(item);
                }
            }

            @Override
            public void endTag(XmlPullParser parser) {
                // A repeated layout name replaces the earlier entry rather than merging their
                // items.
                if ("layout".equals(parser.getName()))
                    mappings.put(mapped.name, mapped);
            }
        };
    }
}

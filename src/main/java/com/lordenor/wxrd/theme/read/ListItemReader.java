/*
 * Reads theme/list_layout.xml into the supplied map, keying each layout's list of ListItem objects
 * by the layout's name attribute. The returned listener keeps the current list and name in fields
 * between callbacks. A layout start tag opens a fresh list, each item start tag appends one
 * ListItem filled from its id and view attributes, and the layout end tag stores the list. Item
 * tags have to sit inside a layout element, because the list only exists after a layout start tag.
 */
package com.lordenor.wxrd.theme.read;

import com.lordenor.wxrd.theme.bean.ListItem;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;
import com.solvatia.core.control.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

@Config(path = "theme/list_layout.xml")
public class ListItemReader extends AssetReader<String, ArrayList<ListItem>> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, ArrayList<ListItem>> layouts) {
        return new XmlParser.ParserListener() {
            private ArrayList<ListItem> items;
            private String layoutName;

            @Override
            public void startTag(XmlPullParser parser) {
                String tagName = parser.getName();
                if ("layout".equals(tagName)) {
                    items = new ArrayList<>();
                    // Attributes arrive one at a time as a name/value pair in a String array; only
                    // the name attribute matters here.
                    XmlParser.readAttributes(parser, arrs -> parseName((String[]) arrs));
                } else if ("item".equals(tagName)) {
                    ListItem item = new ListItem();
                    XmlParser.readAttributes(parser, attrs -> parseItemAttr(item, (String[]) attrs));
                    items.add(item);
                }
            }

            private void parseName(String[] arrs) {
                if ("name".equals(arrs[0]))
                    layoutName = arrs[1];
            }

            void parseItemAttr(ListItem item, String[] arrs) {
                if ("id".equals(arrs[0]))
                    item.id = ResUtils.getViewId(arrs[1]);
                else if ("view".equals(arrs[0]))
                    item.view = arrs[1];
            }

            @Override
            public void endTag(XmlPullParser parser) {
                String tagName = parser.getName();
                if ("layout".equals(tagName))
                    layouts.put(layoutName, items);
            }
        };
    }
}

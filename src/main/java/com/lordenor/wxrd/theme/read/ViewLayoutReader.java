/*
 * Reads theme/view_layout.xml into the supplied map, keying each layout's list of ViewLayout
 * objects by its name attribute. The listener keeps the current list and name in fields. A layout
 * start tag opens a new list, each item start tag appends a ViewLayout built from its id and
 * layout attributes, and the layout end tag stores the list. Item tags must therefore appear
 * inside a layout element.
 */
package com.lordenor.wxrd.theme.read;

import com.lordenor.wxrd.theme.bean.ViewLayout;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;
import com.solvatia.core.control.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

@Config(path = "theme/view_layout.xml")
public class ViewLayoutReader extends AssetReader<String, ArrayList<ViewLayout>> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, ArrayList<ViewLayout>> layouts) {
        return new XmlParser.ParserListener() {
            private ArrayList<ViewLayout> views;
            private String layoutName;

            @Override
            public void startTag(XmlPullParser parser) {
                String tagName = parser.getName();
                if ("layout".equals(tagName)) {
                    // layoutName is not reset here, so a layout without a name attribute is stored
                    // under the previous layout's name, or under null if it is the first.
                    views = new ArrayList<>();
                    XmlParser.readAttributes(parser, arrs -> parseName((String[]) arrs));
                } else if ("item".equals(tagName)) {
                    ViewLayout view = new ViewLayout();
                    XmlParser.readAttributes(parser, arrs -> parseLayoutAttr(view, (String[]) arrs));
                    views.add(view);
                }
            }

            private void parseName(String[] arrs) {
                if ("name".equals(arrs[0]))
                    layoutName = arrs[1];
            }

            void parseLayoutAttr(ViewLayout viewLayout, String[] arrs) {
                if ("id".equals(arrs[0]))
                    viewLayout.id = ResUtils.getViewId(arrs[1]);
                else if ("layout".equals(arrs[0]))
                    viewLayout.layout = arrs[1];
            }

            @Override
            public void endTag(XmlPullParser parser) {
                String tagName = parser.getName();
                if ("layout".equals(tagName))
                    layouts.put(layoutName, views);
            }
        };
    }
}

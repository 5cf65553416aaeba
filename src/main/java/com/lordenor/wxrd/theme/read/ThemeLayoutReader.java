/*
 * Reads theme/layout.xml into the supplied map, keying each layout's list of StyleElement objects
 * by its name attribute. A layout start tag opens a new list and records the name. Each view start
 * tag builds one StyleElement from its id, attr and type attributes and expands these into
 * per-attribute entries. The layout end tag stores the list. The current list and name live in
 * listener fields across callbacks, so view tags must appear inside a layout.
 */
package com.lordenor.wxrd.theme.read;

import android.text.TextUtils;

import com.lordenor.wxrd.theme.bean.ResType;
import com.lordenor.wxrd.theme.bean.StyleElement;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;
import com.solvatia.core.control.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

@Config(path = "theme/layout.xml")
public class ThemeLayoutReader extends AssetReader<String, ArrayList<StyleElement>> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, ArrayList<StyleElement>> layouts) {
        return new XmlParser.ParserListener() {
            private ArrayList<StyleElement> elements;
            private String layoutName;

            @Override
            public void startTag(XmlPullParser parser) {
                if ("layout".equals(parser.getName())) {
                    elements = new ArrayList<>();
                    XmlParser.readAttributes(parser, args -> {
                        String[] arrs = (String[]) args;
                        if ("name".equals(arrs[0]))
                            layoutName = arrs[1];
                    });
                } else if ("view".equals(parser.getName())) {
                    final StyleElement el = new StyleElement();
                    XmlParser.readAttributes(parser, args -> {
                        String[] arrs = (String[]) args;
                        if ("id".equals(arrs[0]))
                            el.id = ResUtils.getViewId(arrs[1]);
                        else if ("attr".equals(arrs[0]))
                            el.attr = arrs[1];
                        else if ("type".equals(arrs[0]))
                            el.type = arrs[1];
                    });
                    // attr and type are '|'-separated lists that pair up by position
                    if (!TextUtils.isEmpty(el.attr) && !TextUtils.isEmpty(el.type)) {
                        // For example, attr "text_color|bg_drawable" with type "color|drawable"
                        // yields two entries, pairing text_color with color and bg_drawable with
                        // drawable.
                        String[] attrs = el.attr.split("\\|");
                        String[] types = el.type.split("\\|");
                        // String.split never returns null, so only the length check decides. When
                        // the counts differ, no entries are built, but the StyleElement is still
                        // added with its id and its raw attr and type strings.
                        if (attrs != null && types != null && attrs.length == types.length) {
                            for (int k = 0, length = attrs.length; k < length; k++) {
                                StyleElement.Element element = new StyleElement.Element();
                                String attr = attrs[k];
                                String type = types[k];
                                // The name is everything after the first underscore, so
                                // "text_color" gives "color". With no underscore, indexOf returns
                                // -1, so the whole string is used.
                                element.name = attr.substring(attr.indexOf("_") + 1);
                                element.resType = ResType.fromName(type);
                                element.attr = attr;
                                el.elements.add(element);
                            }
                        }
                    }
                    elements.add(el);
                }
            }

            @Override
            public void endTag(XmlPullParser parser) {
                if ("layout".equals(parser.getName()))
                    layouts.put(layoutName, elements);
            }
        };
    }
}

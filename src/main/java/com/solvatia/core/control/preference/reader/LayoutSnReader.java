/*
 * Maps each config tag's name attribute to its sn attribute, filling the map passed to
 * getParserListener as XmlParser walks the asset named in @Config.
 */
package com.solvatia.core.control.preference.reader;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：页面sn配置，按页面类名(name)存放sn
 */
@Config(path = "config/layout_sn.xml")
public class LayoutSnReader extends AssetReader<String, String> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, String> sns) {
        return new XmlParser.ParserListener() {
            @Override
            public void startTag(XmlPullParser parser) {
                if ("config".equals(parser.getName())) {
                    // A missing name or sn attribute gives a null key or value, and a repeated
                    // name keeps the last tag's sn.
                    sns.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "sn"));
                }
            }

            @Override
            public void endTag(XmlPullParser parser) {
            }
        };
    }
}

/*
 * Turns each config element of the layout config asset into a LayoutInfo, keyed by layoutName.
 */
package com.solvatia.core.control.preference.reader;

import com.solvatia.core.control.preference.config.LayoutInfo;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：页面布局配置，按页面类名(layoutName)存放
 */
@Config(path = "config/layout_config.xml")
public class LayoutReader extends AssetReader<String, LayoutInfo> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, LayoutInfo> infos) {
        return new XmlParser.ParserListener() {
            @Override
            public void startTag(XmlPullParser parser) {
                // Other elements, and all end tags, are ignored.
                if ("config".equals(parser.getName())) {
                    LayoutInfo info = new LayoutInfo();
                    // Attributes arrive as [name, value] pairs; the entry is stored after all of
                    // them are read, so its key is the final layoutName.
                    XmlParser.readAttributes(parser, arrs -> parseAttr(info, (String[]) arrs));
                    // A repeated layoutName replaces the earlier entry.
                    infos.put(info.layoutName, info);
                }
            }

            // Unknown attributes are dropped, enabled is true only for "true" in any case, and
            // layoutVersion stays a string.
            void parseAttr(LayoutInfo info, String[] arrs) {
                if ("layoutName".equals(arrs[0]))
                    info.layoutName = arrs[1];
                else if ("enabled".equals(arrs[0]))
                    info.enabled = Boolean.parseBoolean(arrs[1]);
                else if ("layoutPath".equals(arrs[0]))
                    info.layoutPath = arrs[1];
                else if ("layoutVersion".equals(arrs[0]))
                    info.layoutVersion = arrs[1];
            }

            @Override
            public void endTag(XmlPullParser parser) {
            }
        };
    }
}

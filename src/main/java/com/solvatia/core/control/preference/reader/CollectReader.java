/*
 * Turns each config element of the collect config asset into a CollectUIConfig, keyed by its name
 * attribute.
 */
package com.solvatia.core.control.preference.reader;

import com.solvatia.core.control.preference.config.CollectUIConfig;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：页面统计配置，按页面类全名(name)存放，其余属性放入extras
 */
@Config(path = "config/collect_config.xml")
public class CollectReader extends AssetReader<String, CollectUIConfig> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, CollectUIConfig> configs) {
        return new XmlParser.ParserListener() {
            @Override
            public void startTag(XmlPullParser parser) {
                if ("config".equals(parser.getName())) {
                    CollectUIConfig config = new CollectUIConfig();
                    // Each attribute arrives as a [name, value] pair; the map entry is added only
                    // after all of them are read, so the key is the final name value.
                    XmlParser.readAttributes(parser, arrs -> parseAttr(config, (String[]) arrs));
                    // A repeated name replaces the earlier entry.
                    configs.put(config.name, config);
                }
            }

            void parseAttr(CollectUIConfig config, String[] arrs) {
                // Known attributes fill their fields, and enabled is true only for "true" in any
                // case; every other attribute goes into extras.
                if ("name".equals(arrs[0]))
                    config.name = arrs[1];
                else if ("title".equals(arrs[0]))
                    config.title = arrs[1];
                else if ("enabled".equals(arrs[0]))
                    config.enabled = Boolean.parseBoolean(arrs[1]);
                else
                    config.extras.put(arrs[0], arrs[1]);
            }

            @Override
            public void endTag(XmlPullParser parser) {
            }
        };
    }
}

/*
 * Builds one LogoConfig per config tag of the logo asset and stores it in the passed map under the
 * tag's channel attribute. Each tag's attributes are fed one by one through
 * XmlParser.readAttributes into parseAttr, which fills the new config and sets the listener's
 * channel field before the put runs.
 */
package com.solvatia.core.control.preference.reader;

import com.solvatia.core.control.preference.config.LogoConfig;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：启动页logo配置，按渠道(channel)存放
 */
@Config(path = "config/logo_config.xml")
public class LogoConfigReader extends AssetReader<String, LogoConfig> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, LogoConfig> configs) {
        return new XmlParser.ParserListener() {
            private String channel;

            @Override
            public void startTag(XmlPullParser parser) {
                if ("config".equals(parser.getName())) {
                    LogoConfig config = new LogoConfig();
                    // readAttributes calls back synchronously for every attribute, so a channel
                    // attribute on this tag has been read before the put below.
                    XmlParser.readAttributes(parser, arrs -> parseAttr(config, (String[]) arrs));
                    configs.put(channel, config);
                }
            }

            // Unknown attribute names are ignored; enabled is true only for the text true in any
            // letter case, and anything else gives false.
            void parseAttr(LogoConfig config, String[] arrs) {
                if ("channel".equals(arrs[0]))
                    channel = arrs[1];
                else if ("logoUrl".equals(arrs[0]))
                    config.logoUrl = arrs[1];
                else if ("logoVersion".equals(arrs[0]))
                    config.logoVersion = arrs[1];
                else if ("enabled".equals(arrs[0]))
                    config.enabled = Boolean.parseBoolean(arrs[1]);
                else if ("logoPath".equals(arrs[0]))
                    config.logoPath = arrs[1];
            }

            @Override
            public void endTag(XmlPullParser parser) {
            }
        };
    }
}

/*
 * Turns every config tag of the network asset into a NetConfig whose fields are set from
 * attributes of the same name, then stores it in the passed map keyed by its host. Attributes
 * arrive one at a time from XmlParser.readAttributes and are routed by name through parseAttr.
 * List-valued attributes go through split first.
 */
package com.solvatia.core.control.preference.reader;

import android.text.TextUtils;

import com.solvatia.core.control.preference.config.NetConfig;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：读取接口请求配置，每个config标签一个接口，属性名即NetConfig字段名，按host存放
 */
@Config(path = "config/net_config.xml")
public class NetInfoReader extends AssetReader<String, NetConfig> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, NetConfig> configs) {
        return new XmlParser.ParserListener() {
            @Override
            public void startTag(XmlPullParser parser) {
                if ("config".equals(parser.getName())) {
                    NetConfig config = new NetConfig();
                    XmlParser.readAttributes(parser, arrs -> parseAttr(config, (String[]) arrs));
                    // A later tag with the same host replaces the earlier entry, and a tag without
                    // a host attribute is stored under a null key.
                    configs.put(config.host, config);
                }
            }

            void parseAttr(NetConfig config, String[] arrs) {
                String value = arrs[1];
                // Unrecognised attribute names match no case and are ignored; the boolean ones are
                // true only for the text true, ignoring case.
                switch (arrs[0]) {
                    case "host": config.host = value; break;
                    case "name": config.name = value; break;
                    case "token": config.token = value; break;
                    case "protocol": config.protocol = value; break;
                    case "path": config.path = value; break;
                    case "hosts": config.hosts = split(value); break;
                    case "ports": config.ports = split(value); break;
                    // An empty or non-numeric timeout makes Integer.parseInt throw
                    // NumberFormatException, which propagates out of the parse loop.
                    case "timeout": config.timeout = Integer.parseInt(value); break;
                    case "online": config.online = Boolean.parseBoolean(value); break;
                    case "debug": config.debug = Boolean.parseBoolean(value); break;
                    case "retryEnabled": config.retryEnabled = Boolean.parseBoolean(value); break;
                    case "cacheEnabled": config.cacheEnabled = Boolean.parseBoolean(value); break;
                    case "secure": config.secure = Boolean.parseBoolean(value); break;
                    case "logging": config.logging = Boolean.parseBoolean(value); break;
                }
            }

            // "a|b|c" 按'|'分隔，空值为空数组
            String[] split(String value) {
                // String.split drops trailing empty pieces, so a|b| gives two entries while a||b
                // keeps an empty middle one; the pipe is escaped because a bare pipe in a regex
                // matches the empty string.
                return TextUtils.isEmpty(value) ? new String[0] : value.split("\\|");
            }

            @Override
            public void endTag(XmlPullParser parser) {
            }
        };
    }
}

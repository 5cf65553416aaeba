/*
 * Reads theme/style.xml into the supplied map, storing each Style under its name attribute when
 * the style end tag is reached. A style start tag creates the current Style. Each nested attr tag
 * appends an AttrItem whose type comes from the prefix of its name and whose value is the resource
 * name taken from its value reference. Attr tags must follow a style start tag, since they append
 * to the current Style field.
 */
package com.lordenor.wxrd.theme.read;

import com.lordenor.wxrd.theme.bean.AttrType;
import com.lordenor.wxrd.theme.bean.Style;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

@Config(path = "theme/style.xml")
public class ThemeStyleReader extends AssetReader<String, Style> {
    @Override
    public XmlParser.ParserListener getParserListener(final HashMap<String, Style> styles) {
        return new XmlParser.ParserListener() {
            private Style style;

            // resource references such as @+type/name, @type/name or ?type/name
            private Pattern valuePattern = Pattern.compile("(@\\+|@|\\?)(.+)/(.+)");

            @Override
            public void startTag(XmlPullParser parser) {
                if ("style".equals(parser.getName())) {
                    style = new Style();
                    XmlParser.readAttributes(parser, arrs -> parseStyleAttr((String[]) arrs));
                } else if ("attr".equals(parser.getName())) {
                    final Style.AttrItem item = new Style.AttrItem();
                    XmlParser.readAttributes(parser, arrs -> parseAttrItem(item, (String[]) arrs));
                    style.items.add(item);
                }
            }

            private void parseStyleAttr(String[] arrs) {
                if ("name".equals(arrs[0]))
                    style.name = arrs[1];
                else if ("value".equals(arrs[0]))
                    style.value = Integer.valueOf(arrs[1]);
            }

            final void parseAttrItem(Style.AttrItem item, String[] arrs) {
                if ("name".equals(arrs[0])) {
                    item.name = arrs[1];
                    // The text before the first underscore is passed to AttrType.valueOf, so
                    // "color_text" gives "color". A name without underscores is passed whole.
                    String[] splitNames = item.name.split("_");
                    if (splitNames != null && splitNames.length > 0)
                        item.type = AttrType.valueOf(splitNames[0]);
                } else if ("value".equals(arrs[0])) {
                    Matcher matcher = valuePattern.matcher(arrs[1]);
                    // find searches anywhere in the string, and the pattern always has three
                    // groups, so group 3 is kept on any match. The greedy second group makes
                    // "@+id/a/b" yield "b". A value that does not match leaves item.value unset.
                    if (matcher.find() && 3 <= matcher.groupCount())
                        item.value = matcher.group(3);
                }
            }

            @Override
            public void endTag(XmlPullParser parser) {
                String tagName = parser.getName();
                if ("style".equals(tagName))
                    styles.put(style.name, style);
            }
        };
    }
}

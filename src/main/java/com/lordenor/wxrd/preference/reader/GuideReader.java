/*
 * Turns the guide file into a map from page name to its ordered list of GuideItem. Parsing is
 * event-driven. A page start tag opens a new list and records the page's name attribute. Each item
 * start tag builds a GuideItem from its attributes and appends it to that list. The page end tag
 * stores the list under the name, so items belong to the enclosing page in file order.
 */
package com.lordenor.wxrd.preference.reader;

import com.lordenor.wxrd.widget.guide.GuideItem;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.Config;
import com.solvatia.core.control.preference.reader.XmlParser;
import com.solvatia.core.control.util.ResUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取 config/guide.xml: 每个 page(页面类的简名)下的 item 为一条引导;
 * 属性 view, parent 为 id 名, image, arrow 为图片名, 其余为整数
 */
@Config(path = "config/guide.xml")
public class GuideReader extends AssetReader<String, ArrayList<GuideItem>> {
	@Override
	public XmlParser.ParserListener getParserListener(final HashMap<String, ArrayList<GuideItem>> pages) {
		return new XmlParser.ParserListener() {
			private ArrayList<GuideItem> items;
			private String pageName;

			@Override
			public void startTag(XmlPullParser parser) {
				if ("page".equals(parser.getName())) {
					items = new ArrayList<>();
					XmlParser.readAttributes(parser, args -> {
						// Each attribute arrives as a two-element array of name and value.
						String[] arrs = (String[]) args;
						if ("name".equals(arrs[0]))
							pageName = arrs[1];
					});
				} else if ("item".equals(parser.getName())) {
					final GuideItem item = new GuideItem();
					XmlParser.readAttributes(parser, args -> parseItemAttr(item, (String[]) args));
					items.add(item);
				}
			}

			void parseItemAttr(GuideItem item, String[] arrs) {
				String value = arrs[1];
				// Unknown attribute names are ignored; a numeric attribute that is not an integer
				// makes Integer.parseInt throw NumberFormatException.
				switch (arrs[0]) {
					// Names are resolved to ids through ResUtils, so the XML refers to views and
					// drawables by name.
					case "view": item.viewId = ResUtils.getViewId(value); break;
					case "parent": item.parentId = ResUtils.getViewId(value); break;
					case "image": item.imageRes = ResUtils.getDrawableId(value); break;
					case "arrow": item.arrowRes = ResUtils.getDrawableId(value); break;
					case "index": item.childIndex = Integer.parseInt(value); break;
					case "gravity": item.gravity = Integer.parseInt(value); break;
					case "marginLeft": item.marginLeft = Integer.parseInt(value); break;
					case "marginTop": item.marginTop = Integer.parseInt(value); break;
					case "marginRight": item.marginRight = Integer.parseInt(value); break;
					case "offsetX": item.offsetX = Integer.parseInt(value); break;
					case "offsetY": item.offsetY = Integer.parseInt(value); break;
					case "width": item.width = Integer.parseInt(value); break;
					case "height": item.height = Integer.parseInt(value); break;
					default: break;
				}
			}

			@Override
			public void endTag(XmlPullParser parser) {
				// A later page with the same name replaces the earlier page's list.
				if ("page".equals(parser.getName()))
					pages.put(pageName, items);
			}
		};
	}
}

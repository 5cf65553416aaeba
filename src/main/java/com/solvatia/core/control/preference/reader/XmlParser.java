/*
 * Drives a pull parser over an input stream and forwards each start and end tag to a
 * ParserListener, leaving text and other events unused. readAttributes complements it by handing a
 * callback each attribute of the current tag as a name/value pair.
 */
package com.solvatia.core.control.preference.reader;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import rx.functions.Action1;

/**
 * 描述：xml解析，开始/结束标签交给ParserListener
 */
public class XmlParser {

    public interface ParserListener {
        void startTag(XmlPullParser parser);

        void endTag(XmlPullParser parser);
    }

    public static void parse(InputStream in, ParserListener listener) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // The encoding is fixed to UTF-8 instead of being detected from the stream.
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // Listeners read the tag from the parser itself, so they must finish with it
                // before returning; the next call moves the parser on.
                listener.startTag(parser);
            } else if (eventType == XmlPullParser.END_TAG) {
                listener.endTag(parser);
            }
            eventType = parser.next();
        }
    }

    /**
     * 逐个属性回调 String[]{name, value}
     */
    public static void readAttributes(XmlPullParser parser, Action1<Object> action) {
        // Meant for a parser sitting on a start tag; on other events getAttributeCount is -1 and
        // nothing is called. The pair is passed as Object because the callback is an
        // Action1<Object>, so callers cast it back to String[].
        for (int i = 0, count = parser.getAttributeCount(); i < count; i++) {
            action.call(new String[]{parser.getAttributeName(i), parser.getAttributeValue(i)});
        }
    }
}

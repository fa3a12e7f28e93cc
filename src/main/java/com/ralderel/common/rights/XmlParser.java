/*
 * Pull-parses an XML string into records and drives an XmlHandler while doing so. Each start tag
 * that matches startTag, ignoring case, asks the handler for a new element. While an element is
 * open, every other start tag reports its name and the text that follows it. A matching end tag
 * closes the element, and an end tag named CANCEL stops parsing early.
 */
package com.ralderel.common.rights;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParser {
    private String startTag;
    private String endTag;
    private final XmlHandler handler;

    public XmlParser(String startTag, XmlHandler handler) {
        this(startTag, "CANCEL", handler);
    }

    private XmlParser(String startTag, String endTag, XmlHandler handler) {
        this.startTag = startTag;
        this.endTag = endTag;
        this.handler = handler;
    }

    private void parseEvents(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        int type = parser.getEventType();
        Object obj = null;
        boolean skip = false;
        // The loop stops at the end of the document or after a CANCEL end tag.
        while (type != XmlPullParser.END_DOCUMENT && !skip) {
            String name = parser.getName();
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                handler.onDocumentStart();
                break;
            case XmlPullParser.END_DOCUMENT:
                handler.onDocumentEnd();
                break;
            case XmlPullParser.START_TAG:
                // An empty startTag makes every start tag open a new element, so no field tags are
                // ever reported.
                if (name.equalsIgnoreCase(startTag) || "".equals(startTag)) {
                    obj = handler.newElement();
                } else if (obj != null) {
                    // The handler may return a different object, and that object becomes the open
                    // element.
                    obj = handler.onElementStart(obj);
                    // Reads one event ahead; continue skips the next() at the bottom of the loop,
                    // so the event just read is handled next. For example, <name>Ann</name> gives
                    // onFieldText(obj, "name", "Ann"), while an empty <name/> gives no text call.
                    type = parser.next();
                    if (type == XmlPullParser.TEXT) {
                        handler.onFieldText(obj, name, parser.getText());
                    }
                    continue;
                }
                break;
            case XmlPullParser.END_TAG:
                // Closing the record tag drops the open element, so field tags outside a record
                // are ignored.
                if (name.equalsIgnoreCase(startTag) && obj != null) {
                    XmlHandler h = this.handler;
                    obj = null;
                    break;
                } else if (name.equalsIgnoreCase(endTag)) {
                    skip = true;
                }
                break;
            }
            type = parser.next();
        }
        // onDocumentEnd runs only when the end of the document was reached, not after a CANCEL
        // stop.
        if (type == XmlPullParser.END_DOCUMENT) {
            handler.onDocumentEnd();
        }
    }

    /**
     * Parses the whole string on the calling thread, and parser errors propagate to the caller.
     */
    public final void parseDocument(String source) throws IOException,
            XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(source));
        parseEvents(parser);
    }
}

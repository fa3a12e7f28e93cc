/*
 * Builds a NotificationIQ from the XML inside an incoming notification IQ, acting as the Smack IQ
 * provider for it. It walks the pull parser forward, matches each start tag by name to a setter,
 * and stops on the closing notification tag, leaving the parser there for Smack to continue.
 * Unknown elements are passed over without error, and a repeated element overwrites the earlier
 * value.
 */
package com.ralderel.core.xmpp;

import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class NotificationParser implements org.jivesoftware.smack.provider.IQProvider
{
    @Override
    public final org.jivesoftware.smack.packet.IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        NotificationIQ notification = new NotificationIQ();

        // Event codes 2 and 3 are XmlPullParser.START_TAG and END_TAG. An END_TAG of any element
        // other than notification is ignored, so the loop runs until the outer element closes.
        for (boolean done = false; !done;) {
            int eventType = parser.next();
            if (eventType == 2) {
                String name = parser.getName();
                // nextText reads an element's text and leaves the parser on its end tag, so the
                // following next() moves on to the next sibling. It expects text-only content.
                if ("id".equals(name))
                    notification.setId(parser.nextText());
                else
                if ("appCode".equals(name))
                    notification.setAppCode(parser.nextText());
                else
                if ("command".equals(name))
                    notification.setCommand(parser.nextText());
                else
                if ("category".equals(name))
                    notification.setCategory(parser.nextText());
                else
                if ("title".equals(name))
                {
                    notification.setTitle(parser.nextText());
                } else
                {
                    if ("message".equals(name))
                    {
                        notification.setMessage(parser.nextText());
                        // continue moves straight to the next event. The title and tsvalid
                        // branches reach the same point by falling through.
                        continue;
                    }
                    if ("extMsg".equals(name))
                    {
                        notification.setExtMsg(parser.nextText());
                        continue;
                    }
                    if ("deviceID".equals(name))
                    {
                        notification.setDeviceId(parser.nextText());
                        continue;
                    }
                    if ("tsupdate".equals(name))
                    {
                        // Empty text leaves the field unchanged; for example,
                        // <tsupdate></tsupdate> keeps it null.
                        String tmpStr = parser.nextText();
                        if (!TextUtils.isEmpty(tmpStr))
                            notification.setTsUpdate(tmpStr);
                        continue;
                    }
                    if ("tsvalid".equals(name))
                    {
                        String tmpStr = parser.nextText();
                        if (!TextUtils.isEmpty(tmpStr))
                            notification.setTsValid(tmpStr);
                    }
                }
            } else
            if (eventType == 3 && "notification".equals(parser.getName()))
                done = true;
        }

        return notification;
    }
}

/*
 * Reads an XML reply with Android's pull parser and returns a Message2 whose message is the text
 * of the "ip" element under the root. parseNearestServer sets up the parser and moves to the root
 * start tag. readServer walks the root's children, readText pulls an element's text, and unknown
 * elements are skipped together with their whole subtree. Null input or any parsing failure gives
 * null.
 */
package tv.evrodor.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.evrodor.log.Log2;
import tv.evrodor.model.Message2;

public final class NearestServerParser extends BaseJsonParser {
    private static final String NAMESPACE = null;

    public static Message2 parseNearestServer(String str) {
        Message2 message2 = null;
        if (str != null) {
            StringReader stringReader = new StringReader(str);
            try {
                XmlPullParser newPullParser = Xml.newPullParser();
                // With namespace processing off, element names are matched exactly as written,
                // prefixes included.
                newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                newPullParser.setInput(stringReader);
                newPullParser.nextTag();
                message2 = readServer(newPullParser);
                return message2;
            } catch (Exception e) {
                Log2.error("NearestServerParser", "Error parsing nearest server");
                return message2;
            } finally {
                try {
                    stringReader.close();
                } catch (Exception e2) {
                    Log2.error("NearestServerParser", "Error closing reader.");
                }
            }
        } else {
            return null;
        }
    }

    private static Message2 readServer(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String str = null;
        // Event codes are the XmlPullParser constants: 2 is START_TAG, 3 is END_TAG and 4 is TEXT.
        // Each child is consumed through its own end tag, so the first end tag seen here is the
        // root's.
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() == 2) {
                switch (xmlPullParser.getName()) {
                    case "name":
                        xmlPullParser.require(2, null, "name");
                        // The name text is read only to move past the element and is not kept.
                        readText(xmlPullParser);
                        xmlPullParser.require(3, null, "name");
                        break;
                    case "ip":
                        xmlPullParser.require(2, null, "ip");
                        str = readText(xmlPullParser);
                        xmlPullParser.require(3, null, "ip");
                        break;
                    default:
                        if (xmlPullParser.getEventType() != 2) {
                            throw new IllegalStateException();
                        }
                        // Skip the unknown element together with its children
                        int i = 1;
                        // Depth counter: it starts at 1 for the unknown start tag and goes up on
                        // each nested start and down on each end, so for <a><b/></a> it reaches 0
                        // on </a>.
                        while (i != 0) {
                            switch (xmlPullParser.next()) {
                                case 2:
                                    i++;
                                    break;
                                case 3:
                                    i--;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }
            }
        }
        Message2 message2 = new Message2();
        message2.setMessage(str);
        return message2;
    }

    private static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String str = "";
        // For an empty element, next() lands straight on the end tag and "" is returned, which
        // leaves the parser where require(3, ...) expects it.
        if (xmlPullParser.next() == 4) {
            str = xmlPullParser.getText();
            xmlPullParser.nextTag();
        }
        return str;
    }
}

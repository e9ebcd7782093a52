/*
 * Turns a tree of XmlNode objects into an XML string using Android's pull serializer. toXml opens
 * a UTF-8 document, and writeNode recurses depth-first, writing each node's tag, attributes, child
 * elements and text. The writer's buffered content is then returned.
 */
package cn.sybedor.android.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import cn.sybedor.android.log.Logger;

public class XmlBuilder {

    /**
     * Returns null for a null root or when serialization throws; the failure is only logged.
     */
    public static String toXml(XmlNode root) {
        String result = null;
        if (root != null) {
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            try {
                serializer.setOutput(writer);
                serializer.startDocument("UTF-8", null);
                writeNode(serializer, root);
                serializer.endDocument();
                result = writer.toString();
            } catch (Exception e) {
                Logger.warn("TAG", "Failed build xml.");
            }
        }
        return result;
    }

    private static void writeNode(XmlSerializer serializer, XmlNode node) throws IOException {
        if (node != null) {
            String name = node.getName();
            serializer.startTag(null, name);
            Map<String, String> attrs = node.getAttributes();
            if (attrs != null && !attrs.isEmpty()) {
                for (Map.Entry<String, String> entry : attrs.entrySet()) {
                    serializer.attribute(null, entry.getKey(), entry.getValue());
                }
            }

            List<? extends Object> list = node.getChildren();
            if (list != null && !list.isEmpty()) {
                // Non-node children are joined via toString and written once after all child
                // elements, so text mixed with elements moves behind them: children "a", element
                // b, "c" under x give <x><b/>ac</x>.
                StringBuilder builder = new StringBuilder();
                for (Object ob : list) {
                    if (ob instanceof XmlNode) {
                        writeNode(serializer, (XmlNode) ob);
                    } else {
                        builder.append(ob);
                    }
                }

                if (builder.length() > 0) {
                    serializer.text(builder.toString());
                }
            }
            serializer.endTag(null, name);
        }
    }

}

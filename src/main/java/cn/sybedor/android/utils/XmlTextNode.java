/*
 * Leaf element holding one text value. getChildren wraps that text in a new one-element list on
 * each call, and XmlBuilder writes it as the element's text content.
 */
package cn.sybedor.android.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmlTextNode implements XmlNode {
    private final String name;
    private final String text;

    public XmlTextNode(String name, String text) {
        this.name = name;
        this.text = text;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, String> getAttributes() {
        return null;
    }

    @Override
    public List<String> getChildren() {
        List<String> list = new ArrayList<String>(1);
        list.add(text);
        return list;
    }

}

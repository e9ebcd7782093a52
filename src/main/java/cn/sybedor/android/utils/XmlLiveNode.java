/*
 * Fixed-name xLive element with no attributes. Its children are text elements added in order
 * through addChild, and getChildren returns that same list, so XmlBuilder writes them as nested
 * tags.
 */
package cn.sybedor.android.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmlLiveNode implements XmlNode {
    private static final String NAME = "xLive";
    private List<XmlTextNode> children = new ArrayList<XmlTextNode>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, String> getAttributes() {
        return null;
    }

    public void addChild(String name, String text) {
        children.add(new XmlTextNode(name, text));
    }

    @Override
    public List<XmlTextNode> getChildren() {
        return children;
    }
}

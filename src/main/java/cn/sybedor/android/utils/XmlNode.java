/*
 * Element contract read by XmlBuilder: tag name, ordered children, attributes.
 */
package cn.sybedor.android.utils;

import java.util.List;
import java.util.Map;

public interface XmlNode {

	String getName();

	List<? extends Object> getChildren();

	Map<String, String> getAttributes();

}

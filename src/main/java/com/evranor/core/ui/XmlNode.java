/*
 * Wraps a DOM element to look up direct children by tag name and read their trimmed text.
 */
package com.evranor.core.ui;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlNode {
    private final Element element;

    public XmlNode(Element element) {
        this.element = element;
    }

    // 第一个同名的直接子元素，没有则返回 null
    public XmlNode getChild(String name) {
        // Walks only direct children and skips text and comment nodes, so deeper elements of the
        // same name are not found.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
                return new XmlNode((Element) node);
        }
        return null;
    }

    // 子元素的文本内容（去掉首尾空白），没有则返回 null
    public String get(String name) {
        XmlNode child = getChild(name);
        if (child == null)
            return null;
        // getTextContent joins the text of all descendants, so a child with nested elements
        // returns their combined text.
        String text = child.element.getTextContent();
        return text == null ? null : text.trim();
    }
}

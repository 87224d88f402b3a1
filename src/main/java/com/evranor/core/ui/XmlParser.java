/*
 * Parses an XML string with a default DOM builder and wraps its root element in an XmlNode.
 */
package com.evranor.core.ui;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlParser {

    // 返回根元素；文本为空或不是合法 XML 时返回 null
    public static XmlNode parse(String xml) {
        if (TextUtils.isEmpty(xml))
            return null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The string is parsed from its UTF-8 bytes; malformed XML throws, and the catch turns
            // every failure into null.
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            if (document.getDocumentElement() == null)
                return null;
            return new XmlNode(document.getDocumentElement());
        } catch (Exception e) {
            return null;
        }
    }
}

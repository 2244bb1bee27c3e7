/*
 * Parses an XML stream into a DOM Document, then reads from it: the first or all elements with a
 * tag name, and a named attribute of a node. The lookup helpers take the Document or Node that
 * parsing gives and return null or an empty list, not an exception, when nothing matches.
 */
package com.landatro.javase.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM工具类
 */
public class DomUtil {
    /**
     * 解析XML输入流
     * @param in InputStream
     * @return Document
     */
    public static Document getDocment(InputStream in) throws IOException, SAXException {
        try {
            // A new default factory and builder are made on every call, so nothing carries over
            // between parses.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            // Wrapping the configuration error keeps the declared exceptions down to IOException
            // and SAXException.
            throw new SAXException(e);
        }
    }

    /**
     * 第一个指定标签的节点, 没有时返回null
     */
    public static Node getNodeByTag(Document d, String tag) {
        // Under DOM rules the tag "*" matches every element; when nothing matches the result is
        // null.
        NodeList list = d.getElementsByTagName(tag);
        return list.getLength() > 0 ? list.item(0) : null;
    }

    /**
     * 全部指定标签的节点, 按文档顺序
     */
    public static List<Node> getNodesByTag(Document d, String tag) {
        NodeList list = d.getElementsByTagName(tag);
        // Copying the live NodeList into a presized list means the result no longer follows later
        // changes to the document.
        List<Node> nodes = new ArrayList<Node>(list.getLength());
        for (int i = 0; i < list.getLength(); i++) {
            nodes.add(list.item(i));
        }
        return nodes;
    }

    /**
     * 节点的属性值, 节点或属性不存在时返回null
     */
    public static String getNodeAttrValueFrom(Node n, String attr) {
        // Nodes other than elements, text for example, have no attribute map, so the null check
        // must come before the lookup.
        if (n == null || n.getAttributes() == null) {
            return null;
        }
        Node a = n.getAttributes().getNamedItem(attr);
        return a == null ? null : a.getNodeValue();
    }
}

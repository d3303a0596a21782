package cn.com.talvevo.pki.core.coder.impl;

import cn.com.talvevo.pki.core.coder.ICoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML报文编解码器. 报文形如
 * &lt;protocol&gt;&lt;head&gt;&lt;entry name="tag"&gt;value&lt;/entry&gt;...&lt;/head&gt;&lt;body&gt;...&lt;/body&gt;&lt;/protocol&gt;,
 * UTF-8编码; 值为null的标签不写出, 读取时返回null.
 */
public class XmlCoderImpl implements ICoder {

	private static final String PROTOCOL = "protocol";

	private static final String HEAD = "head";

	private static final String BODY = "body";

	private static final String ENTRY = "entry";

	private static final String NAME = "name";

	private static final String CHARSET = "UTF-8";

	/**
	 * Insertion order is kept, so entries are written in the order they were first put. Putting a
	 * tag again keeps its place.
	 */
	private Map<String, String> head = new LinkedHashMap<String, String>();

	private Map<String, String> body = new LinkedHashMap<String, String>();

	public String getHead(String tag) {
		return head.get(tag);
	}

	public void putHead(String tag, String value) {
		put(head, tag, value);
	}

	public String getBody(String tag) {
		return body.get(tag);
	}

	public void putBody(String tag, String value) {
		put(body, tag, value);
	}

	private static void put(Map<String, String> map, String tag, String value) {
		// Because null removes the tag, the maps never hold null values, and encode never writes
		// an entry without text.
		if (value == null)
			map.remove(tag);
		else
			map.put(tag, value);
	}

	public void clear() {
		head.clear();
		body.clear();
	}

	public byte[] encode() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element protocol = doc.createElement(PROTOCOL);
			doc.appendChild(protocol);
			protocol.appendChild(toElement(doc, HEAD, head));
			protocol.appendChild(toElement(doc, BODY, body));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Only the output encoding is set; the XML declaration is written by default.
			transformer.setOutputProperty(OutputKeys.ENCODING, CHARSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException("XML encode error: " + e.getMessage(), e);
		}
	}

	private static Element toElement(Document doc, String name, Map<String, String> map) {
		Element element = doc.createElement(name);
		for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> item = it.next();
			Element entry = doc.createElement(ENTRY);
			entry.setAttribute(NAME, item.getKey());
			// The transformer escapes text nodes, so values may contain < or &.
			entry.appendChild(doc.createTextNode(item.getValue()));
			element.appendChild(entry);
		}
		return element;
	}

	public void decode(byte[] data) {
		// Cleared before parsing, so a failed decode leaves the coder empty rather than holding
		// the previous message.
		clear();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A document with a DOCTYPE is rejected, which keeps external entities out. The
			// failure surfaces as IllegalArgumentException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(data));
			Element protocol = doc.getDocumentElement();
			// Any root element name is accepted; only its direct head and body children are read.
			NodeList parts = protocol.getChildNodes();
			for (int i = 0; i < parts.getLength(); i++) {
				Node part = parts.item(i);
				if (part.getNodeType() != Node.ELEMENT_NODE)
					continue;
				if (HEAD.equals(part.getNodeName()))
					fromElement((Element) part, head);
				else if (BODY.equals(part.getNodeName()))
					fromElement((Element) part, body);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("XML decode error: " + e.getMessage(), e);
		}
	}

	private static void fromElement(Element element, Map<String, String> map) {
		NodeList entries = element.getElementsByTagName(ENTRY);
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			// getElementsByTagName also returns nested entries; only direct children of head or
			// body count.
			if (entry.getParentNode() != element)
				continue;
			// A repeated name keeps the last value. An entry without a name attribute gets an
			// empty tag name.
			map.put(entry.getAttribute(NAME), entry.getTextContent());
		}
	}

	public String toString() {
		return "XmlCoderImpl [head=" + head + ", body=" + body + "]";
	}
}

package cn.com.talvevo.pki.toolkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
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
 * DOM工具: 解析, 新建, 查找子元素及序列化(UTF-8).
 */
public class XMLTool {

	public static Document parseDocument(byte[] xmlData) throws Exception {
		// Default factory settings: namespaces are not processed, so tag names below are compared
		// as written, prefix included.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlData));
	}

	public static Document newDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * 返回第一个名为 tagName 的直接子元素, 没有时返回 null.
	 */
	public static Element getElementByTagName(Element parent, String tagName) {
		if (parent == null)
			return null;
		NodeList children = parent.getChildNodes();
		// Only direct children are searched, unlike Element.getElementsByTagName, which walks all
		// descendants.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName()))
				return (Element) child;
		}
		return null;
	}

	/**
	 * 返回第一个名为 tagName 的直接子元素的文本, 没有该元素时返回 null.
	 */
	public static String getValueByTagName(Element parent, String tagName) {
		Element element = getElementByTagName(parent, tagName);
		if (element == null)
			return null;
		// Joins the text of all descendants; an empty element gives "", not null.
		return element.getTextContent();
	}

	public static Element newElement(Document doc, String tagName, String value) {
		Element element = doc.createElement(tagName);
		// A null value gives an empty element, which getValueByTagName reads back as "".
		if (value != null)
			element.appendChild(doc.createTextNode(value));
		return element;
	}

	public static byte[] xmlSerialize(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The bytes and the XML declaration are both UTF-8; no indenting is asked for.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}
}

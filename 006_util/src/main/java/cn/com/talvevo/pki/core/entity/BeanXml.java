package cn.com.talvevo.pki.core.entity;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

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
 * 模板/策略/扩展项XML编解码的公共部分. 策略与扩展项对象的属性写成
 * &lt;attr name="属性名"&gt;值&lt;/attr&gt;; 只处理同时有getter与setter的
 * String/int/long/boolean(及包装类)属性; skip指定的属性(如策略名)由调用者另行处理.
 */
public final class BeanXml {

	public static final String ATTR = "attr";

	public static final String NAME = "name";

	private BeanXml() {
	}

	public static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException("XML error: " + e.getMessage(), e);
		}
	}

	/**
	 * null is refused up front instead of failing inside the parser.
	 */
	public static Document parse(byte[] data) {
		if (data == null)
			throw new IllegalArgumentException("XML data is null");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Documents with a DOCTYPE are rejected; every parse failure becomes
			// IllegalArgumentException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new IllegalArgumentException("XML decode error: " + e.getMessage(), e);
		}
	}

	/**
	 * 输出节点. declaration为true时带XML声明并缩进(文件形式); 无XML声明时按UTF-8读回;
	 * encoding为US-ASCII时非ASCII字符写成字符引用.
	 */
	public static byte[] toBytes(Node node, String encoding, boolean declaration) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			// Without a declaration, the reader must already know the encoding. Ctml passes UTF-8
			// both when writing and when reading back.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
			if (declaration) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				// Indent width key understood by the JDK's built-in transformer.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
				if (node instanceof Document)
					((Document) node).setXmlStandalone(true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException("XML encode error: " + e.getMessage(), e);
		}
	}

	public static void addChild(Document doc, Element parent, String tag, Object value) {
		// A null value writes no element, so childText later returns null for it.
		if (value == null)
			return;
		Element child = doc.createElement(tag);
		child.appendChild(doc.createTextNode(String.valueOf(value)));
		parent.appendChild(child);
	}

	/**
	 * Only direct children are searched, and the first match wins.
	 */
	public static Element child(Element parent, String tag) {
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName()))
				return (Element) node;
		}
		return null;
	}

	/**
	 * 子元素的文本(去首尾空白); 无此元素时返回null.
	 */
	public static String childText(Element parent, String tag) {
		Element child = child(parent, tag);
		// Trimmed, so whitespace around the text in hand-edited files does not reach the value.
		return child == null ? null : child.getTextContent().trim();
	}

	public static void writeProperties(Document doc, Element parent, Object bean, String skip) {
		PropertyDescriptor[] pds = properties(bean.getClass());
		for (int i = 0; i < pds.length; i++) {
			PropertyDescriptor pd = pds[i];
			// The skip property and non-simple properties are left out. Null values are not
			// written either, so reading back leaves the bean's own default.
			if (!isSimple(pd) || pd.getName().equals(skip))
				continue;
			Object value;
			try {
				value = pd.getReadMethod().invoke(bean);
			} catch (Exception e) {
				throw new IllegalStateException("read " + pd.getName() + " error: " + e.getMessage(), e);
			}
			if (value == null)
				continue;
			Element attr = doc.createElement(ATTR);
			attr.setAttribute(NAME, pd.getName());
			attr.appendChild(doc.createTextNode(String.valueOf(value)));
			parent.appendChild(attr);
		}
	}

	public static void readProperties(Element parent, Object bean, String skip) {
		PropertyDescriptor[] pds = properties(bean.getClass());
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !ATTR.equals(node.getNodeName()))
				continue;
			String name = ((Element) node).getAttribute(NAME);
			PropertyDescriptor pd = null;
			for (int j = 0; j < pds.length; j++) {
				// The skip property is refused on read as well, so an attr naming it fails like an
				// unknown name.
				if (pds[j].getName().equals(name) && !name.equals(skip) && isSimple(pds[j])) {
					pd = pds[j];
					break;
				}
			}
			// Unknown names throw rather than being ignored, so a misspelled attr stops decoding.
			if (pd == null)
				throw new IllegalArgumentException(bean.getClass().getSimpleName() + " has no property " + name);
			String text = node.getTextContent().trim();
			try {
				// Converts text to the property type, e.g. "42" for an int property becomes
				// Integer 42, while "" fails.
				pd.getWriteMethod().invoke(bean, convert(pd.getPropertyType(), text));
			} catch (IllegalArgumentException e) {
				// A NumberFormatException from convert is an IllegalArgumentException, so it
				// passes through without the property name.
				throw e;
			} catch (Exception e) {
				throw new IllegalArgumentException("set " + name + "=" + text + " error: " + e.getMessage(), e);
			}
		}
	}

	private static PropertyDescriptor[] properties(Class<?> type) {
		try {
			// Stopping at Object leaves out getClass, which would otherwise show up as a read-only
			// class property.
			BeanInfo info = Introspector.getBeanInfo(type, Object.class);
			return info.getPropertyDescriptors();
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static boolean isSimple(PropertyDescriptor pd) {
		if (pd.getReadMethod() == null || pd.getWriteMethod() == null)
			return false;
		Class<?> t = pd.getPropertyType();
		return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class;
	}

	private static Object convert(Class<?> t, String text) {
		if (t == String.class)
			return text;
		if (t == int.class || t == Integer.class)
			return Integer.valueOf(text);
		if (t == long.class || t == Long.class)
			return Long.valueOf(text);
		// Only boolean types reach this point; any text other than "true" (ignoring case) gives
		// false.
		return Boolean.valueOf(text);
	}
}

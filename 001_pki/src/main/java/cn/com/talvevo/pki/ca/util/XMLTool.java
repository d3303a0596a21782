package cn.com.talvevo.pki.ca.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * DOM解析工具.
 */
public class XMLTool {

	/**
	 * 解析XML数据(不加载外部实体与外部DTD). 数据不是格式正确的XML时抛出 IllegalArgumentException.
	 */
	public static Document parseDocument(byte[] xmlData) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These three features stop entities and DTDs outside the data from being loaded while
			// parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlData));
		} catch (Exception e) {
			// Any failure, including a parser that rejects one of the features, surfaces as
			// IllegalArgumentException.
			throw new IllegalArgumentException("XML parse failed: " + e.getMessage(), e);
		}
	}
}

/*
 * Turns lists of maps into XML strings and parses files, streams and strings into JDOM elements
 * with a builder that loads no external entities or DTDs. It also writes elements to files or
 * strings, sends text to the current Struts response, and maps a bean's getters to a map. Roots
 * parsed from files and streams are detached, so they can go straight to the writers, which wrap
 * the element in a new Document. Most failures are logged or become null or an empty string rather
 * than being thrown, so callers must check results.
 */
package cn.com.talvevo.pki.ca.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 业务包中一些与XML操作有关的实用方法
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class XMLKit {
	/**
	 * 日志对象
	 */
	protected static Logger logger = Logger.getLogger("defaultLogger");

	/**
	 * 将一个列表数据转换为XML字符串输出，主要用于BS通讯
	 * 
	 * @param data
	 *            列表对象
	 * @param pageCount
	 *            页数。可以取值为0，1等。 取值为0时，xml中的分页信息会取该列表的大小值
	 * @return String XML字符串
	 */
	public static String List2XMLStr(List data, int pageCount) {
		Element dataset = new Element("dataset");

		// A null list counts as empty, leaving only rowCount in the dataset.
		int recordSize = 0;
		if (data != null)
			recordSize = data.size();

		// rowCount holds pageCount unless it is 0, in which case it holds the record count: three
		// rows give "3" with pageCount 0 and "5" with pageCount 5.
		Element rowCount = new Element("rowCount");
		rowCount.addContent(pageCount != 0 ? String.valueOf(pageCount)
				: String.valueOf(recordSize));
		dataset.addContent(rowCount);

		Map mp = null;
		for (int i = 0; i < recordSize; i++) {
			// Each item must be a Map whose keys are Strings that are valid XML element names;
			// otherwise the cast or the Element constructor throws out of this method.
			mp = (Map) data.get(i);
			Element row = new Element("row");

			Iterator it = mp.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Element col = new Element((String) entry.getKey());
				Object value = entry.getValue();
				// Values become text through toString; a null value is not written as the text
				// "null".
				col.addContent(value != null ? value.toString() : null);
				row.addContent(col);

			}

			dataset.addContent(row);
		}

		StringWriter sw = new StringWriter();

		try {
			Document xmlDoc = new Document(dataset);
			XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat()
					.setEncoding("UTF-8"));
			xo.output(xmlDoc, sw);
		} catch (final IOException ex) {
			// An output error yields an empty string instead of partial XML.
			return "";
		}
		return sw.toString();
	}

	/**
	 * 将一个列表数据转换为XML字符串输出，主要用于BS通讯
	 * 
	 * @param data
	 *            列表对象
	 * @return String XML字符串
	 */
	public static String List2XMLStr(List data) {
		// Rows are mapped as in the paged version, but under columnset and column names and with
		// no rowCount element.
		Element dataset = new Element("columnset");

		int recordSize = 0;
		if (data != null)
			recordSize = data.size();
		Map mp = null;
		for (int i = 0; i < recordSize; i++) {
			mp = (Map) data.get(i);
			Element row = new Element("column");

			Iterator it = mp.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Element col = new Element((String) entry.getKey());
				Object value = entry.getValue();
				col.addContent(value != null ? value.toString() : null);
				row.addContent(col);

			}

			dataset.addContent(row);
		}

		StringWriter sw = new StringWriter();

		try {
			Document xmlDoc = new Document(dataset);
			XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat()
					.setEncoding("UTF-8"));
			xo.output(xmlDoc, sw);
		} catch (final IOException ex) {
			return "";
		}
		return sw.toString();
	}

	/**
	 * 创建不加载外部实体和外部DTD的SAXBuilder
	 */
	private static SAXBuilder newSafeBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	/**
	 * 从XML文件中得到该文件的根元素
	 * 
	 * @param xmlFile
	 *            XML文件
	 * @return Element 根元素
	 * 
	 */
	public static Element getRootElement(File xmlFile) {
		Element root = null;
		try {
			Document doc = newSafeBuilder().build(xmlFile);
			// Detaching frees the root from its Document, so a writer can wrap it in a new
			// Document without a parent conflict.
			root = doc.detachRootElement();
		} catch (Exception e) {
			// Any parse or I/O error returns null.
			root = null;
		}
		return root;
	}

	/**
	 * 从InputStream对象中获取XML文件中的根元素。
	 * 
	 * @param inputStream
	 * @return
	 */
	public static Element getRootElement(InputStream inputStream) {
		Element root = null;
		try {
			Document doc = newSafeBuilder().build(inputStream);
			root = doc.detachRootElement();
		} catch (Exception e) {
			root = null;
		}
		return root;
	}

	/**
	 * 将元素写入到文件中, 使用传入的编码
	 * 
	 * @param e
	 *            需要写入文件的元素
	 * @param fileObj
	 *            目标文件
	 * @param enCode
	 *            要编码的目标标准。如GBK表示gb2312编码后输出，UTF-8表示以utf-8标准输出，BIG5表示以繁体中文标准输出
	 */
	public static void writeElementToFile(Element e, File fileObj, String enCode) {
		try {
			FileOutputStream fow = new FileOutputStream(fileObj);
			// A null encoding falls back to UTF-8; the encoding sets both the XML declaration and
			// the bytes written to the file.
			XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat()
					.setEncoding(enCode != null ? enCode : "UTF-8"));
			// The element must have no parent here; after writing, detach releases it from the
			// temporary Document, but if output throws it stays attached.
			Document xmlDoc = new Document(e);
			xo.output(xmlDoc, fow);
			e.detach();
			fow.close();
		} catch (final IOException ex) {
			logger.error(ex);
		}
	}

	/**
	 * 将元素写入到文件中,所有的文件都使用UTF-8来编码。
	 * 
	 * @param e
	 *            需要写入文件的元素
	 * @param fileObj
	 *            目标文件
	 */
	public static void writeElementToFile(Element e, File fileObj) {
		try {
			FileOutputStream fow = new FileOutputStream(fileObj);
			XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat()
					.setEncoding("UTF-8"));
			Document xmlDoc = new Document(e);
			xo.output(xmlDoc, fow);
			e.detach();
			fow.close();
		} catch (final IOException ex) {
			logger.error(ex);
		}
	}

	/**
	 * 将元素写入到文件中,所有的文件都使用UTF-8来编码。
	 * 
	 * @param e
	 *            需要写入文件的元素
	 * @param fileName
	 *            目标文件路径
	 */
	public static void writeElementToFile(Element e, String fileName) {
		// Delegates to the File overload, so the output is always UTF-8.
		writeElementToFile(e, new File(fileName));
	}

	/**
	 * 将元素写入到文件中, 使用传入的编码
	 * 
	 * @param e
	 *            需要写入文件的元素
	 * @param fileName
	 *            目标文件路径
	 * @param enCode
	 *            要编码的目标标准。如GBK表示gb2312编码后输出，UTF-8表示以utf-8标准输出，BIG5表示以繁体中文标准输出
	 */
	public static void writeElementToFile(Element e, String fileName,
			String enCode) {
		writeElementToFile(e, new File(fileName), enCode);
	}

	/**
	 * 将XML内容字符串转换为Element对象
	 * 
	 * @param xmlCode
	 *            需要转换的XML字符串。如：<xml></xml>
	 * @return Element 转换后的Element对象
	 */
	public static Element parseElement(String xmlCode) {
		Element e = null;
		try {
			// Unlike getRootElement, the result stays attached to its Document, so detach it
			// before passing it to a writer; parse errors are logged and give null.
			e = newSafeBuilder().build(new StringReader(xmlCode))
					.getRootElement();
		} catch (Exception ex) {
			logger.error(ex);
		}
		return e;
	}

	/**
	 * 将Element对象转换为xml字符串形式。
	 * 
	 * @param e
	 *            需要转换的Element对象。如：<xml></xml>
	 * @param enCode
	 *            编码类型，中文就使用UTF-8标准
	 * @return xml字符串。如：<xml></xml>
	 */
	public static String Element2Str(Element e, String enCode) {
		StringWriter sw = new StringWriter();
		try {
			XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat()
					.setEncoding(enCode != null ? enCode : "UTF-8"));
			// Only the element is written, with no XML declaration, and since the target is a
			// String the encoding converts no bytes.
			xo.output(e, sw);
		} catch (final IOException ex) {
			logger.error(ex);
		}
		return sw.toString();
	}

	public static void main(String args[]) {
	}

	/**
	 * 向页面直接输出一段XML
	 * 
	 * @param info
	 *            要输出的字符串
	 */
	public static void outXMLInfo(String info) {
		// Works only while a Struts action is handling a request, since the response comes from
		// the current action context.
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=UTF-8");

		try {
			// The content type is set before getWriter so the writer uses UTF-8; println adds a
			// line separator after the text.
			PrintWriter out = response.getWriter();
			out.println(info);
			out.flush();
		} catch (final IOException e) {
			logger.error(e);
		}
	}

	/**
	 * 向页面直接输出一段String
	 * 
	 * @param info
	 *            要输出的字符串
	 */
	public static void outTxtInfo(String info) {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html;charset=UTF-8");

		try {
			PrintWriter out = response.getWriter();
			out.println(info);
			out.flush();
		} catch (final IOException e) {
			logger.error(e);
		}
	}

	/**
	 * 通过bean的get方法得到对应的map方法
	 * 
	 * @param bean
	 * @return
	 */
	public static Map Bean2Map(Object bean) {
		Map map = new HashMap();
		// getMethods covers all public methods, inherited ones too, so getClass adds a "class"
		// entry.
		Method methods[] = bean.getClass().getMethods();
		String methodName = "";
		String fieldName = "";
		Object fieldValue = null;
		for (int i = 0; i < methods.length; i++) {
			methodName = methods[i].getName();
			// Skips names shorter than four characters, such as a bare get.
			if (methodName.length() < 4) {
				continue;
			}
			// get方法记入map
			if (methodName.substring(0, 3).equals("get")) {
				// getUserName becomes the key "userName"; getters that need arguments throw on
				// invoke and, like null results, are left out.
				fieldName = methodName.substring(3, 4).toLowerCase()
						+ methodName.substring(4);
				try {
					fieldValue = methods[i].invoke(bean);
				} catch (Exception e) {
					fieldValue = null;
				}
				if (fieldValue != null) {
					map.put(fieldName, fieldValue);
				}
			}
		}
		return map;
	}

}

package cn.com.talvevo.pki.config;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 把一个包中的配置bean单例写回XML配置文件:
 * &lt;config&gt;&lt;bean class="类名"&gt;&lt;property name="属性名"&gt;值&lt;/property&gt;...&lt;/bean&gt;...&lt;/config&gt;.
 * 文件已存在时只写文件中列出的bean(同一包的bean可分属不同文件), 否则写包中所有的配置bean;
 * 值为 null 的属性不写出.
 */
public class ConfigBeanSetter {

	private static final Logger log = LoggerFactory.getLogger(ConfigBeanSetter.class);

	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void set(String xmlPath) throws Exception {
		set(xmlPath, null);
	}

	public void set(String xmlPath, String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String xmlPath=" + xmlPath + ", String caType=" + caType);
		File file = new File(xmlPath);
		// A new file takes its bean list from scanning packageName, so the name is required then;
		// an existing file supplies its own list.
		if (packageName == null && !file.isFile())
			throw new Exception("packageName must not be null for a new file.");
		Map<Class, String> names = new HashMap<Class, String>();
		// names is filled only from an existing file. Class names are then written back as that
		// file spelled them; otherwise the simple name is used.
		List<Class> classes = file.isFile() ? listedClasses(file, names) : ConfigBeans.beanClasses(packageName);

		// The file is rebuilt from the live beans. Old properties the beans no longer yield, and
		// XML comments, are not kept.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(ConfigBeans.ROOT);
		doc.appendChild(root);
		for (Class c : classes) {
			Object bean = ConfigBeans.instance(c, caType);
			Element beanElement = doc.createElement(ConfigBeans.BEAN);
			beanElement.setAttribute(ConfigBeans.CLASS, names.containsKey(c) ? names.get(c) : c.getSimpleName());
			root.appendChild(beanElement);
			PropertyDescriptor[] pds = ConfigBeans.properties(c);
			for (int i = 0; i < pds.length; i++) {
				PropertyDescriptor pd = pds[i];
				// Only properties that are readable, writable and of a simple type are saved.
				if (pd.getReadMethod() == null || pd.getWriteMethod() == null
						|| !ConfigBeans.isSimple(pd.getPropertyType()))
					continue;
				Object value = pd.getReadMethod().invoke(bean);
				// A null value is left out rather than written as empty text, so a later load
				// leaves that property as it is.
				if (value == null)
					continue;
				Element p = doc.createElement(ConfigBeans.PROPERTY);
				p.setAttribute(ConfigBeans.NAME, pd.getName());
				p.appendChild(doc.createTextNode(value.toString()));
				beanElement.appendChild(p);
			}
		}

		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// A vendor property honoured by the JDK's built-in transformer; other transformers may
		// ignore it.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		// Opening the stream truncates the file, so the whole document is built first and only
		// written here.
		OutputStream out = new FileOutputStream(file);
		try {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} finally {
			out.close();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime);
	}

	/**
	 * 文件中列出的bean类, 及各自在文件中写的类名(保存时照原样写回).
	 */
	private List<Class> listedClasses(File file, Map<Class, String> names) throws Exception {
		List<Class> classes = new ArrayList<Class>();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList beans = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < beans.getLength(); i++) {
			Node node = beans.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !ConfigBeans.BEAN.equals(node.getNodeName()))
				continue;
			String name = ((Element) node).getAttribute(ConfigBeans.CLASS);
			Class c = ConfigBeans.beanClass(packageName, name);
			// A class listed twice is written once, under the name of its last listing.
			if (!classes.contains(c))
				classes.add(c);
			names.put(c, name);
		}
		return classes;
	}
}

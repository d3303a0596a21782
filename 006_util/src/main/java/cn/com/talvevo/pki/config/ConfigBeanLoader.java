package cn.com.talvevo.pki.config;

import java.beans.PropertyDescriptor;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 从XML配置文件填充一个包中的配置bean单例(文件格式见 ConfigBeanSetter).
 */
public class ConfigBeanLoader {

	private static final Logger log = LoggerFactory.getLogger(ConfigBeanLoader.class);

	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void load(String xmlPath) throws Exception {
		load(xmlPath, null);
	}

	/**
	 * caType 不为 null 时, 有 getInstance(String) 的bean取该CA类型的实例.
	 */
	public void load(String xmlPath, String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String xmlPath=" + xmlPath + ", String caType=" + caType);
		// Only direct bean children of the root are read; other nodes are skipped.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
		NodeList beans = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < beans.getLength(); i++) {
			Node node = beans.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !ConfigBeans.BEAN.equals(node.getNodeName()))
				continue;
			Element beanElement = (Element) node;
			// An unknown class name throws and stops the load; beans earlier in the file are
			// already set.
			Class c = ConfigBeans.beanClass(packageName, beanElement.getAttribute(ConfigBeans.CLASS));
			Object bean = ConfigBeans.instance(c, caType);
			NodeList props = beanElement.getChildNodes();
			for (int j = 0; j < props.getLength(); j++) {
				Node p = props.item(j);
				if (p.getNodeType() != Node.ELEMENT_NODE || !ConfigBeans.PROPERTY.equals(p.getNodeName()))
					continue;
				String name = ((Element) p).getAttribute(ConfigBeans.NAME);
				PropertyDescriptor pd = ConfigBeans.property(c, name);
				// An unknown or read-only property is logged and skipped rather than failing the
				// load.
				if (pd == null || pd.getWriteMethod() == null) {
					log.warn(xmlPath + ": " + c.getSimpleName() + " has no writable property " + name);
					continue;
				}
				// Text that does not parse as the property type throws, for example
				// NumberFormatException, and ends the load part way.
				Object value = ConfigBeans.fromText(pd.getPropertyType(), p.getTextContent());
				pd.getWriteMethod().invoke(bean, value);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime);
	}
}

// Stand-in for the outside object-mapping library (cn.com.talvevo.common.om.xml): builds an XML
// mapping from a mapping file. The mapping file holds only optional element names for classes:
//   <mapping>
//     <alias name="MOFNConfig" class="cn.com.talvevo.pki.web.mofn.MOFNConfig"/>
//   </mapping>
// Classes without an alias appear under their full class name.
package cn.com.talvevo.common.om.xml;

import cn.com.talvevo.common.om.IMapping;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLMappingFactory {

	public static IMapping createMapping() {
		return new XMLMapping(new LinkedHashMap<String, Class>());
	}

	public static IMapping createMapping(InputStream in) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList nodes = factory.newDocumentBuilder().parse(in).getElementsByTagName("alias");
			Map<String, Class> aliases = new LinkedHashMap<String, Class>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				aliases.put(e.getAttribute("name"), Class.forName(e.getAttribute("class")));
			}
			return new XMLMapping(aliases);
		} catch (Exception e) {
			throw new IllegalArgumentException("bad mapping file: " + e.getMessage(), e);
		}
	}

	public static IMapping createMapping(String mappingFile) throws IOException {
		InputStream in = new FileInputStream(mappingFile);
		try {
			return createMapping(in);
		} finally {
			in.close();
		}
	}
}

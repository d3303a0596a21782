// Stand-in for the outside object-mapping library (cn.com.talvevo.common.om.xml): the XML mapping,
// handed on to XStream, open only to the product's own types and plain Java values.
package cn.com.talvevo.common.om.xml;

import cn.com.talvevo.common.om.IMapping;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

public class XMLMapping implements IMapping {

	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	private final HierarchicalStreamDriver driver = new XppDriver();
	private final XStream xstream = new XStream(driver);

	XMLMapping(Map<String, Class> aliases) {
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "cn.com.talvevo.**" });
		xstream.ignoreUnknownElements();
		for (Map.Entry<String, Class> alias : aliases.entrySet())
			xstream.alias(alias.getKey(), alias.getValue());
	}

	public byte[] mapToArray(Object object) {
		try {
			return (DECLARATION + xstream.toXML(object)).getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Object mapFromArray(Object root, byte[] data) {
		return read(new ByteArrayInputStream(data), null, root);
	}

	public synchronized Object mapFromStream(Class type, InputStream in) {
		Object root = null;
		try {
			root = type.newInstance();
		} catch (Exception e) {
			// no public no-argument constructor: XStream builds the object itself
		}
		return read(in, type, root);
	}

	private Object read(InputStream in, Class type, Object root) {
		try {
			HierarchicalStreamReader reader = driver.createReader(new InputStreamReader(in, "UTF-8"));
			try {
				if (type != null)
					xstream.alias(reader.getNodeName(), type);
				return xstream.unmarshal(reader, root);
			} finally {
				reader.close();
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void mapToFile(Object object, String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(mapToArray(object));
			} finally {
				out.close();
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot write " + path, e);
		}
	}
}

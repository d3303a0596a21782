// Part of the stand-in for the outside legacy "502" protocol library (ida.ca.certmanager request
// classes): reads the fields those requests share out of a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Element;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension;

/**
 * Body parts besides plain fields:
 * &lt;extensions&gt;&lt;extension name="policy name"&gt;value&lt;/extension&gt;...&lt;/extensions&gt; and
 * &lt;standardExtensions&gt;&lt;standardExtension .../&gt;...&lt;/standardExtensions&gt; (see StandardExtension).
 */
final class Fields {

	private Fields() {
	}

	static String required(Request request, String name) throws IDAException {
		String value = request.getField(name);
		if (value == null || value.trim().length() == 0) {
			throw new IDAException("502 request " + request.getOperation() + " lacks field " + name);
		}
		return value;
	}

	/**
	 * Custom extension values by policy name; empty when the request has none.
	 */
	static Properties extensions(Request request) {
		Properties p = new Properties();
		Element list = request.getBody().getChild("extensions");
		if (list != null) {
			for (Object o : list.getChildren("extension")) {
				Element e = (Element) o;
				String name = e.getAttributeValue("name");
				if (name != null) {
					p.put(name, e.getText());
				}
			}
		}
		return p;
	}

	/**
	 * Standard extension items grouped by parent name, each group a Vector of StandardExtension.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static Hashtable standardExtensions(Request request) {
		Hashtable table = new Hashtable();
		Element list = request.getBody().getChild("standardExtensions");
		if (list != null) {
			for (Object o : list.getChildren(StandardExtension.TAG)) {
				StandardExtension ext = StandardExtension.fromElement((Element) o);
				String key = ext.getParentName() == null ? "" : ext.getParentName();
				Vector group = (Vector) table.get(key);
				if (group == null) {
					group = new Vector();
					table.put(key, group);
				}
				group.add(ext);
			}
		}
		return table;
	}
}

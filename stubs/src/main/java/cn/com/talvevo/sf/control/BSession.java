// Stand-in for the outside server framework (cn.com.talvevo.sf.control): the per-request session
// a server hands to its controller.
package cn.com.talvevo.sf.control;

import java.util.HashMap;
import java.util.Map;

public class BSession {

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public String toString() {
		return "BSession" + attributes.keySet();
	}
}

// Stand-in for the outside logging library (cn.com.talvevo.common.log). initialize(path) reads a
// log config naming one file per logger type and name:
//   <logConfig>
//     <logger type="sys" name="CA" file="./log/ca/sys.log"/>
//     <logger type="debug" name="CA" file="./log/ca/debug.log"/>
//     <logger type="error" name="CA" file="./log/ca/error.log"/>
//   </logConfig>
// A logger that no loaded config names writes to standard output.
package cn.com.talvevo.common.log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JITLogManager {

	private static final Map<String, JITLogger> loggers = new HashMap<String, JITLogger>();

	public static synchronized void initialize(String configPath) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList nodes = factory.newDocumentBuilder().parse(new File(configPath)).getElementsByTagName("logger");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String key = e.getAttribute("type") + "/" + e.getAttribute("name");
				String file = e.getAttribute("file");
				JITLogger existing = loggers.get(key);
				if (existing == null || !file.equals(existing.getFile()))
					loggers.put(key, new JITLogger(file));
			}
		} catch (Exception e) {
			// the loggers already set keep their files; unnamed ones write to standard output
			System.err.println("cannot read log config " + configPath + ": " + e);
		}
	}

	public static JITLogger getSysLogger(String name) {
		return getLogger("sys", name);
	}

	public static JITLogger getDebugLogger(String name) {
		return getLogger("debug", name);
	}

	public static JITLogger getErrorLogger(String name) {
		return getLogger("error", name);
	}

	private static synchronized JITLogger getLogger(String type, String name) {
		String key = type + "/" + name;
		JITLogger logger = loggers.get(key);
		if (logger == null) {
			logger = new JITLogger(null);
			loggers.put(key, logger);
		}
		return logger;
	}
}

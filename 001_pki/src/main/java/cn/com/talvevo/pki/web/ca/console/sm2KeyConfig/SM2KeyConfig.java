/*
 * Loads an XML file into a process-wide static map of key type entries. Each child of the root
 * must hold `KeyTypeName` and `KeyAPIName` elements, and each becomes one `SM2KeyTypeInfo` keyed
 * by its trimmed type name. `init` records the path, empties the map and reparses the file, and
 * all lookups afterwards read that shared map. `checkConfigFile` parses a file the same way into a
 * throwaway map, only to report whether that succeeds.
 */
package cn.com.talvevo.pki.web.ca.console.sm2KeyConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SM2KeyConfig {

	/**
	 * Shared by every caller and empty until `init` runs; when two elements share a type name, the
	 * later one in the file replaces the earlier.
	 */
	private static Map<String, SM2KeyTypeInfo> keyTypeInfoMap = new HashMap<String, SM2KeyTypeInfo>();

	private static String path;

	/**
	 * The clear must come before `load`: `load` returns early when the map is not empty, so
	 * without it a second `init` would keep the old entries and ignore the new file.
	 */
	public static void init(String filePath) throws JDOMException, IOException {
		path = filePath;
		cleanMap();
		load(getRootElement().getChildren());
	}

	public static boolean checkConfigFile(String filePath) {
		try {
			Document doc = new SAXBuilder(false).build(new File(filePath));
			Element element = doc.getRootElement();
			List<Element> keyTypeInfoList = element.getChildren();
			// This local map hides the static field, so a check never changes the configuration
			// already loaded.
			Map<String, SM2KeyTypeInfo> keyTypeInfoMap = new HashMap<String, SM2KeyTypeInfo>();
			for (Element keyTypeInfos : keyTypeInfoList) {
				SM2KeyTypeInfo keyTypeInfo = composeKeyTypeInfo(keyTypeInfos);
				keyTypeInfoMap.put(keyTypeInfo.getKeyTypeName(), keyTypeInfo);
			}
		} catch (Exception e) {
			// Any failure gives false: a missing file, bad XML, or an entry without one of the two
			// child elements, where `getChild` returns null and the `getValue` call throws.
			return false;
		}
		return true;
	}

	private static Map<String, SM2KeyTypeInfo> load(List<Element> keyTypeInfoList) {
		// Returns the current contents without reading the given elements whenever the map already
		// holds entries.
		if (keyTypeInfoMap != null && !keyTypeInfoMap.isEmpty()) {
			return keyTypeInfoMap;
		}
		for (Element keyTypeInfos : keyTypeInfoList) {
			SM2KeyTypeInfo keyTypeInfo = composeKeyTypeInfo(keyTypeInfos);
			keyTypeInfoMap.put(keyTypeInfo.getKeyTypeName(), keyTypeInfo);
		}
		return keyTypeInfoMap;
	}

	/**
	 * Both child elements are required, and trimming removes the whitespace and line breaks that
	 * indented XML leaves around the text.
	 */
	private static SM2KeyTypeInfo composeKeyTypeInfo(Element keyTypeInfoElement) {
		SM2KeyTypeInfo keyTypeInfo = new SM2KeyTypeInfo();
		keyTypeInfo.setKeyTypeName(keyTypeInfoElement.getChild("KeyTypeName").getValue().trim());
		keyTypeInfo.setKeyAPIName(keyTypeInfoElement.getChild("KeyAPIName").getValue().trim());
		return keyTypeInfo;
	}

	public static SM2KeyTypeInfo getKeyTypeInfo(String keyTypeName) {
		return keyTypeInfoMap.get(keyTypeName);
	}

	public static List<SM2KeyTypeInfo> getKeyTypeInfoList() {
		// A fresh list built from the map values, so its order follows the `HashMap` and not the
		// file.
		return new ArrayList<SM2KeyTypeInfo>(getKeyTypeInfoMap().values());
	}

	private static Element getRootElement() throws JDOMException, IOException {
		return getDocument().getRootElement();
	}

	private static Document getDocument() throws JDOMException, IOException {
		// Reads the path stored by `init`; before `init`, the path is null and `new File(null)`
		// throws a `NullPointerException`.
		return new SAXBuilder(false).build(new File(path));
	}

	private static void cleanMap() {
		keyTypeInfoMap.clear();
	}

	public static Map<String, SM2KeyTypeInfo> getKeyTypeInfoMap() {
		// Returns the live shared map, so a caller that changes it changes the configuration for
		// everyone.
		return keyTypeInfoMap;
	}

	/**
	 * Loads a config file from a relative path and prints the entries twice, once from the map and
	 * once from the list.
	 */
	public static void main(String[] args) {
		try {
			SM2KeyConfig.init("./config/ca/SM2KeyConfig.xml");
			Map<String, SM2KeyTypeInfo> map = SM2KeyConfig.getKeyTypeInfoMap();
			for (Map.Entry<String, SM2KeyTypeInfo> entry : map.entrySet()) {
				System.out.print(entry.getKey() + ":");
				System.out.println(entry.getValue());
			}

			List<SM2KeyTypeInfo> list = SM2KeyConfig.getKeyTypeInfoList();
			for (SM2KeyTypeInfo keyTypeInfo : list) {
				System.out.print(keyTypeInfo.getKeyTypeName() + ":");
				System.out.println(keyTypeInfo.getKeyAPIName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("OK");
	}

}

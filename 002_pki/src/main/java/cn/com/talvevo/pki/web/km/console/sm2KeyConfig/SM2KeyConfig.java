/*
 * Loads key type entries from an XML file into one static map, keyed by type name, where each
 * child of the root element gives a type name and an API name. init records the path, empties the
 * map, parses the file and fills the map, so the lookup methods return nothing until init has run.
 * The map is shared by every caller in the JVM, and a later init replaces its contents.
 * checkConfigFile parses a file the same way into a throwaway map and reports only whether that
 * worked.
 */
package cn.com.talvevo.pki.web.km.console.sm2KeyConfig;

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
     * Filled only through load. When two entries have the same KeyTypeName, the later one
     * overwrites the earlier.
     */
    private static Map<String, SM2KeyTypeInfo> keyTypeInfoMap = new HashMap<String, SM2KeyTypeInfo>();
    
    private static String path;
    
    /**
     * Any parse failure or missing child element propagates out of here after the map has already
     * been cleared, which leaves it empty.
     */
    public static void init(String filePath) throws JDOMException, IOException {
        // Must be set before getRootElement, because getDocument builds the file from this field.
        path = filePath;
        // Needed because load returns early whenever the map already holds entries. Without this
        // clear, a second init would keep the old entries and ignore the new file.
        cleanMap();
        load(getRootElement().getChildren());
    }
    /**
     * Leaves the shared map untouched. Any exception gives false, for example a missing file,
     * malformed XML, or an entry without a KeyTypeName or KeyAPIName child, where getChild yields
     * null and the call on it throws.
     */
    public static boolean checkConfigFile(String filePath) {
        try {
            Document doc = newBuilder().build(new File(filePath));
            Element element = doc.getRootElement();
            List<Element> keyTypeInfoList = element.getChildren();
            // This local map shadows the static field. It only exercises the same building steps.
            Map<String, SM2KeyTypeInfo> keyTypeInfoMap = new HashMap<String, SM2KeyTypeInfo>();
            for(Element keyTypeInfos : keyTypeInfoList) {
                SM2KeyTypeInfo keyTypeInfo = composeKeyTypeInfo(keyTypeInfos);
                keyTypeInfoMap.put(keyTypeInfo.getKeyTypeName(), keyTypeInfo);
            }   
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    private  static Map<String, SM2KeyTypeInfo> load(List<Element> keyTypeInfoList) {
        // A non-empty map is returned as is and the given elements are ignored, which is why init
        // clears first.
        if (keyTypeInfoMap != null && !keyTypeInfoMap.isEmpty()) {
            return keyTypeInfoMap;
        }
        for(Element keyTypeInfos : keyTypeInfoList) {
            SM2KeyTypeInfo keyTypeInfo = composeKeyTypeInfo(keyTypeInfos);
            keyTypeInfoMap.put(keyTypeInfo.getKeyTypeName(), keyTypeInfo);
        }
        return keyTypeInfoMap;
    }
    
    /**
     * Both child elements are required, and their text is trimmed. An entry missing either one
     * ends in a NullPointerException.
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
        // A fresh list on each call, in HashMap iteration order, which is unspecified.
        return new ArrayList<SM2KeyTypeInfo>(getKeyTypeInfoMap().values());
    }
    
    private static Element getRootElement() throws JDOMException, IOException {
        return getDocument().getRootElement();
    }
    
    private static Document getDocument() throws JDOMException, IOException {
        return newBuilder().build(new File(path));
    }

    // non-validating builder that does not resolve external entities
    private static SAXBuilder newBuilder() {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder;
    }
    
    private static void cleanMap() {
        keyTypeInfoMap.clear();
    }

    public static Map<String, SM2KeyTypeInfo> getKeyTypeInfoMap() {
        // Hands out the live static map itself, so callers see later reloads.
        return keyTypeInfoMap;
    }
    
    /**
     * Manual check against a relative path. It prints each entry twice, once through the map and
     * once through the list, and prints OK even after a failure.
     */
    public static void main(String[] args) {
        try {
            SM2KeyConfig.init("./config/km/SM2KeyConfig.xml");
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

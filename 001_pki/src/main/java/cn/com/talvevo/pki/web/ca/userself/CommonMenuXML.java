/*
 * Reads the user-self common menu XML file into two static collections. One is a map whose "title"
 * key holds the menubar's text attribute; the other is a list of maps, each holding a menu item's
 * text and href attributes. newInstance lazily creates one shared instance from the default path
 * in UserSelfConstant. The path constructor parses only while either collection is still null, so
 * later instances reuse the loaded data.
 */
package cn.com.talvevo.pki.web.ca.userself;

import cn.com.talvevo.pki.ca.util.XMLTool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the user-self common menu from its XML file.
 */
@SuppressWarnings({ "unchecked", "unused" })
public class CommonMenuXML {

    private final static Logger log = LoggerFactory.getLogger(CommonMenuXML.class);

    private final String XML_COMMONMENU_MENUBAR = "menubar";

    private org.w3c.dom.Document document = null;

    private Element rootElement = null;

    private static Map menuBarMap = null;

    private static List menuCollent = null;

    private Map menuItemMap = null;

    private static String commonMenuPath = null;

    private static CommonMenuXML commonMenuXML = null;

    public Map getMenuBarMap() {
	return menuBarMap;
    }

    public void setMenuBarMap(Map menuBarMap) {
	this.menuBarMap = menuBarMap;
    }

    public List getMenuCollent() {
	return menuCollent;
    }

    public void setMenuCollent(List menuCollent) {
	this.menuCollent = menuCollent;
    }

    public CommonMenuXML(String commonMenuPath) {
	// Loading is skipped only when both static collections are set; if reading fails they stay
	// null and the next instance tries again.
	if (menuBarMap == null || menuCollent == null) {
	    FileInputStream fis = null;
	    try {
		fis = new FileInputStream(commonMenuPath);
		byte[] xmlByte = new byte[fis.available()];
		fis.read(xmlByte);
		fis.close();
		// 解析给出的XML
		decodeXMLForByte(xmlByte);
	    } catch (FileNotFoundException e) {
		log.error("", e);
	    } catch (IOException e) {
		log.error("", e);
	    }
	}
    }

    public static CommonMenuXML newInstance() {
	long beginTime = System.currentTimeMillis();
	log.info("BEGIN INPARAM:");
	if (commonMenuXML == null) {
	    if (commonMenuPath == null) {
		commonMenuPath = UserSelfConstant.COMMONMENU_FILE_PATH;
	    }
	    commonMenuXML = new CommonMenuXML(commonMenuPath);
	}
	long endTime = System.currentTimeMillis() - beginTime;
	log.info("END TOTALTIME:" + endTime + " OUTPARAM:CommonMenuXML="
						+ commonMenuXML);
	return commonMenuXML;
    }

    // Creates an instance without reading or parsing any file.
    public CommonMenuXML() {
    }

    private void decodeXMLForByte(byte[] xmlByte) {
	long beginTime = System.currentTimeMillis();
	log.info("BEGIN INPARAM:byte[] xmlByte=" + xmlByte);
	document = XMLTool.parseDocument(xmlByte);
	rootElement = document.getDocumentElement();

	NodeList menubarList = rootElement
	    .getElementsByTagName(XML_COMMONMENU_MENUBAR);
	// Fresh collections replace any earlier ones on each parse.
	menuBarMap = new Hashtable();
	menuCollent = new ArrayList();
	for (int i = 0; menubarList != null && i < menubarList.getLength(); i++) {
	    Element menubar = (Element) menubarList.item(0);
	    menuBarMap.put("title", menubar.getAttribute("text"));
	    NodeList menuItemList = menubar.getElementsByTagName("menuitem");
	    // getElementsByTagName matches menuitem elements at any depth under the menubar.
	    // getAttribute returns an empty string for a missing attribute, so the Hashtable never
	    // receives a null value.
	    for (int j = 0; j < menuItemList.getLength(); j++) {
		menuItemMap = new Hashtable();
		Element menuitem = (Element) menuItemList.item(j);
		menuItemMap.put("text", menuitem.getAttribute("text"));
		menuItemMap.put("href", menuitem.getAttribute("href"));
		menuCollent.add(menuItemMap);
	    }
	}
	long endTime = System.currentTimeMillis() - beginTime;
	log.info("END TOTALTIME:" + endTime + " ");
    }
}

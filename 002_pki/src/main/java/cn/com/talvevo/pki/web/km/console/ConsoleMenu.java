/*
 * Builds the console menu from an XML file read from a path relative to the working directory. It
 * chooses the alternative file when the R73 value from InternalConfig is "true", ignoring case.
 * execute stores a flat list from getMenuList, with one JitMenuParam per menuitem holding its
 * text, its href and its parent's text, and notes which of four known parent labels were seen.
 * getMyMenu instead marks each menuitem and its ancestors with a MARKER attribute and runs the
 * document through an XSLT stylesheet loaded from the classpath. The file paths and labels are
 * static, so their setters change them for every instance.
 */
package cn.com.talvevo.pki.web.km.console;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.JitMenuParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.XSLTransformer;
import org.jdom.xpath.XPath;

/**
 * 管理控制台的菜单项目配置模块
 */
public class ConsoleMenu extends BaseAction {
	private static final String MARKER = "MARKER";
	private static String menuFile = "config/km/commonMenu.xml";
	private static String menuFile_anshen = "config/km/commonMenu_anshen.xml";
	private static String SYSMANAGE="系统控制";
	private static String SYSINIT="初始化";
	private static String SYSCONFIG="配置管理";
	private static String SYSDEAL="系统维护";
	private String sysManage;
	private String sysInit;
	private String sysConfig;
	private String sysDeal;
	/**
	 * Set by execute to the result of getMenuList.
	 */
	private List tempList;
	private String xmlOutputter;
	
	public String execute(){
		tempList = this.getMenuList();
		return SUCCESS;
	}
	
	public List getMenuList(){
		List temp=new ArrayList();
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
			try {
				Document source = null;
				if(isanshen.equalsIgnoreCase("true")){
					source= new SAXBuilder().build(
							new File(menuFile_anshen));
				}else{
					source= new SAXBuilder().build(
							new File(menuFile));
				}
					
				// //menuitem selects menuitem elements at any depth, in document order.
				XPath path = XPath.newInstance("//menuitem");
				List menuitemNodes = path.selectNodes(source.getRootElement());
				for (int i = 0; i < menuitemNodes.size(); i++) {
					JitMenuParam jmp = new JitMenuParam();
					Element menuitem = (Element) menuitemNodes.get(i);
					String childText = menuitem.getAttributeValue("text");
					String childUrl = menuitem.getAttributeValue("href");
					jmp.setChildMenu(childText);
					jmp.setUrl(childUrl);
					Element parentNode = menuitem.getParentElement();
					String parentMenu= parentNode.getAttributeValue("text");
					// Each of the four label fields is set only when some menuitem's parent has
					// exactly that text, and otherwise stays null.
					if(parentMenu.equals(SYSMANAGE))
						sysManage=parentMenu;
					if(parentMenu.equals(SYSINIT))
						sysInit=parentMenu;
					if(parentMenu.equals(SYSCONFIG))
						sysConfig=parentMenu;
					if(parentMenu.equals(SYSDEAL))
						sysDeal=parentMenu;
					jmp.setParentMenu(parentMenu);
					temp.add(jmp);
				}
				return temp;
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after a caught JDOMException or IOException, and these occur before any
			// item is added, so the returned list is empty.
			return temp;
	}
	public Document getMyMenu() {
		try {
			// Reads the alternative menu file when R73 is "true", ignoring case, as getMenuList does.
			String file = "true".equalsIgnoreCase(InternalConfig.getInstance().getValue("R73")) ? menuFile_anshen : menuFile;
			Document source = new SAXBuilder().build(
					new File(file));
			// Any parse or transform error, including failure to load the stylesheet, is printed
			// and null is returned.
			return filterMenu(source);	
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Document getMyMenuString(){
		return getMyMenu();
		
	}

	private Document filterMenu(Document doc) throws JDOMException, IOException {

		// <b>MARKING</b>
		XPath path;
		path = XPath.newInstance("//menuitem");

		List menuitemNodes;
		try {
			// 所有menuitem节点
			menuitemNodes = path.selectNodes(doc.getRootElement());
			for (int i = 0; i < menuitemNodes.size(); i++) {
				Element menuitem = (Element) menuitemNodes.get(i);
				String menuid = menuitem.getAttributeValue("menuid");
				markNode(menuitem);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		SAXBuilder builder = new SAXBuilder();
		Document stylesheet = null;
		
		ClassLoader loader = this.getClass().getClassLoader();
		// The stylesheet is the resource menufilter.source in this class's package directory,
		// cn/com/talvevo/pki/web/km/console.
		InputStream xslInput=loader.getResourceAsStream(this.getClass().getPackage().getName().replaceAll("\\.", "/") + "/menufilter.source");
		stylesheet = builder.build(xslInput);

		XSLTransformer transformer = new XSLTransformer(stylesheet);
		
		return transformer.transform(doc);
		
	}
	
	/**
	 * Walks from the node up through its ancestors, setting MARKER until it reaches the root or an
	 * element already marked. Example: with two menuitems under one menu, the first call marks the
	 * item, the menu and the root, and the second marks its item and stops at the menu.
	 */
	private void markNode(Element node) {
		while (node != null && node.getAttribute(MARKER) == null) {
			node.setAttribute(MARKER, "MARKER");
			node = node.getParentElement();
		}
	}
	
	public static void main(String[] args){
	}

	public String getXmlOutputter() {
		return xmlOutputter;
	}

	public void setXmlOutputter(String xmlOutputter) {
		this.xmlOutputter = xmlOutputter;
	}

	public List getTempList() {
		return tempList;
	}

	public void setTempList(List tempList) {
		this.tempList = tempList;
	}

	public static String getMenuFile() {
		return menuFile;
	}

	/**
	 * Changes the path for every instance because menuFile is static; getMenuList and getMyMenu
	 * read it on each call.
	 */
	public static void setMenuFile(String menuFile) {
		ConsoleMenu.menuFile = menuFile;
	}

	public static String getMARKER() {
		return MARKER;
	}

	public static String getSYSCONFIG() {
		return SYSCONFIG;
	}

	public static void setSYSCONFIG(String sysconfig) {
		SYSCONFIG = sysconfig;
	}

	public static String getSYSDEAL() {
		return SYSDEAL;
	}

	public static void setSYSDEAL(String sysdeal) {
		SYSDEAL = sysdeal;
	}

	public static String getSYSINIT() {
		return SYSINIT;
	}

	public static void setSYSINIT(String sysinit) {
		SYSINIT = sysinit;
	}

	public static String getSYSMANAGE() {
		return SYSMANAGE;
	}

	/**
	 * The SYS label setters change the text that getMenuList compares parents against, for all
	 * instances.
	 */
	public static void setSYSMANAGE(String sysmanage) {
		SYSMANAGE = sysmanage;
	}

	public String getSysConfig() {
		return sysConfig;
	}

	public void setSysConfig(String sysConfig) {
		this.sysConfig = sysConfig;
	}

	public String getSysDeal() {
		return sysDeal;
	}

	public void setSysDeal(String sysDeal) {
		this.sysDeal = sysDeal;
	}

	public String getSysInit() {
		return sysInit;
	}

	public void setSysInit(String sysInit) {
		this.sysInit = sysInit;
	}

	public String getSysManage() {
		return sysManage;
	}

	public void setSysManage(String sysManage) {
		this.sysManage = sysManage;
	}
	/**
	 * The T getters return the static label text, unlike getSysConfig and its siblings, which stay
	 * null until getMenuList finds that label.
	 */
	public String getSysConfigT() {
		return SYSCONFIG;
	}

	public String getSysDealT() {
		return SYSDEAL;
	}

	public String getSysInitT() {
		return SYSINIT;
	}

	public String getSysManageT() {
		return SYSMANAGE;
	}
	
}

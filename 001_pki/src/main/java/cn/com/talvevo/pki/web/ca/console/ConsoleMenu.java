/*
 * Builds the CA console menu from an XML file, config/ca/commonMenu_anshen.xml when config key R73
 * reads "true" in any case and config/ca/commonMenu.xml otherwise. execute stores in tempList the
 * flat list from getMenuList, where each menuitem becomes a JitMenuParam with its text, href and
 * parent's text, after items tagged by menuid are dropped according to key R22 and the PMI open
 * flag. getMenuList also records which known parent headings it met, in fields exposed through
 * getters. getMyMenu instead returns the whole document after filterMenu marks every menuitem and
 * its ancestors and runs the menufilter.source stylesheet over it.
 */
package cn.com.talvevo.pki.web.ca.console;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.JitMenuParam;
import cn.com.talvevo.pki.web.ca.PMIConfig;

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

public class ConsoleMenu extends BaseAction{
	/**
	 * Used as both attribute name and value by markNode; an element already carrying it stops the
	 * upward walk, so shared ancestors are marked once.
	 */
	private static final String MARKER = "MARKER";
	
    /**
     * Relative paths resolved by java.io.File against the working directory; setMenuFile can
     * replace menuFile but not the alternate path.
     */
    private static String menuFile = "config/ca/commonMenu.xml";
    private static String menuFile_anshen = "config/ca/commonMenu_anshen.xml";
    
    /**
     * Heading texts matched exactly against each menuitem's parent text in getMenuList; the
     * getters ending in T return them unchanged.
     */
    private static String SYSMANAGE = "系统控制";
    private static String SYSINIT = "初始化";
    private static String SYSCONFIG = "配置管理";
    private static String SYSDEAL = "系统维护";
    private static String EXTCERTMANGER = "扩展签名证书管理";
    private static String ADDCERTMANGER = "CA签名证书管理";
    /**
     * Set by getMenuList to the matching heading when an item under it is found, otherwise left as
     * before.
     */
    private String sysManage;
    private String sysInit;
    private String sysConfig;
    private String sysDeal;
    private String extCertManger;
    private String addCertManger;
	private java.util.List tempList;
	private String xmlOutputter ;
    
    /**
     * Rebuilds tempList on each call and returns SUCCESS whether or not the menu file could be
     * read.
     */
    public String execute(){
		tempList = getMenuList();
		
		return SUCCESS;
    }
    public java.util.List getMenuList() {
    	ArrayList<JitMenuParam> temp = new java.util.ArrayList<JitMenuParam>();
    	InternalConfig internalConfig = InternalConfig.getInstance();
		// If getValue returns null, equalsIgnoreCase below throws a NullPointerException, which
		// the catch clauses do not handle.
		String isanshen = internalConfig.getValue("R73");
		
		try {
			Document source=null;
			if(isanshen.equalsIgnoreCase("true")){
				source = new SAXBuilder().build(new File(menuFile_anshen));
			}else{
				source = new SAXBuilder().build(new File(menuFile));
			}
			// //menuitem selects menuitem elements at any depth in document order, so nested items
			// follow their enclosing items in the list.
			XPath path = XPath.newInstance("//" + "menuitem");
			java.util.List menuitemNodes = path.selectNodes(source.getRootElement());
			//定义LICENSE查询对象，准备查询LICENSE中是否拥有某模块的权限
			IDAFormula licence = null;
			String licenseExtSubject = "";	// 许可证书表单中扩展CA主题
			try {
				// On failure licence stays null and an error with code 80009995 is added to the
				// action, but the menu is still built.
				licence = IDAFormula.getInstance("./license.lce");
			} catch (Exception e) {
               //LICENCE文件读取失败！
                String errMsg1[] = new String[2];
				errMsg1[0] = "80009995";
				errMsg1[1] = getText("errAction.5");
					
				addActionError(getText("errMsgFormat", errMsg1));
			}
			try {
				// Any exception here, including the NullPointerException when the licence failed
				// to load, is ignored and licenseExtSubject keeps its empty value.
				licenseExtSubject = licence.getCustomValue("扩展CA主题");
				// 参数名称定义为"扩展CA主题"
				licenseExtSubject = X509NameParser.dealSTofLicense(licenseExtSubject);
			} catch (Exception e) {
				
			}		
			for (int i = 0; i < menuitemNodes.size(); i++) {
				JitMenuParam jmp = new JitMenuParam();
				Element menuitem = (Element) menuitemNodes.get(i);
				// Missing attributes give null, which is stored as is.
				String childText = menuitem.getAttributeValue("text");
				String childUrl = menuitem.getAttributeValue("href");
				String menuid = menuitem.getAttributeValue("menuid");
				jmp.setChildMenu(childText);
				jmp.setUrl(childUrl);
				//查找父结点
				Element parentNode = menuitem.getParentElement();
				// The parent needs a text attribute; a null here makes equals throw an exception
				// that is not caught.
				String parentMenu =  parentNode.getAttributeValue("text");
				// These fields are only set, never cleared, so they hold every heading found in
				// this or earlier calls on the same instance.
				if(parentMenu.equals(SYSMANAGE))
					this.sysManage=parentMenu;
				if(parentMenu.equals(SYSINIT))
					this.sysInit=parentMenu;
				if(parentMenu.equals(SYSCONFIG))
					this.sysConfig=parentMenu;
				if(parentMenu.equals(SYSDEAL))
					this.sysDeal=parentMenu;
				if(parentMenu.equals(ADDCERTMANGER))
					this.addCertManger=parentMenu;
				
				//设计对外CA
				if(menuid!=null){					
					// Only items with a menuid are filtered. Example: with R22 "true", an item
					// tagged INSIDECA is skipped and one tagged OUTSIDECA kept; with any other
					// value the reverse holds.
					String useOutsideCA = internalConfig.getValue("R22");
					if(useOutsideCA.equalsIgnoreCase("true")){
						if(menuid.equalsIgnoreCase("INSIDECA"))
							continue;
					}else{
						if(menuid.equalsIgnoreCase("OUTSIDECA"))
							continue;
					}
					//设计PMI
					PMIConfig config = PMIConfig.getInstance();
					String isPMI = config.getValue(PMIConfig.OPEN_PMI);
					// Items tagged ISPMI are dropped only when the PMI flag reads "false" in any
					// case.
					if(isPMI.equalsIgnoreCase("false") && menuid.equalsIgnoreCase("ISPMI"))
						continue;
				}
				
				jmp.setParentMenu(parentMenu);
				temp.add(jmp);
			}			
		}
		 catch (JDOMException e) {
			// XPath定义出错
			e.printStackTrace();
		} catch (IOException e) {
			// 解析配置文件出错
			e.printStackTrace();
		}
		// All caught JDOM and I/O errors arise before the loop, so in those cases the list comes
		// back empty.
		return temp;
    }
    /**
     * 读取菜单配置文件并过滤。
	 * @return 菜单文档
	 */
	public Document getMyMenu() {
		try {
			// This reads the alternate file when R73 is "true", ignoring case, as getMenuList does.
			String file = "true".equalsIgnoreCase(InternalConfig.getInstance().getValue("R73")) ? menuFile_anshen : menuFile;
			Document source = new SAXBuilder().build(new File(file));
			// filterMenu adds MARKER attributes to source in place before transforming it.
			return filterMenu(source);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// Reached only when reading or transforming threw a caught exception.
    	return null;
    }
    /**
     * Delegates to getMyMenu, so the file is read and transformed again on each call.
     */
    public Document getMyMenuString(){
    	return getMyMenu();
    }
    /**
     * 标记所有菜单项及其上级节点，再用menufilter样式表转换菜单xml文档。
     * @param doc 菜单xml文档
     * @return 转换后的文档
     */
    private Document filterMenu(Document doc)
		throws JDOMException, IOException {
    	XPath path = XPath.newInstance( "//" + "menuitem");  //取menuitem类型结点。
		try{
		// Errors while selecting or marking are printed and skipped, and the transform below still
		// runs on whatever was marked.
		java.util.List menuitemNodes = path.selectNodes( doc.getRootElement() );
		for( int i = 0 ; i < menuitemNodes.size() ; i++ ){
			Element menuitem = (Element)menuitemNodes.get( i );
			String menuid = menuitem.getAttributeValue("menuid");
			// Each menuitem is marked, whatever its menuid.
			markNode( menuitem );
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		SAXBuilder builder = new SAXBuilder();
		Document stylesheet = null;	
        	ClassLoader loader = getClass().getClassLoader();
        	String thisPath = getClass().getPackage().getName().replaceAll( "\\." , "/" );
        	// The resource is looked up beside this class, for example
        	// cn/com/talvevo/pki/web/ca/console/menufilter.source.
        	InputStream xslInput = loader.getResourceAsStream( thisPath + "/menufilter.source");
        	// getResourceAsStream returns null when no such resource sits beside this class.
        	stylesheet  = builder.build( xslInput );
        
		XSLTransformer transformer = new XSLTransformer( stylesheet );
		// transform returns a new document; doc itself keeps the MARKER attributes.
		return transformer.transform( doc );
    }
    private void markNode( Element node) {
		// Walks up to the root, stopping at the first marked ancestor; for items a/b/c1 and
		// a/b/c2, c1 marks c1, b and a, then c2 marks only c2.
		while ( node != null && node.getAttribute( MARKER ) == null ) {
			node.setAttribute( MARKER , MARKER );
			node = node.getParentElement();
		}
	}
	public static void main(String[] args) {
	}
	public String getXmlOutputter() {
		return xmlOutputter;
	}
	public void setXmlOutputter(String xmlOutputter) {
		this.xmlOutputter = xmlOutputter;
	}
	public java.util.List getTempList() {
		return tempList;
	}
	public void setTempList(java.util.List tempList) {
		this.tempList = tempList;
	}
	public static String getMenuFile() {
		return menuFile;
	}
	/**
	 * Changes the path for every instance, since menuFile is static; the file chosen when R73 is
	 * "true" stays the same.
	 */
	public static void setMenuFile(String menuFile) {
		ConsoleMenu.menuFile = menuFile;
	}
	public static String getMARKER() {
		return MARKER;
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
	public String getExtCertManger() {
		return extCertManger;
	}
	public void setExtCertManger(String extCertManger) {
		this.extCertManger = extCertManger;
	}
	public String getAddCertManger() {
		return addCertManger;
	}
	public void setAddCertManger(String addCertManger) {
		this.addCertManger = addCertManger;
	}
	/**
	 * The T getters return the fixed heading texts, while getSysManage and the like return only
	 * headings that getMenuList found.
	 */
	public String getSysManageT() {
		return SYSMANAGE;
	}
	public String getSysInitT() {
		return SYSINIT;
	}
	public String getSysConfigT() {
		return SYSCONFIG;
	}
	public String getSysDealT() {
		return SYSDEAL;
	}
	public String getExtCertMangerT() {
		return EXTCERTMANGER;
	}
	public String getAddCertMangerT() {
		return ADDCERTMANGER;
	}

}

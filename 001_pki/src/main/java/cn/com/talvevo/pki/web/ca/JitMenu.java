/*
 * Builds the admin menu for the current operator from an XML menu file, in two forms. execute
 * stores the operator serial number and fills tempList through getMenuList. getMenuList walks
 * every menuitem, keeps those with no menuid or one the operator holds as a privilege, records
 * which fixed headings appear, and drops archive-related items according to super-admin status and
 * the R73 setting. getMyMenu instead marks permitted items and their ancestors with a MARKER
 * attribute and passes the marked document through an XSLT stylesheet. Both paths read R73 to
 * choose the menu file and read privileges through getPrivilages, which needs operatorSN to be set
 * first.
 */
package cn.com.talvevo.pki.web.ca;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.web.BaseAction;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JitMenu extends BaseAction {

    private static final Logger log = LoggerFactory.getLogger(JitMenu.class);

    /**
     * Used as both the attribute name and its value on marked elements; markNode tests only
     * whether the attribute exists.
     */
    private static final String  MARKER = "MARKER";

    /***** BEGIN 菜单中一级菜单，即父菜单部分 BEGIN *********/
    private static String               menuFile                = "config/ca/commonMenu.xml";//菜单文件

    //定制菜单
    private static String menuFile_anshen = "config/ca/commonMenu_anshen.xml";
    /**
     * 证书管理
     */
    private static String               CERTADMIN               = "证书管理";
    /**
     * 系统管理
     */
    private static String               SYSTEMADMIN             = "系统管理";
    /**
     * 数据归档
     */
    private static String               DATASTAT                = "数据归档";
    /**
     * 审计管理
     */
    private static String               AUDITADMIN              = "审计管理";
    /**
     * 统计管理
     */
    private static String               STATADMIN               = "统计管理";

    /***** END 菜单中一级菜单，即父菜单部分 END *********/
    private String              pageCertAdmin;
    /**
     * Each of these and pageCertAdmin above receives its heading's text once getMenuList meets a
     * permitted item under that heading; a heading with no permitted item leaves its field
     * unchanged.
     */
    private String              pageSystemAdmin;
    private String             pageDataStat;
    private String            pageAuditAdmin;
    private String            pageStatAdmin;
    /**
     * Must be set before getPrivilages or isSuperAdmin runs; execute sets it from the logged-in
     * operator.
     */
    private String              operatorSN;
    /**
     * Holds the JitMenuParam list built by execute, read back through getTempList.
     */
    private List tempList;

    private String              xmlOutputter;

    public String getOperatorSN() {
        return operatorSN;
    }

    public void setOperatorSN(String operatorSN) {
        this.operatorSN = operatorSN;
    }

    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Set before getMenuList because both the privilege lookup and the super-admin check read
        // operatorSN.
        setOperatorSN(getOperator().getOperatorSN());
        tempList = getMenuList();

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                + "success");
        return "success";
    }

    /**
     * 此功能是为了获取菜单的信息
     * @return List 由JitMenuParam组成的对象
     */
    public List getMenuList() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // Gets one JitMenuParam per menuitem that is not skipped; items the operator lacks still
        // appear, with child text and URL but no parent menu.
        ArrayList temp = new ArrayList();
		 boolean sm2Flag = false;
		try {
			// A license failure is logged and leaves the flag false; the menu is built either way.
			sm2Flag = sm2Flag();
		} catch (Exception ex) {
			log.error("", ex);
		}
		InternalConfig internalConfig=InternalConfig.getInstance();
		// The same value later narrows the super-admin filter, and it is compared ignoring case,
		// so TRUE also selects the alternate file.
		String isanshen=internalConfig.getValue("R73");

        try {
            Document source = null;
            //根据R73配置选择菜单文件
            if(isanshen.equalsIgnoreCase("true")){
            	source = new SAXBuilder().build(new File(menuFile_anshen));
            }else{
            	source = new SAXBuilder().build(new File(menuFile));
            }
            // //menuitem matches items at any depth in document order, so nested items are visited
            // too.
            XPath path = XPath.newInstance("//menuitem");
            List menuitemNodes = path.selectNodes(source.getRootElement());
            // Privileges and super-admin status are looked up once here and reused for every item.
            ArrayList<String> privilages = getPrivilages();
            boolean isSuperAdmin=isSuperAdmin(getOperatorSN());
            for (int i = 0; i < menuitemNodes.size(); i++) {
                JitMenuParam jmp = new JitMenuParam();
                Element menuitem = (Element) menuitemNodes.get(i);
                String menuid = menuitem.getAttributeValue("menuid");
                String childText = menuitem.getAttributeValue("text");
                String childUrl = menuitem.getAttributeValue("href");
                jmp.setChildMenu(childText);
                jmp.setUrl(childUrl);
                //菜单无编号或当前操作员拥有该菜单权限
                if (menuid == null || "".equals(menuid) || privilages.contains(menuid)) {
                    Element parentNode = menuitem.getParentElement();
                    String parentMenu = parentNode.getAttributeValue("text");
                    // Heading fields are set before the skip check below, so a heading is recorded
                    // even if every permitted item under it is later skipped.
                    if (parentMenu.equals(CERTADMIN)) {
                        pageCertAdmin = parentMenu;
                    }
                    if (parentMenu.equals(SYSTEMADMIN)) {
                        pageSystemAdmin = parentMenu;
                    }
                    if (parentMenu.equals(DATASTAT)) {

                        pageDataStat = parentMenu;
                    }
                    if (parentMenu.equals(AUDITADMIN)) {

                        pageAuditAdmin = parentMenu;
                    }
                    if (parentMenu.equals(STATADMIN)) {

                        pageStatAdmin = parentMenu;
                    }
                    // 非超级管理员屏蔽证书归档和证书归档查询菜单；定制菜单启用时，超级管理员只保留证书归档、证书归档查询、管理员管理和SM2KEYCONFIG菜单
                    if(menuid!=null&&(!isSuperAdmin?(menuid.equalsIgnoreCase("CERTARCHIVE")||menuid.equalsIgnoreCase("ARCHCERTQUERY")):(isanshen.equalsIgnoreCase("true")&&!menuid.equalsIgnoreCase("CERTARCHIVE")&&!menuid.equalsIgnoreCase("ARCHCERTQUERY")&&!childText.equalsIgnoreCase("管理员管理")&&!menuid.equalsIgnoreCase("SM2KEYCONFIG")))){
                    	// Skipped items are left out of the list entirely, unlike unpermitted
                    	// items, which are added without a parent.
                    	continue;
                    }
                    jmp.setParentMenu(parentMenu);
                }

                temp.add(jmp);
            }
        } catch (JDOMException e) {
        	// Any failure is logged and the items collected so far are returned.
        	log.error("", e);
            e.printStackTrace();
        } catch (IOException e) {
        	log.error("", e);
            e.printStackTrace();
        } catch (Exception e) {
        	log.error("", e);
            e.printStackTrace();
        }
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
                + temp);
        return temp;
    }

    /**
     * Returns the privilege ids of the operator in operatorSN, in the order AdminManager gives
     * them; these ids are matched against each menuitem's menuid.
     */
    ArrayList<String> getPrivilages() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        String tempOperatorSN = getOperatorSN();
        ArrayList<String> menuList = new ArrayList<String>();
        // The manager is looked up by bean name from the CA application context on each call.
        AdminManager adminManager = (AdminManager) CAApplicationContext
                .getInstance().getBean("adminManager");
        List<PrivilegePoint> privilegePoint = null;
        try {
            privilegePoint = adminManager
                    .getAdminPrivilegePoint(tempOperatorSN);
        } catch (Exception e) {
        	log.error("", e);
            e.printStackTrace();
        }
        for (PrivilegePoint privilege_Point : privilegePoint) {
            menuList.add(privilege_Point.getPrivilegeId());
        }
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:ArrayList<String>="
                + menuList);
        return menuList;
    }

    /**
     * Returns the privilege-filtered menu document, or null when reading, parsing or transforming
     * throws a JDOM or I/O exception.
     */
    public Document getMyMenu() {

    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        try {
            // Reads the alternate file when R73 is "true", ignoring case, as getMenuList does.
            String file = "true".equalsIgnoreCase(InternalConfig.getInstance().getValue("R73")) ? menuFile_anshen : menuFile;
            Document source = new SAXBuilder().build(new File(file));
            Document returnDocument = filterMenu(source, getPrivilages());
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Document="
                    + returnDocument);
            return returnDocument;
        } catch (JDOMException e) {
        	log.error("", e);
            e.printStackTrace();
        } catch (IOException e) {
        	log.error("", e);
            e.printStackTrace();
        }
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Document="
                + null);
        return null;
    }

    /**
     * Delegates to getMyMenu and returns its Document unchanged, null included.
     */
    public Document getMyMenuString() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        Document doc = getMyMenu();

        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Document="
                + doc);
        return doc;
    }

    /**
     * 按权限标记菜单节点，再用xslt过滤
     *
     * @param doc        menu
     * @param privilages AdminPrivilage
     * @return Document 过滤后的menu
     * @throws JDOMException
     * @throws IOException
     */
    private Document filterMenu(Document doc, ArrayList<String> privilages)
            throws JDOMException, IOException {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:" + "Document doc=" + doc + ", ArrayList<String> privilages=" + privilages);
        // Marking changes the passed document in place, so the source tree carries MARKER
        // attributes after this call.
        XPath path = XPath.newInstance("//menuitem");
        try {
            List menuitemNodes = path.selectNodes(doc.getRootElement());
            for (int i = 0; i < menuitemNodes.size(); i++) {
                Element menuitem = (Element) menuitemNodes.get(i);
                String menuid = menuitem.getAttributeValue("menuid");
                // Same permission rule as getMenuList: no id, an empty id or a held privilege. The
                // archive and R73 rules do not apply on this path.
                if (menuid == null || "".equals(menuid)
                        || privilages.contains(menuid))
                    markNode(menuitem);
            }
        } catch (Exception e) {
        	// A marking failure is logged and the transform still runs on whatever was marked.
        	log.error("", e);
            e.printStackTrace();
        }

        SAXBuilder builder = new SAXBuilder();
        Document stylesheet = null;
        ClassLoader loader = this.getClass().getClassLoader();
        // The stylesheet is loaded from the classpath beside this class. For this package that is
        // cn/com/talvevo/pki/web/ca/menufilter.source. It is expected to keep only elements carrying
        // MARKER.
        java.io.InputStream xslInput = loader
                .getResourceAsStream(this.getClass().getPackage().getName()
                        .replaceAll("\\.", "/")
                        + "/menufilter.source");
        // The stylesheet is parsed on every call; parse errors reach getMyMenu as JDOMException or
        // IOException.
        stylesheet = builder.build(xslInput);
        // The transform produces a new Document; the input doc keeps its markers.
        Document returnDocument = new XSLTransformer(stylesheet).transform(doc);


        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Document="
                + returnDocument);
        return returnDocument;
    }


    /**
     * 逐级向上为目标节点及其尚未标记的父节点设置标记属性
     *
     * @param node 目标节点对象
     */
    private void markNode(Element node) {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:" + "Element node=" + node);
        // Walking stops at the first ancestor already marked, so shared ancestors are marked once.
        // For two sibling items, the first call marks the item, its heading and the root; the
        // second marks only its own item.
        while (node != null) {
            if (node.getAttribute(MARKER) == null)
                node.setAttribute(MARKER, MARKER);
            else
                break;
            node = node.getParentElement();
        }
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " ");
    }

    public static void main(String[] args) {
    }

    public String getCERTADMIN() {
        return CERTADMIN;
    }

    public String getSYSTEMADMIN() {
        return SYSTEMADMIN;
    }

    public String getPageCertAdmin() {
        return pageCertAdmin;
    }

    public void setPageCertAdmin(String pageCertAdmin) {
        this.pageCertAdmin = pageCertAdmin;
    }

    public String getPageSystemAdmin() {
        return pageSystemAdmin;
    }

    public void setPageSystemAdmin(String pageSystemAdmin) {
        this.pageSystemAdmin = pageSystemAdmin;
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

    public String getDATASTAT() {
        return DATASTAT;
    }

    public String getAUDITADMIN() {
        return AUDITADMIN;
    }

    public String getSTATADMIN() {
        return STATADMIN;
    }

    public String getPageDataStat() {
        return pageDataStat;
    }

    public void setPageDataStat(String pageDataStat) {
        this.pageDataStat = pageDataStat;
    }

    public String getPageAuditAdmin() {
        return pageAuditAdmin;
    }

    public void setPageAuditAdmin(String pageAuditAdmin) {
        this.pageAuditAdmin = pageAuditAdmin;
    }

    public String getPageStatAdmin() {
        return pageStatAdmin;
    }

    public void setPageStatAdmin(String pageStatAdmin) {
        this.pageStatAdmin = pageStatAdmin;
    }

	/**
	 * These change the static heading names shared by every instance, and so change which headings
	 * getMenuList records.
	 */
	public static void setCERTADMIN(String certadmin) {
		CERTADMIN = certadmin;
	}

	public static void setSYSTEMADMIN(String systemadmin) {
		SYSTEMADMIN = systemadmin;
	}

	public static void setDATASTAT(String datastat) {
		DATASTAT = datastat;
	}

	public static void setAUDITADMIN(String auditadmin) {
		AUDITADMIN = auditadmin;
	}

	public static void setSTATADMIN(String statadmin) {
		STATADMIN = statadmin;
	}

	/**
	 * 根据license判断是否启用SM2
	 * */
	private  boolean sm2Flag() throws Exception {
		long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
		// The checks run in order and each later one runs only when the earlier ones did not
		// enable SM2.
		boolean sm2Flag = false;
		IDAFormula licence = null;
		/*
		 * 以下三种情况之一成立即启用SM2：
				1.license中包含“扩展CA主题”；
				2.附加CA数量>0；
				3.CA密钥算法为SM2；
		 * */
		licence = IDAFormula.getInstance("./license.lce");
		//1、判断license中是否包含“扩展CA主题”；
		boolean contain = true;
		// Presence is decided only by whether the lookup throws; the returned value is ignored.
		try {
			licence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		//2、判断附加CA数量>0
		String addCAnumber = "";
		try {
			addCAnumber = licence.getCustomValue("附加CA数量");
		} catch (Exception e) {
			log.error("", e);
		}
		int caCount = 0;
		// A missing count stays empty and is not parsed. A count of 2 enables SM2, while a
		// non-numeric value such as abc leaves caCount at 0 and falls through to the algorithm
		// check.
		if(!addCAnumber.equalsIgnoreCase("")){
			try {
				caCount = Integer.valueOf(addCAnumber);
			} catch (Exception e) {
				log.error("", e);
			}
		}
		if(contain){
			sm2Flag = true;
		}else if(caCount>0){
			sm2Flag = true;
		}else{
			//3.CA密钥算法为SM2;
			//CA密钥算法
			String signingKeyType = "";
			boolean contain1 = true;
			try {
				signingKeyType = licence.getCustomValue("CA密钥算法");
			} catch (Exception e) {
				log.error("", e);
				contain1 = false;
			}
			// Only SM2, in any letter case, turns the flag on; RSA, any other value or a failed
			// lookup leaves it false.
			if(contain1){
				if(signingKeyType.equalsIgnoreCase("RSA")){
					sm2Flag = false;
				}else if(signingKeyType.equalsIgnoreCase("SM2")){
					sm2Flag = true;
				}
			}else{
				sm2Flag = false;
			}
		}
		long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
                + sm2Flag);
		return sm2Flag;
	}

	/**
	 * True only when a super-admin certificate exists and its serial number equals adminSn,
	 * ignoring case.
	 */
	private boolean isSuperAdmin(String adminSn) {
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		SystemCert superAdminCert = systemCertManager.getSuperAdminCert();
		if(superAdminCert!=null){
			String returnString=superAdminCert.getCertSN();
			if(adminSn.equalsIgnoreCase(returnString)){
				return true;
			}
		}
		return false;
	}
}

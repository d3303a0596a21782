package cn.com.talvevo.pki.audit.web.ca;

import cn.com.talvevo.pki.audit.web.JitMenuParam;
import cn.com.talvevo.pki.ca.config.InternalConfig;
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

/**
 * Builds the menu from commonMenu.xml, choosing entries by the R73 setting and by whether the
 * operator holds the audit admin certificate.
 */
public class JitMenu extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(JitMenu.class);
	/**
	 * <p>
	 * Description: 用于显示---标记显示
	 * </p>
	 */
	private static final String MARKER = "MARKER";

	/**
	 * A relative path, resolved against the process working directory and not the classpath.
	 */
	private static String menuFile = "config/ca/audit/commonMenu.xml";

	/**
	 * <p>
	 * Description: 一级菜单 证书管理
	 * </p>
	 */
	private static String CERTADMIN = "证书管理";

	/**
	 * <p>
	 * Description: 一级菜单 系统管理
	 * </p>
	 */
	private static String SYSTEMADMIN = "系统管理";

	/**
	 * <p>
	 * Description: 一级菜单 数据归档
	 * </p>
	 */
	private static String DATASTAT = "数据归档";

	/**
	 * <p>
	 * Description: 一级菜单 CA业务审计
	 * </p>
	 */
	private static String AUDITADMIN = "CA业务审计";

	/**
	 * <p>
	 * Description: 一级菜单 CA日志审计
	 * </p>
	 */
	private static String STATADMIN = "CA日志审计";


	private String pageCertAdmin;

	private String pageSystemAdmin;

	private String pageDataStat;

	private String pageAuditAdmin;

	private String pageStatAdmin;

	private String operatorSN;

	private List tempList;

	private String xmlOutputter;


	public String getOperatorSN() {
		return operatorSN;
	}

	public void setOperatorSN(String operatorSN) {
		this.operatorSN = operatorSN;
	}

	/**
	 * <p>
	 * 使用getMenuList 构建菜单
	 * </p>
	 */
	public String execute() {

		// Must run before getMenuList, which compares this serial number against the audit admin
		// certificate.
		setOperatorSN(this.getOperator().getOperatorSN());
		tempList = getMenuList();

		return SUCCESS;

	}

	/**
	 * <p>
	 * Description: get menu list
	 * </p>
	 * 
	 * @return
	 */
	public List getMenuList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// On a parse or I/O error the error is logged and the list gathered so far is returned,
		// which may be empty.
		ArrayList temp = new ArrayList();
		try {
			SAXBuilder b = new SAXBuilder();// 创建解析器

			Document source = b.build(new File(menuFile));
			XPath path = XPath.newInstance("//menuitem");// 使用XPath--"//menuitem"直接选择
			// 选择所有"menuitem"元素
			List menuitemNodes = path.selectNodes(source.getRootElement());

			InternalConfig internalConfig = InternalConfig.getInstance();
			// The comparison below throws a NullPointerException if R73 is unset.
			String isanshen = internalConfig.getValue("R73");

			// 读取审计管理员证书
			ISystemCertManager systemCertManager = SystemCertManagerFactory
					.newInstance();
			SystemCert auditAdmin = systemCertManager.getAuditAdminCert();

			String tempOperatorSN = this.getOperatorSN();
			for (int i = 0; i < menuitemNodes.size(); i++) {
				JitMenuParam jmp = new JitMenuParam();
				Element menuitem = (Element) menuitemNodes.get(i);

				menuitem.getAttributeValue("menuid");
				String childText = menuitem.getAttributeValue("text");
				String childUrl = menuitem.getAttributeValue("href");

				jmp.setChildMenu(childText);
				jmp.setUrl(childUrl);

				Element parentNode = menuitem.getParentElement();
				String parentMenu = parentNode.getAttributeValue("text");
				if (isanshen.equalsIgnoreCase("true")){
					// When R73 is "true", the audit admin gets only the first System Management
					// item and the loop stops there; every other item is skipped.
					if(auditAdmin != null && auditAdmin.getCertSN().equalsIgnoreCase(tempOperatorSN)){
						if (parentMenu.equals(SYSTEMADMIN)) {
							pageSystemAdmin = (parentMenu);
							jmp.setParentMenu(parentMenu);
							temp.add(jmp);
							break;
					}
						// 审计管理员只显示系统管理菜单
						continue;
					} else{
						// In this mode, other operators get every item, but only the two audit
						// headings are flagged for the page.
						if (parentMenu.equals(AUDITADMIN))
							pageAuditAdmin = (parentMenu);
						if (parentMenu.equals(STATADMIN))
							pageStatAdmin = (parentMenu);
					}
				}else{
					// When R73 is not "true", all items are listed and four headings may be
					// flagged; System Management is never flagged here.
					if (parentMenu.equals(CERTADMIN))
						pageCertAdmin = (parentMenu);
					if (parentMenu.equals(DATASTAT))
						pageDataStat = (parentMenu);
					if (parentMenu.equals(AUDITADMIN))
						pageAuditAdmin = (parentMenu);
					if (parentMenu.equals(STATADMIN))
						pageStatAdmin = (parentMenu);
				}

				// Each item takes the text attribute of its parent element as its top-level menu.
				jmp.setParentMenu(parentMenu);
				temp.add(jmp);

			}

		} catch (JDOMException e) {
			log.error("",e);
			e.printStackTrace();
		} catch (IOException e) {
			log.error("",e);
			e.printStackTrace();
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + temp);
		return temp;
	}

	/**
	 * <p>
	 * Description: 获得MENU
	 * </p>
	 * 
	 * @return Document类型，出错时为null
	 */
	public Document getMyMenu() {
		try {
			SAXBuilder b = new SAXBuilder();// 创建解析器

			// Returns null if the file cannot be read or parsed, or if the stylesheet fails.
			Document source = b.build(new File(menuFile));
			return filterMenu(source);
		} catch (JDOMException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * <p>
	 * Description: 获得MENU
	 * </p>
	 * 
	 * @return Document类型
	 */
	public Document getMyMenuString() {
		Document doc = this.getMyMenu();

		return doc;
	}

	/**
	 * <p>
	 * Description: 过滤
	 * </p>
	 * 
	 * @param doc
	 *            Document类型
	 * @return Document类型
	 */
	private Document filterMenu(Document doc) throws JDOMException, IOException {
		XPath path = XPath.newInstance("//menuitem");// 使用XPath--"//menuitem"直接选择
		// 选择所有"menuitem"元素
		try {
			List menuitemNodes = path.selectNodes(doc.getRootElement());
			for (int i = 0; i < menuitemNodes.size(); i++) {
				Element menuitem = (Element) menuitemNodes.get(i);

				String menuid = menuitem.getAttributeValue("menuid");
				// Items with no menuid or an empty menuid are marked, along with their ancestors,
				// for the stylesheet to act on.
				if (menuid == null || "".equals(menuid))
					markNode(menuitem);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		SAXBuilder builder = new SAXBuilder();
		Document stylesheet = null;
		ClassLoader loader = this.getClass().getClassLoader();
		// The stylesheet is loaded from the classpath beside this class's package. If it is
		// missing, the stream is null and build fails.
		InputStream xslInput = loader.getResourceAsStream(this.getClass()
				.getPackage().getName().replaceAll("\\.", "/")
				+ "/menufilter.source");

		stylesheet = builder.build(xslInput);
		return new XSLTransformer(stylesheet).transform(doc);
	}

	/**
	 * <p>
	 * Description: 标记显示
	 * </p>
	 * 
	 * @param node
	 *            Element类型
	 */
	private void markNode(Element node) {
		// 将该节点及其祖先节点打上标记。
		while (node != null) {
			// Stops at the first ancestor already marked, because everything above it was marked
			// on an earlier call.
			if (node.getAttribute(MARKER) != null)
				break;
			node.setAttribute(MARKER, MARKER);
			node = node.getParentElement();

		}
	}

	public static void main(String[] args) {

	}

	/**
	 * <p>
	 * Description: this CERTADMIN
	 * </p>
	 * 
	 * @return String 类型
	 */
	public String getCERTADMIN() {
		return CERTADMIN;
	}

	/**
	 * <p>
	 * Description: this SYSTEMADMIN
	 * </p>
	 * 
	 * @return String类型
	 */
	public String getSYSTEMADMIN() {
		return SYSTEMADMIN;
	}

	public String getPageCertAdmin() {
		return pageCertAdmin;
	}

	/**
	 * <p>
	 * Description: this pageCertAdmin
	 * </p>
	 * 
	 * @param pageCertAdmin
	 *            String 类型
	 */
	public void setPageCertAdmin(String pageCertAdmin) {
		this.pageCertAdmin = pageCertAdmin;
	}

	/**
	 * <p>
	 * Description:this pageSystemAdmin
	 * </p>
	 * 
	 * @return String 类型
	 */
	public String getPageSystemAdmin() {
		return pageSystemAdmin;
	}

	/**
	 * <p>
	 * Description: this pageSystemAdmin
	 * </p>
	 * 
	 * @param pageSystemAdmin
	 *            String类型
	 */
	public void setPageSystemAdmin(String pageSystemAdmin) {
		this.pageSystemAdmin = pageSystemAdmin;
	}

	/**
	 * <p>
	 * Description: this xmlOutputter
	 * </p>
	 * 
	 * @return String类型
	 */
	public String getXmlOutputter() {
		return xmlOutputter;
	}

	/**
	 * <p>
	 * Description: this xmlOutputter
	 * </p>
	 * 
	 * @param xmlOutputter
	 *            String类型
	 */
	public void setXmlOutputter(String xmlOutputter) {
		this.xmlOutputter = xmlOutputter;
	}

	/**
	 * <p>
	 * Description:this tempList
	 * </p>
	 * 
	 * @return List类型
	 */
	public List getTempList() {
		return tempList;
	}

	/**
	 * <p>
	 * Description:this tempList
	 * </p>
	 * 
	 * @param tempList
	 *            List类型
	 */
	public void setTempList(List tempList) {
		this.tempList = tempList;
	}

	/**
	 * <p>
	 * Description: this DATASTAT
	 * </p>
	 * 
	 * @return String类型
	 */
	public String getDATASTAT() {
		return DATASTAT;
	}

	/**
	 * <p>
	 * Description: this AUDITADMIN
	 * </p>
	 * 
	 * @return String类型
	 */
	public String getAUDITADMIN() {
		return AUDITADMIN;
	}

	/**
	 * <p>
	 * Description: this STATADMIN
	 * </p>
	 * 
	 * @return String type
	 */
	public String getSTATADMIN() {
		return STATADMIN;
	}

	/**
	 * <p>
	 * this pageDataStat
	 * </p>
	 * 
	 * @return String type
	 */
	public String getPageDataStat() {
		return pageDataStat;
	}

	/**
	 * <p>
	 * Description:this pageDataStat
	 * </p>
	 * 
	 * @param pageDataStat
	 *            String 类型
	 */
	public void setPageDataStat(String pageDataStat) {
		this.pageDataStat = pageDataStat;
	}

	/**
	 * <p>
	 * this pageAuditAdmin get
	 * </p>
	 * 
	 * @return String type
	 */
	public String getPageAuditAdmin() {
		return pageAuditAdmin;
	}

	/**
	 * <p>
	 * Description:this pageAuditAdmin
	 * </p>
	 * 
	 * @param pageAuditAdmin
	 *            type string
	 */
	public void setPageAuditAdmin(String pageAuditAdmin) {
		this.pageAuditAdmin = pageAuditAdmin;
	}

	
	/**
	 * <p>
	 * this pageStatAdmin set
	 * </p>
	 * 
	 * @param pageStatAdmin
	 *            String type
	 */
	public void setPageStatAdmin(String pageStatAdmin) {
		this.pageStatAdmin = pageStatAdmin;
	}

	/**
	 * <p>
	 * Description: this pageStatAdmin get
	 * </p>
	 * 
	 * @return String type
	 */
	public String getPageStatAdmin() {
		return pageStatAdmin;
	}

	/**
	 * These setters change a static value shared by all instances; the menu matching in
	 * getMenuList compares against the new text.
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

}

/*
 * Builds the menu for the logged-in operator from an XML menu file. It keeps only items whose
 * menuid is blank or appears among the operator's privilege ids. execute copies the operator's
 * certificate serial into operatorSN first, because getPrivilages reads that field to choose
 * between the super-administrator path and the per-admin role lookup. getMenuList flattens the
 * items into JitMenuParam entries, while getMyMenu marks permitted items and their ancestors with
 * a MARKER attribute and then runs the document through an XSLT stylesheet loaded from the
 * classpath. The menu file paths and the two admin captions are static, so their setters affect
 * every instance.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.KMConstant;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.dao.model.Privilege;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.manager.impl.AdminManager;
import cn.com.talvevo.pki.km.privilege.manager.impl.RoleManager;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.km.util.ExceptionManager;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.XSLTransformer;
import org.jdom.xpath.XPath;
import org.springframework.context.ApplicationContext;

public class JitMenu extends BaseAction {

	private static final String MARKER = "MARKER";
	/**
	 * These are relative paths, so java.io.File resolves them against the process working
	 * directory, not the classpath.
	 */
	private static String menuFile = "config/km/commonMenu.xml";
	private static String menuFile_anshen = "config/km/commonMenu_anshen.xml";
	/**
	 * The localized captions are looked up once, at class load; getMenuList compares each parent
	 * menu's text against them to fill keyAdmin and systemAdmin.
	 */
	private static String KEYADMIN = ExceptionManager.getInstance().getErrDesc(
			"keymanage");
	private static String SYSTEMADMIN = ExceptionManager.getInstance()
			.getErrDesc("systemmanage");

	private String keyAdmin;

	private String systemAdmin;

	private String operatorSN;

	public String getOperatorSN() {
		return operatorSN;
	}

	public void setOperatorSN(String operatorSN) {
		this.operatorSN = operatorSN;
	}

	public String execute() {

		// This must run before getMenuList, because getPrivilages reads operatorSN to decide whose
		// privileges apply.
		this.setOperatorSN(this.getOperator().getOperatorSN());

		tempList = getMenuList();

		return "success";
	}

	public List getMenuList() {
		ArrayList temp = new ArrayList();

		Document source;
		SAXBuilder builder = new SAXBuilder();
		InternalConfig ic = InternalConfig.getInstance();
		// Only a value equal to "true", ignoring case, selects the alternate file; any other
		// string selects menuFile.
		String isanshen = ic.getValue("R73");

		try {
			if (isanshen.equalsIgnoreCase("true")) {
				source = builder.build(new File(menuFile_anshen));
			}
			else
				source = builder.build(new File(menuFile));

			// Selects every menuitem at any depth, in document order, so nested groups end up in
			// one flat list.
			XPath path = XPath.newInstance("//menuitem");
			List menuitemNodes = path.selectNodes(source.getRootElement());
			ArrayList<String> privilages = getPrivilages();
			for (int i=0;i<menuitemNodes.size();i++){

					JitMenuParam jmp = new JitMenuParam();

					Element menuitem = (Element) menuitemNodes.get(i);

					String menuid = menuitem.getAttributeValue("menuid");

					String childText = menuitem.getAttributeValue("text");

					String childUrl = menuitem.getAttributeValue("href");

				// Text and href are set for every item, permitted or not; only permitted items get
				// a parent menu from this loop, yet all of them are added to the list.
				jmp.setChildMenu(childText);
				jmp.setUrl(childUrl);
					// An absent or empty menuid means the item needs no privilege; otherwise the
					// id must appear in the operator's privilege list, where duplicate ids do no
					// harm.
					if (menuid == null || "".equals(menuid)
							|| privilages.contains(menuid)) {
						Element parentNode = menuitem.getParentElement();
						String parentMenu = parentNode
								.getAttributeValue("text");
						// Once any permitted item sits under that group, keyAdmin or systemAdmin
						// holds its caption; if none does, the field keeps its previous value.
						if (parentMenu.equals(KEYADMIN)) {
							keyAdmin = parentMenu;
						}
						if (parentMenu.equals(SYSTEMADMIN)) {
							systemAdmin = parentMenu;
						}
						jmp.setParentMenu(parentMenu);
					}

					temp.add(jmp);
				}
			return temp;

		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a parse or I/O failure; it returns whatever entries were built before
		// the failure, possibly none.
		return temp;

	}

	/**
	 * Returns privilege ids as strings; the same id can appear more than once when several roles
	 * grant it.
	 */
	ArrayList<String> getPrivilages() {
		String tempOperatorSN = this.getOperatorSN();
		ArrayList<String> menuList = new ArrayList<String>();
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert superAdmin = systemCertManager.getSuperAdminCert();
		
		ApplicationContext context = KMApplicationContext.getInstance();
		// The operator counts as super administrator when its serial equals the super-admin
		// certificate's serial, ignoring case; if there is no such certificate, every operator
		// takes the admin lookup.
		if (superAdmin != null
				&& superAdmin.getCertSN().equalsIgnoreCase(tempOperatorSN)) {
			RoleManager roleManager = (RoleManager) context
					.getBean("roleManager");
			List<Role> roleList = roleManager.getRoleList();
			Set<Privilege> privilegeSet;
			for (Role role : roleList) {
				// the super administrator gets the privileges of role 1003
				if(KMConstant.PRIVILEGE_ROLEID_PRIVILEGE.equals(role.getRoleId())){
					privilegeSet = role.getPrivilege();
					for (Privilege privilege : privilegeSet) {
						menuList.add(privilege.getPrivilegeId());
					}
				}
			}

			// Returns here, so the per-admin branch never adds to this list.
			return menuList;
		} else {
			AdminManager adminManager = (AdminManager) context
					.getBean("adminManager");
			// The admin record is found by the same certificate serial, and the privileges of all
			// its roles are merged.
			Admin admin = adminManager.getAdmin(tempOperatorSN);
			Set<Role> roleSet = admin.getRole();
			Set<Privilege> privilegeSet;
			for (Role role : roleSet) {
				privilegeSet = role.getPrivilege();
				for (Privilege privilege : privilegeSet) {
					menuList.add(privilege.getPrivilegeId());
				}
			}
		}

		return menuList;
	}

	/**
	 * Reads the alternative menu file when R73 is "true", in any case, as getMenuList does, and
	 * returns null if parsing fails.
	 */
	public Document getMyMenu() {
		SAXBuilder builder = new SAXBuilder();
		Document source;
		try {
			String file = "true".equalsIgnoreCase(InternalConfig.getInstance().getValue("R73")) ? menuFile_anshen : menuFile;
			source = builder.build(new File(file));
			// Privileges are fetched at this point, so operatorSN must already be set, as execute
			// does.
			return filterMenu(source, getPrivilages());
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Document getMyMenuString() {
		return this.getMyMenu();
	}

	@SuppressWarnings("unchecked")
	private Document filterMenu(Document doc, ArrayList<String> privilages)
			throws JDOMException, IOException {

		XPath path = XPath.newInstance("//menuitem");
		try {
			// Errors while selecting or marking are only printed, and the document still goes to
			// the stylesheet, possibly partly marked.
			List menuitemNodes = path.selectNodes(doc.getRootElement());
			for (int i=0;i<menuitemNodes.size();i++){
					Element menuitem = (Element) menuitemNodes.get(i);
					String menuid = menuitem.getAttributeValue("menuid");
					if (menuid == null || "".equals(menuid)
							|| privilages.contains(menuid)) {
						markNode(menuitem);
					}
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		SAXBuilder builder = new SAXBuilder();
		Document stylesheet = null;

		// The stylesheet is a classpath resource beside this class, for example
		// cn/com/talvevo/pki/web/km/menufilter.source, parsed as XML.
		ClassLoader loader = this.getClass().getClassLoader();
		InputStream xslInput = loader.getResourceAsStream(this.getClass()
				.getPackage().getName().replaceAll("\\.", "/")
				+ "/menufilter.source");
		stylesheet = builder.build(xslInput);

		XSLTransformer transformer = new XSLTransformer(stylesheet);
		// Returns the transformed output, not the marked input document.
		return transformer.transform(doc);
	}

	/**
	 * Marks the element, then climbs its ancestors until it reaches the root or an element that is
	 * already marked. For menu > group > itemA, itemB, marking itemA sets all three; marking itemB
	 * sets itemB and stops at group, so shared ancestors are walked only once.
	 */
	private void markNode(Element node) {
		while (node != null && node.getAttribute(MARKER) == null) {
			node.setAttribute(MARKER, MARKER);
			node = node.getParentElement();
		}
	}

	public static void main(String nothing[]) {

	}

	/**
	 * Holds the list getMenuList built during execute, exposed through getTempList.
	 */
	private List tempList;

	public String getXmlOutputter() {
		return xmlOutputter;
	}

	public void setXmlOutputter(String xmlOutputter) {
		this.xmlOutputter = xmlOutputter;
	}

	private String xmlOutputter;

	public List getTempList() {
		return tempList;
	}

	public void setTempList(List tempList) {
		this.tempList = tempList;
	}

	public static String getMenuFile() {
		return menuFile;
	}

	public static void setMenuFile(String menuFile) {
		JitMenu.menuFile = menuFile;
	}

	/**
	 * This is an instance getter over a static value, while the matching setter is static and
	 * changes the caption for all instances.
	 */
	public String getKEYADMIN() {
		return KEYADMIN;
	}

	public static void setKEYADMIN(String keyadmin) {
		KEYADMIN = keyadmin;
	}

	public String getSYSTEMADMIN() {
		return SYSTEMADMIN;
	}

	public static void setSYSTEMADMIN(String systemadmin) {
		SYSTEMADMIN = systemadmin;
	}

	public String getSystemAdmin() {
		return systemAdmin;
	}

	public void setSystemAdmin(String systemAdmin) {
		this.systemAdmin = systemAdmin;
	}

	public String getKeyAdmin() {
		return keyAdmin;
	}

	public void setKeyAdmin(String keyAdmin) {
		this.keyAdmin = keyAdmin;
	}
	
	public static String getMARKER() {
		return MARKER;
	}
}

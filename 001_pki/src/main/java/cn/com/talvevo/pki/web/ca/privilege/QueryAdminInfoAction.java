/*
 * Prepares one administrator's edit page. execute marks whether the viewer is that administrator,
 * fetches the admin's record and the full role list through the connector, and returns INPUT if
 * either reply has an error other than "0". It then drops two roles from the choice list and flags
 * the roles the admin already holds. For a checked filtering role, it removes the configured RA
 * and registration certificate templates from the admin's template rights. The CA base DN is
 * copied for the view, and results reach the page through the getters.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAllRoleListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAllRoleListResponse;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryAdminInfoAction extends BaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(QueryAdminInfoAction.class);
	private static final long serialVersionUID = -8047862299535280072L;

	private String adminSn; // 证书序列号
	private String subject;

	/**
	 * Sent together with adminSn in the admin info request.
	 */
	private String certStatus;

	private List<RoleInfo> roleList; // 角色列表

	private List<CertTemplateInfo> certTemplateInfoList; // 证书模版列表

	private String basedn;
	private String type;
	/**
	 * Set to "disbutton" only when the logged-in operator's serial equals adminSn exactly;
	 * otherwise it stays null.
	 */
	private String isself;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Not changed by either action method, so it keeps this default unless request binding sets
	 * it.
	 */
	private String isHidden = "false";

	public String getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	@Override
	public String input() throws Exception {
		long time = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		time = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
		time = System.currentTimeMillis() - time; 
		log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
		return INPUT;
	}

	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		long time = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");
		if (operator != null) {
			// This match is case-sensitive, unlike isSuperAdmin and isauditAdmin below.
			if (operator.getOperatorSN().equals(adminSn)) {
				isself = "disbutton";
			}
		}
		curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
		QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();
		QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
		queryAdminInfoRequest.setAdminSn(adminSn);
		queryAdminInfoRequest.setCertStatus(certStatus);
		IConnector iConnector = this.getConnector();
		QueryAdminInfoResponse queryAdminInfoResponse = null;
		QueryAllRoleListResponse allRoleListResponse = null;
		// Both requests are sent before either reply is checked, and the admin info error is
		// reported first when both fail.
		Response tempQueryAdminInfoResponse = (Response) iConnector
				.doBusiness(queryAdminInfoRequest);
		Response tempAllRoleListResponse = (Response) iConnector
				.doBusiness(allRoleListRequest);
		if (!tempQueryAdminInfoResponse.getErr()
				.equals("0")) {
			addActionError(getText("errMsgFormat",
					new String[] { tempQueryAdminInfoResponse.getErr(),
							tempQueryAdminInfoResponse.getMsg() }));
			/**
			 * 用于显示错误列表
			 */
			errList = this.getErr(tempQueryAdminInfoResponse);
			time = System.currentTimeMillis() - time;
			log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
			return INPUT;
		} else if (!tempAllRoleListResponse.getErr().equals(
				"0")) {
			addActionError(getText("errMsgFormat",
					new String[] { tempAllRoleListResponse.getErr(),
							tempAllRoleListResponse.getMsg() }));
			/**
			 * 用于显示错误列表
			 */
			errList = this.getErr(tempAllRoleListResponse);
			time = System.currentTimeMillis() - time;
			log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
			return INPUT;
		}
		// The casts rely on a successful reply being the specific response type for its request.
		queryAdminInfoResponse = (QueryAdminInfoResponse) tempQueryAdminInfoResponse;
		allRoleListResponse = (QueryAllRoleListResponse) tempAllRoleListResponse;
		AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();
		List<RoleInfo> adminRoleList = adminInfo.getRoles();

		// roleList holds the full role list from the second reply and is edited in place by the
		// loops below.
		roleList = allRoleListResponse.getRoleInfoList();

		InternalConfig internalConfig = InternalConfig.getInstance();
		internalConfig.getValue("R73");

		// 去掉审计管理员角色1003和安全管理员角色1005
		for (RoleInfo roleInfo : roleList) {
			// Each removal inside the for-each is followed at once by break, so the iterator is
			// not used after the list changes; only the first matching role is removed.
			if (roleInfo.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)) {
				roleList.remove(roleInfo);
				break;
			}
		}

		for (RoleInfo roleInfo : roleList) {
			if (roleInfo.getRoleId().equals("1005")) {
				roleList.remove(roleInfo);
				break;
			}
		}

		for (RoleInfo roleInfo : roleList) {
			// Matching relies on RoleInfo equality against the admin's own roles; checkFlag then
			// drives the template filtering below.
			if (adminRoleList.contains(roleInfo)) {
				roleInfo.setCheckFlag(true);
			}
		}

		/* 去掉证书 */

		String raAdminCtmlName = internalConfig.getValue("R16"); // RA管理员证书
		String ra502AdminCtmlName = internalConfig.getValue("R83"); // RA管理员证书
		String adminCtmlName = internalConfig.getValue("R13"); // 注册管理员证书
		String raServerCtmlName = internalConfig.getValue("R70"); // cmp协议服务器证书
		String raServerCtmlName1 = "";
		// The configured value may hold two names separated by ";": "A;B" gives A and B, "A;A"
		// keeps only A, "A" gives A alone, and entries past the second are ignored.
		String[] raServerCtmlNameArray = raServerCtmlName.split(";");
		if (raServerCtmlNameArray.length >= 2) {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = raServerCtmlNameArray[1];

			if (raServerCtmlName.equals(raServerCtmlName1)) {
				raServerCtmlName1 = "";
			}
		} else {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = "";
		}

		// Removals below act on this list as returned by adminInfo, and the view reads it through
		// getCertTemplateInfoList.
		certTemplateInfoList = adminInfo.getCertrights();
		// Roles 1003 and 1004 trigger filtering only when checked.
		// 1003 was removed from roleList above, so in practice only 1004 applies here.
		for (int i = 0; i < roleList.size(); i++) {
			RoleInfo roleInfo = roleList.get(i);
			// The template list is walked once per role, so a template removed while handling one
			// role is already gone for the next.
			for (int j = 0; j < certTemplateInfoList.size(); j++) {
				CertTemplateInfo certTemplateInfo = certTemplateInfoList.get(j);
				if (roleInfo.isCheckFlag() && (roleInfo.getRoleId()
						.equalsIgnoreCase(PrivilegeConstant.ROLERASERVERID)
						|| roleInfo.getRoleId().equalsIgnoreCase(PrivilegeConstant.ROLEMANAGEID))) {// 当管理员拥有审计管理员角色或规则管理员角色时，返回的列表中不显示RA管理员，注册管理员，RA服务器证书，单证书模式的RA双证书模式的证书名称
					if (certTemplateInfo.getCtmlname().equalsIgnoreCase(
							raAdminCtmlName)) {
						// After remove(j) the next item shifts into slot j, so j-- lets it be
						// checked: for [X, R, Y] with R removed at j=1, j drops to 0 and the loop
						// then reads Y at 1.
						certTemplateInfoList.remove(j);
						j--;
					} else if (certTemplateInfo.getCtmlname().equalsIgnoreCase(
							adminCtmlName)) {
						certTemplateInfoList.remove(j);
						j--;
					} else if (certTemplateInfo.getCtmlname().equalsIgnoreCase(
							raServerCtmlName)) {
						certTemplateInfoList.remove(j);
						j--;
					} else if (certTemplateInfo.getCtmlname().equalsIgnoreCase(
							raServerCtmlName1)) {
						certTemplateInfoList.remove(j);
						j--;
					} else if (certTemplateInfo.getCtmlname().equalsIgnoreCase(
							ra502AdminCtmlName)) {
						certTemplateInfoList.remove(j);
						j--;
					}

				}
				else {
					// This branch runs for each role that is not a checked filtering role, and it
					// turns a basedn holding the text "null" into an empty string.
					if (certTemplateInfo.getBasedn().equalsIgnoreCase("null")) {
						certTemplateInfo.setBasedn("");
					}
				}
			}
		}
		// Read from the CA configuration singleton on each request, after filtering, for display
		// on the page.
		basedn = CAConfigBean.getInstance().getBaseDN();
		time = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + time +" OUTPARAM:String="+SUCCESS);
		return SUCCESS;
	}

	/**
	 * Compares, ignoring case, against the stored super admin serial; a missing super admin
	 * certificate gives false, and a null adminSn throws NullPointerException.
	 */
	private boolean isSuperAdmin(String adminSn) {
		// 获取超级管理员证书的序列号
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert superAdminCert = systemCertManager.getSuperAdminCert();
		if (superAdminCert != null) {
			String returnString = superAdminCert.getCertSN();
			if (adminSn.equalsIgnoreCase(returnString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same check as isSuperAdmin, made against the audit administrator certificate instead.
	 */
	private boolean isauditAdmin(String adminSn) {
		// 获取审计管理员证书的序列号
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert auditAdminCert = systemCertManager.getAuditAdminCert();
		if (auditAdminCert != null) {
			String returnString = auditAdminCert.getCertSN();
			if (adminSn.equalsIgnoreCase(returnString)) {
				return true;
			}
		}
		return false;
	}

	public String getAdminSn() {
		return adminSn;
	}

	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<RoleInfo> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<RoleInfo> roleList) {
		this.roleList = roleList;
	}

	public List<CertTemplateInfo> getCertTemplateInfoList() {
		return certTemplateInfoList;
	}

	public void setCertTemplateInfoList(
			List<CertTemplateInfo> certTemplateInfoList) {
		this.certTemplateInfoList = certTemplateInfoList;
	}

	public String getBasedn() {
		return basedn;
	}

	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	public String getIsself() {
		return isself;
	}

	public void setIsself(String isself) {
		this.isself = isself;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

}

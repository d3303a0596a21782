/*
 * Handles the web form that edits an administrator's roles and certificate-template rights, plus a
 * variant of the same form for editing an RA, chosen by whether submitSrc is non-empty. input()
 * fetches the admin record and the full role list through the connector, filters the roles the
 * current operator may assign, and ticks the ones posted in roles. validate() does a similar
 * reload and rebuilds certTemplateInfoList from the posted ctmlname and dn arrays. execute()
 * checks the RA name and scope, pairs and de-duplicates template/scope entries, formats each scope
 * as an X.509 name and sends an AdminModifyRequest; on several failure paths it calls input() only
 * to refill the page fields before returning.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.privilege.request.AdminModifyRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAllRoleListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAllRoleListResponse;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编辑管理员权限Action
 */
public class ModifyAdminAction extends BaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(ModifyAdminAction.class);

	/** 管理员所拥有的角色 */
	private String roles[];

	/** 角色所关联的证书模版 */
	private String ctmlname[];

	/** 角色所关联的证书模版basedn */
	private String dn[];

	/** 客户端选中的管理员序列号 */
	private String adminSn;

	/** 页面传来管理员状态 */
	private String certStatus;

	/** 管理员主题 */
	private String subject;

	/** 服务端获取的角色列表 */
	private List<RoleInfo> roleList;

	/** 服务端获取的证书模版和范围列表 */
	private List<CertTemplateInfo> certTemplateInfoList;

	/** ca的范围 */
	private String basedn;

	/** 从页面上获得的type */
	private String type;

	/** 页面上的RA描述 */
	private String raDescription;

	/** 页面上的RA名称 */
	private String raName;

	/** 所属机构 */
	private String endFlag;

	/**
	 * Composed in execute() for RA submissions from the CA base DN, optionally prefixed by
	 * raBaseDn_T, and sent as the request's base DN.
	 */
	private String rabasedn;

	/**
	 * 前台传回来的ra意义
	 */
	private String raBaseDn_T;

	/** 是否启用三员管理 */
	private String isanshen = "true";

	/**
	 * The default "true" is overwritten from config key R73 by both input() and execute(), so the
	 * page sees the configured switch once either has run.
	 */
	public String getIsanshen() {
		return isanshen;
	}

	public void setIsanshen(String isanshen) {
		this.isanshen = isanshen;
	}

	/** 提交源判断管理员编辑和RA编辑 */
	private String submitSrc;

	/*
	 * 管理员编辑jsp画面显示
	 */
	public String input() throws Exception {
		// Every exit path logs the milliseconds elapsed since this point, so any new return should
		// repeat the END log line.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
		/***********************************************************************
		 * 初始化管理员信息查询Request
		 **********************************************************************/
		QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();

		/***********************************************************************
		 * 初始化管角色列表查询Request
		 **********************************************************************/
		QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();

		/***********************************************************************
		 * 设置sn
		 **********************************************************************/
		queryAdminInfoRequest.setAdminSn(adminSn);

		/***********************************************************************
		 * 发送给服务器
		 **********************************************************************/

		IConnector iConnector = getConnector();
		QueryAdminInfoResponse queryAdminInfoResponse = null;
		QueryAllRoleListResponse allRoleListResponse = null;

		// Both queries are sent before either result is checked, so the role list is requested
		// even when the admin lookup fails.
		Response tempQueryAdminInfoResponse = (Response) iConnector
				.doBusiness(queryAdminInfoRequest);
		Response tempAllRoleListResponse = (Response) iConnector
				.doBusiness(allRoleListRequest);

		// An err of "0" means success; any other code adds a formatted action error and returns
		// INPUT before subject or roleList are filled.
		if (!tempQueryAdminInfoResponse.getErr().equals("0")) {
			addActionError(getText("errMsgFormat",
					new String[] { tempQueryAdminInfoResponse.getErr(),
							tempQueryAdminInfoResponse.getMsg() }));
			errList = getErr(tempQueryAdminInfoResponse);

			long endTime = System.currentTimeMillis() - beginTime;

			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");

			return INPUT;
		}
		// Checked after the admin query, so when both fail only the admin query's error is
		// reported.
		if (!tempAllRoleListResponse.getErr().equals("0")) {
			addActionError(getText("errMsgFormat",
					new String[] { tempAllRoleListResponse.getErr(),
							tempAllRoleListResponse.getMsg() }));
			errList = getErr(tempAllRoleListResponse);

			long endTime = System.currentTimeMillis() - beginTime;

			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");

			return INPUT;
		}

		queryAdminInfoResponse = (QueryAdminInfoResponse) tempQueryAdminInfoResponse;

		allRoleListResponse = (QueryAllRoleListResponse) tempAllRoleListResponse;

		/***********************************************************************
		 * 将信息设置到画面参数中
		 **********************************************************************/
		AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();

		// The serial number from the server replaces the posted adminSn.
		adminSn = adminInfo.getSn();

		subject = adminInfo.getSubject();
		// Posted role ids; when input() is reached from execute() these are the user's choices, so
		// they stay ticked on the redisplayed page, while a first visit usually has none and ticks
		// nothing.
		String[] tempRoles = roles;

		roleList = allRoleListResponse.getRoleInfoList();

		// 去掉R
		if (submitSrc == null || "".equals(submitSrc)) {
			{
				Iterator it = roleList.iterator();
				while (it.hasNext()) {
					RoleInfo r = (RoleInfo) it.next();
					if (r.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)) {
						roleList.remove(r);
						break;
					}
				}
			}
		}
		// 去掉审计管理员
		{
			// Role 1005 is removed here whatever submitSrc is, and before the three-role filter
			// below, so that filter never sees 1005 in this list.
			Iterator it = roleList.iterator();
			while (it.hasNext()) {
				RoleInfo r = (RoleInfo) it.next();
				if (r.getRoleId().equals("1005")) {
					roleList.remove(r);
					break;
				}
			}
		}

		// checkFlag is only ever set to true here, so a role stays unticked unless its id appears
		// in tempRoles; duplicate ids in the post just set it again.
		for (RoleInfo r : roleList) {
			if (tempRoles != null) {
				for (int i = 0; i < tempRoles.length; i++) {
					if (tempRoles[i].equals(r.getRoleId()))
						r.setCheckFlag(true);
				}
			}
		}

		InternalConfig config = InternalConfig.getInstance();
		this.isanshen = config.getValue("R73");
		// Template names from configuration; for certain ticked roles, a matching entry is taken
		// out of the admin's stored rights further down.
		String racommonmctlName = config.getValue("R16");
		String ra502commonctlName = config.getValue("R83");

		String admincommonctlName = config.getValue("R13");

		String servercommonctlName = config.getValue("R70");
		String servercommonctlName1 = "";
		// R70 may hold two names separated by ';'. "a;b" gives "a" and "b", "a;a" gives "a" and
		// "", and "a" gives "a" and "". Any part after the second is ignored.
		String scommonctlName[] = servercommonctlName.split(";");
		if (scommonctlName.length >= 2) {
			servercommonctlName = scommonctlName[0];
			servercommonctlName1 = scommonctlName[1];
			if (servercommonctlName.equals(servercommonctlName1)) {
				servercommonctlName1 = "";
			}
		} else {
			servercommonctlName = scommonctlName[0];
			servercommonctlName1 = "";
		}

		// Only when templates were posted, which in practice is a redisplay after a submit, is the
		// list replaced by the admin's stored rights and basedn set from the CA configuration.
		if (ctmlname != null) {
			certTemplateInfoList = adminInfo.getCertrights();
			// Each ticked role among ROLERASERVERID, ROLECERTMANAGEID and ROLEMANAGEID removes at
			// most one stored template, namely the first whose name matches any configured name.
			// For example, two such ticked roles and rights [X, R16 name, R13 name] remove the R16
			// entry on the first pass and the R13 entry on the second, leaving [X].
			for (int i = 0; i < roleList.size(); i++) {
				RoleInfo r = roleList.get(i);
				if (!r.isCheckFlag())
					continue;
				String roleId = r.getRoleId();
				if (roleId.equalsIgnoreCase(PrivilegeConstant.ROLERASERVERID)
						|| roleId.equalsIgnoreCase(PrivilegeConstant.ROLECERTMANAGEID)
						|| roleId.equalsIgnoreCase(PrivilegeConstant.ROLEMANAGEID)) {
					for (int j = 0; j < certTemplateInfoList.size(); j++) {

						CertTemplateInfo ctr = certTemplateInfoList
								.get(j);
						if (ctr.getCtmlname().equalsIgnoreCase(
								racommonmctlName)) {
							certTemplateInfoList.remove(j);
							break;
						}
						if (ctr.getCtmlname().equalsIgnoreCase(
								admincommonctlName)) {
							certTemplateInfoList.remove(j);
							break;
						}
						if (ctr.getCtmlname().equalsIgnoreCase(
								servercommonctlName)) {
							certTemplateInfoList.remove(j);
							break;
						}
						if (ctr.getCtmlname().equalsIgnoreCase(
								servercommonctlName1)) {
							certTemplateInfoList.remove(j);
							break;
						}
						if (ctr.getCtmlname().equalsIgnoreCase(
								ra502commonctlName)) {
							certTemplateInfoList.remove(j);
							break;
						}
					}
				}
			}
			basedn = CAConfigBean.getInstance().getBaseDN();
		}
		// This local shadows the field and rereads the same key; filtering runs only when the
		// value equals "true", ignoring case.
		String isanshen = config.getValue("R73");
		if (isanshen.equalsIgnoreCase("true")) {
			List<RoleInfo> removeRoleList = new ArrayList<RoleInfo>();
			// Both checks compare the logged-in operator's serial number with the system
			// certificates. A super admin keeps only ROLEMANAGEID, an audit admin keeps only 1005,
			// and any other operator loses both.
			boolean isSuperAdmin = isSuperAdmin(getOperator()
					.getOperatorSN());
			boolean isauditAdmin = isauditAdmin(getOperator()
					.getOperatorSN());
			// 按当前操作员身份过滤可编辑的角色
			for (RoleInfo roleInfo : roleList) {
				if (isSuperAdmin) {
					// 如果是系统管理员的话,只可以编辑系统管理员,不可以编辑普通管理员；
					if (!roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)) {
						removeRoleList.add(roleInfo);
					}
				} else {
					if (isauditAdmin) {
						// 如果是审计管理员的话,只可以编辑审计管理员,不可以编辑普通管理员；
						if (!roleInfo.getRoleId().equals("1005")) {
							removeRoleList.add(roleInfo);
						}
					} else {
						// 去除所有的三员管理员
						if (roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)
								|| roleInfo.getRoleId().equals("1005")) {
							removeRoleList.add(roleInfo);
						}
					}
				}
			}
			// Removing after the loop avoids changing roleList while the for-each is still
			// iterating it.
			roleList.removeAll(removeRoleList);
		}
		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ ModifyAdminAction.INPUT);

		// Returns INPUT on success as well, because this method only prepares the edit page.
		return INPUT;
	}

	/**
	 * 判断是否为审计管理员
	 * 
	 * @param operatorSn
	 */
	private boolean isauditAdmin(String operatorSn) {
		// 获取审计管理员证书
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// A new manager is created on each call; without an audit admin certificate the answer is
		// false. The serial number match ignores case.
		SystemCert scert = systemCertManager.getAuditAdminCert();
		if (scert != null) {
			String returnString = scert.getCertSN();
			if (operatorSn.equalsIgnoreCase(returnString)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 管理员编辑ACTION
	 */

	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// endFlag takes the CA base DN, which later becomes the fixed suffix of an RA base DN.
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		String endflag = caConfigBean.getBaseDN();
		this.endFlag = endflag;

		if (submitSrc != null && !"".equals(submitSrc)) {
			curPath = getText("SYSTEMMANGER") + ">>" + getText("QUERYRAADMIN");
		} else {
			curPath = getText("SYSTEMMANGER") + ">>"
					+ getText("ADMINLISTQUERY");
		}
		// 三员管理开关从配置中读取
		InternalConfig config = InternalConfig.getInstance();
		this.isanshen = config.getValue("R73");
		/*************************************************************************
		 * 判断ra的参数是否正确
		 ************************************************************************/
		if (submitSrc != null && !"".equals(submitSrc)) {
			// RA checks collect every error instead of stopping at the first, and the page then
			// shows them together.
			if (raName == null || "".equals(raName.trim())) {
				addActionError(getText("act.ranamenull"));
			}

			// Limits count bytes in the platform default charset, not characters; under UTF-8, 50
			// Chinese characters take 150 bytes and exceed the 128 limit.
			if (raName != null && raName.getBytes().length > 128) {
				addActionError(getText("act.ranamelength128"));
			}
			if (raDescription != null && raDescription.getBytes().length > 256) {
				addActionError(getText("act.radeslength256"));
			}
			RaBaseDnManager manager = RaBaseDnFactory.newInstance();
			// A stored RA with the same name counts as a clash only when it belongs to another
			// certificate, so keeping an RA's own current name passes.
			if (raName != null && !"".equals(raName)) {
				RaBaseDn rabasednobj = manager.getRaBaseDnByRAName(raName);
				if (rabasednobj != null) {
					if (!rabasednobj.getCertsn().equals(adminSn)) {
						addActionError(getText("act.ranameexist"));
					}
				}
			}
			// Unlike the later failures, this path does not call input(), so roleList holds
			// whatever validate() left in it.
			if (hasErrors()) {
				String returnString = "";
				returnString = "raadmininfoview";

				long endTime = System.currentTimeMillis() - beginTime;

				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);

				return returnString;
			}
		}
		/***********************************************************************
		 * 初始化管理员修改Request
		 **********************************************************************/
		AdminModifyRequest adminModifyRequest = new AdminModifyRequest();

		// Same configured names as in input(), plus R14. R70 is split by the same rule, so both
		// methods agree on the two server template names.
		String admin = config.getValue("R13");
		String server = config.getValue("R14");
		String servercommonctlName = config.getValue("R70");
		String servercommonctlName1 = "";
		String scommonctlName[] = servercommonctlName.split(";");
		if (scommonctlName.length >= 2) {
			servercommonctlName = scommonctlName[0];
			servercommonctlName1 = scommonctlName[1];
			if (servercommonctlName.equals(servercommonctlName1)) {
				servercommonctlName1 = "";
			}
		} else {
			servercommonctlName = scommonctlName[0];
			servercommonctlName1 = "";
		}
		List<String> tempStr = new ArrayList<String>();
		List<String[]> tempS = new ArrayList<String[]>();
		String tempCtmlName[] = null;
		String raCtmlName[] = null;
		String tempDn[] = null;
		// Template and scope are paired by index, so dn needs at least as many entries as
		// ctmlname.
		if (ctmlname != null && dn != null) {
			for (int i = 0; i < ctmlname.length; i++) {
				tempStr.add(ctmlname[i] + "|" + dn[i]);
			}

			// 去掉重复的模版和范围组合
			for (int i = 0; i < tempStr.size(); i++) {
				String i_temp = tempStr.get(i);
				int j = i + 1;
				while (j < tempStr.size()) {
					String j_temp = tempStr.get(j);
					if (i_temp.equals(j_temp)) {

						tempStr.remove(j);
					} else {
						j++;
					}
				}
			}

			for (String s : tempStr) {

				// The '|' is escaped because split takes a regular expression.
				String[] str = s.split("\\|");
				tempS.add(str);
			}

			if (tempS != null || tempS.size() > 0) {
				// tempCtmlName and tempDn are parallel arrays, one slot per unique pair.
				tempCtmlName = new String[tempS.size()];
				tempDn = new String[tempS.size()];
				for (int i = 0; i < tempS.size(); i++) {
					String[] temp = tempS.get(i);
					tempCtmlName[i] = temp[0];
					// String.split drops trailing empty strings, so a pair built from an empty
					// scope, such as "A|", splits into one element; its scope becomes "".
					if (temp.length == 1) {
						tempDn[i] = "";
					} else {
						tempDn[i] = temp[1];
					}
				}
			}
		}
		// A certificate-manager or RA-server role needs templates. The error fires only when both
		// ctmlname and dn are missing; input() is called for its side effect of reloading the page
		// lists, and its result is replaced by "raadmininfoview" for RA submits.
		if (roles != null) {
			for (int i = 0; i < roles.length; i++) {
				if ((roles[i].equals(PrivilegeConstant.ROLECERTMANAGEID) || roles[i].equals(PrivilegeConstant.ROLERASERVERID))) {
					if (ctmlname == null && dn == null) {
						addActionError(getText("PleaseSelectCtml"));

						String returnString = input();
						if (submitSrc != null && !"".equals(submitSrc)) {
							returnString = "raadmininfoview";
						}

						long endTime = System.currentTimeMillis() - beginTime;

						log.info("END TOTALTIME:" + endTime
								+ " OUTPARAM:String=" + returnString);

						return returnString;
					}
				}
			}
			// With RA server as the only role, the admin, server and two server-common templates
			// are stripped. The first pass sizes the array and the second fills it, so their
			// conditions must stay exact opposites. Example: [T1, admin name, T2] gives a count of
			// 2 and then [T1, T2].
			if (roles.length == 1) {
				if (roles[0].equals(PrivilegeConstant.ROLERASERVERID)) {
					int count = tempCtmlName.length;
					for (int i = 0; i < tempCtmlName.length; i++) {
						if (tempCtmlName[i].equalsIgnoreCase(admin)
								|| tempCtmlName[i].equalsIgnoreCase(server)
								|| tempCtmlName[i]
										.equalsIgnoreCase(servercommonctlName)
								|| tempCtmlName[i]
										.equalsIgnoreCase(servercommonctlName1)) {
							count--;
						}
					}

					raCtmlName = new String[count];
					count = 0;
					for (int j = 0; j < tempCtmlName.length; j++) {
						if (!tempCtmlName[j].equalsIgnoreCase(admin)
								&& !tempCtmlName[j].equalsIgnoreCase(server)
								&& !tempCtmlName[j]
										.equalsIgnoreCase(servercommonctlName)
								&& !tempCtmlName[j]
										.equalsIgnoreCase(servercommonctlName1)) {
							raCtmlName[count] = tempCtmlName[j];
							count++;
						}
					}
					tempCtmlName = raCtmlName;
				}
			}

		}

		RequestUtil ru = new RequestUtil();

		String returnString = "";

		// Each scope is rewritten to the parser's formatted form, and that formatted value is what
		// gets sent. Empty scopes skip the subject check, and the first scope that fails the check
		// ends the method.
		for (int i = 0; tempDn != null && i < tempDn.length; i++) {
			String dnStr = tempDn[i];
			dnStr = X509NameParser.getFormatedName(dnStr);
			tempDn[i] = dnStr;

			if (!dnStr.equals("") && !ru.checkSubject(dnStr)) {
				addActionError(getText("basednAndDNIsDifferent"));

				returnString = input();
				if (submitSrc != null && !"".equals(submitSrc)) {
					returnString = "raadmininfoview";
				}

				long endTime = System.currentTimeMillis() - beginTime;

				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);

				return returnString;
			}
		}

		// roles is sent as posted, while templates and scopes go in their de-duplicated and
		// filtered form.
		adminModifyRequest.setAdminSn(adminSn);

		adminModifyRequest.setRoleIdArray(roles);

		adminModifyRequest.setCtmlNameArray(tempCtmlName);

		adminModifyRequest.setCtmlDnArray(tempDn);
		adminModifyRequest.setRaDescription(raDescription);
		adminModifyRequest.setRaName(raName);

		// For an RA the base DN is the CA base DN alone, or raBaseDn_T + "," + the CA base DN. For
		// example, "OU=East" with CA base "O=Test,C=CN" gives "OU=East,O=Test,C=CN". Only the
		// raBaseDn_T part is checked by validate(String).
		if (submitSrc != null && !"".equals(submitSrc)) {
			rabasedn = endFlag;
			boolean flag = true;
			if (!"".equals(raBaseDn_T) && raBaseDn_T != null) {
				rabasedn = raBaseDn_T + "," + endFlag;
				flag = validate(raBaseDn_T);
			}
			if (!flag) {
				if (submitSrc != null && !"".equals(submitSrc)) {

					// Added on top of any error that validate(String) has already recorded.
					addActionError(getText("act.subjecterr"));
					return "raadmininfoview";
				}
				input();
				return INPUT;
			}
			adminModifyRequest.setBasedn(rabasedn);
		} else {
			// The admin edit path sends basedn as bound from the request.
			adminModifyRequest.setBasedn(basedn);
		}

		/***********************************************************************
		 * 发送给服务器
		 **********************************************************************/
		Response response = null;

		IConnector iConnector = getConnector();
		response = (Response) iConnector.doBusiness(adminModifyRequest);

		// A non-zero err refills the page through input() and returns the edit view that matches
		// submitSrc.
		if (!response.getErr().equals("0")) {
			addActionError(getText("errMsgFormat",
					new String[] { response.getErr(), response.getMsg() }));

			returnString = input();
			if (submitSrc != null && !"".equals(submitSrc)) {
				returnString = "raadmininfoview";
			}

			long endTime = System.currentTimeMillis() - beginTime;

			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);

			return returnString;
		} else {

			// RA edits get only an update message; admin edits also get two follow-up links, keyed
			// by their localized labels in otherMsgMap.
			if (submitSrc != null && !"".equals(submitSrc)) {
				setSuccessMsg(getText("updateraSuccess"));
			} else {
				setSuccessMsg(getText("authorizeAdminSuccess"));
				otherMsgMap
						.put(
								getText("authorizeAnotherAdmin"),
								"/queryNotAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
				otherMsgMap
						.put(getText("linkauthorize"),
								"/queryAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ ModifyAdminAction.SUCCESS);

		return SUCCESS;
	}

	/*
	 * @see com.opensymphony.xwork2.ActionSupport#validate()
	 */
	public void validate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		super.validate();
		boolean ctmlDn = false;// 证书模版和适用范围之间不一致
		boolean isRole = false;// 判断角色是否为空

		/***********************************************************************
		 * 初始化管理员信息查询Request
		 **********************************************************************/
		QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();

		/***********************************************************************
		 * 初始化管角色列表查询Request
		 **********************************************************************/
		QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
		// Starts empty so the page shows only the template/scope pairs posted in this request.
		certTemplateInfoList = new ArrayList<CertTemplateInfo>();
		/***********************************************************************
		 * 设置sn
		 **********************************************************************/
		queryAdminInfoRequest.setAdminSn(adminSn);

		// Unlike input(), this query also passes certStatus from the page.
		queryAdminInfoRequest.setCertStatus(certStatus);

		/***********************************************************************
		 * 发送给服务器
		 **********************************************************************/

		IConnector iConnector = getConnector();
		QueryAdminInfoResponse queryAdminInfoResponse = null;
		QueryAllRoleListResponse allRoleListResponse = null;

		Response tempQueryAdminInfoResponse = null;
		Response tempAllRoleListResponse = null;
		// Connector exceptions are logged and not rethrown.
		try {
			tempQueryAdminInfoResponse = (Response) iConnector
					.doBusiness(queryAdminInfoRequest);
			tempAllRoleListResponse = (Response) iConnector
					.doBusiness(allRoleListRequest);
		} catch (Exception e) {
			log.error("", e);
		}

		queryAdminInfoResponse = (QueryAdminInfoResponse) tempQueryAdminInfoResponse;

		allRoleListResponse = (QueryAllRoleListResponse) tempAllRoleListResponse;

		/***********************************************************************
		 * 将信息设置到画面参数中
		 **********************************************************************/
		AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();

		// The page fields are refreshed only when both queries succeed; otherwise this method adds
		// no errors of its own.
		if (queryAdminInfoResponse.getErr().equals("0")) {
			if (allRoleListResponse.getErr().equals("0")) {
				adminSn = adminInfo.getSn();
				subject = adminInfo.getSubject();
				String[] tempRoles = roles;

				// Unlike input(), the RA-server role is removed here whatever submitSrc is.
				roleList = allRoleListResponse.getRoleInfoList();
				{
					Iterator it = roleList.iterator();
					while (it.hasNext()) {
						RoleInfo r = (RoleInfo) it.next();
						if (r.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)) {
							roleList.remove(r);
							break;
						}
					}
				}

				{
					Iterator it = roleList.iterator();
					while (it.hasNext()) {
						RoleInfo r = (RoleInfo) it.next();
						if (r.getRoleId().equals("1005")) {
							roleList.remove(r);
							break;
						}
					}
				}
				// isRole becomes true only when no roles were posted and at least one role remains
				// in roleList, so an empty roleList raises no field error.
				for (RoleInfo r : roleList) {
					if (tempRoles != null) {
						for (int i = 0; i < tempRoles.length; i++) {
							if (tempRoles[i].equals(r.getRoleId()))
								r.setCheckFlag(true);
						}
					} else {
						isRole = true;
					}
				}

				// Each posted template is paired with the scope at the same index. Blank scopes
				// are kept as they are and only set the ctmlDn flag.
				if (ctmlname != null) {
					for (int i = 0; i < ctmlname.length; i++) {
						CertTemplateInfo template = new CertTemplateInfo();
						template.setCtmlname(ctmlname[i]);
						if (dn[i].trim().equals("") || dn[i] == null) {
							template.setBasedn(dn[i]);
							ctmlDn = true;

						} else {
							template.setBasedn(dn[i]);

						}
						certTemplateInfoList.add(template);
					}
				}
				// Recorded as a field error on "roles", so it shows next to the role selector and
				// makes hasErrors() true.
				if (isRole) {
					addFieldError("roles", getText("pleaseSelectRole"));
				}
				// The same operator-based role filter as in input(), so validation and the edit
				// page offer the same choices.
				InternalConfig config = InternalConfig.getInstance();
				String isanshen = config.getValue("R73");
				if (isanshen.equalsIgnoreCase("true")) {
					List<RoleInfo> removeRoleList = new ArrayList<RoleInfo>();
					boolean isSuperAdmin = isSuperAdmin(getOperator()
							.getOperatorSN());
					boolean isauditAdmin = isauditAdmin(getOperator()
							.getOperatorSN());
					// 按当前操作员身份过滤可编辑的角色
					for (RoleInfo roleInfo : roleList) {
						if (isSuperAdmin) {
							// 如果是系统管理员的话,只可以编辑系统管理员,不可以编辑普通管理员；
							if (!roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)) {
								removeRoleList.add(roleInfo);
							}
						} else {
							if (isauditAdmin) {
								// 如果是审计管理员的话,只可以编辑审计管理员,不可以编辑普通管理员；
								if (!roleInfo.getRoleId().equals("1005")) {
									removeRoleList.add(roleInfo);
								}
							} else {
								// 去除所有的三员管理员
								if (roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)
										|| roleInfo.getRoleId().equals("1005")) {
									removeRoleList.add(roleInfo);
								}
							}
						}
					}
					roleList.removeAll(removeRoleList);
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " " + "");
		return;
	}

	/**
	 * Checks a comma-separated DN fragment. Each part needs '=', an attribute name from DNTITLE
	 * (upper-cased and trimmed), and a non-blank value without any of the listed characters. Only
	 * an unknown attribute adds its own message. Example: "OU=East,CN=x" passes, "OU=A+B" fails on
	 * '+', and "O=A\,B" splits into "O=A\" and "B", which fails because "B" has no '='.
	 */
	private boolean validate(String subject) throws IDAException {
		final String DNTITLE[] = { "C", "O", "OU", "T", "CN", "SN", "L", "ST",
				"E", "DC", "UID", "GIVENNAME", "G", "SERIALNUMBER", "S" };
		// StringTokenizer skips empty tokens, so ",," or a trailing comma adds no extra part to
		// check.
		StringTokenizer stoken = new StringTokenizer(subject, ",");
		while (stoken.hasMoreTokens()) {
			String subDN = stoken.nextToken();
			if (subDN.indexOf("=") == -1)
				return false;
			String subDN_title = subDN.substring(0, subDN.indexOf("="))
					.toUpperCase().trim();
			boolean f = false;
			for (int i = 0; i < DNTITLE.length; i++) {
				if (DNTITLE[i].equals(subDN_title)) {
					f = true;
					break;
				}
			}
			if (!f) {
				addActionError(getText("act.basednerr"));
				errList = cn.com.talvevo.pki.core.Error.getErrorList(
						"错误历史：", new Exception(new IDAException(getText("act.DNRightRule"))), 0);
				return false;
			}
			// The value is everything after the first '=', so further '=' signs inside the value
			// are allowed.
			String value = subDN.substring(subDN.indexOf("=") + 1,
					subDN.length());
			if (value.trim().equals(""))
				return false;

			char[] valueChars = value.toCharArray();
			for (int i = 0; i < valueChars.length; i++) {
				final char tmp = valueChars[i];
				if (tmp == '+' || tmp == ';' || tmp == '\"' || tmp == '\\'
						|| tmp == '/' || tmp == '#' || tmp == ':' || tmp == '*'
						|| tmp == '?' || tmp == '<' || tmp == '>' || tmp == '|')
					return false;
			}
		}
		return true;
	}

	private boolean isSuperAdmin(String operatorSn) {
		// 获取系统管理员证书
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// Same rule as the audit check, against the super admin certificate: it needs a serial
		// number match ignoring case, and gives false when no such certificate exists.
		SystemCert scert = systemCertManager.getSuperAdminCert();
		if (scert != null) {
			String returnString = scert.getCertSN();
			if (operatorSn.equalsIgnoreCase(returnString)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * @return the roles
	 */
	public String[] getRoles() {
		return roles;
	}

	/**
	 * @param roles
	 *            the roles to set
	 */
	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	/**
	 * @return the ctmlname
	 */
	public String[] getCtmlname() {
		return ctmlname;
	}

	/**
	 * @param ctmlname
	 *            the ctmlname to set
	 */
	public void setCtmlname(String[] ctmlname) {
		this.ctmlname = ctmlname;
	}

	/**
	 * @return the dn
	 */
	public String[] getDn() {
		return dn;
	}

	/**
	 * @param dn
	 *            the dn to set
	 */
	public void setDn(String[] dn) {
		this.dn = dn;
	}

	/**
	 * @return the adminSn
	 */
	public String getAdminSn() {
		return adminSn;
	}

	/**
	 * @param adminSn
	 *            the adminSn to set
	 */
	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the roleList
	 */
	public List<RoleInfo> getRoleList() {
		return roleList;
	}

	/**
	 * @param roleList
	 *            the roleList to set
	 */
	public void setRoleList(List<RoleInfo> roleList) {
		this.roleList = roleList;
	}

	/**
	 * @return the certTemplateInfoList
	 */
	public List<CertTemplateInfo> getCertTemplateInfoList() {
		return certTemplateInfoList;
	}

	/**
	 * @param certTemplateInfoList
	 *            the certTemplateInfoList to set
	 */
	public void setCertTemplateInfoList(
			List<CertTemplateInfo> certTemplateInfoList) {
		this.certTemplateInfoList = certTemplateInfoList;
	}

	/**
	 * @return the basedn
	 */
	public String getBasedn() {
		return basedn;
	}

	/**
	 * @param basedn
	 *            the basedn to set
	 */
	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the certStatus
	 */
	public String getCertStatus() {
		return certStatus;
	}

	/**
	 * @param certStatus
	 *            the certStatus to set
	 */
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	/**
	 * @return the submitSrc
	 */
	public String getSubmitSrc() {
		return submitSrc;
	}

	/**
	 * @param submitSrc
	 *            the submitSrc to set
	 */
	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}

	/**
	 * @return the raDescription
	 */
	public String getRaDescription() {
		return raDescription;
	}

	/**
	 * @param raDescription
	 *            the raDescription to set
	 */
	public void setRaDescription(String raDescription) {
		this.raDescription = raDescription;
	}

	/**
	 * @return the raName
	 */
	public String getRaName() {
		return raName;
	}

	/**
	 * @param raName
	 *            the raName to set
	 */
	public void setRaName(String raName) {
		this.raName = raName;
	}

	/**
	 * After an RA submission this holds the composed base DN, even when the request later fails.
	 */
	public String getRabasedn() {
		return rabasedn;
	}

	public void setRabasedn(String rabasedn) {
		this.rabasedn = rabasedn;
	}

	public String getRaBaseDn_T() {
		return raBaseDn_T;
	}

	public void setRaBaseDn_T(String raBaseDn_T) {
		this.raBaseDn_T = raBaseDn_T;
	}

	/**
	 * execute() overwrites any bound value with the CA base DN before it is used.
	 */
	public String getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}

}

/*
 * Grants roles and certificate-template rights to the administrator certificate named by adminSn,
 * and can also save an RA name, description and base DN for it. input() loads that administrator
 * and the full role list through the connector, re-checks the roles already submitted and removes
 * roles the current operator may not grant. validate() rebuilds the same role list and a
 * template/DN list from the submitted arrays, and adds a field error when no role is chosen.
 * execute() checks the RA fields when submitSrc is set, removes duplicate template/DN pairs and
 * filters reserved templates, formats and checks each DN, then sends an AdminAuthorizeRequest. The
 * request fields roles, ctmlname, dn and submitSrc drive all three methods, and endFlag carries
 * the configured base DN to the view.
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
import cn.com.talvevo.pki.ca.privilege.request.AdminAuthorizeRequest;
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
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizeAdminAction extends BaseAction{
	private static final Logger log = LoggerFactory.getLogger(AuthorizeAdminAction.class);
	/**
	 * Submitted role IDs; each is compared with RoleInfo.getRoleId() to set check flags and is
	 * sent unchanged as the role ID array.
	 */
	private String[] roles;
	/**
	 * Parallel to dn: execute() pairs ctmlname[i] with dn[i], so dn needs at least as many entries
	 * as ctmlname.
	 */
	private String[] ctmlname;
	private String[] dn;
	/**
	 * Serial number of the certificate being authorized; also the key for RaBaseDn lookups and for
	 * the duplicate RA name check.
	 */
	private String adminSn;
	private String certStatus;
	private String subject;
	private String raDescription;
	private String raName;
	/**
	 * Filled by input() and validate() from the role list response, then pruned in place; the view
	 * reads check flags from these entries.
	 */
	private List<RoleInfo> roleList;
	private List<CertTemplateInfo> certTemplateInfoList;
	/**
	 * Set only by input(), and only when template names were submitted.
	 */
	private String basedn;
	private String endFlag;//当前mgr或CA已存在的父DN
    /**
     * Full RA base DN: raBaseDn_T joined to endFlag with a comma, e.g. "OU=ra1" and "O=ca" give
     * "OU=ra1,O=ca"; with no relative part it equals endFlag.
     */
    private String rabasedn;
    /**
     * Relative DN part typed by the user; only this part is checked by validate(String), the
     * configured suffix is not.
     */
    private String raBaseDn_T;
	private String type;
	/**
	 * Default value only: input() and execute() both overwrite it with internal config value R73.
	 */
	private String isanshen="true";
	

	private String submitSrc;//是否通过RA管理员登记页面提交过来

	public String getIsanshen() {
		return isanshen;
	}

	public void setIsanshen(String isanshen) {
		this.isanshen = isanshen;
	}



	/**
	 * 取得应显示在表头的信息：
	 */
	@Override
	public String input() throws Exception {
		// Re-renders the form: it loads the administrator and roles, re-checks submitted roles and
		// filters by operator. execute() also calls it on its error paths so the view lists are
		// filled again.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = this.getText("SYSTEMMANGER") + ">>"
				+ this.getText("ADMINCERTMANAGER"); // 设置当前路径
		QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();
		QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
		//获取内部配置项
		InternalConfig internalConfig = InternalConfig.getInstance();
		// The field is set here for the view; a local of the same name is read again further down
		// for the filtering.
		isanshen = internalConfig.getValue("R73");
		queryAdminInfoRequest.setAdminSn(adminSn);
		queryAdminInfoRequest.setCertStatus(certStatus);
		IConnector iConnector = this.getConnector();
		QueryAdminInfoResponse queryAdminInfoResponse = null;
		QueryAllRoleListResponse allRoleListResponse = null;
		// Both requests are sent before either result is checked; a failed administrator query is
		// reported first and ends the method.
		Response tempQueryAdminInfoResponse = (Response)iConnector.doBusiness(queryAdminInfoRequest);
		Response tempAllRoleListResponse = (Response)iConnector.doBusiness(allRoleListRequest);
		if (!tempQueryAdminInfoResponse.getErr().equals("0")) {
			this.addActionError(getText("errMsgFormat",new String[]{
					tempQueryAdminInfoResponse.getErr(),
					tempQueryAdminInfoResponse.getMsg() }));
			this.errList = this.getErr(tempQueryAdminInfoResponse);
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		} else if (!tempAllRoleListResponse.getErr().equals("0")) {
			this.addActionError(getText("errMsgFormat",new String[]{
					tempAllRoleListResponse.getErr(),
					tempAllRoleListResponse.getMsg() }));
			this.errList = this.getErr(tempAllRoleListResponse);
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		} else {
			// The casts happen only after both error codes equal "0".
			queryAdminInfoResponse = (QueryAdminInfoResponse) tempQueryAdminInfoResponse;
			allRoleListResponse = (QueryAllRoleListResponse)tempAllRoleListResponse;
		}
		AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();
		// Submitted roles are kept so that a form shown again after an error keeps the user's
		// earlier choices ticked.
		String[] tempRoles = roles;
		roleList = allRoleListResponse.getRoleInfoList();
//    	  不允许产生普通管理员
    	  for (RoleInfo roleInfo : roleList) {
			// Only the first ROLERASERVERID entry is removed; breaking at once stops the for-each
			// loop from going on over a list it has just changed, which would throw
			// ConcurrentModificationException.
			if(roleInfo.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)){
				roleList.remove(roleInfo);
				break;
			}
		}
		
		// A role is ticked when any submitted ID equals its ID; with roles null nothing is ticked.
		for (RoleInfo roleInfo : roleList) {
			if (tempRoles != null) {
				for (int i = 0; i < tempRoles.length; i++) {
					if (tempRoles[i].equals(roleInfo.getRoleId())) {
						roleInfo.setCheckFlag(true);
					}
				}
			}
		}
		if (ctmlname != null) {
			// The template list comes from the administrator's existing cert rights, not from the
			// submitted names.
			certTemplateInfoList = adminInfo.getCertrights();	
			 basedn = CAConfigBean.getInstance().getBaseDN();// 取得配置文件中定义的dn，
		}
		// Compared with "true" case-insensitively, so "TRUE" also turns on the filtering below.
		String isanshen = internalConfig.getValue("R73");
		if(isanshen.equalsIgnoreCase("true")){
			//启用四手时，按当前登录管理员过滤可授权的角色
			List<RoleInfo> removeRoleList = new ArrayList<RoleInfo>();
			// The operator's serial number is compared against the system super-admin and
			// audit-admin certificates; super-admin is checked first if both match.
			boolean isSuperAdmin = this.isSuperAdmin(this.getOperator().getOperatorSN());
		    boolean isauditAdmin = this.isauditAdmin(this.getOperator().getOperatorSN());
		    for (RoleInfo roleInfo : roleList) {
		    	//如果当前登录的是超级管理员则只保留角色1004
		    	if(isSuperAdmin){
					if(!roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)){
						removeRoleList.add(roleInfo);
					}
				}else if(isauditAdmin){
					//如果当前登录的是审计管理员，则只保留角色1005
					if(!roleInfo.getRoleId().equals("1005")){
						removeRoleList.add(roleInfo);
					}
				}else{
					 // Any other operator loses both role 1005 and ROLEMANAGEID and keeps the
					 // rest.
					 if(roleInfo.getRoleId().equals("1005")
							 || roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)){
						 removeRoleList.add(roleInfo);
					 }
				}
			}
			roleList.removeAll(removeRoleList);
		}
		
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		// endFlag carries the configured base DN, which the RA base DN is appended to.
		endFlag = caConfigBean.getBaseDN();
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}

	public String execute() throws Exception {
		// Handles the submitted authorization. The RA-registration checks come first, then
		// template/DN pairing and filtering, DN formatting, the authorize request and, on the RA
		// path, the RaBaseDn update.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig internalConfig = InternalConfig.getInstance();
		isanshen = internalConfig.getValue("R73");
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		endFlag = caConfigBean.getBaseDN();//获取配置的baseDn值
		//用于判断是否是从ra管理员登记页面提交过来的
		if(submitSrc != null && !"".equals(submitSrc)){
			if(!"".equals(raBaseDn_T) && raBaseDn_T != null){
				rabasedn = raBaseDn_T + "," + endFlag;
			}else{
				rabasedn = endFlag;
			}
			boolean flag = true;
			//校验RA BaseDN的格式
			if(!"".equals(raBaseDn_T) && raBaseDn_T != null){
				// The relative part is checked only when present; an empty one makes rabasedn
				// equal to the configured base DN.
				flag = validate(raBaseDn_T);
			}
			if(!flag){
				this.addActionError(getText("act.subjecterr"));
			}
			// Checks do not return early, so every problem is reported together before the
			// hasErrors() test below.
			if(raName == null || "".equals(raName.trim())){
				this.addActionError(getText("act.ranamenull"));
			}
			// Length is counted in bytes of the platform default charset, so with a three-byte
			// encoding 43 characters (129 bytes) already exceed 128.
			if(raName != null && raName.getBytes().length > 128){
				this.addActionError(getText("act.ranamelength128"));
			}
			if(raDescription != null && raDescription.getBytes().length > 256){
				this.addActionError(getText("act.radeslength256"));
			}
			RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
			if(raName != null && !"".equals(raName)){
				RaBaseDn raBaseDnObj = raBaseDnManager.getRaBaseDnByRAName(raName);
				// A stored RA with this name counts as a duplicate only when it belongs to a
				// different certificate serial number; re-saving the same RA passes.
				if(raBaseDnObj != null && !raBaseDnObj.getCertsn().equals(adminSn)){//若存在与当前raname不为同一个RA证书，说明RA名称重复，抛出提示错误
					this.addActionError(getText("act.ranameexist"));
				}
			}
			if (hasErrors()) {
				String returnString = "";
				returnString = "raadmininfoview";
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
				return returnString;
			}
		}
		
		this.curPath = this.getText("SYSTEMMANGER") + ">>"
				+ this.getText("ADMINLISTQUERY");
		AdminAuthorizeRequest adminAuthorizeRequest = new AdminAuthorizeRequest();
		// Template names read from internal config keys R13, R14 and R70; when only ROLERASERVERID
		// is granted, templates with these names are left out.
		String adminCtmlName = internalConfig.getValue("R13");
		String serverCtmlName = internalConfig.getValue("R14");
		String raServerCtmlName = internalConfig.getValue("R70");//过滤RA管理员证书dn问题
		String raServerCtmlName1="";
		// R70 may hold two names joined by ";": "a;b" gives a and b, "a;a" gives a and "", and "a"
		// or "a;" gives a and "" because split drops trailing empty strings.
		String[] raServerCtmlNameArray = raServerCtmlName.split(";");
		if(raServerCtmlNameArray.length>=2){
		    raServerCtmlName = raServerCtmlNameArray[0];
		    raServerCtmlName1 = raServerCtmlNameArray[1];
		    if(raServerCtmlName.equals(raServerCtmlName1)){
		    	raServerCtmlName1="";
		    }
		}else{
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1="";
		}
		
		List<String> tempStr = new ArrayList<String>();
		List<String[]> tempS = new ArrayList<String[]>();
		String[] tempCtmlName = null;
		String[] raCtmlName = null;
		String[] tempDn = null;
		if (ctmlname != null && dn != null) {
			for(int i=0;i<ctmlname.length;i++){
				// Pairs are keyed by ctmlname's index, so dn must be at least as long as ctmlname.
				tempStr.add(ctmlname[i] + "|" + dn[i]);
			}
			// Removes later exact duplicates and keeps the first: [A|x, B|y, A|x] becomes [A|x,
			// B|y]. After a removal j stays the same because the next element has shifted into
			// slot j.
			for (int i=0;i<tempStr.size();i++){
				String i_temp = tempStr.get(i);
				int j=i+1;
				while(j<tempStr.size()){
					String j_temp = tempStr.get(j);
					if(i_temp.equals(j_temp)){
						tempStr.remove(j);
						continue;
					}
					j++;
				}
			}
			for(String string : tempStr){
				// The pipe is escaped because split takes a regex. A pair with an empty DN, "A|",
				// splits to just ["A"], which is why one-element arrays are handled below.
				String[] str=string.split("\\|");
				tempS.add(str);
			}
			if(tempS != null || tempS.size() > 0){
				// First pass only counts the DNs that survive the filter, so tempDn can be sized
				// exactly.
				int count = 0 ;
				for (int i = 0; i < tempS.size(); i++) {
					String[] temp = tempS.get(i);
					// The filter applies only when exactly one role is submitted and it is
					// ROLERASERVERID; any other role set keeps every pair.
					if(roles.length == 1 && roles[0].equals(PrivilegeConstant.ROLERASERVERID)){
						if(temp[0].equalsIgnoreCase(adminCtmlName) || temp[0].equalsIgnoreCase(serverCtmlName)|| temp[0].equalsIgnoreCase(raServerCtmlName) || temp[0].equalsIgnoreCase(raServerCtmlName1)){//过滤掉管理员证书与设备证书
						}else{
							count++;
						}
					}else{
						count++;
					}
				}
				// tempCtmlName keeps every name here while tempDn keeps only filtered entries; the
				// block after the role loop trims tempCtmlName with the same test so both arrays
				// line up again.
				tempCtmlName = new String[tempS.size()];
				tempDn = new String[count];
				int tempDnIndex = 0;
				for (int i = 0; i < tempS.size(); i++) {
					String[] temp = tempS.get(i);
					tempCtmlName[i] = temp[0];
					if(roles.length == 1 && roles[0].equals(PrivilegeConstant.ROLERASERVERID)){
						if(tempCtmlName[i].equalsIgnoreCase(adminCtmlName) || tempCtmlName[i].equalsIgnoreCase(serverCtmlName)|| tempCtmlName[i].equalsIgnoreCase(raServerCtmlName) || tempCtmlName[i].equalsIgnoreCase(raServerCtmlName1)){//过滤掉管理员证书与设备证书
						}else{
							if(temp.length == 1){
								// The literal string "null" marks a missing DN; the DN loop below
								// skips formatting and checking for it.
								tempDn[tempDnIndex++] = "null";
							}else{
								tempDn[tempDnIndex++] = temp[1];
							}
						}
					}else{
						if(temp.length == 1){
							tempDn[tempDnIndex++] = "null";
						}else{
							tempDn[tempDnIndex++] = temp[1];
						}
					}
				}
			}
		}
		if (roles != null) {
			for (int i = 0; i < roles.length; i++) {
				// Looks for a certificate-related role (ROLERASERVERID or ROLECERTMANAGEID)
				// submitted with no template at all.
				if (roles[i].equals(PrivilegeConstant.ROLERASERVERID)||roles[i].equals(PrivilegeConstant.ROLECERTMANAGEID)) {
					if(ctmlname == null && dn == null){
						String returnString = "";
						//判断是否是选择了授权RA证书来的
						if(submitSrc != null && !"".equals(submitSrc)){
							this.curPath = this.getText("SYSTEMMANGER") + ">>"
									+ this.getText("PRIVILEGERAADMINLISTQUERY");
							returnString = "raadmininfoview";
						}else{
							addActionError(getText("PleaseSelectCtml"));
						}
						if (hasErrors()) {
							return this.input();
						}
						
						if(submitSrc != null && !"".equals(submitSrc)){
							//只是给RA类型的证书授权，记载到数据库
							RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
							// An RaBaseDn record is looked up by serial number and only updated
							// when it exists; none is created here.
							RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(adminSn);
							//--------数据库保存--------
							if(!"".equals(raBaseDn_T) && raBaseDn_T != null){
								rabasedn = raBaseDn_T + "," + endFlag;
							}else{
								rabasedn = endFlag;
							}
							boolean flag = true;
							//校验RA BaseDN的格式
							if(!"".equals(raBaseDn_T) && raBaseDn_T != null){
								flag = validate(raBaseDn_T);
							}
							if(!flag){
								addActionError(getText("act.subjecterr"));
								return "raadmininfoview";
							}
							if(raBaseDn != null){
								raBaseDn.setRaName(raName);
								raBaseDn.setSignServer(raDescription);
								raBaseDn.setRaBasedn(rabasedn);
								raBaseDnManager.setRaBaseDn(raBaseDn);
							}
							this.curPath = this.getText("SYSTEMMANGER") + ">>"
									+ this.getText("PRIVILEGERAADMINLISTQUERY");
							// A null subject also picks the authorize message, since only an exact
							// empty string selects the update message.
							if(!"".equals(subject)){
								this.setSuccessMsg(getText("authorizeraAdminSuccess"));
							}else{
								this.setSuccessMsg(getText("updateRAAdminInfoSuccess"));
							}
							this.curPath = this.getText("SYSTEMMANGER") + ">>"
									+ this.getText("PRIVILEGERAADMINLISTQUERY");
							this.otherMsgMap.put(this
									.getText("PRIVILEGERAADMINLISTQUERY"),
									"/queryAllRAAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
						}
						long endTime = System.currentTimeMillis()-beginTime;
						log.info("END TOTALTIME:" + endTime
								+ " OUTPARAM:String=" + returnString);
						// Returns "success" without sending an AdminAuthorizeRequest; returnString
						// is only logged.
						return "success";
					}
				}
			}	
			// Drops the reserved template names from tempCtmlName with the same test used for
			// tempDn, counting first and then copying, so names and DNs stay aligned by index.
			if(roles.length == 1 && roles[0].equals(PrivilegeConstant.ROLERASERVERID)){
				int count = tempCtmlName.length;
				for (int i = 0; i < tempCtmlName.length; i++) {
					if(tempCtmlName[i].equalsIgnoreCase(adminCtmlName) || tempCtmlName[i].equalsIgnoreCase(serverCtmlName)|| tempCtmlName[i].equalsIgnoreCase(raServerCtmlName)|| tempCtmlName[i].equalsIgnoreCase(raServerCtmlName1)){//过滤掉管理员证书与设备证书
						count--;
					}
				}
				
				raCtmlName = new String[count];
				count = 0;
				for (int i = 0; i < tempCtmlName.length; i++) {
					if(tempCtmlName[i].equalsIgnoreCase(adminCtmlName) || tempCtmlName[i].equalsIgnoreCase(serverCtmlName)|| tempCtmlName[i].equalsIgnoreCase(raServerCtmlName)|| tempCtmlName[i].equalsIgnoreCase(raServerCtmlName1)){//过滤掉管理员证书与设备证书
						continue;
					}else{
						raCtmlName[count] = tempCtmlName[i];
						count++;
					}
				}
				tempCtmlName = raCtmlName;
			}
		}
		new RequestUtil();
		for (int i = 0; tempDn != null && i < tempDn.length; i++) {
			String dn = tempDn[i];
			// Each real DN is normalized by X509NameParser.getFormatedName and written back, so
			// the request carries the formatted form.
			if(!dn.equalsIgnoreCase("null")){
				dn = X509NameParser.getFormatedName(dn);
			}
			tempDn[i] = dn;
			// The first DN that fails RequestUtil.checkSubject stops the loop; input() refills the
			// view lists before the result is chosen.
			if (!dn.equals("null") && !RequestUtil
					.checkSubject(dn)) {
				addActionError(getText("basednAndDNIsDifferent"));
				String returnString = this.input();
				if(submitSrc != null && !"".equals(submitSrc)){
					this.curPath = this.getText("SYSTEMMANGER") + ">>"
							+ this.getText("PRIVILEGERAADMINLISTQUERY");
					returnString = "raadmininfoview";
				}
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
				return returnString;
			}
		}
		// Roles go unchanged while template names and DNs go as the filtered, aligned arrays built
		// above.
		adminAuthorizeRequest.setAdminSn(this.adminSn);
		adminAuthorizeRequest.setAdminCertStatus(this.certStatus);
		adminAuthorizeRequest.setRoleIDArray(roles);
		adminAuthorizeRequest.setCtmlNameArray(tempCtmlName);
		adminAuthorizeRequest.setCtmlDnArray(tempDn);

		Response response = null;
		IConnector iConnector = this.getConnector();
		response = (Response) iConnector.doBusiness(adminAuthorizeRequest);

		// Any error code other than "0" is a failure; input() refills the form and the RA path
		// switches the result to "raadmininfoview".
		if (!response.getErr().equals("0")) {
			
			this.addActionError(getText("errMsgFormat",new String[]{
					response.getErr(),
					response.getMsg() }));
			this.errList = this.getErr(response);
			String returnString = this.input();
			if(submitSrc != null && !"".equals(submitSrc)){
				this.curPath = this.getText("SYSTEMMANGER") + ">>"
						+ this.getText("PRIVILEGERAADMINLISTQUERY");
				returnString = "raadmininfoview";
			}
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		} else {
			if(submitSrc != null&&!"".equals(submitSrc)){//只是给RA类型的证书授权，记载到数据库
				// input() runs for its side effects (role list, endFlag); its result is replaced
				// at once with the RA view name.
				String returnString = this.input();
				returnString = "raadmininfoview";
				RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
				RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(adminSn);
				//--------数据库保存--------
				if(!"".equals(raBaseDn_T) && raBaseDn_T != null){
					rabasedn = raBaseDn_T + "," + endFlag;
				}else{
					rabasedn = endFlag;
				}
				boolean flag = true;
				//校验RA BaseDN的格式
				if(!"".equals(raBaseDn_T) && raBaseDn_T != null){
					flag = validate(raBaseDn_T);
				}
				// Here the roles have already been granted, so an invalid relative DN returns
				// without updating RaBaseDn and without a success message.
				if(!flag){
					return returnString;
				}
				if(raBaseDn != null){
					raBaseDn.setRaName(raName);
					raBaseDn.setSignServer(raDescription);
					raBaseDn.setRaBasedn(rabasedn);
					raBaseDnManager.setRaBaseDn(raBaseDn);
				}
				
				this.curPath = this.getText("SYSTEMMANGER") + ">>"
						+ this.getText("PRIVILEGERAADMINLISTQUERY");
				if(!"".equals(subject)){
					this.setSuccessMsg(getText("authorizeraAdminSuccess"));
				}else{
					this.setSuccessMsg(getText("updateRAAdminInfoSuccess"));
				}
				this.curPath = this.getText("SYSTEMMANGER") + ">>"
						+ this.getText("PRIVILEGERAADMINLISTQUERY");
				this.otherMsgMap.put(this
						.getText("PRIVILEGERAADMINLISTQUERY"),
						"/queryAllRAAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
			}else{
			// Normal path: the success page offers links to authorize another administrator or to
			// list authorized ones.
			this.setSuccessMsg(this.getText("authorizeAdminSuccess"));
			this.otherMsgMap.put(this.getText("authorizeAnotherAdmin"),
					"/queryNotAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
			this.otherMsgMap.put(this.getText("linkauthorize"),
					"/queryAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
			}
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success";
	}

	/**
	 * Splits on commas and checks each part: it needs "=", an upper-cased, trimmed attribute name
	 * from DNTITLE and a non-blank value without the listed characters. "OU=ra1,O=x" passes,
	 * "XX=a" and "OU=a+b" fail; StringTokenizer skips empty parts, so "OU=a,,O=b" also passes.
	 */
	private boolean validate(String subject) throws IDAException {
		final String[] DNTITLE = { "C", "O", "OU", "T", "CN", "SN", "L", "ST",
				"E", "DC", "UID", "GIVENNAME", "G", "SERIALNUMBER", "S" };
		StringTokenizer stoken = new StringTokenizer(subject, ",");
		while (stoken.hasMoreTokens()) {
			String subDN = stoken.nextToken();
			if (subDN.indexOf("=") == -1) {
				return false;
			}
			String subDN_title = subDN.substring(0, subDN.indexOf("="))
					.toUpperCase().trim();
			boolean f = false;
			for (int i = 0; i < DNTITLE.length; i++) {
				if (DNTITLE[i].equals(subDN_title)) {
					f = true;
					break;
				}
			}
			// Only an unknown attribute name fills errList; the other failures just return false,
			// and the caller adds act.subjecterr when it adds an error.
			if (!f) {
				// 错误处理：
				String errMsg = "错误历史：";
				this.errList = cn.com.talvevo.pki.core.Error.getErrorList(errMsg,
						new Exception(new IDAException(getText("act.DNRightRule"))), 0);
				return false;
			} else {
				String value = subDN.substring(subDN.indexOf("=") + 1, subDN.length());
				if(value.trim().equals("")){
					return false;
				}
				char[] valueChars = value.toCharArray();
				for (int i = 0; i < valueChars.length; i++) {
					char tmp = valueChars[i];
					if(tmp=='+'||tmp==';'||tmp=='"'||tmp=='\\'||tmp=='/'||tmp=='#'
							||tmp==':'||tmp=='*'||tmp=='?'||tmp=='<'||tmp=='>'||tmp=='|'){
						return false;
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public void validate() {
		// Rebuilds roleList and certTemplateInfoList from the submitted arrays so the view has
		// them if validation fails, and adds a field error when no role was chosen.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		super.validate();
		boolean ctmlDn = false;
		boolean isRole = false;
		QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();
		QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
		certTemplateInfoList = new ArrayList<CertTemplateInfo>();
		queryAdminInfoRequest.setAdminSn(adminSn);
		IConnector iConnector = this.getConnector();
		QueryAdminInfoResponse queryAdminInfoResponse = null;
		QueryAllRoleListResponse allRoleListResponse = null;
		Response tempQueryAdminInfoResponse = null;
		Response tempAllRoleListResponse = null;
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
		AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();
		// Returns without any field error when either query reports a non-"0" code.
		if(!queryAdminInfoResponse.getErr().equals("0")||!allRoleListResponse.getErr().equals("0")){
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		String[] tempRoles = roles;
		roleList = allRoleListResponse.getRoleInfoList();
		//去除角色1003和1005的选项
		for (RoleInfo roleInfo : roleList) {
			if(roleInfo.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)){
				roleList.remove(roleInfo);
				break;
			}
		}
		for (RoleInfo roleInfo : roleList) {
			if(roleInfo.getRoleId().equals("1005")){
				roleList.remove(roleInfo);
				break;
			}
		}
		for (RoleInfo roleInfo : roleList) {
			if (tempRoles != null) {
				for (int j = 0; j < tempRoles.length; j++) {
					if (tempRoles[j].equals(roleInfo.getRoleId())) {
						roleInfo.setCheckFlag(true);
					}
				}
			} else {
				// Set for each remaining role when roles is null, so a missing selection gives the
				// field error unless the role list is empty.
				isRole = true;
			}
		}
		if (ctmlname != null) {
			for (int i = 0; i < ctmlname.length; i++) {
				CertTemplateInfo certTemplateInfo = new CertTemplateInfo();
				certTemplateInfo.setCtmlname(ctmlname[i]);
				if (dn[i].trim().equals("") || dn[i] == null) {
					certTemplateInfo.setBasedn(dn[i]);
					ctmlDn = true;
				} else {
					certTemplateInfo.setBasedn(dn[i]);
				}
				//角色列表中含有角色1004时，使用管理员信息中的证书模板名称
				for (RoleInfo roleInfo : this.roleList) {
					if(PrivilegeConstant.ROLEMANAGEID.equals(roleInfo.getRoleId())){
						certTemplateInfo.setCtmlname(adminInfo.getCtmlName());
					}
				}
				certTemplateInfoList.add(certTemplateInfo);
			}
		}
		
		if (isRole) {
			this.addFieldError("roles", getText("pleaseSelectRole"));
		}
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
		// Same operator-based pruning as in input(), done on the list that was just rebuilt.
		if(isanshen.equalsIgnoreCase("true")){
			//启用四手时，按当前登录管理员过滤可授权的角色
			List<RoleInfo> removeRoleList = new ArrayList<RoleInfo>();
			boolean isSuperAdmin = this.isSuperAdmin(this.getOperator().getOperatorSN());
		    boolean isauditAdmin = this.isauditAdmin(this.getOperator().getOperatorSN());
		    for (RoleInfo roleInfo : roleList) {
		    	//如果当前登录的是超级管理员则只保留角色1004
		    	if(isSuperAdmin){
					if(!roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)){
						removeRoleList.add(roleInfo);
					}
				}else if(isauditAdmin){
					//如果当前登录的是审计管理员，则只保留角色1005
					if(!roleInfo.getRoleId().equals("1005")){
						removeRoleList.add(roleInfo);
					}
				}else{
					 if(roleInfo.getRoleId().equals("1005")
							 || roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)){
						 removeRoleList.add(roleInfo);
					 }
				}
			}
			roleList.removeAll(removeRoleList);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

		//判断给定序列号是否为审计管理员证书
		private boolean isauditAdmin(String adminSn) {
			// Looks up the audit-admin certificate on each call; false when none is configured,
			// else a case-insensitive match on serial number.
			ISystemCertManager systemCertManager = 
				SystemCertManagerFactory.newInstance();
			SystemCert auditAdminCert = systemCertManager.getAuditAdminCert();
			if(auditAdminCert != null){
				String returnString = auditAdminCert.getCertSN();
				if(adminSn.equalsIgnoreCase(returnString)){
					return true;
				}
			}
			return false;
		}
    //判断给定序列号是否为超级管理员证书
	private boolean isSuperAdmin(String adminSn) {
		// Same test as isauditAdmin but against the super-admin certificate; false when none is
		// configured.
		ISystemCertManager systemCertManager = 
			SystemCertManagerFactory.newInstance();
		SystemCert superAdminCert = systemCertManager.getSuperAdminCert();
		if(superAdminCert != null){
			String returnString = superAdminCert.getCertSN();
			if(adminSn.equalsIgnoreCase(returnString)){
				return true;
			}
		}
		return false;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	public String[] getDn() {
		return dn;
	}

	public void setDn(String[] dn) {
		this.dn = dn;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getCtmlname() {
		return ctmlname;
	}

	public void setCtmlname(String[] ctmlname) {
		this.ctmlname = ctmlname;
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

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	
	public String getSubmitSrc() {
		return submitSrc;
	}

	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}

	public String getRaDescription() {
		return raDescription;
	}

	public void setRaDescription(String raDescription) {
		this.raDescription = raDescription;
	}

	public String getRaName() {
		return raName;
	}

	public void setRaName(String raName) {
		this.raName = raName;
	}

	/**
	 * Holds the configured base DN once input() or execute() has run; before that it holds
	 * whatever was bound to it.
	 */
	public String getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}
	
	public String getRaBaseDn_T() {
		return raBaseDn_T;
	}

	/**
	 * Sets the relative RA DN that execute() checks and joins to endFlag.
	 */
	public void setRaBaseDn_T(String raBaseDnT) {
		raBaseDn_T = raBaseDnT;
	}

	public String getRabasedn() {
		return rabasedn;
	}

	public void setRabasedn(String rabasedn) {
		this.rabasedn = rabasedn;
	}


}

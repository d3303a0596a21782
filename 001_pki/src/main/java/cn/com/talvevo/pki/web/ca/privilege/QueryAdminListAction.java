/*
 * Web action that loads the CA's administrator list through the connector and decides what the
 * logged-in operator may see and do with it. queryAdminUser checks whether the session operator
 * holds the super admin certificate, the audit admin certificate or the ROLEMANAGEID role. If so,
 * it sets the session flag and redirects; otherwise it shows the full list with an error. The
 * other list queries call val first to fill the acm and outsideCA flags. They then send
 * QueryAdminListRequest, stop on any error code other than "0", attach per-status operations to
 * each admin and append the admins that pass authorization and role filters to adminInfoList. The
 * result pages read the fields through the getters, and getNumber supplies a running row counter.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAllRoleListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminListResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAllRoleListResponse;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.sysinfo.manager.impl.SystemCertManager;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields are filled by whichever query method runs and returned to the result page through the
 * getters below.
 */
public class QueryAdminListAction extends BaseAction{
	private static final Logger log = LoggerFactory.getLogger(QueryAdminListAction.class);
	private static final long serialVersionUID = -845243107770357882L;
	
	/**
	 * Starts empty so the filtered queries can append to it; queryAdminUser and queryAllAdminList
	 * replace it with the response's list instead of appending.
	 */
	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
	
	/**
	 * Only advanced by getNumber; no query method touches it.
	 */
	private int number;	// 增加序列号
	
	/**
	 * Set to "QUERY", "AUTH" or "MODIFY" according to which query produced adminInfoList.
	 */
	private String type;	// 标识
	
	/**
	 * Holds "yes" or "no" after val runs, and null before.
	 */
	private String acm;	// 判断是否为系统管理员证书
	
	/**
	 * Set by val to "yes" when config value R22 is "true", otherwise "no"; null until val runs.
	 */
	private String outsideCA;
	
	public String getOutsideCA() {
		return outsideCA;
	}

	public void setOutsideCA(String outsideCA) {
		this.outsideCA = outsideCA;
	}

	/**
	 * Scratch value overwritten for each admin in the list loops, so afterwards it holds the last
	 * admin's status, or stays as before when the list is empty.
	 */
	private String certStatus;	// 证书状态
	
	/**
	 * A new list is created for each admin in the loops, so after a loop this field refers to the
	 * last admin's operations.
	 */
	private List operateList;	// 操作列表
	
	/**
	 * Defaults to "1"; only the setter changes it.
	 */
	private String administorFlag = "1";
	
	private String adminSn;
	
	private String subject;
	
	private String[] roles;
	
	/**
	 * Filled by val and queryAdminUser with the roles of the operator in the session, not with
	 * those of the listed admins.
	 */
	private List<RoleInfo> roleList;

	@Override
	public String input() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");		

		// Breadcrumb made of two localized texts joined by ">>".
		curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINCERTMANAGER");
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return "input";
	}
     
	/**
	 * Description:系统管理符、审计管理员、安全保密管理员角色用户也可以访问系统
	 * @return
	 * @throws Exception
	 */
	public String queryAdminUser() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Removed first so a flag left from an earlier request does not stay in the session when
		// this operator no longer qualifies.
		getSession().remove("adminflag");
		String _acmTempStr = "no";
		// 获得系统管理员证书号
		SystemCertManager systemCertManager = (SystemCertManager)CAApplicationContext.getInstance().getBean("systemCertManager");
		// The bean is initialized before the super admin certificate is read through a new factory
		// instance on the next line.
		systemCertManager.initialize();
		String certSN = SystemCertManagerFactory.newInstance().getSuperAdminCert().getCertSN();
		HttpSession session = this.servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");
		// With no operator in the session the flag stays "no" and control falls through to the
		// list query.
		if (operator != null) {
			if (certSN.equals(operator.getOperatorSN())) {
				_acmTempStr = "yes";
			}else{
				//判断是否为审计管理员
				InternalConfig internalConfig = InternalConfig.getInstance();
				String isanshen = internalConfig.getValue("R73");
				// The audit admin check runs only when config value R73 is "true", and on a match
				// it returns at once without looking up roles.
				if(isanshen.equalsIgnoreCase("true")){
					// Uses getOperator() here, while the surrounding checks use the operator read
					// from the session.
					boolean isauditAdmin = this.isauditAdmin(this.getOperator().getOperatorSN());
					if(isauditAdmin){
						_acmTempStr = "yes";
                    	getSession().put("adminflag", "adminflag");
                        // 计算耗时
                		long endTime = System.currentTimeMillis()-beginTime;
                		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"certApplyAction");
						return "certApplyAction1";
					}
				}
				// 如果是安全保密管理员,也可以配置系统
				QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();
				QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
				queryAdminInfoRequest.setAdminSn(operator.getOperatorSN());
				IConnector iConnector = this.getConnector();
				QueryAdminInfoResponse queryAdminInfoResponse = null;
				QueryAllRoleListResponse allRoleListResponse = null;
				Response tempQueryAdminInfoResponse = null;
				Response tempAllRoleListResponse = null;
				// Any exception from either call is discarded, and the matching response variable
				// then stays null.
				try {
					tempQueryAdminInfoResponse = (Response)iConnector.doBusiness(queryAdminInfoRequest);
					tempAllRoleListResponse = (Response)iConnector.doBusiness(allRoleListRequest);
				} catch (Exception e) {
				}
				queryAdminInfoResponse = (QueryAdminInfoResponse)tempQueryAdminInfoResponse;
				allRoleListResponse = (QueryAllRoleListResponse)tempAllRoleListResponse;
				AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();
				roleList = adminInfo.getRoles();
				// One role equal to ROLEMANAGEID is enough; the loop does not break, but later
				// roles cannot reset the flag to "no".
				for (RoleInfo roleInfo : roleList) {
					if (roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)) {
						_acmTempStr = "yes";
					} 
				}
			}
			
		}
		
		// Shared exit for the super admin certificate and for holders of ROLEMANAGEID.
		if(_acmTempStr.equals("yes")){
        	getSession().put("adminflag", "adminflag");
            // 计算耗时
    		long endTime = System.currentTimeMillis()-beginTime;
    		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"certApplyAction");
			return "certApplyAction1"; // // 系统管理员或系统配置管理员证书导向审核页面
		} 
		
		QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();
		IConnector iConnector = this.getConnector();
		Response response = null;
		QueryAdminListResponse queryAdminListResponse = null;
		
		response = (Response)iConnector.doBusiness(queryAdminListRequest);
		// An err of "0" means success; any other code is shown through errMsgFormat with the code
		// and message, and the breadcrumb is rebuilt.
		if(!response.getErr().equals("0")){
			this.addActionError(this.getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
			this.errList = this.getErr(response);
			curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINCERTMANAGER");
			// 计算耗时
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		queryAdminListResponse = (QueryAdminListResponse)response;
		
		this.adminInfoList = queryAdminListResponse.getAdminInfoList();
		// Reaching this line means the operator passed none of the checks, so the list is shown
		// together with the YouCannotUseAdminCert error.
		this.addActionError(this.getText("YouCannotUseAdminCert"));
		this.type = "QUERY";
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return "input";
	}

	/**
	 * 查询所有未授权的管理用户列表
	 * @return
	 * @throws Exception
	 */
	public String queryNotAuthorizedAdminList() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// val runs first so acm and outsideCA are ready for the page even though this method does
		// not read them.
		val();
		curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINCERTMANAGER");
		QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();
		IConnector iConnector = this.getConnector();
		Response response = null;
		QueryAdminListResponse queryAdminListResponse = null;
		
		response = (Response)iConnector.doBusiness(queryAdminListRequest);
		if(!response.getErr().equals("0")){
			this.addActionError(this.getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
			this.errList = this.getErr(response);
			// 计算耗时
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		queryAdminListResponse = (QueryAdminListResponse)response;
		List<AdminInfo> tempadminInfoList = queryAdminListResponse.getAdminInfoList();
		// For each admin, the allowed operations are built from its certificate status before the
		// authorization filter is applied.
		for (AdminInfo admin : tempadminInfoList) {				
			operateList = new ArrayList();
			certStatus = admin.getStatus();
			// Case-insensitive match: "Use" gives [update, hold, revoke], "Hold" gives [unhold,
			// revoke] and "Undown" gives [download, revoke]. Any other status leaves the list
			// empty.
			if (certStatus.equalsIgnoreCase("Use")) {
				operateList.add("update");
				operateList.add("hold");
				operateList.add("revoke");
			} else if (certStatus.equalsIgnoreCase("Hold")) {
				operateList.add("unhold");
				operateList.add("revoke");
			} else if (certStatus.equalsIgnoreCase("Undown")) {
				operateList.add("download");
				operateList.add("revoke");
			}
			admin.setCertStatus(certStatus);
			//判断是否是自己的证书
			if(!this.operator.getOperatorSN().equals(admin.getSn()))
			{
				admin.setOperateList(operateList);
			}
			//判断是否已授权
			if( !admin.isAuthorized() ){
				this.adminInfoList.add(admin);
			}
		}

		this.type = "AUTH";
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}
	
	/**
	 * 查询所有已授权的管理用户列表
	 * @return
	 * @throws Exception
	 */
	public String queryAuthorizedAdminList() throws Exception{		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		val();
		curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINLISTQUERY");
		QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();
		IConnector iConnector = this.getConnector();
		Response response = null;
		QueryAdminListResponse queryAdminListResponse = null;
		response = (Response)iConnector.doBusiness(queryAdminListRequest);
		if(!response.getErr().equals("0")){
			this.addActionError(this.getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
			this.errList = this.getErr(response);
			// 计算耗时
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		// Computed once before the loop because the operator does not change while the list is
		// processed.
		boolean isSuperAdmin = this.isSuperAdmin(this.getOperator().getOperatorSN());
		queryAdminListResponse = (QueryAdminListResponse)response;
		List<AdminInfo> tempadminInfoList = queryAdminListResponse.getAdminInfoList();
		for (AdminInfo admin : tempadminInfoList) {
			operateList = new ArrayList();
			certStatus = admin.getStatus();
			if (certStatus.equalsIgnoreCase("Use")) {
				operateList.add("update");
				operateList.add("hold");
				operateList.add("revoke");
			} else if (certStatus.equalsIgnoreCase("Hold")) {
				operateList.add("unhold");
				operateList.add("revoke");
			} else if (certStatus.equalsIgnoreCase("Undown")) {
				operateList.add("download");
				operateList.add("revoke");
			}
			admin.setCertStatus(certStatus);
			
			//判断是否是自己的证书
			if(!this.operator.getOperatorSN().equals(admin.getSn()))
			{
				admin.setOperateList(operateList);
			}
			// Unauthorized admins are skipped entirely in this method.
			if( admin.isAuthorized() ){
				InternalConfig internalConfig = InternalConfig.getInstance();
				String isanshen = internalConfig.getValue("R73");
				// When R73 is not "true", every authorized admin is listed without role filtering.
				if(isanshen.equalsIgnoreCase("true")){
					//说明已经开启三员的功能,系统管理员和审计管理员只能看到属于自己管理的角色的用户
					boolean isauditAdmin = this.isauditAdmin(this.getOperator().getOperatorSN());
					// The super admin sees only admins whose single role is ROLEMANAGEID; an admin
					// holding ROLEMANAGEID plus one other role has size 2 and is excluded.
					if(isSuperAdmin){//管理员角色
						List<RoleInfo> roles = admin.getRoles();
						if(roles !=null && roles.size() == 1){
							RoleInfo roleInfo = roles.get(0);
							if(PrivilegeConstant.ROLEMANAGEID.equals(roleInfo.getRoleId())){
								this.adminInfoList.add(admin);
							}
						}
						
					}else if(isauditAdmin){//审计管理员角色
						List<RoleInfo> roles = admin.getRoles();
						if(roles !=null && roles.size() == 1){
							RoleInfo roleInfo = roles.get(0);
							if("1005".equals(roleInfo.getRoleId())){
								this.adminInfoList.add(admin);
							}
						}
					}else{//普通用户(如系统配置管理员只能看到普通用户和数字证书申请复核员的配置)
						List<RoleInfo> roles = admin.getRoles();
						if(roles !=null && roles.size() > 0){
							for(RoleInfo roleInfo : roles){
								/**
								 * 角色代码：
								 * 1001：数字证书申请复核员
								 * 1002：设备操作员
								 */
								if(PrivilegeConstant.ROLECERTMANAGEID.equals(roleInfo.getRoleId()) || PrivilegeConstant.ROLECTMLMANAGEID.equals(roleInfo.getRoleId())){
									this.adminInfoList.add(admin);
									break;
								}
							}
						}	
						
					}
				}else{
					this.adminInfoList.add(admin);	
				}
							
			}
		}
		
		this.type = "MODIFY";
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}	
	
	/**
	 * 查询所有已授权的管理用户列表
	 * @return
	 * @throws Exception
	 */
	public String queryAllAuthorizedAdminList() throws Exception{		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		val();
		curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINLISTQUERY");
		QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();
		IConnector iConnector = this.getConnector();
		Response response = null;
		QueryAdminListResponse queryAdminListResponse = null;
		response = (Response)iConnector.doBusiness(queryAdminListRequest);
		if(!response.getErr().equals("0")){
			this.addActionError(this.getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
			this.errList = this.getErr(response);
			// 计算耗时
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		boolean isSuperAdmin = this.isSuperAdmin(this.getOperator().getOperatorSN());
		queryAdminListResponse = (QueryAdminListResponse)response;
		List<AdminInfo> tempadminInfoList = queryAdminListResponse.getAdminInfoList();
		for (AdminInfo admin : tempadminInfoList) {
			operateList = new ArrayList();
			certStatus = admin.getStatus();
			if (certStatus.equalsIgnoreCase("Use")) {
				operateList.add("update");
				operateList.add("hold");
				operateList.add("revoke");
			} else if (certStatus.equalsIgnoreCase("Hold")) {
				operateList.add("unhold");
				operateList.add("revoke");
			} else if (certStatus.equalsIgnoreCase("Undown")) {
				operateList.add("download");
				operateList.add("revoke");
			}
			admin.setCertStatus(certStatus);
			
			//判断是否是自己的证书
			if(!this.operator.getOperatorSN().equals(admin.getSn()))
			{
				admin.setOperateList(operateList);
			}
			// The config value and the audit check are read again for each admin inside the loop.
			InternalConfig internalConfig = InternalConfig.getInstance();
			String isanshen = internalConfig.getValue("R73");
			if(isanshen.equalsIgnoreCase("true")){
				//说明已经开启三员的功能,系统管理员和审计管理员只能看到属于自己管理的角色的用户
				boolean isauditAdmin = this.isauditAdmin(this.getOperator().getOperatorSN());	
				// Tested before the role branches so unauthorized admins bypass every role filter.
				if( !admin.isAuthorized() ){
					this.adminInfoList.add(admin);					
				}
				else if(isSuperAdmin){//管理员角色
					List<RoleInfo> roles = admin.getRoles();
					if(roles !=null && roles.size() == 1){
						RoleInfo roleInfo = roles.get(0);
						if(PrivilegeConstant.ROLEMANAGEID.equals(roleInfo.getRoleId())){
							this.adminInfoList.add(admin);
						}
					}
					
				}else if(isauditAdmin){//审计管理员角色
					List<RoleInfo> roles = admin.getRoles();
					if(roles !=null && roles.size() == 1){
						RoleInfo roleInfo = roles.get(0);
						if("1005".equals(roleInfo.getRoleId())){
							this.adminInfoList.add(admin);
						}
					}
				}else{//普通用户(如系统配置管理员只能看到普通用户和数字证书申请复核员的配置)
					List<RoleInfo> roles = admin.getRoles();
					if(roles !=null && roles.size() > 0){
						for(RoleInfo roleInfo : roles){
							/**
							 * 角色代码：
							 * 1001：数字证书申请复核员
							 * 1002：设备操作员
							 */
							if(PrivilegeConstant.ROLECERTMANAGEID.equals(roleInfo.getRoleId()) || PrivilegeConstant.ROLECTMLMANAGEID.equals(roleInfo.getRoleId())){
								this.adminInfoList.add(admin);
								break;
							}
						}
					}	
					
				}
			}else{
				this.adminInfoList.add(admin);			
			}
		}
		
		this.type = "MODIFY";
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}	
	
	/**
	 * Description:判断是否为系统管理员，根据此标识调用不同方法
	 * @throws Exception
	 */
	public void val() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Reset at the start so a value from an earlier call on the same instance cannot carry
		// over.
		acm = "no";
		// 是否使用外部CA
		outsideCA = "no";
		// outsideCA is set before the certificate lookup, so it is filled even when the method
		// returns early below.
		InternalConfig internalConfig = InternalConfig.getInstance();
		String useOutsideCA = internalConfig.getValue("R22");
		if(useOutsideCA.equalsIgnoreCase("true")){
			outsideCA = "yes";
		}
		//获得系统管理员证书号
		SystemCertManager systemCertManager = (SystemCertManager)CAApplicationContext.getInstance().getBean("systemCertManager");
		systemCertManager.initialize();
		String certSN = SystemCertManagerFactory.newInstance().getSuperAdminCert().getCertSN();
		HttpSession session = this.servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");
		if (operator != null) {
			// A super admin match sets acm without querying roles, so roleList is left as it was.
			if (certSN.equals(operator.getOperatorSN())) {
				acm = "yes";
			}else {
				QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();
				QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
				queryAdminInfoRequest.setAdminSn(operator.getOperatorSN());
				IConnector iConnector = this.getConnector();
				Response response = null;
				QueryAdminInfoResponse queryAdminInfoResponse = null;
				QueryAllRoleListResponse allRoleListResponse = null;
				Response tempQueryAdminInfoResponse = null;
				Response tempAllRoleListResponse = null;
				try {
					tempQueryAdminInfoResponse = (Response)iConnector.doBusiness(queryAdminInfoRequest);
					tempAllRoleListResponse = (Response)iConnector.doBusiness(allRoleListRequest);
				} catch (Exception e) {
				}
				response = tempQueryAdminInfoResponse;
				// A non-"0" error code ends the method quietly with acm still "no" and roleList
				// unchanged.
				if(!response.getErr().equals("0")){
					return;
				}
				queryAdminInfoResponse = (QueryAdminInfoResponse)tempQueryAdminInfoResponse;
				allRoleListResponse = (QueryAllRoleListResponse)tempAllRoleListResponse;
				AdminInfo adminInfo = queryAdminInfoResponse.getAdminInfo();
				roleList = adminInfo.getRoles();
				// Same rule as in queryAdminUser: any role equal to ROLEMANAGEID sets acm to
				// "yes".
				for (RoleInfo roleInfo : roleList) {
					if (roleInfo.getRoleId().equals(PrivilegeConstant.ROLEMANAGEID)) {
						acm = "yes";
					} 
				}
			}
			
		}

		
	}
	
	/**
	 * 查询所有管理员用户
	 * @return
	 * @throws Exception
	 */
	public String queryAllAdminList() throws Exception{
		// Skips val, builds no operation lists and applies no filtering; the response's list
		// replaces adminInfoList as it is.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINLISTQUERY");
		QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();
		IConnector iConnector = this.getConnector();
		Response response = null;
		QueryAdminListResponse queryAdminListResponse = null;
		response = (Response)iConnector.doBusiness(queryAdminListRequest);
		if(!response.getErr().equals("0")){
			this.addActionError(this.getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
			this.errList = this.getErr(response);
			// 计算耗时
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		queryAdminListResponse = (QueryAdminListResponse)response;
		this.adminInfoList = queryAdminListResponse.getAdminInfoList();
		this.type = "QUERY";
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}
	
	/**
	 * Returns false when no super admin certificate is configured; otherwise compares serial
	 * numbers ignoring case, so "ab12" matches "AB12".
	 */
	private boolean isSuperAdmin(String adminSn){
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		SystemCert superAdminCert = systemCertManager.getSuperAdminCert();
		if(superAdminCert != null){
			String returnString = superAdminCert.getCertSN();
			if(adminSn.equalsIgnoreCase(returnString)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是审计管理员
	 * @param adminSn
	 * @return
	 */
	private boolean isauditAdmin(String adminSn){
		// Same test as isSuperAdmin, but against the audit admin certificate.
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		SystemCert auditAdminCert = systemCertManager.getAuditAdminCert();
		if(auditAdminCert != null){
			String returnString = auditAdminCert.getCertSN();
			if(adminSn.equalsIgnoreCase(returnString)){
				return true;
			}
		}
		return false;
	}

	public List<AdminInfo> getAdminInfoList() {
		return adminInfoList;
	}

	public void setAdminInfoList(List<AdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Each call increments before returning, so from 0 three calls give 1, 2 and 3; setNumber
	 * changes the starting point. Every call is also logged.
	 */
	public int getNumber() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		number++;
		int returnint = number;
		// 计算耗时
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:int="+returnint);
		return returnint;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAcm() {
		return acm;
	}

	public void setAcm(String acm) {
		this.acm = acm;
	}

	public List getOperateList() {
		return operateList;
	}

	public void setOperateList(List operateList) {
		this.operateList = operateList;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String getAdministorFlag() {
		return administorFlag;
	}

	public void setAdministorFlag(String administorFlag) {
		this.administorFlag = administorFlag;
	}

	public String getAdminSn() {
		return adminSn;
	}

	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	public List<RoleInfo> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<RoleInfo> roleList) {
		this.roleList = roleList;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
}

/*
 * Loads one RA administrator's details for display: all roles with the ones it holds flagged, its
 * certificate template rights, and its RA name, description and base DN. execute sends the
 * admin-info query and the all-roles query through the connector, and returns "input" with an
 * action error on the first nonzero error code. It then reads the RA base DN record keyed by
 * adminSn and the CA base DN from CAConfigBean. When the admin answer carries no template rights,
 * it loads them from the adminManager bean instead. Both input and execute refresh isanshen from
 * config key R73 and set the breadcrumb path.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAllRoleListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAllRoleListResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * <p><b>属性列表:</b></p> 无
 * <p><b>方法列表:</b></p>
 * <li>{@link #execute()} 查询当前管理员（RA管理员）信息</li>
 * <li>{@link #input()} 初始化当前管理员（RA管理员）信息</li>
 * <p><b>使用说明:</b></p> 无
 * </ul>
 */
public class QueryRAAdminInfoAction extends BaseAction{	
	private static final long serialVersionUID = -8047862299535280072L;
	/**
	 * 管理员的序列号
	 */
	private  String 	adminSn;
	
	/**
	 * RA DN
	 */
	private  String 	subject;
	/**
	 * RA描述信息
	 */
	private String	raDescription;
	/**
	 * RA名称
	 */
	private String 	raName;
	
	/**
	 * 角色信息列表
	 */
	private List<RoleInfo> roleList;
	
	/**
	 * 证书列表
	 */
	private List<CertTemplateInfo> certTemplateInfoList; 
	
	/**
	 * 基准DN(basedn)
	 */
	private String 	basedn;
	
	private String 	type;
	/**
	 * 判断操作是否是自己
	 */
	private String isself;
	/**
	 * 判断提交的来源
	 */
	private String submitSrc;

	private String certStatus;
	
	/**
	 * Full RA base DN; execute assigns it only when a RaBaseDn record is found for adminSn.
	 */
	private String rabasedn;
	
	/**
	 * RA基准DN去掉CA基准DN后缀后的部分
	 */
	private String raBaseDn_T;
	/**
	 * Starts as "true" until input or execute overwrites it with the value of config key R73.
	 */
	private String isanshen="true";
	
	/**
	 * After execute it holds the CA base DN, the suffix that is stripped from rabasedn to form
	 * raBaseDn_T.
	 */
	private String endFlag;

	/**
	 * @return the isanshen
	 */
	public String getIsanshen() {
		return isanshen;
	}

	/**
	 * @param isanshen the isanshen to set
	 */
	public void setIsanshen(String isanshen) {
		this.isanshen = isanshen;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String input() throws Exception{		
		this.curPath = this.getText("SYSTEMMANGER") + ">>" + this.getText("PRIVILEGERAADMINLISTQUERY");
		InternalConfig internalConfig = InternalConfig.getInstance();
		isanshen=internalConfig.getValue("R73");
		return "input";
	}
	
	public String execute() throws Exception {		
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");		 
		// isself becomes "disbutton" when the operator stored in the session has the same serial
		// number as the administrator being viewed. Otherwise it keeps whatever value it already
		// had.
		if (operator != null
				&& operator.getOperatorSN().equals(adminSn)) {
			this.isself="disbutton";
		}
		InternalConfig internalConfig = InternalConfig.getInstance();
		isanshen=internalConfig.getValue("R73");
		this.curPath = this.getText("SYSTEMMANGER") + ">>" + this.getText("PRIVILEGERAADMINLISTQUERY");
		AdminInfo adminInfo=null;
		// 精确查询用户
		QueryAdminInfoRequest queryAdminInfoRequest = new QueryAdminInfoRequest();
		// 获取所有角色信息的请求
		QueryAllRoleListRequest allRoleListRequest = new QueryAllRoleListRequest();
		// 设置序列号
		queryAdminInfoRequest.setAdminSn(adminSn);
		IConnector iConnector = this.getConnector();
		QueryAdminInfoResponse queryAdminInfoResponse = null;
		QueryAllRoleListResponse allRoleListResponse = null;
		// Both requests are sent before either result is checked; the admin query's error is
		// reported first, so a role-list error only shows when the admin query succeeded.
		Response tempQueryAdminInfoResponse = (Response) iConnector.doBusiness(queryAdminInfoRequest);
		Response tempAllRoleListResponse = (Response) iConnector.doBusiness(allRoleListRequest);		
		if (!tempQueryAdminInfoResponse.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = tempQueryAdminInfoResponse.getErr();
			errMsg[1] = tempQueryAdminInfoResponse.getMsg();
			addActionError(this.getText("errMsgFormat", errMsg));
			this.errList = this.getErr(tempQueryAdminInfoResponse);
			
			return "input";
		}			
		if (!tempAllRoleListResponse.getErr().equals("0")) {
			String[] errMsgg = new String[2];
			errMsgg[0] = tempAllRoleListResponse.getErr();
			errMsgg[1] = tempAllRoleListResponse.getMsg();
			addActionError(this.getText("errMsgFormat", errMsgg));
			this.errList = this.getErr(tempAllRoleListResponse);			
			return "input";
		}
		queryAdminInfoResponse = (QueryAdminInfoResponse )tempQueryAdminInfoResponse;		
		allRoleListResponse = (QueryAllRoleListResponse )tempAllRoleListResponse;
		adminInfo = queryAdminInfoResponse.getAdminInfo();
		// adminSn is replaced by the serial number the server returns unless that is null or
		// empty; the RA base DN and rights lookups below use this value.
		if(adminInfo.getSn()!=null && !"".equals(adminInfo.getSn())){
			adminSn=adminInfo.getSn();
		}		
		// 直接从 basedn表中获取 raname和rabasedn 
		RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance(); 
		RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(adminSn);
		CAConfigBean caConfigBean = CAConfigBean.getInstance();		
		endFlag = caConfigBean.getBaseDN();
		// With no record, raDescription, raName and rabasedn keep any values they already had.
		if(raBaseDn!=null){
			raDescription = raBaseDn.getSignServer();
			raName = raBaseDn.getRaName();
			rabasedn = raBaseDn.getRaBasedn();
		}
		// Strips the CA base DN suffix. For example, rabasedn "OU=ra1,O=org,C=CN" with endFlag
		// "O=org,C=CN" gives "OU=ra1". An RA DN equal to the CA DN, or one not containing it
		// after a comma, leaves raBaseDn_T unset.
		if(rabasedn!=null&&!rabasedn.equalsIgnoreCase(endFlag)&&rabasedn.lastIndexOf(","+endFlag)>=0){
			raBaseDn_T =rabasedn.substring(0, rabasedn.lastIndexOf(","+endFlag));
		}
		List<RoleInfo>  adminRoleList=adminInfo.getRoles();		 
		roleList=allRoleListResponse.getRoleInfoList();
		for (RoleInfo roleInfo:roleList) {
			// contains uses RoleInfo equality, so a role is flagged when the admin's own role list
			// holds an equal entry.
			if(adminRoleList.contains(roleInfo)){
				roleInfo.setCheckFlag(true);
			}
		}
		String raAdminCtmlName=internalConfig.getValue("R16");
		String ra502AdminCtmlName=internalConfig.getValue("R83");
		certTemplateInfoList=adminInfo.getCertrights();
		// An RA administrator made by addRAAdminAction has no administrator certificate, so the
		// answer holds no rights; its template rights are kept under its serial number. They are
		// copied, as the loop below takes entries out.
		if(certTemplateInfoList==null){
			AdminManager adminManagerImpl=(AdminManager)CAApplicationContext.getInstance().getBean("adminManager");
			List<CertTemplateInfo> raRights=adminManagerImpl.getAuthorizedTemplateList(adminSn);
			certTemplateInfoList=raRights==null?new ArrayList<CertTemplateInfo>():new ArrayList<CertTemplateInfo>(raRights);
		}
		// Each role is checked against every template. For a flagged RA server role, the templates
		// named by R16 or R83 are removed case-insensitively, and j steps back so the element
		// shifted into slot j is still examined.
		for (int i=0;i<roleList.size();i++) {
			RoleInfo roleInfo=roleList.get(i);
			for (int j=0;j<certTemplateInfoList.size();j++) {
				CertTemplateInfo certTemplateInfo=certTemplateInfoList.get(j);
				 
				if(roleInfo.isCheckFlag()&&roleInfo.getRoleId().equalsIgnoreCase(PrivilegeConstant.ROLERASERVERID)){										
					if(certTemplateInfo.getCtmlname().equalsIgnoreCase(raAdminCtmlName)||certTemplateInfo.getCtmlname().equalsIgnoreCase(ra502AdminCtmlName)){					 
						certTemplateInfoList.remove(j);
						j--;
					}
				}else{
					/*
					 * basedn如果为null，则证书列表中将不显示basedn列
					 */
					if(certTemplateInfo.getBasedn().equalsIgnoreCase("null")){
						certTemplateInfoList.remove(j);
						certTemplateInfo.setBasedn("");
						certTemplateInfoList.add(certTemplateInfo);
					}
				}
			}
		}		
	    // basedn ends up equal to endFlag, the CA base DN read earlier.
	    this.basedn =  CAConfigBean.getInstance().getBaseDN();
		return "success";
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

	public void setCertTemplateInfoList(List<CertTemplateInfo> certTemplateInfoList) {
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

	public String getSubmitSrc() {
		return submitSrc;
	}

	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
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

	public String getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}

	public String getRaBaseDn_T() {
		return raBaseDn_T;
	}

	public void setRaBaseDn_T(String raBaseDn_T) {
		this.raBaseDn_T = raBaseDn_T;
	}

	public String getRabasedn() {
		return rabasedn;
	}

	public void setRabasedn(String rabasedn) {
		this.rabasedn = rabasedn;
	}
	
}

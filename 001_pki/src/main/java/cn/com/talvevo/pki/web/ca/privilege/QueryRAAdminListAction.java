/*
 * Struts-style action for the RA administrator pages. It decides whether the session's operator
 * may apply for a new admin certificate, and it fetches administrator lists through the connector
 * from getConnector. An operator passes when its certificate serial matches the super-admin
 * certificate's serial. It also passes when one of its authorized templates is named by config key
 * R13 or by one of the first two ';'-separated names in R70. queryAdminUser sends passing
 * operators to certificate application and otherwise shows the admin list;
 * queryAllRAAuthorizedAdminList first calls val to fill acm and outsideCA, then lists RA admins
 * with the operations each certificate status allows.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RAAdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryRAAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminListResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryRAAdminListResponse;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.sysinfo.manager.impl.SystemCertManager;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;

public class QueryRAAdminListAction extends BaseAction {
	private static final long serialVersionUID = -845243107770357882L;
	/**
	 * Starts empty; queryAllRAAuthorizedAdminList appends to it, while queryAdminUser replaces it
	 * with the response's list.
	 */
	private List<RAAdminInfo> adminInfoList=new ArrayList<RAAdminInfo>();
	/**
	 * Row counter read through getNumber, which increments it on each read.
	 */
	private int number;
	private String type;//消息类型，可能是"QUERY"可能是"MODIFY"
	private String acm;// 标识变量,新建管理员证书申请时是否有权限，有为yes，没有为no。
	private String outsideCA;//表示是否使用外部CA
	/**
	 * After queryAllRAAuthorizedAdminList this holds only the last admin's operation list, because
	 * a fresh list is built for each admin.
	 */
	private ArrayList operateList=new ArrayList();
	private String certsn;
	private String submitSrc;	
	

	public String getOutsideCA() {
		return outsideCA;
	}
	public void setOutsideCA(String outsideCA) {
		this.outsideCA = outsideCA;
	}

	/**
	 * Only sets the breadcrumb path from resource keys (system management >> RA admin list query)
	 * and shows the input page.
	 */
	public String input() throws Exception {
		curPath = new StringBuilder(String.valueOf(this.getText("SYSTEMMANGER")))
		.append(">>").append(this.getText("PRIVILEGERAADMINLISTQUERY")).toString();
		return INPUT;
	}
	
	public String queryAdminUser() throws Exception {
		// Cleared first so a flag left by an earlier request cannot carry over when this operator
		// fails the check below.
		this.getSession().remove("adminflag");
		String acmTempStr="no";
		// The manager bean is initialized before the factory is asked for the super-admin
		// certificate, whose serial is compared with the operator's below.
		SystemCertManager systemCertManager=(SystemCertManager)CAApplicationContext.getInstance().getBean("systemCertManager");
		systemCertManager.initialize();
		String certSN=SystemCertManagerFactory.newInstance().getSuperAdminCert().getCertSN();
		 
		HttpSession session = servletRequest.getSession();
		// With no operator in the session the permission stays "no", and the admin list is queried
		// instead.
		Operator operator=(Operator) session.getAttribute("operator");
		if(null!=operator){
		    
			if(!certSN.equals( operator.getOperatorSN())){
			    ApplicationContext context = CAApplicationContext.getInstance();
			    AdminManager adminManagerImpl=(AdminManager)context.getBean("adminManager");
				List ctmlList=null;
				// Templates this operator is authorized for; a null result leaves isPass false.
				ctmlList=adminManagerImpl.getAuthorizedTemplateList(operator.getOperatorSN());
				boolean isPass=false;
				for (int i = 0; ctmlList!=null&&i < ctmlList.size(); i++) {
					CertTemplateInfo certTemplateInfo=(CertTemplateInfo)ctmlList.get(i);
					InternalConfig  config= InternalConfig.getInstance();
					// R70 is re-read and re-split for every template. Example: "A;B" gives names A
					// and B, "A;A" gives A and an empty second name, and "A" gives A alone with an
					// empty second name; parts after the second are ignored.
					String raServerCtmlName = config.getValue("R70");
					 String raServerCtmlName1="";
					 String[] raServerCtmlNameArray=raServerCtmlName.split(";");
					 if(raServerCtmlNameArray.length>=2){
						 raServerCtmlName=raServerCtmlNameArray[0];
						 raServerCtmlName1=raServerCtmlNameArray[1];
						 if(raServerCtmlName.equals(raServerCtmlName1)){
							 raServerCtmlName1="";
						 }
					 }else{
						 raServerCtmlName=raServerCtmlNameArray[0];
						 raServerCtmlName1="";
					 }
					// Stops at the first template whose name matches R13 or either R70 name.
					if(certTemplateInfo.getCtmlname().equals(config.getValue("R13"))||certTemplateInfo.getCtmlname().equals(raServerCtmlName)||
							    certTemplateInfo.getCtmlname().equals(raServerCtmlName1)){
						isPass=true;
						break;
					} 
				}
				if(isPass) {
					acmTempStr="yes";
				}
			}else{
				acmTempStr="yes";
				
			}
		}
		if(acmTempStr.equals("yes")){
			// Stored in the session before returning the certApplyAction result, so code that
			// reads adminflag there sees that this operator passed.
			this.getSession().put("adminflag", "adminflag");
			return "certApplyAction";
		}
		QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();
		IConnector iConnector = getConnector();
		QueryAdminListResponse queryAdminListResponse = null;
		Response response = (Response) iConnector
				.doBusiness(queryAdminListRequest);
		// Any error code other than "0" is shown through the errMsgFormat message with the code
		// and text, and the input page is returned.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			this.errList = getErr(response);
			return INPUT;
		} else {
			queryAdminListResponse = (QueryAdminListResponse) response;
			adminInfoList=queryAdminListResponse.getAdminInfoList();
			// On success the list is still shown with the YouCannotUseAdminCert error, since
			// reaching here means the operator did not pass.
			addActionError(getText("YouCannotUseAdminCert"));
			type="QUERY";
	        return INPUT;
		}

	
	}
	
	public String queryAllRAAuthorizedAdminList() throws Exception {
		// Must run first: it resets acm and outsideCA, which the result page reads.
		val();
		curPath = new StringBuilder(String.valueOf(this.getText("SYSTEMMANGER")))
		.append(">>").append(this.getText("PRIVILEGERAADMINLISTQUERY")).toString();
				
			QueryRAAdminListRequest queryAdminListRequest = new QueryRAAdminListRequest();
			IConnector iConnector = getConnector();
			QueryRAAdminListResponse queryAdminListResponse = null;
			Response response = (Response) iConnector
					.doBusiness(queryAdminListRequest);
			if (!response.getErr().equals("0")) {
				String[] errMsg = new String[2];
				errMsg[0] = response.getErr();
				errMsg[1] = response.getMsg();
				this.addActionError(getText("errMsgFormat", errMsg));
				this.errList = getErr(response);
				return INPUT;
			} else {
				queryAdminListResponse = (QueryRAAdminListResponse) response;
				List<RAAdminInfo> tempadminInfoList=queryAdminListResponse.getAdminInfoList();
				for(RAAdminInfo admin:tempadminInfoList){
					// A new list per admin keeps each admin's operations separate; setOperateList
					// stores that list on the admin.
					operateList=new ArrayList();
					String certStatus=admin.getCertStatus();
					// Matching ignores case: apply gives apply; Use gives update, hold, revoke;
					// Hold gives unhold, revoke; Undown gives download, revoke; Revoke and
					// UndownRevoke give apply; any other status gives an empty list.
					if(certStatus.equalsIgnoreCase("apply")){
						operateList.add("apply");
					}else if(certStatus.equalsIgnoreCase("Use")){
						operateList.add("update");
						operateList.add("hold");
						operateList.add("revoke");
					}else if(certStatus.equalsIgnoreCase("Hold")){
						operateList.add("unhold");
						operateList.add("revoke");
					}else if(certStatus.equalsIgnoreCase("Undown")){
						operateList.add("download");
						operateList.add("revoke");
					}else if(certStatus.equalsIgnoreCase("Revoke")){
						operateList.add("apply");
					}else if(certStatus.equalsIgnoreCase("UndownRevoke")){
						operateList.add("apply");
					}
					admin.setOperateList(operateList);
					adminInfoList.add(admin);
				}
				
				type="MODIFY";
		        return "success";
			}

		
	}
	/**
	 * Resets acm and outsideCA to "no" on each call. It then sets outsideCA to "yes" when R22
	 * equals "true" ignoring case, and sets acm to "yes" by the same super-admin or template check
	 * that queryAdminUser uses.
	 */
	public void val() throws Exception{
		acm="no";
		outsideCA="no";
		InternalConfig internalConfig =InternalConfig.getInstance();
		String useOutsideCA =internalConfig.getValue("R22");
		if(useOutsideCA.equalsIgnoreCase("true")){//判断是否使用外部ca
			outsideCA="yes";
		}
		SystemCertManager systemCertManager=(SystemCertManager)CAApplicationContext.getInstance().getBean("systemCertManager");
		systemCertManager.initialize();
		String certSN=SystemCertManagerFactory.newInstance().getSuperAdminCert().getCertSN();
		HttpSession session = servletRequest.getSession();
		Operator operator=(Operator) session.getAttribute("operator");
		if(null!=operator){
			//将当前操作员的证书S/N与超级管理员证书的序列相比较，相同，具有权限，
			if(!certSN.equals( operator.getOperatorSN())){
			    ApplicationContext context = CAApplicationContext.getInstance();
			    AdminManager adminManagerImpl=(AdminManager)context.getBean("adminManager");
				List ctmlList=null;
				ctmlList=adminManagerImpl.getAuthorizedTemplateList(operator.getOperatorSN());
				boolean isPass=false;
				for (int i = 0; ctmlList!=null&&i < ctmlList.size(); i++) {
					CertTemplateInfo certTemplateInfo=(CertTemplateInfo)ctmlList.get(i);
					InternalConfig  config= InternalConfig.getInstance();
					String raServerCtmlName = config.getValue("R70");
					 String raServerCtmlName1="";
					 String[] raServerCtmlNameArray=raServerCtmlName.split(";");
					 if(raServerCtmlNameArray.length>=2){
						 raServerCtmlName=raServerCtmlNameArray[0];
						 raServerCtmlName1=raServerCtmlNameArray[1];
						 if(raServerCtmlName.equals(raServerCtmlName1)){
							 raServerCtmlName1="";
						 }
					 }else{
						 raServerCtmlName=raServerCtmlNameArray[0];
						 raServerCtmlName1="";
					 }
					if(certTemplateInfo.getCtmlname().equals(config.getValue("R13"))||certTemplateInfo.getCtmlname().equals(raServerCtmlName)||
							    certTemplateInfo.getCtmlname().equals(raServerCtmlName1)){
						isPass=true;
						break;
					} 
				}
				if(isPass) {
					acm="yes";
				}
			}else{
				acm="yes";
			}
		}
	}
	
	public List<RAAdminInfo> getAdminInfoList() {
		return adminInfoList;
	}
	public void setAdminInfoList(List<RAAdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getNumber() {
		// Pre-increments on every read, so starting from 0 successive calls return 1, 2, 3.
		return ++number;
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
	public ArrayList getOperateList() {
		return operateList;
	}
	public void setOperateList(ArrayList operateList) {
		this.operateList = operateList;
	}
	public String getCertsn() {
		return certsn;
	}
	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}
	public String getSubmitSrc() {
		return submitSrc;
	}
	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}
	
}

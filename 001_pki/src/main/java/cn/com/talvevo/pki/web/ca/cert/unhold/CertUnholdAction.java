/*
 * Releases a hold on a certificate. input() only chooses the breadcrumb path. It picks the admin
 * certificate view when the template DN equals the configured value under R13 and no submitSrc is
 * given, the RA admin list view when submitSrc is non-empty, and the certificate-manager view
 * otherwise. execute() sends a CertUnHoldRequest for certInfo's serial number through the
 * connector. On success it also unholds the admin record through AdminManager when the template DN
 * matches the R13 value or either R70 entry, and it picks follow-up links using the same submitSrc
 * and DN tests.
 */
package cn.com.talvevo.pki.web.ca.cert.unhold;

import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.CertUnHoldResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**********************************************************
 * FileName：CertUnholdAction.java
 * Desc：证书解挂Action
 ***********************************************************/
public class CertUnholdAction extends CertBaseAction{
	private String submitSrc;//判断跳转是否登陆进入
	private String ctmlName = null;//用户公钥证书dn
	private String adminCtmlName = null;//系统管理员公钥证书dn
	private static final Logger log = LoggerFactory.getLogger(CertUnholdAction.class);
	private static final long serialVersionUID = -8028921977161398528L;
	
    /*
     *  函数介绍：初始化页面输入
     *  输入参数：无
     *  返回类型：String
     *  异常：Exception
     */
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig internalConfig = InternalConfig.getInstance();
	    adminCtmlName = internalConfig.getValue("R13");
	    // ctmlName has to be set before input() runs, since equals is called on it directly. The
	    // first branch applies only when submitSrc is null or empty, so a non-empty submitSrc
	    // always leads to the RA admin list path.
	    if( ctmlName.equals(adminCtmlName) && (submitSrc == null || "".equals(submitSrc))){
	    	curPath = new StringBuilder(String.valueOf(getText("SYSTEMMANGER"))).append(">>")
				  .append(getText("ADMINCERTMANAGER")).toString();
	    }else if(submitSrc != null && !"".equals(submitSrc)){
	    	curPath = new StringBuilder(String.valueOf(getText("SYSTEMMANGER"))).append(">>")
			  .append(getText("PRIVILEGERAADMINLISTQUERY")).toString();
	    }else{
	    	curPath = new StringBuilder(String.valueOf(getText("CERTMANAGER"))).append(">>")
			  .append(getText("CERTUNHOLD")).toString();
	    }
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}
    
	/*
	 * 函数介绍：从证书列表页面或证书模版详细信息页面接受证书序列号certSN，调用证书解挂接口进行解挂,并设置返回的success_msg和other_msg
	 * 输入参数：无
	 * 返回类型：String
	 * 异常：Exception
	 */
	
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		IConnector connector = getConnector();
		CertUnHoldRequest certUnHoldRequest = new CertUnHoldRequest();
		InternalConfig internalConfig = InternalConfig.getInstance();
	    adminCtmlName = internalConfig.getValue("R13");
		try{
			certUnHoldRequest.setCertSN(getCertInfo().getCertSN());
			// ctmlName is refreshed from certInfo here, replacing any value bound from the
			// request, and the later admin and link checks use this value.
			ctmlName = getCertInfo().getCtmlName();
			Response response = (Response)connector.doBusiness(certUnHoldRequest);
			// Success is recognised only by the error code string being exactly "0"; any other
			// code takes the failure path back to INPUT.
			if(!response.getErr().equals("0")) {
				addActionError(getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
				errList = getErr(response);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
				return INPUT;
			}
			CertUnHoldResponse certUnHoldResponse = (CertUnHoldResponse) response;
			setSuccessMsg(getText("unHoldSuccess"));
			adminCtmlName = internalConfig.getValue("R13");
			//验证是否为受理员管理员
			String ractmlName = internalConfig.getValue("R70");
			String ractmlName1="";
			// R70 holds up to two DNs separated by ";". For example, "A;B" gives ractmlName A and
			// ractmlName1 B, "A;A" clears the second to "" so the DN counts once, and "A" alone
			// gives A and "". Entries past the second are ignored.
			String[] raCtmlName=ractmlName.split(";");
			if(raCtmlName.length>=2){
				ractmlName=raCtmlName[0];
				ractmlName1=raCtmlName[1];
				if(ractmlName.equals(ractmlName1)){
					ractmlName1="";
				}
			}
			else{
				ractmlName=raCtmlName[0];
				ractmlName1="";
			}
			// An empty ractmlName1 can only match a certificate whose template DN is itself empty.
			if(ctmlName.equals(adminCtmlName) || ctmlName.equals(ractmlName) || ctmlName.equals(ractmlName1)){
				// This runs after the connector has already reported success, so an exception from
				// the admin manager still lands in the catch and returns INPUT.
				AdminManager adminManager = AdminManagerFactory.newInstance();
				adminManager.unHoldAdmin(getCertInfo().getCertSN());
			}
			// submitSrc is tested before the DN, so the RA admin links take precedence even for
			// the system admin certificate.
			if(submitSrc != null && !"".equals(submitSrc)){
				otherMsgMap.put(getText("ADDRAADMIN"),"/addRAAdminAction!input.action");
				otherMsgMap.put(getText("QUERYRAADMIN"),"/queryAllRAAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
			}else if(ctmlName.equals(adminCtmlName)){
				otherMsgMap.put(getText("ADMINMANAGER"),"/queryAllAuthorizedAdminList.action");
			}else{
				otherMsgMap.put(getText("unHoldAnother"),"/certQueryActionInput.action?queryParam.actionType=unhold");
				otherMsgMap.put(getText("holdcert"),"/certQueryActionInput.action?queryParam.actionType=hold");
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
			return SUCCESS;
		}
        catch(Exception ex)
        {
        	//记录错误日志
            log.error("",ex);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
            return INPUT;
        }
	}
	
	public String getFormattedTime(long ltime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime=" + ltime);
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}
    
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public String getSubmitSrc() {
		return submitSrc;
	}
	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}
	public String getAdminCtmlName() {
		return adminCtmlName;
	}
	public void setAdminCtmlName(String adminCtmlName) {
		this.adminCtmlName = adminCtmlName;
	}
}

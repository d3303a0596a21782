/*
 * Puts a certificate on hold from the web console. input() only picks the breadcrumb path for the
 * entry form; execute() sends a hold request carrying the entered description and the current
 * certificate's serial number through the connector. When the CA accepts it, a certificate whose
 * template matches the admin template (config key R13) or an RA server template (config key R70)
 * is also held through the admin manager. The success page's follow-up links then depend on
 * submitSrc and the template. ctmlName is shared state: input() reads the request value, while
 * execute() replaces it with the held certificate's template.
 */
package cn.com.talvevo.pki.web.ca.cert.hold;

import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertHoldAction extends CertBaseAction {

	/**
	 * Template name of the certificate; input() calls equals on it, so it must be set before
	 * input() runs.
	 */
	private String ctmlName = null;
	// 共用时加的提交标识，表示request是否是提交过来的
	private String submitSrc;

	/**
	 * 日志对象
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertHoldAction.class);

	/**
	 * 自动生成的序列化版本号
	 */
	private static final long serialVersionUID = 2241819692932354644L;

	// 以下的变量对应于CertHoldRequest类的成员
	private String holdDESC = null;// 证书挂起描述

	/**
	 * Filled from R13 by input(); execute() uses a local variable of the same name, so execute()
	 * leaves this field unchanged.
	 */
	private String adminCtmlName = null;// CM中管理员证书的模板名称

	/**
	 * Any non-empty submitSrc selects the RA admin list path, whatever the template; the admin
	 * path needs both a matching admin template and an empty submitSrc.
	 */
	public String input() throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig internalConfig = InternalConfig.getInstance();
		adminCtmlName = internalConfig.getValue("R13");
		if (ctmlName.equals(adminCtmlName)
				&& (submitSrc == null || "".equals(submitSrc))) {
			curPath = getText("SYSTEMMANGER") + ">>"
					+ getText("ADMINCERTMANAGER");
		} else if (submitSrc != null && !"".equals(submitSrc)) {
			curPath = getText("SYSTEMMANGER") + ">>"
					+ getText("PRIVILEGERAADMINLISTQUERY");
		} else {
			curPath = getText("CERTMANAGER") + ">>" + getText("CERTHOLD");
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute() throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		IConnector connector = getConnector();

		CertHoldRequest certHoldRequest = new CertHoldRequest();
		// Tells the catch block whether the CA hold already went through, so a failure in a later
		// step is reported after the success text rather than as a plain failure.
		boolean held = false;
		try {
			// ------------------------变量赋值----------------------------
			certHoldRequest.setHoldDESC(holdDESC);
			// 带上当前请求证书的信息
			certHoldRequest.setCertSN(getCertInfo().getCertSN());
			// Overwrites the request value so the template checks below use the template of the
			// certificate actually being held.
			ctmlName = getCertInfo().getCtmlName();
		      InternalConfig internalConfig = InternalConfig.getInstance();
               String adminCtmlName = internalConfig.getValue("R13");

			Response response = (Response) connector
					.doBusiness(certHoldRequest);
			// Any error code other than "0" counts as failure: the message goes to the action
			// errors, the details to errList, and the form is shown again.
			if (!response.getErr().equals("0")) {
				addActionError(getText(
						"errMsgFormat",
						new String[] { response.getErr(), response.getMsg() }));

				errList = getErr(response);

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}

			held = true;
			// 返回成功页面
            setSuccessMsg(getText("holdSuccess"));	
            adminCtmlName = internalConfig.getValue("R13");
            String raServerCtmlName = internalConfig.getValue("R70");
            String raServerCtmlName1 ="";
            // R70 may hold two names separated by ";": "a;b" gives a and b, "a;a" gives a and an
            // empty second name, and "a" gives a alone.
            String[] raServerCtmlNameArray = raServerCtmlName.split(";");
            if(raServerCtmlNameArray.length >= 2) { //表示有两个RA服务器
            	raServerCtmlName = raServerCtmlNameArray[0];
            	raServerCtmlName1 = raServerCtmlNameArray[1];
            	if(raServerCtmlName.equals(raServerCtmlName1)) {
            		raServerCtmlName1 = "";
            	}
            }else {
            	raServerCtmlName = raServerCtmlNameArray[0];
            	raServerCtmlName1 = "";
            }
		    // Runs only after the CA hold succeeded, so the admin records are changed only for
		    // certificates the CA has already held.
		    if (ctmlName.equals(adminCtmlName) || ctmlName.equals(raServerCtmlName) 
		    		|| ctmlName.equals(raServerCtmlName1)) {
		      AdminManager adminManager = AdminManagerFactory.newInstance();
		      adminManager.holdAdmin(getCertInfo().getCertSN());
		    }
			// Links go to RA admin pages when the request came from there, to the admin list for
			// admin certificates, and otherwise to holding another certificate or releasing one.
			if (submitSrc != null && !"".equals(submitSrc)) {
				otherMsgMap.put(getText("ADDRAADMIN"),
						"/addRAAdminAction!input.action");
				otherMsgMap.put(getText("QUERYRAADMIN"),
				"/queryAllRAAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
			} else if (ctmlName.equals(adminCtmlName)) {
				otherMsgMap.put(getText("ADMINMANAGER"),
						"/queryAllAuthorizedAdminList.action");
			} else {
				otherMsgMap.put(getText("holdAnotherCert"),
						"/certQueryActionInput.action?queryParam.actionType=hold");
				otherMsgMap
						.put(getText("unHoldCert"),
								"/certQueryActionInput.action?queryParam.actionType=unhold");
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "success");
			return "success";
		} catch (Exception ex) {
			// The caught exception's text is shown on the form, prefixed with the success message
			// when held is already true.
			log.error("", ex);
			addActionError(held ? getText("holdSuccess") + " " + String.valueOf(ex)
					: String.valueOf(ex));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

	}

	/**
	 * Delegates formatting of the long time value to JITTime and logs both the argument and the
	 * formatted result.
	 */
	public String getFormattedTime(long ltime) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime=" + ltime);

		String returnString = null;

		returnString = JITTime.getFormattedTime(ltime);

		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
		return returnString;

	}

	public String getHoldDESC() {
		return holdDESC;
	}

	public void setHoldDESC(String holdDESC) {
		this.holdDESC = holdDESC;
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

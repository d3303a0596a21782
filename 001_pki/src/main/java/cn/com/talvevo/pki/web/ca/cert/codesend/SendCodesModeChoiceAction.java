/*
 * Backs the choice between e-mailing an authorisation code and printing it in an envelope for one
 * certificate. input resets the page state. sendEmail and printEnvlop each first look up the
 * certificate by certsn through the inherited connector, and when the back end returns an error
 * code other than "0" they go back to the input view with the errors. After a successful lookup,
 * sendEmail works out whether the operator DN and the certificate subject contain an e-mail
 * attribute for the mail form. printEnvlop instead sends a print-envelope request keyed by the
 * serial number.
 */
package cn.com.talvevo.pki.web.ca.cert.codesend;

import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.codesend.PrintEnvlopRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.cert.response.codesend.PrintEnvlopResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 选择授权码的发送方式：发送邮件或打印信封
 * 
 */
public class SendCodesModeChoiceAction extends BaseAction {

	private static final Logger log = LoggerFactory.getLogger(SendCodesModeChoiceAction.class);

	/**
	 * Set by sendEmail to tell the mail page whether the operator DN and the certificate subject
	 * hold an "E=" part.
	 */
	private boolean AdminEmail;
	private boolean UserEmail;
	
	private String certsn = null;
	
	private String adminFlag;
	/**
	 * Set to "certmake" whenever input runs, including on the error path of printEnvlop.
	 */
	private String makechoice = null;
	
	/**
	 * Certificate found by the last successful lookup and exposed to the next view; it is left
	 * unset when the lookup fails.
	 */
	private CertInfo certInfo;

	@Override
	public String input() throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// The breadcrumb is built from two resource texts joined by ">>".
		curPath = getText("CERTMANAGER")+">>"+getText("CERTDOWNLOAD");
		makechoice = "certmake";
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}

	
	/**
	 * 获取证书信息,初始化管理员、用户邮件信息
	 * @return
	 * @throws Exception
	 */
	public String sendEmail() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		connector.setOperator(getOperator());
		
		CertQuerySingleRequest certQuerySingleRequest = new CertQuerySingleRequest();
		certQuerySingleRequest.setCertSN(certsn);
		
		Response response = (Response) connector.doBusiness(certQuerySingleRequest);
		
		// getErr is dereferenced directly, so the response must carry a non-null error code.
		// Anything but "0" ends on INPUT with the breadcrumb pointing at certificate making.
		if (!response.getErr().equals("0")) {
			String [] errMsg = new String[] {response.getErr(),response.getMsg()};
			this.errList = getErr(response);
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("CERTMANAGER")+">>"+getText("CERTMAKE");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		curPath = getText("CERTMANAGER")+">>"+getText("SENDEMAIL");
		
		CertQuerySingleResponse certQuerySingleResponse = (CertQuerySingleResponse)response;
		certInfo = certQuerySingleResponse.getCertInfo();
		
		// The operator DN is tested as is, so only an upper-case "E=" sets this flag. The subject
		// below is upper-cased first, so a lower-case "e=" matches there too.
		AdminEmail = getOperator().getOperatorDN().contains("E=");
		UserEmail = certInfo.getSubject().toUpperCase().contains("E=");
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=sendmail");
		return "sendmail";
		
	}
	
	/**
	 * 获取证书及要加密的密码等信息，连接印口印信封
	 * @return
	 * @throws Exception
	 */
	public String printEnvlop() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		connector.setOperator(getOperator());
		
		CertQuerySingleRequest certQuerySingleRequest = new CertQuerySingleRequest();
		certQuerySingleRequest.setCertSN(certsn);
		
		Response response = (Response) connector.doBusiness(certQuerySingleRequest);
		
		if (!response.getErr().equals("0")) {
			String [] errMsg = new String[] {response.getErr(),response.getMsg()};
			this.errList = getErr(response);
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("CERTMANAGER")+">>"+getText("CERTMAKE");
			// input overwrites the breadcrumb just set and sets makechoice to "certmake", so the
			// page shows the download path; its INPUT result is what this method returns.
			String returnString = input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		
		curPath = getText("CERTMANAGER")+">>"+getText("PINTENVLOP");
		
		CertQuerySingleResponse certQuerySingleResponse = (CertQuerySingleResponse)response;
		certInfo = certQuerySingleResponse.getCertInfo();
		
		// Only the serial number is put on this request, as its reference code; no subject or auth
		// code is sent from here.
		PrintEnvlopRequest printEnvlopRequest = new PrintEnvlopRequest();
		printEnvlopRequest.setRefCode(certsn);
		
		PrintEnvlopResponse printEnvlopResponse = null;
		connector.setOperator(getOperator());
		
		// The method returns printenvlop once doBusiness returns. Any exception thrown by the call
		// leaves the action, since nothing here catches it.
		connector.doBusiness(printEnvlopRequest);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=printenvlop");
		return "printenvlop";
		
	}



	/**
	 * @return the adminEmail
	 */
	public boolean isAdminEmail() {
		return AdminEmail;
	}



	/**
	 * @param adminEmail the adminEmail to set
	 */
	public void setAdminEmail(boolean adminEmail) {
		AdminEmail = adminEmail;
	}



	/**
	 * @return the userEmail
	 */
	public boolean isUserEmail() {
		return UserEmail;
	}



	/**
	 * @param userEmail the userEmail to set
	 */
	public void setUserEmail(boolean userEmail) {
		UserEmail = userEmail;
	}



	/**
	 * @return the certsn
	 */
	public String getCertsn() {
		return certsn;
	}



	/**
	 * @param certsn the certsn to set
	 */
	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}



	/**
	 * @return the adminFlag
	 */
	public String getAdminFlag() {
		return adminFlag;
	}



	/**
	 * @param adminFlag the adminFlag to set
	 */
	public void setAdminFlag(String adminFlag) {
		this.adminFlag = adminFlag;
	}

	/**
	 * @return the makechoice
	 */
	public String getMakechoice() {
		return makechoice;
	}

	/**
	 * @param makechoice the makechoice to set
	 */
	public void setMakechoice(String makechoice) {
		this.makechoice = makechoice;
	}



	/**
	 * @return the certInfo
	 */
	public CertInfo getCertInfo() {
		return certInfo;
	}


	/**
	 * @param certInfo the certInfo to set
	 */
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}
	
}

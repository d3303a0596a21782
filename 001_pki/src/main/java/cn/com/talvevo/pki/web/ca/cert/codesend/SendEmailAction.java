/*
 * Validates the chosen recipients and asks the back end to e-mail an authorisation code for a
 * certificate. execute first checks the optional typed address. For the admin and user boxes, it
 * pulls the "e=" value out of the operator DN or the certificate subject with getEContent and
 * checks it with isEmailAddress. The accepted addresses, the auth code and the serial number go
 * into one SendEmailRequest sent through the connector. A "0" error code yields SUCCESS with links
 * to follow-up actions; anything else yields INPUT with the errors. isEmailAddress relies on
 * isNull, and on isAlphabetOrNumericOrSymbol, which checks every byte with ascnumcode.
 */
package cn.com.talvevo.pki.web.ca.cert.codesend;

import cn.com.talvevo.pki.ca.cert.request.codesend.SendEmailRequest;
import cn.com.talvevo.pki.ca.cert.response.codesend.SendEmailResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 发送授权码
 */
public class SendEmailAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(SendEmailAction.class);
	
	private static final long serialVersionUID = -8660202561943425063L;
	/**
	 * Lower-case attribute prefix. DNs are lower-cased before they are searched for it, and
	 * getEContent compares the first two characters of each part against it.
	 */
	private String CERTDN_EMAIL = "e=";
	private String CertSubject; //申请人证书标识名
    private String authCode; // 授权码
	private String CertSN; // 证书物力编号
	/**
	 * Recipient flags from the form. Each one only adds an address to the request; if none is set,
	 * the request is still sent with no address on it.
	 */
	private boolean admin; // 向管理员发送邮件
	private boolean user; // 向用户发
	private boolean specity; // 向指定邮箱发
	private String specityEmail; // 指定邮箱
	private String AdminEmail; //管理员邮件地址
	private String UserEmail; //用户邮件地址
	
	private CertInfo certInfo = null;

	/**
	 * Each failed check returns INPUT at once, so at most one validation error is added and no
	 * request is sent.
	 */
	public String execute() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// The typed address is checked whenever it is non-empty, even when the specity box is off.
		// For example, "a@b" fails here because its domain "b" has no dot.
		if (this.specityEmail != null && !this.specityEmail.equals("") && !isEmailAddress(this.specityEmail)) {
			addActionError(getText("emailAddressError"));
			curPath = getText("CERTMANAGER")+">>"+getText("SENDEMAIL");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}
		SendEmailRequest sendEmailRequest = new SendEmailRequest();
		SendEmailResponse sendEmailResponse = null;
		IConnector connector = getConnector();
		connector.setOperator(getOperator());

		if (admin) {
			String certDN = getOperator().getOperatorDN();
			// contains only shows that "e=" occurs somewhere in the DN; getEContent then needs a
			// comma-separated part that starts with it.
			boolean isE = certDN.toLowerCase().contains(this.CERTDN_EMAIL);
			if (isE) {
				String Econtent = getEContent(certDN);
				// If no part starts with "e=", Econtent is null. isEmailAddress treats null as
				// valid, so a null admin address is then set on the request.
				if (!isEmailAddress(Econtent)) {
					addActionError(getText("adminEmailAddressError"));
					curPath = getText("CERTMANAGER")+">>"+getText("SENDEMAIL");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
					return INPUT;
				}
				sendEmailRequest.setAdminEmail(Econtent);
			}
		}

		if (user) {
			// Same extraction as for the admin, applied to the certificate subject sent with the
			// form; a null subject throws here when user is set.
			boolean isE = this.CertSubject.toLowerCase().contains(this.CERTDN_EMAIL);
			if (isE) {
				String Econtent = getEContent(this.CertSubject);
				if (!isEmailAddress(Econtent)) {
					addActionError(getText("userEmailAddressError"));
					curPath = getText("CERTMANAGER")+">>"+getText("SENDEMAIL");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
					return INPUT;
				}
				sendEmailRequest.setUserEmail(Econtent);
			}
		}

		// The typed address is added only when the specity box is on and the field is non-empty;
		// its format was already checked above.
		if (specity && (specityEmail != null && !specityEmail.equals(""))) {
			sendEmailRequest.setSpecifyEmail(this.specityEmail);
		}
		
		sendEmailRequest.setAuthCode(this.authCode);
		sendEmailRequest.setCertSN(this.CertSN);
		Response response = (Response) connector.doBusiness(sendEmailRequest);
		
		if ("0".equals(response.getErr())) {
			sendEmailResponse = (SendEmailResponse) response;
			curPath = getText("CERTMANAGER")+">>"+getText("SENDEMAIL");
			setSuccessMsg(getText("SENDEMAIL"));
			// The follow-up links are keyed by localised labels, so the result page can offer to
			// download or apply for another certificate.
			otherMsgMap.put(getText("DOWNLOADANOTHERCERT"), "/certQueryActionInput.action?queryParam.actionType=download");
			otherMsgMap.put(getText("APPLYANOTHERCERT"), "/certApplyActionInput.action?actionType=apply");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
			return SUCCESS;
		} else {
			// On failure, the code and the message are formatted into one action error through the
			// errMsgFormat resource, in addition to the raw errList.
			String [] errMsg = new String[] {response.getErr(),response.getMsg()};
			this.errList = getErr(response);
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("CERTMANAGER")+">>"+getText("SENDEMAIL");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}
		
	}

	@Override
	public String input() {
		return INPUT;
	}

	private String getEContent(String DN) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String DN=" + DN);

		String[] DNStr = DN.split(",\\s*");
		String EContent = null;
		for (int i = 0; DNStr != null && i < DNStr.length; i++) {
			if (DNStr[i].substring(0, 2).toLowerCase().equals(this.CERTDN_EMAIL)) {
				EContent = DNStr[i].substring(2, DNStr[i].length());
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + EContent);
		return EContent;
	}

	/**
	 * @return the certSubject
	 */
	public String getCertSubject() {
		return CertSubject;
	}

	/**
	 * @param certSubject the certSubject to set
	 */
	public void setCertSubject(String certSubject) {
		CertSubject = certSubject;
	}

	/**
	 * @return the authCode
	 */
	public String getAuthCode() {
		return authCode;
	}

	/**
	 * @param authCode the authCode to set
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return CertSN;
	}

	/**
	 * @param certSN the certSN to set
	 */
	public void setCertSN(String certSN) {
		CertSN = certSN;
	}

	/**
	 * @return the specityEmail
	 */
	public String getSpecityEmail() {
		return specityEmail;
	}

	/**
	 * @param specityEmail the specityEmail to set
	 */
	public void setSpecityEmail(String specityEmail) {
		this.specityEmail = specityEmail;
	}

	/**
	 * @return the admin
	 */
	public boolean isAdmin() {
		return admin;
	}

	/**
	 * @param admin the admin to set
	 */
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	/**
	 * @return the user
	 */
	public boolean isUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(boolean user) {
		this.user = user;
	}

	/**
	 * @return the specity
	 */
	public boolean isSpecity() {
		return specity;
	}

	/**
	 * @param specity the specity to set
	 */
	public void setSpecity(boolean specity) {
		this.specity = specity;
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

	/**
	 * @return the adminEmail
	 */
	public String getAdminEmail() {
		return AdminEmail;
	}

	/**
	 * @param adminEmail the adminEmail to set
	 */
	public void setAdminEmail(String adminEmail) {
		AdminEmail = adminEmail;
	}

	/**
	 * @return the userEmail
	 */
	public String getUserEmail() {
		return UserEmail;
	}

	/**
	 * @param userEmail the userEmail to set
	 */
	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}



	/**
	 * 判断是否是email地址
	 * @param value
	 * @return
	 */
	public static boolean isEmailAddress(String value) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String value=" + value);

		try {
			// A null or blank value counts as valid here, so callers that need an address must
			// test for emptiness themselves, as execute does for the typed address.
			if (isNull(value)) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
				return true;
			}
			if (!isAlphabetOrNumericOrSymbol(value)) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}

			// The "@" must exist, must not be the first character, and must occur only once.
			if (value.indexOf("@") < 1) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
			if (value.indexOf("@") != value.lastIndexOf("@")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
			if (value.indexOf(" ") != -1 || value.indexOf(",") != -1 ) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
			if (value.charAt(0) == '@' || value.charAt(0) == '.') {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
			int n = value.indexOf("@");
			String domain = value.substring(n + 1);

			// The domain needs a dot after at least one character, so both "a@.com" and "a@com"
			// fail.
			if (domain.indexOf(".") < 1) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}

			for (int i = 0; i < domain.length(); i++) {
				char c = domain.charAt(i);
				if ("#!%'$&|~*`/?+[]".indexOf(c) != -1) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
					return false;
				}
			}

			if (domain.indexOf("..") != -1) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
			if (domain.charAt(0) == '.' || domain.charAt(domain.length() - 1) == '.') {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
			String tld = domain.substring(domain.lastIndexOf('.') + 1);
			boolean tldc = true;
			for (int i = 0; i < tld.length(); i++) {
				char c = tld.charAt(i);
				if ("0123456789".indexOf(c) == -1) {
					tldc = false;
					break;
				}
			}
			if (tldc) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
		return true;
	}
	

	/**
	 * True for null, empty or whitespace-only strings; for example, "  " trims to length zero.
	 */
	public static boolean isNull(String value) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String value=" + value);

		try {
			if (value == null) {
				return true;
			}
			if (value.trim().length() == 0) {
				return true;
			}
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		return false;
	}

	/**
	 * Encodes the value with the SJIS charset and accepts it only if every byte passes ascnumcode.
	 * Java bytes are signed, so any byte above 127 is negative and fails the lower bound. A null
	 * value or an unsupported charset ends in the catch and gives false.
	 */
	public static boolean isAlphabetOrNumericOrSymbol(String value) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String value=" + value);

		try {
			byte[] b = value.getBytes("SJIS");
			for (int i = 0; i < b.length; i++) {
				if (!ascnumcode(b[i])) {
					return false;
				}
			}
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
		return true;
	}
	
	/**
	 * Accepts bytes 33 to 126, the printable ASCII range without space, except 34 and 39, the
	 * double and single quote.
	 */
	private static boolean ascnumcode(byte byt) {
		System.currentTimeMillis();
		log.info("BEGIN INPARAM:byte byt=" + byt);

		if ((byt == 34) || (byt == 39)) {
			return false;
		}
		if ((byt < 33) || (byt > 126)) {
			return false;
		}
		return true;
	}

}

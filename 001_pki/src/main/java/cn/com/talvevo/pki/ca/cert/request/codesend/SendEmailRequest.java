package cn.com.talvevo.pki.ca.cert.request.codesend;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 以电子邮件发送授权码请求报文.
 */
public class SendEmailRequest extends Request {
	private String certSN;
	private String authCode;
	private String adminEmail;
	private String userEmail;
	private String specifyEmail;

	public SendEmailRequest() {
		super.setReqType("SENDAUTHCODE");
	}

	/**
	 * These keys must stay the same as in encodeBody.
	 */
	public void decodeBody(ICoder coder) {
		certSN = coder.getBody("certSN");
		authCode = coder.getBody("authCode");
		adminEmail = coder.getBody("adminEmail");
		userEmail = coder.getBody("userEmail");
		specifyEmail = coder.getBody("specifyEmail");
	}

	public void encodeBody(ICoder coder) {
		coder.putBody("certSN", certSN);
		coder.putBody("authCode", authCode);
		coder.putBody("adminEmail", adminEmail);
		coder.putBody("userEmail", userEmail);
		coder.putBody("specifyEmail", specifyEmail);
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAdminEmail() {
		return adminEmail;
	}

	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getSpecifyEmail() {
		return specifyEmail;
	}

	public void setSpecifyEmail(String specifyEmail) {
		this.specifyEmail = specifyEmail;
	}

	@Override
	public String toString() {
		// authCode is left out of this text, and so are the key-related fields of the other
		// responses.
		return "SendEmailRequest ["
				+ "certSN=" + certSN
				+ ", adminEmail=" + adminEmail
				+ ", userEmail=" + userEmail
				+ ", specifyEmail=" + specifyEmail + "]";
	}

}

/*
 * Carries the reference code and authorization code for a certificate download, plus the subject
 * and an error description. All four fields start null and can be filled through a constructor or
 * the setters.
 */
package cn.com.talvevo.pki.ra.cert.vo;

public class CertDownloadInfo {
	private String refCode = null;//证书申请凭签号
	private String authCode = null;//证书授权码
	private String subject = null;//证书主题项	
	private String errDesc = null;	
	
	public CertDownloadInfo() {
		super();
	}
	
	/**
	 * Takes authCode before refCode, the reverse of the three-argument constructor; both are
	 * Strings, so swapped arguments still compile.
	 */
	public CertDownloadInfo(String authCode, String refCode) {
		super();
		this.authCode = authCode;
		this.refCode = refCode;		
	}
	
	public CertDownloadInfo(String refCode, String authCode, String errDesc) {
		super();
		this.refCode = refCode;
		this.authCode = authCode;
		this.errDesc = errDesc;	
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Prints all four fields, including any that are still null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CertDownloadInfo [authCode=");
		builder.append(authCode);
		builder.append(", errDesc=");
		builder.append(errDesc);
		builder.append(", refCode=");
		builder.append(refCode);
		builder.append(", subject=");
		builder.append(subject);
		builder.append("]");
		return builder.toString();
	}
}

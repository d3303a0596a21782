package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * Persistent record of one issued certificate. Every field is a nullable wrapper, so an unset
 * column stays null rather than defaulting to zero or false.
 */
public class Cert implements Serializable{
	
	/**
	 * CertArch declares the same serialVersionUID; the two are still separate classes, so a stream
	 * written for one never deserializes as the other.
	 */
	private static final long serialVersionUID = 2645866203720153811L;
	/**证书序列号*/
    private String certSN;
    /** 大写题名 */
    private String subjectUpper;
    /**题名*/
    private String subject;
    /**通用名*/
    private String commonName;
    /**有效期开始时间*/
    private Long notbefore;
    /**有效期截止时间*/
    private Long notafter;
    /**有效期*/
    private Integer validity;
    /**证书对应的授权码*/
    private String authCode;
    /**cdp id*/
    private Integer cdpid;
    /**证书模板名称*/
    private String ctmlName;
    /**证书状态*/
    private String status;
    /**证书开始签发时间*/
    private Long createTime;
    /**证书已下载时间*/
    private Long downTime;
    /**申请者*/
    private String applicant;
    /** 申请者大写名称 */
    private String applicantUpper;
    /**授权码日期*/
    private Long authCodeUpdateTime;
    /**签名服务器id*/
    private String signServer;
    /**是否保留密钥*/
    private String isRetainKey;
    /**是否为待审核申请*/
    private Character isWaiting;
    /**原证书序列号*/
    private String oldSN;
    /**双证书序列号*/
    private String doubleCertSN;
    /**原双证书序列号*/
    private String oldDoubleCertSN;
    
    
	/** 与之相对应的ca */
	private Integer ca_id;
	
	/** ca类型 */
	private String catype;
    
    /**
     * Treats a null, empty or all-whitespace doubleCertSN as "no paired certificate"; any other
     * value, e.g. " 1A ", makes this true.
     */
    public boolean isDouble(){
    	// trim() is applied only for the test; the stored serial keeps its surrounding spaces.
    	if(doubleCertSN!=null && !doubleCertSN.trim().equals("")){
    		return true;
    	}
    	return false;
    }

	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN the certSN to set
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * @return the subjectUpper
	 */
	public String getSubjectUpper() {
		return subjectUpper;
	}

	/**
	 * @param subjectUpper the subjectUpper to set
	 */
	public void setSubjectUpper(String subjectUpper) {
		this.subjectUpper = subjectUpper;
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

	/**
	 * @return the commonName
	 */
	public String getCommonName() {
		return commonName;
	}

	/**
	 * @param commonName the commonName to set
	 */
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	/**
	 * @return the notbefore
	 */
	public Long getNotbefore() {
		return notbefore;
	}

	/**
	 * @param notbefore the notbefore to set
	 */
	public void setNotbefore(Long notbefore) {
		this.notbefore = notbefore;
	}

	/**
	 * @return the notafter
	 */
	public Long getNotafter() {
		return notafter;
	}

	/**
	 * @param notafter the notafter to set
	 */
	public void setNotafter(Long notafter) {
		this.notafter = notafter;
	}

	/**
	 * @return the validity
	 */
	public Integer getValidity() {
		return validity;
	}

	/**
	 * @param validity the validity to set
	 */
	public void setValidity(Integer validity) {
		this.validity = validity;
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
	 * @return the cdpid
	 */
	public Integer getCdpid() {
		return cdpid;
	}

	/**
	 * @param cdpid the cdpid to set
	 */
	public void setCdpid(Integer cdpid) {
		this.cdpid = cdpid;
	}

	/**
	 * @return the ctmlName
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * @param ctmlName the ctmlName to set
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the createTime
	 */
	public Long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the applicant
	 */
	public String getApplicant() {
		return applicant;
	}

	/**
	 * @param applicant the applicant to set
	 */
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	/**
	 * @return the applicantUpper
	 */
	public String getApplicantUpper() {
		return applicantUpper;
	}

	/**
	 * @param applicantUpper the applicantUpper to set
	 */
	public void setApplicantUpper(String applicantUpper) {
		this.applicantUpper = applicantUpper;
	}

	/**
	 * @return the authCodeUpdateTime
	 */
	public Long getAuthCodeUpdateTime() {
		return authCodeUpdateTime;
	}

	/**
	 * @param authCodeUpdateTime the authCodeUpdateTime to set
	 */
	public void setAuthCodeUpdateTime(Long authCodeUpdateTime) {
		this.authCodeUpdateTime = authCodeUpdateTime;
	}

	/**
	 * @return the signServer
	 */
	public String getSignServer() {
		return signServer;
	}

	/**
	 * @param signServer the signServer to set
	 */
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * @return the isRetainKey
	 */
	public String getIsRetainKey() {
		return isRetainKey;
	}

	/**
	 * @param isRetainKey the isRetainKey to set
	 */
	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	/**
	 * @return the isWaiting
	 */
	public Character getIsWaiting() {
		return isWaiting;
	}

	/**
	 * @param isWaiting the isWaiting to set
	 */
	public void setIsWaiting(Character isWaiting) {
		this.isWaiting = isWaiting;
	}

	/**
	 * @return the oldSN
	 */
	public String getOldSN() {
		return oldSN;
	}

	/**
	 * @param oldSN the oldSN to set
	 */
	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	/**
	 * @return the doubleCertSN
	 */
	public String getDoubleCertSN() {
		return doubleCertSN;
	}

	/**
	 * @param doubleCertSN the doubleCertSN to set
	 */
	public void setDoubleCertSN(String doubleCertSN) {
		this.doubleCertSN = doubleCertSN;
	}

	/**
	 * @return the oldDoubleCertSN
	 */
	public String getOldDoubleCertSN() {
		return oldDoubleCertSN;
	}

	/**
	 * @param oldDoubleCertSN the oldDoubleCertSN to set
	 */
	public void setOldDoubleCertSN(String oldDoubleCertSN) {
		this.oldDoubleCertSN = oldDoubleCertSN;
	}

	public Integer getCa_id() {
		return ca_id;
	}

	public void setCa_id(Integer ca_id) {
		this.ca_id = ca_id;
	}

	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}

	/**
	 * @return the downTime
	 */
	public Long getDownTime() {
		return downTime;
	}

	/**
	 * @param downTime the downTime to set
	 */
	public void setDownTime(Long downTime) {
		this.downTime = downTime;
	}


	/**
	 * Also prints identity hashCode and Object.toString, so two equal-content instances log
	 * differently. The authCode value is included in the output.
	 */
	@Override
	public String toString() {
		return "Cert [applicant=" + applicant + ", applicantUpper="
				+ applicantUpper + ", authCode=" + authCode
				+ ", authCodeUpdateTime=" + authCodeUpdateTime + ", ca_id="
				+ ca_id + ", catype=" + catype + ", cdpid="
				+ cdpid + ", certSN=" + certSN
				+ ", commonName=" + commonName + ", createTime=" + createTime
				+ ", ctmlName=" + ctmlName + ", doubleCertSN="
				+ doubleCertSN + ", downTime=" + downTime
				+ ", isRetainKey=" + isRetainKey + ", isWaiting=" + isWaiting
				+ ", notafter=" + notafter + ", notbefore=" + notbefore
				+ ", oldDoubleCertSN=" + oldDoubleCertSN + ", oldSN=" + oldSN
				+ ", signServer=" + signServer + ", status=" + status + ", subject="
				+ subject + ", subjectUpper=" + subjectUpper + ", validity="
				+ validity + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
	
}

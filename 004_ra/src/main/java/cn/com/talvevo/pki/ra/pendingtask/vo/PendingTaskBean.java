package cn.com.talvevo.pki.ra.pendingtask.vo;

public class PendingTaskBean {
	
	private String reqSN; //流水号

	private String certSN; //证书序列号
	
	private String subject; //证书主题字符串
	
	/**
	 * Kept as its own field and never derived from subject here, so the caller must set it
	 * alongside subject or the two will differ.
	 */
	private String subjectuppercase; //证书主题字符串大写

	private Long execTime; //定时执行时间
	
	private Integer reasonId;  //吊销原因id
	
	private String reasonDesc;  //吊销原因描述

	private String optType; //操作类型

	private char issys; //是否是系统操作
	
	private char isEffect;
	
	private String applicant;
	
	private String operatorSN; 
	
	private String signServer;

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
	 * @return the execTime
	 */
	public Long getExecTime() {
		return execTime;
	}

	/**
	 * @param execTime the execTime to set
	 */
	public void setExecTime(Long execTime) {
		this.execTime = execTime;
	}

	/**
	 * @return the isEffect
	 */
	public char getIsEffect() {
		return isEffect;
	}

	/**
	 * @param isEffect the isEffect to set
	 */
	public void setIsEffect(char isEffect) {
		this.isEffect = isEffect;
	}

	/**
	 * @return the issys
	 */
	public char getIssys() {
		return issys;
	}

	/**
	 * @param issys the issys to set
	 */
	public void setIssys(char issys) {
		this.issys = issys;
	}

	/**
	 * @return the operatorSN
	 */
	public String getOperatorSN() {
		return operatorSN;
	}

	/**
	 * @param operatorSN the operatorSN to set
	 */
	public void setOperatorSN(String operatorSN) {
		this.operatorSN = operatorSN;
	}

	/**
	 * @return the optType
	 */
	public String getOptType() {
		return optType;
	}

	/**
	 * @param optType the optType to set
	 */
	public void setOptType(String optType) {
		this.optType = optType;
	}

	/**
	 * @return the reasonDesc
	 */
	public String getReasonDesc() {
		return reasonDesc;
	}

	/**
	 * @param reasonDesc the reasonDesc to set
	 */
	public void setReasonDesc(String reasonDesc) {
		this.reasonDesc = reasonDesc;
	}

	/**
	 * @return the reasonId
	 */
	public Integer getReasonId() {
		return reasonId;
	}

	/**
	 * @param reasonId the reasonId to set
	 */
	public void setReasonId(Integer reasonId) {
		this.reasonId = reasonId;
	}

	/**
	 * @return the reqSN
	 */
	public String getReqSN() {
		return reqSN;
	}

	/**
	 * @param reqSN the reqSN to set
	 */
	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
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

	public String getSubjectuppercase() {
		return subjectuppercase;
	}

	public void setSubjectuppercase(String subjectuppercase) {
		this.subjectuppercase = subjectuppercase;
	}

	/**
	 * Lists every field, subjectuppercase included; a field added to the class must also be added
	 * here to show up in logs.
	 */
	@Override
	public String toString() {
		return "PendingTaskBean [applicant=" + applicant + ", certSN="
				+ certSN + ", execTime=" + execTime + ", isEffect=" + isEffect
				+ ", issys=" + issys + ", operatorSN=" + operatorSN
				+ ", optType=" + optType + ", reasonDesc=" + reasonDesc
				+ ", reasonId=" + reasonId + ", reqSN=" + reqSN
				+ ", signServer=" + signServer + ", subject=" + subject
				+ ", subjectuppercase=" + subjectuppercase + "]";
	}



}

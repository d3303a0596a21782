package cn.com.talvevo.pki.ra.cert.vo;

public class CertBean {
	// 证书信息
	private String reqsn; // 证书申请流水号
	private String certsn; // 证书序列号
	/**
	 * Stored apart from subject; neither setter touches the other field, so any link between the
	 * two values is kept by callers.
	 */
	private String subjectuppercase;
	private String subject; // 证书主题项
	private String commonname; // 证书中的commonname值
	private String ctmlName; // 控制类型名称
	private String authcode; // 证书授权码
	private String isadmin;  // 是否管理员
	private String certStatus; // 证书状态
	/**
	 * Primitive, so it reads 0 when never set, unlike the Long times below, which read null.
	 */
	private int validity; // 证书的有效期
	/**
	 * Boxed Long, so null means not set, and unboxing a null here into a long throws
	 * NullPointerException.
	 */
	private Long notbefore;	// 证书生效时间
	private Long notafter;	// 证书失效时间
	
	// 实体信息
	private String userinfoId; // 证书所有人ID
	private String certType; // 证书所有者（实体）类型
	/**
	 * Kept apart from applicant in the same way as subjectuppercase; setting one leaves the other
	 * unchanged.
	 */
	private String applicantuppercase;
	private String applicant; // 证书申请人
	
	// 签发信息
	private Long optTime; // 证书签发时间
	private String organid; // 证书签发机构
	
	private char iswaiting;	//是否等待证书
	
	// 证书更新相关信息
	private String oldcertsn;
	
	private String doublecertsn;
	private String olddoublecertsn;
	
	private String signServer;

	private String errCode; // 错误代码
	private String errDesc; // 错误描述
	/**
	 * The accessors are named isAutoAudit and setAutoAudit, so bean tools see a property called
	 * autoAudit.
	 */
	private boolean isAutoAudit;	//是否自动审核

	public String getApplicant() {
		return applicant;
	}
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}
	public String getApplicantuppercase() {
		return applicantuppercase;
	}
	public void setApplicantuppercase(String applicantuppercase) {
		this.applicantuppercase = applicantuppercase;
	}
	public String getAuthcode() {
		return authcode;
	}
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
	public String getCertsn() {
		return certsn;
	}
	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}
	public String getCertStatus() {
		return certStatus;
	}
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	public String getCertType() {
		return certType;
	}
	public void setCertType(String certType) {
		this.certType = certType;
	}
	public String getCommonname() {
		return commonname;
	}
	public void setCommonname(String commonname) {
		this.commonname = commonname;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public String getDoublecertsn() {
		return doublecertsn;
	}
	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrDesc() {
		return errDesc;
	}
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}
	public String getIsadmin() {
		return isadmin;
	}
	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}
	public boolean isAutoAudit() {
		return isAutoAudit;
	}
	public void setAutoAudit(boolean isAutoAudit) {
		this.isAutoAudit = isAutoAudit;
	}
	public char getIswaiting() {
		return iswaiting;
	}
	public void setIswaiting(char iswaiting) {
		this.iswaiting = iswaiting;
	}
	public Long getNotafter() {
		return notafter;
	}
	public void setNotafter(Long notafter) {
		this.notafter = notafter;
	}
	public Long getNotbefore() {
		return notbefore;
	}
	public void setNotbefore(Long notbefore) {
		this.notbefore = notbefore;
	}
	public String getOldcertsn() {
		return oldcertsn;
	}
	public void setOldcertsn(String oldcertsn) {
		this.oldcertsn = oldcertsn;
	}
	public String getOlddoublecertsn() {
		return olddoublecertsn;
	}
	public void setOlddoublecertsn(String olddoublecertsn) {
		this.olddoublecertsn = olddoublecertsn;
	}
	public Long getOptTime() {
		return optTime;
	}
	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}
	public String getOrganid() {
		return organid;
	}
	public void setOrganid(String organid) {
		this.organid = organid;
	}
	public String getSignServer() {
		return signServer;
	}
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubjectuppercase() {
		return subjectuppercase;
	}
	public void setSubjectuppercase(String subjectuppercase) {
		this.subjectuppercase = subjectuppercase;
	}
	public String getUserinfoId() {
		return userinfoId;
	}
	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}
	public int getValidity() {
		return validity;
	}
	public void setValidity(int validity) {
		this.validity = validity;
	}
	public String getReqsn() {
		return reqsn;
	}
	public void setReqsn(String reqsn) {
		this.reqsn = reqsn;
	}
	/**
	 * Prints only certsn and subject; a field that was never set shows as the text null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CertBean [certsn=");
		builder.append(certsn);
		builder.append(", subject=");
		builder.append(subject);
		builder.append("]");
		return builder.toString();
	}
}

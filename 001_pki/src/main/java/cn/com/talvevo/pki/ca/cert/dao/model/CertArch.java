package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 *	归档证书
 */
public class CertArch implements Serializable{

	/**
	 * Same serialVersionUID as Cert; changing field types here without changing it breaks reading
	 * older serialized CertArch data.
	 */
	private static final long serialVersionUID = 2645866203720153811L;
    /**证书序列号*/
    private String certsn;
    /** 大写题名 */
    private String subjectuppercase;
    /**题名*/
    private String subject;
    /**开始有效时间*/
    private Long notbefore;
    /**截至时间*/
    private Long notafter;
    /** 有效期*/
    private Integer validity;
    /** 授权码 */
    private String authcode;
    /**cdpid*/
    private Integer cdpid;
    /**证书模板名称*/
    private String ctmlname;
    /** 证书状态 */
    private String certstatus;
    /**开始签发时间*/
    private Long createtime;
    /** 申请者大写名称 */
    private String applicantuppercase;
    /**申请者*/
    private String applicant;
    /** 授权码产生时间 */
    private Long authcodeUpdatetime;
    /** 签名证书的服务器 */
    private String signServer;
    /** 是否保留密钥 */
    private String isretainkey;
    /** 是否待审核 */
    private Character iswaiting;
    /** 原证书序列号 */
    private String oldsn;
    /**双证书序列号*/
    private String doublecertsn;
    /**原双证书序列号*/
    private String olddoublecertsn;
    /**证书通用名称*/
    private String commonname;

    /**归档时间*/
    private Long archivetime;
    
	/** 与之相对应的ca */
	private Integer ca_id;
	
	/** ca类型 */
	private String catype;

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
	 * @return the subjectuppercase
	 */
	public String getSubjectuppercase() {
		return subjectuppercase;
	}

	/**
	 * @param subjectuppercase the subjectuppercase to set
	 */
	public void setSubjectuppercase(String subjectuppercase) {
		this.subjectuppercase = subjectuppercase;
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
	 * @return the authcode
	 */
	public String getAuthcode() {
		return authcode;
	}

	/**
	 * @param authcode the authcode to set
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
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
	 * @return the ctmlname
	 */
	public String getCtmlname() {
		return ctmlname;
	}

	/**
	 * @param ctmlname the ctmlname to set
	 */
	public void setCtmlname(String ctmlname) {
		this.ctmlname = ctmlname;
	}

	/**
	 * @return the certstatus
	 */
	public String getCertstatus() {
		return certstatus;
	}

	/**
	 * @param certstatus the certstatus to set
	 */
	public void setCertstatus(String certstatus) {
		this.certstatus = certstatus;
	}

	/**
	 * @return the createtime
	 */
	public Long getCreatetime() {
		return createtime;
	}

	/**
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	/**
	 * @return the applicantuppercase
	 */
	public String getApplicantuppercase() {
		return applicantuppercase;
	}

	/**
	 * @param applicantuppercase the applicantuppercase to set
	 */
	public void setApplicantuppercase(String applicantuppercase) {
		this.applicantuppercase = applicantuppercase;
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
	 * @return the authcodeUpdatetime
	 */
	public Long getAuthcodeUpdatetime() {
		return authcodeUpdatetime;
	}

	/**
	 * @param authcodeUpdatetime the authcodeUpdatetime to set
	 */
	public void setAuthcodeUpdatetime(Long authcodeUpdatetime) {
		this.authcodeUpdatetime = authcodeUpdatetime;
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
	 * @return the isretainkey
	 */
	public String getIsretainkey() {
		return isretainkey;
	}

	/**
	 * @param isretainkey the isretainkey to set
	 */
	public void setIsretainkey(String isretainkey) {
		this.isretainkey = isretainkey;
	}

	/**
	 * @return the iswaiting
	 */
	public Character getIswaiting() {
		return iswaiting;
	}

	/**
	 * @param iswaiting the iswaiting to set
	 */
	public void setIswaiting(Character iswaiting) {
		this.iswaiting = iswaiting;
	}

	/**
	 * @return the oldsn
	 */
	public String getOldsn() {
		return oldsn;
	}

	/**
	 * @param oldsn the oldsn to set
	 */
	public void setOldsn(String oldsn) {
		this.oldsn = oldsn;
	}

	/**
	 * @return the doublecertsn
	 */
	public String getDoublecertsn() {
		return doublecertsn;
	}

	/**
	 * @param doublecertsn the doublecertsn to set
	 */
	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}

	/**
	 * @return the olddoublecertsn
	 */
	public String getOlddoublecertsn() {
		return olddoublecertsn;
	}

	/**
	 * @param olddoublecertsn the olddoublecertsn to set
	 */
	public void setOlddoublecertsn(String olddoublecertsn) {
		this.olddoublecertsn = olddoublecertsn;
	}

	/**
	 * @return the commonname
	 */
	public String getCommonname() {
		return commonname;
	}

	/**
	 * @param commonname the commonname to set
	 */
	public void setCommonname(String commonname) {
		this.commonname = commonname;
	}

	/**
	 * @return the archivetime
	 */
	public Long getArchivetime() {
		return archivetime;
	}

	/**
	 * @param archivetime the archivetime to set
	 */
	public void setArchivetime(Long archivetime) {
		this.archivetime = archivetime;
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
	 * Lists fields alphabetically rather than in declaration order, and includes authcode and
	 * identity hashCode in the output.
	 */
	@Override
	public String toString() {
		return "CertArch [applicant=" + applicant + ", applicantuppercase="
				+ applicantuppercase + ", archivetime=" + archivetime
				+ ", authcode=" + authcode + ", authcodeUpdatetime="
				+ authcodeUpdatetime + ", ca_id=" + ca_id + ", catype="
				+ catype + ", cdpid=" + cdpid + ", certsn=" + certsn
				+ ", certstatus=" + certstatus + ", commonname=" + commonname
				+ ", createtime=" + createtime + ", ctmlname=" + ctmlname
				+ ", doublecertsn=" + doublecertsn + ", isretainkey="
				+ isretainkey + ", iswaiting=" + iswaiting + ", notafter="
				+ notafter + ", notbefore=" + notbefore
				+ ", olddoublecertsn=" + olddoublecertsn + ", oldsn=" + oldsn
				+ ", signServer=" + signServer + ", subject=" + subject
				+ ", subjectuppercase=" + subjectuppercase + ", validity="
				+ validity + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
	
}

/*
 * Holds one administrator certificate record: its serial, subject, validity times, template,
 * status, applicant and review state, plus the roles, certificate rights and RA base DN linked to
 * it. CachePrivilegeData stores these objects keyed by the upper-cased serial and logs them
 * through toString, which masks the authorization code. Every field has a plain getter and setter
 * with no validation, so any value may be null unless a caller sets it.
 */
package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;
import java.util.Set;

/**
 * 
 * <p>
 * 标题:管理员证书
 * </p>
 * 
 */

public class AdminCert implements Serializable {
	/**
	 * Java serialization writes every non-transient field, including the roles, rights and RA base
	 * DN references, so the element types of those fields must also be serializable for an
	 * AdminCert to serialize.
	 */
	private static final long serialVersionUID = 2645866203720153811L;
	/**
	 * 管理员证书序列号
	 */
	private String certsn;    //关联：cert
	
	/**
	 * 证书大写主题
	 */
	private String subjectuppercase;
	
	/**
	 * 证书主题
	 */
	private String subject;
	
	/**
	 * 证书起始时间
	 */
	private Long notbefore;
	
	/**
	 * 证书结束时间
	 */
	private Long notafter;
	
	/**
	 * 证书有效期
	 */
	private Integer validity;
	
	/**
	 * 证书认证码大写
	 */
	private String authcode;
	
	/**
	 * 证书模板符号
	 */
	private Integer cdpid;
	
	/**
	 * 证书通用名
	 */
	private String commonname;
	
	/**
	 * 模板名称
	 */
	private String ctmlname;
	
	/**
	 * 证书状态
	 */
	private String certstatus;
	
	/**
	 * 创建时间
	 */
	private Long createtime;
	
	/**
	 * 下载时间
	 */
	private Long downtime;
	
	/**
	 * 大写申请者姓名
	 */
	private String applicantuppercase;
	
	/**
	 * 申请者姓名
	 */
	private String applicant;
	
	/**
	 * 认证码更新时间
	 */
	private Long authcodeUpdatetime;
	
	/**
	 * 签名服务器名
	 */
	private String signServer;
	
	/**
	 * 密钥是否需要保留,1需要,0不需要
	 */
	private String isretainkey;
	
	/**
	 * 证书管理员审核状态，0已经审核，1待审核，2拒绝审核
	 */
	private Character iswaiting;
	
	/**
	 * 更新证书的旧证书的序列号
	 */
	private String oldsn;
	
	private String doublecertsn;
	
	private String olddoublecertsn;
	
	/**
	 * Prints all fields except the authorization code, which shows as six asterisks when set and
	 * as null when unset; for example authcode "X9" renders as authcode=******. Each CertRights
	 * entry prints through its own toString, showing its basedn, template, operation and sign
	 * server, and the RA base DN shows its serial, base DN, name and sign server.
	 */
	@Override
	public String toString() {
		// 认证码不以明文输出
		return "AdminCert [applicant=" + applicant + ", applicantuppercase=" + applicantuppercase + ", authcode="
				+ (authcode == null ? null : "******") + ", authcodeUpdatetime=" + authcodeUpdatetime + ", cdpid=" + cdpid + ", certRights="
				+ certRights + ", certsn=" + certsn + ", certstatus=" + certstatus + ", commonname=" + commonname
				+ ", createtime=" + createtime + ", ctmlname=" + ctmlname + ", doublecertsn=" + doublecertsn
				+ ", downtime=" + downtime + ", isretainkey=" + isretainkey + ", iswaiting=" + iswaiting
				+ ", notafter=" + notafter + ", notbefore=" + notbefore + ", olddoublecertsn=" + olddoublecertsn
				+ ", oldsn=" + oldsn + ", rabasedn=" + rabasedn + ", roles=" + roles + ", signServer=" + signServer
				+ ", subject=" + subject + ", subjectuppercase=" + subjectuppercase + ", validity=" + validity + "]";
	}

	/**
	 * Starts as null, not as an empty set, so callers must null-check before iterating; the same
	 * holds for certRights and rabasedn below.
	 */
	private Set<Role> roles = null;
	
	private Set<CertRights> certRights = null;
	
	private RaBaseDn rabasedn = null;

	
	/**
	 * Returns the stored set itself, so changes a caller makes to it are seen by this object and
	 * by any cache that holds this object.
	 */
	public Set<Role> getRoles() {
		return roles;
	}

	/**
	 * Keeps the caller's set reference as given; no copy is made.
	 */
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public Set<CertRights> getCertRights() {
		return certRights;
	}

	public void setCertRights(Set<CertRights> certRights) {
		this.certRights = certRights;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getSubjectuppercase() {
		return subjectuppercase;
	}

	public void setSubjectuppercase(String subjectuppercase) {
		this.subjectuppercase = subjectuppercase;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getNotbefore() {
		return notbefore;
	}

	public void setNotbefore(Long notbefore) {
		this.notbefore = notbefore;
	}

	public Long getNotafter() {
		return notafter;
	}

	public void setNotafter(Long notafter) {
		this.notafter = notafter;
	}

	public Integer getValidity() {
		return validity;
	}

	public void setValidity(Integer validity) {
		this.validity = validity;
	}

	/**
	 * Returns the authorization code unmasked; only toString hides it.
	 */
	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public Integer getCdpid() {
		return cdpid;
	}

	public void setCdpid(Integer cdpid) {
		this.cdpid = cdpid;
	}

	public String getCtmlname() {
		return ctmlname;
	}

	public void setCtmlname(String ctmlname) {
		this.ctmlname = ctmlname;
	}

	public String getCertstatus() {
		return certstatus;
	}

	public void setCertstatus(String certstatus) {
		this.certstatus = certstatus;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	public String getApplicantuppercase() {
		return applicantuppercase;
	}

	public void setApplicantuppercase(String applicantuppercase) {
		this.applicantuppercase = applicantuppercase;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public Long getAuthcodeUpdatetime() {
		return authcodeUpdatetime;
	}

	public void setAuthcodeUpdatetime(Long authcodeUpdatetime) {
		this.authcodeUpdatetime = authcodeUpdatetime;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public String getIsretainkey() {
		return isretainkey;
	}

	public void setIsretainkey(String isretainkey) {
		this.isretainkey = isretainkey;
	}

	/**
	 * Boxed so that an unset review state reads as null rather than a default character; unboxing
	 * a null into a char throws NullPointerException.
	 */
	public Character getIswaiting() {
		return iswaiting;
	}

	public void setIswaiting(Character iswaiting) {
		this.iswaiting = iswaiting;
	}

	public String getOldsn() {
		return oldsn;
	}

	public void setOldsn(String oldsn) {
		this.oldsn = oldsn;
	}

	public String getDoublecertsn() {
		return doublecertsn;
	}

	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}

	public String getOlddoublecertsn() {
		return olddoublecertsn;
	}

	public void setOlddoublecertsn(String olddoublecertsn) {
		this.olddoublecertsn = olddoublecertsn;
	}

	public String getCommonname() {
		return commonname;
	}

	public void setCommonname(String commonname) {
		this.commonname = commonname;
	}

	/**
	 * The RA base DN is a single linked object, unlike the role and rights sets, and it is also
	 * null until set.
	 */
	public RaBaseDn getRabasedn() {
		return rabasedn;
	}

	public void setRabasedn(RaBaseDn rabasedn) {
		this.rabasedn = rabasedn;
	}

	public Long getDowntime() {
		return downtime;
	}

	public void setDowntime(Long downtime) {
		this.downtime = downtime;
	}
	
}

/*
 * Serializable data holder for one certificate record. It has twenty-one private fields, and each
 * getter and setter stores or returns its value unchanged. There is no validation and no derived
 * value, and toString prints every field.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.io.Serializable;

public class Cert implements Serializable {

	/**
	 * Changing this value makes Cert objects serialized under the old value fail to deserialize
	 * with InvalidClassException, so keep it while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 2645866203720153811L;
	private String certsn;
	/**
	 * Stored separately from subject and never derived from it here, so code that sets subject
	 * must also set this copy if lookups depend on it; applicantuppercase and applicant work the
	 * same way.
	 */
	private String subjectuppercase;
	private String subject;
	private String commonname;
	/**
	 * The time fields notbefore, notafter, createtime and authcodeUpdatetime are boxed Long and
	 * start as null when unset. Assigning one to a primitive long while it is null throws
	 * NullPointerException.
	 */
	private Long notbefore;
	private Long notafter;
	private Integer validity;
	private String authcode;
	/**
	 * Integer here, but CertStatInfo keeps cdpid as a primitive long, so copying between the two
	 * needs a null check before widening.
	 */
	private Integer cdpid;
	private String ctmlname;
	private String certstatus;
	private Long createtime;
	private String applicantuppercase;
	private String applicant;
	private Long authcodeUpdatetime;
	private String signServer;
	/**
	 * isretainkey and iswaiting are free Strings rather than booleans, and this class accepts any
	 * value, including null.
	 */
	private String isretainkey;
	private String iswaiting;
	/**
	 * oldsn, doublecertsn and olddoublecertsn are plain strings, and nothing here checks that they
	 * refer to other records or differ from certsn.
	 */
	private String oldsn;
	private String doublecertsn;
	private String olddoublecertsn;

	@Override
	public String toString() {
		// Fields appear in alphabetical order of name, and authcode is included, so anything that
		// logs a Cert also writes its authcode value.
		return "Cert [applicant=" + applicant + ", applicantuppercase="
				+ applicantuppercase + ", authcode=" + authcode
				+ ", authcodeUpdatetime=" + authcodeUpdatetime + ", cdpid="
				+ cdpid + ", certsn=" + certsn + ", certstatus=" + certstatus
				+ ", commonname=" + commonname + ", createtime=" + createtime
				+ ", ctmlname=" + ctmlname + ", doublecertsn=" + doublecertsn
				+ ", isretainkey=" + isretainkey + ", iswaiting=" + iswaiting
				+ ", notafter=" + notafter + ", notbefore=" + notbefore
				+ ", olddoublecertsn=" + olddoublecertsn + ", oldsn=" + oldsn
				+ ", signServer=" + signServer + ", subject=" + subject
				+ ", subjectuppercase=" + subjectuppercase + ", validity="
				+ validity + "]";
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

	public String getIswaiting() {
		return iswaiting;
	}

	public void setIswaiting(String iswaiting) {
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

}

/*
 * Certificate search and grouping criteria: eight String filters and three Boolean grouping flags,
 * each with a plain getter and setter. Nothing is validated or derived. The grouping flags have no
 * default and start as null, unlike the false defaults in CertStatusStatParams, so callers that
 * test them as booleans must handle null first.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

public class CertParams {

	private String certSn;
	/**
	 * Not computed from subject; the caller must upper-case and set it itself. applicantUpperCase
	 * works the same way.
	 */
	private String subjectUpperCase;
	private String subject;
	private String commonName;
	private String ctmlName;
	private String certStatus;
	private String applicantUpperCase;
	private String applicant;
	/**
	 * Boxed Boolean with null as the initial state, so using it in an if condition or unboxing it
	 * while unset throws NullPointerException.
	 */
	private Boolean groupCtmlName;
	private Boolean groupCertStatus;
	private Boolean groupApplicant;
	@Override
	public String toString() {
		// Prints every criterion and flag, and an unset value appears as null.
		return "CertParams [applicant=" + applicant + ", applicantUpperCase="
				+ applicantUpperCase + ", certSn=" + certSn + ", certStatus="
				+ certStatus + ", commonName=" + commonName + ", ctmlName="
				+ ctmlName + ", groupApplicant=" + groupApplicant
				+ ", groupCertStatus=" + groupCertStatus + ", groupCtmlName="
				+ groupCtmlName + ", subject=" + subject + ", subjectUpperCase="
				+ subjectUpperCase + "]";
	}
	public String getApplicant() {
		return applicant;
	}
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}
	public String getApplicantUpperCase() {
		return applicantUpperCase;
	}
	public void setApplicantUpperCase(String applicantUpperCase) {
		this.applicantUpperCase = applicantUpperCase;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCertStatus() {
		return certStatus;
	}
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	public String getCommonName() {
		return commonName;
	}
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public Boolean getGroupApplicant() {
		return groupApplicant;
	}
	public void setGroupApplicant(Boolean groupApplicant) {
		this.groupApplicant = groupApplicant;
	}
	public Boolean getGroupCertStatus() {
		return groupCertStatus;
	}
	public void setGroupCertStatus(Boolean groupCertStatus) {
		this.groupCertStatus = groupCertStatus;
	}
	public Boolean getGroupCtmlName() {
		return groupCtmlName;
	}
	public void setGroupCtmlName(Boolean groupCtmlName) {
		this.groupCtmlName = groupCtmlName;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubjectUpperCase() {
		return subjectUpperCase;
	}
	public void setSubjectUpperCase(String subjectUpperCase) {
		this.subjectUpperCase = subjectUpperCase;
	}
	
}

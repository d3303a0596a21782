/*
 * Flat certificate record for statistics, combining the certificate columns, the raw certificate
 * bytes and four range bounds for creation time and expiry. All numeric fields are primitives, so
 * an unset value reads as 0 and cannot be told apart from a real zero. Getters and setters store
 * and return values unchanged, and nothing checks that a begin bound is at most its end.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

public class CertStatInfo {

	private String certSN;
	private String subject;
	private String subjectUppercase;
	private String commonName;
	/**
	 * A primitive long, unlike Cert's Long, so copying from a Cert whose notbefore is null throws
	 * NullPointerException on unboxing; notAfter, cdpid, validity and authCodeUpdateTime behave
	 * the same way.
	 */
	private long notBefore;
	private long notAfter;
	private int validity;
	private String authCode;
	/**
	 * long here but Integer in Cert, so values widen when copied from a Cert.
	 */
	private long cdpid;
	private String ctmlName;
	private String certStatus;
	private String applicant;
	private String applicantUppercase;
	private long authCodeUpdateTime;
	private String signServer;
	private String isRetainKey;
	private String isWaiting;
	private String oldSN;
	private String doubleCertSN;
	private String oldDoubleCertSN;

	/**
	 * Held by reference, so the getter and setter share the array with the caller instead of
	 * copying it.
	 */
	private byte[] certEntity;
	/**
	 * This class has only the begin and end of a creation-time range and no single creation-time
	 * field. Both bounds default to 0 when not set.
	 */
	private long createTimeBegin;
	private long createTimeEnd;
	/**
	 * Expiry-range bounds kept apart from notAfter, which holds one record's own expiry. A range
	 * of 0 to 0 is what an untouched instance carries.
	 */
	private long notAfterBegin;
	private long notAfterEnd;
	
	
	
	@Override
	public String toString() {
		// Prints every field except certEntity, so the byte content never reaches the output.
		return "CertStatInfo [applicant=" + applicant
				+ ", applicantUppercase=" + applicantUppercase + ", authCode="
				+ authCode + ", authCodeUpdateTime=" + authCodeUpdateTime
				+ ", cdpid=" + cdpid + ", certSN=" + certSN + ", certStatus="
				+ certStatus + ", commonName=" + commonName
				+ ", createTimeBegin=" + createTimeBegin + ", createTimeEnd="
				+ createTimeEnd + ", ctmlName=" + ctmlName + ", doubleCertSN="
				+ doubleCertSN + ", isRetainKey=" + isRetainKey
				+ ", isWaiting=" + isWaiting + ", notAfter=" + notAfter
				+ ", notAfterBegin=" + notAfterBegin + ", notAfterEnd="
				+ notAfterEnd + ", notBefore=" + notBefore
				+ ", oldDoubleCertSN=" + oldDoubleCertSN + ", oldSN=" + oldSN
				+ ", signServer=" + signServer + ", subject=" + subject
				+ ", subjectUppercase=" + subjectUppercase + ", validity="
				+ validity + "]";
	}

	public long getCreateTimeBegin() {
		return createTimeBegin;
	}

	public void setCreateTimeBegin(long createTimeBegin) {
		this.createTimeBegin = createTimeBegin;
	}

	public long getCreateTimeEnd() {
		return createTimeEnd;
	}

	public void setCreateTimeEnd(long createTimeEnd) {
		this.createTimeEnd = createTimeEnd;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getApplicantUppercase() {
		return applicantUppercase;
	}

	public void setApplicantUppercase(String applicantUppercase) {
		this.applicantUppercase = applicantUppercase;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public long getAuthCodeUpdateTime() {
		return authCodeUpdateTime;
	}

	public void setAuthCodeUpdateTime(long authCodeUpdateTime) {
		this.authCodeUpdateTime = authCodeUpdateTime;
	}

	public long getCdpid() {
		return cdpid;
	}

	public void setCdpid(long cdpid) {
		this.cdpid = cdpid;
	}

	public byte[] getCertEntity() {
		return certEntity;
	}

	/**
	 * Stores the caller's array itself, so later edits to that array change this record.
	 */
	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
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

	public String getDoubleCertSN() {
		return doubleCertSN;
	}

	public void setDoubleCertSN(String doubleCertSN) {
		this.doubleCertSN = doubleCertSN;
	}

	public String getIsRetainKey() {
		return isRetainKey;
	}

	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	public String getIsWaiting() {
		return isWaiting;
	}

	public void setIsWaiting(String isWaiting) {
		this.isWaiting = isWaiting;
	}

	public long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(long notAfter) {
		this.notAfter = notAfter;
	}

	public long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(long notBefore) {
		this.notBefore = notBefore;
	}

	public String getOldDoubleCertSN() {
		return oldDoubleCertSN;
	}

	public void setOldDoubleCertSN(String oldDoubleCertSN) {
		this.oldDoubleCertSN = oldDoubleCertSN;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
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

	public String getSubjectUppercase() {
		return subjectUppercase;
	}

	public void setSubjectUppercase(String subjectUppercase) {
		this.subjectUppercase = subjectUppercase;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public long getNotAfterBegin() {
		return notAfterBegin;
	}

	public void setNotAfterBegin(long notAfterBegin) {
		this.notAfterBegin = notAfterBegin;
	}

	public long getNotAfterEnd() {
		return notAfterEnd;
	}

	public void setNotAfterEnd(long notAfterEnd) {
		this.notAfterEnd = notAfterEnd;
	}

}

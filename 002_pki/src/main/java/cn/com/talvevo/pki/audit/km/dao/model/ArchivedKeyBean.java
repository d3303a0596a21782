/*
 * Holds one row of archived-key data with plain getters and setters and no logic: key and
 * certificate identifiers, subject, algorithm and size, three Long time values, status and remark.
 * The keyCount and totalCount fields sit beside the per-key fields, so the same type can carry
 * either a single key or a count result.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

public class ArchivedKeyBean {
	
	private String caId;
	private String applicant;
	private String keyId;
	private String certSn;
	private String subject;
	private String keyAlg;
	/**
	 * keySize and the three time fields are boxed Long, so an unset value is null rather than
	 * zero.
	 */
	private Long keySize;
	private Long genTime;
	private Long useTime;
	private Long archiveTime;
	private String status;
	private String remark;
	
	/**
	 * keyCount and totalCount are Long and stay null until set, so a reader that unboxes them
	 * without a null check would throw.
	 */
	private Long keyCount;
	private Long totalCount;
	
	public Long getKeyCount() {
		return keyCount;
	}
	public void setKeyCount(Long keyCount) {
		this.keyCount = keyCount;
	}
	public String getApplicant() {
		return applicant;
	}
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}
	public String getCaId() {
		return caId;
	}
	public void setCaId(String caId) {
		this.caId = caId;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public Long getGenTime() {
		return genTime;
	}
	public void setGenTime(Long genTime) {
		this.genTime = genTime;
	}
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public Long getKeySize() {
		return keySize;
	}
	public void setKeySize(Long keySize) {
		this.keySize = keySize;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Long getUseTime() {
		return useTime;
	}
	public void setUseTime(Long useTime) {
		this.useTime = useTime;
	}
	public Long getArchiveTime() {
		return archiveTime;
	}
	public void setArchiveTime(Long archiveTime) {
		this.archiveTime = archiveTime;
	}
	public Long getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
	
	
}

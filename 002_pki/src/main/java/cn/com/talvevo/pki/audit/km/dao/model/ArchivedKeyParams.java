/*
 * Carries filter and grouping criteria for a query over archived keys, in mutable fields with
 * getters and setters. Most criteria start null, meaning not set, and time filters come as
 * start/end pairs for generation, use and archive time. certSn is the only property with
 * behaviour: both its setter and its getter trim surrounding whitespace. The group flags,
 * groupTimeType, DBType, orderBy and impExcel are stored for other code to read, and nothing in
 * this class acts on them.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

import java.util.List;

public class ArchivedKeyParams {

	/**
	 * impExcel is a primitive boolean, so it starts false, unlike the object criteria below, which
	 * start null.
	 */
	private boolean impExcel;

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}

	private String caId = null;
	private String applicant = null;
	private String applicantview = null;
	private String keyId = null;
	private String certSn = null;
	private String subject = null;
	private String keyAlg = null;
	private Long keySize = null;
	/**
	 * Each range is two independent Long bounds; either may be null, and nothing here checks that
	 * start is not after end.
	 */
	private Long genTimeStart = null;
	private Long genTimeEnd = null;
	private Long useTimeStart = null;
	private Long useTimeEnd = null;
	private Long archiveTimeStart = null;
	private Long archiveTimeEnd = null;
	private String status = null;
	private String remark = null;
	/**
	 * The group flags are boxed Boolean and have three states, null, true and false, so code
	 * reading them must handle null before unboxing.
	 */
	private Boolean groupCaId = null;
	private Boolean groupApplicant = null;
	private Boolean groupKeyAlg = null;
	private Boolean groupKeySize = null;
	private Boolean groupStatus = null;
	private Boolean groupKeyID = null;
	/**
	 * groupTimeType is a Long rather than a flag, so it can hold more than a yes/no choice.
	 */
	private Long groupTimeType = null;

	/**
	 * applicantList is a raw List with no element type, and the getter returns the same list
	 * object that was passed to the setter.
	 */
	private List applicantList = null;

	private String DBType;

	/**
	 * orderBy is primitive and defaults to false.
	 */
	private boolean orderBy;

	public String getDBType() {
		return DBType;
	}

	/**
	 * The parameter dBType differs in case from the field DBType, so the assignment reaches the
	 * field without a this qualifier.
	 */
	public void setDBType(String dBType) {
		DBType = dBType;
	}

	public boolean isOrderBy() {
		return orderBy;
	}

	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public List getApplicantList() {
		return applicantList;
	}

	public void setApplicantList(List applicantList) {
		this.applicantList = applicantList;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getApplicantview() {
		return applicantview;
	}

	public void setApplicantview(String applicantview) {
		this.applicantview = applicantview;
	}

	public String getCaId() {
		return caId;
	}

	public void setCaId(String caId) {
		this.caId = caId;
	}

	public String getCertSn() {
		// A null certSn is returned as null; otherwise leading and trailing whitespace is removed,
		// so " 1A2B " reads back as "1A2B".
		return certSn == null ? certSn : certSn.trim();
	}

	public void setCertSn(String certSn) {
		// Trims before storing, so " 1A2B " is stored as "1A2B" and an all-space value becomes the
		// empty string; null is stored as null instead of throwing.
		this.certSn = certSn == null ? certSn : certSn.trim();
	}

	public Long getGenTimeEnd() {
		return genTimeEnd;
	}

	public void setGenTimeEnd(Long genTimeEnd) {
		this.genTimeEnd = genTimeEnd;
	}

	public Long getGenTimeStart() {
		return genTimeStart;
	}

	public void setGenTimeStart(Long genTimeStart) {
		this.genTimeStart = genTimeStart;
	}

	public Boolean getGroupApplicant() {
		return groupApplicant;
	}

	public void setGroupApplicant(Boolean groupApplicant) {
		this.groupApplicant = groupApplicant;
	}

	public Boolean getGroupCaId() {
		return groupCaId;
	}

	public void setGroupCaId(Boolean groupCaId) {
		this.groupCaId = groupCaId;
	}

	public Boolean getGroupKeyAlg() {
		return groupKeyAlg;
	}

	public void setGroupKeyAlg(Boolean groupKeyAlg) {
		this.groupKeyAlg = groupKeyAlg;
	}

	public Boolean getGroupKeySize() {
		return groupKeySize;
	}

	public void setGroupKeySize(Boolean groupKeySize) {
		this.groupKeySize = groupKeySize;
	}

	public Boolean getGroupStatus() {
		return groupStatus;
	}

	public void setGroupStatus(Boolean groupStatus) {
		this.groupStatus = groupStatus;
	}

	public Long getGroupTimeType() {
		return groupTimeType;
	}

	public void setGroupTimeType(Long groupTimeType) {
		this.groupTimeType = groupTimeType;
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

	public Long getUseTimeEnd() {
		return useTimeEnd;
	}

	public void setUseTimeEnd(Long useTimeEnd) {
		this.useTimeEnd = useTimeEnd;
	}

	public Long getUseTimeStart() {
		return useTimeStart;
	}

	public void setUseTimeStart(Long useTimeStart) {
		this.useTimeStart = useTimeStart;
	}

	public Long getArchiveTimeEnd() {
		return archiveTimeEnd;
	}

	public void setArchiveTimeEnd(Long archiveTimeEnd) {
		this.archiveTimeEnd = archiveTimeEnd;
	}

	public Long getArchiveTimeStart() {
		return archiveTimeStart;
	}

	public void setArchiveTimeStart(Long archiveTimeStart) {
		this.archiveTimeStart = archiveTimeStart;
	}

	public Boolean getGroupKeyID() {
		return groupKeyID;
	}

	public void setGroupKeyID(Boolean groupKeyID) {
		this.groupKeyID = groupKeyID;
	}
}

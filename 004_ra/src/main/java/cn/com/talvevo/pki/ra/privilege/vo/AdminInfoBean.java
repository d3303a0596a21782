package cn.com.talvevo.pki.ra.privilege.vo;

import cn.com.talvevo.pmi.ums.server.organization.dao.OrgEntity;

import java.util.List;

/**
 * Holds one administrator record with its certificate, status, organisation, roles and the
 * templates it may use; only authorized and refuseReason have defaults.
 */
public class AdminInfoBean {

	private String reqSn;

	private String certSn;

	private String subject;

	private String ctmlName;

	private String notBefore;

	private String notAfter;
	
	private String certType;
	
	private String validity;

	// 用户状态
	private String userStatus;

	private String privilegeStatus;
	
	/**
	 * Set on its own and not computed from subject, so callers keep the two in step.
	 */
	private String subjectUppercase;
	
	private String commonName;
	
	private String optType;
	
	private String isAdmin;
	
	private String oldCertSn;
	
	/**
	 * Set separately from applicant, in the same way subjectUppercase is set separately from
	 * subject.
	 */
	private String applicantUppercase;
	
	private String applicant;
	
	private Integer exclusiveFlag;
	
	private String organid;// 组织机构代码
	
	private String organName;
	
	/**
	 * Starts as false, so a bean that nobody marks as authorized stays unauthorized.
	 */
	private boolean authorized = false; 
	
	private Long optTime;
	
	private String doublecertsn;
	
	/**
	 * Starts as an empty string rather than null, so reading it on a fresh bean gives "" and not
	 * null.
	 */
	private String refuseReason = "";
	
	private String olddoublecertsn;

	/**
	 * Starts as null; isSubtreeAdmin iterates over it directly and so needs a list to have been
	 * set first.
	 */
	private List<RoleInfoBean> roleList = null;

	/**
	 * Starts as null; the CtmlBaseDnInfoBean elements compare by template name and base DN, so
	 * contains and remove on this list match on those two fields only.
	 */
	private List<CtmlBaseDnInfoBean> ctmlBaseDnList = null;
	
	// 所属机构
	private OrgEntity orgEntity;

	/**
	 * @return the orgEntity
	 */
	public OrgEntity getOrgEntity() {
		return orgEntity;
	}

	/**
	 * @param orgEntity the orgEntity to set
	 */
	public void setOrgEntity(OrgEntity orgEntity) {
		this.orgEntity = orgEntity;
	}

	/**
	 * @return the certSn
	 */
	public String getCertSn() {
		return certSn;
	}

	/**
	 * @param certSn
	 *            the certSn to set
	 */
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	/**
	 * @return the userStatus
	 */
	public String getUserStatus() {
		return userStatus;
	}

	/**
	 * @param userStatus
	 *            the userStatus to set
	 */
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * @return the certType
	 */
	public String getCertType() {
		return certType;
	}

	/**
	 * @param certType the certType to set
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}

	/**
	 * @return the ctmlBaseDnList
	 */
	public List<CtmlBaseDnInfoBean> getCtmlBaseDnList() {
		return ctmlBaseDnList;
	}

	/**
	 * @param ctmlBaseDnList
	 *            the ctmlBaseDnList to set
	 */
	public void setCtmlBaseDnList(List<CtmlBaseDnInfoBean> ctmlBaseDnList) {
		this.ctmlBaseDnList = ctmlBaseDnList;
	}

	/**
	 * @return the ctmlName
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * @param ctmlName
	 *            the ctmlName to set
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	/**
	 * @return the notAfter
	 */
	public String getNotAfter() {
		return notAfter;
	}

	/**
	 * @param notAfter
	 *            the notAfter to set
	 */
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * @return the notBefore
	 */
	public String getNotBefore() {
		return notBefore;
	}

	/**
	 * @param notBefore
	 *            the notBefore to set
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * @return the privilegeStatus
	 */
	public String getPrivilegeStatus() {
		return privilegeStatus;
	}

	/**
	 * @param privilegeStatus
	 *            the privilegeStatus to set
	 */
	public void setPrivilegeStatus(String privilegeStatus) {
		this.privilegeStatus = privilegeStatus;
	}

	/**
	 * @return the reqSn
	 */
	public String getReqSn() {
		return reqSn;
	}

	/**
	 * @param reqSn
	 *            the reqSn to set
	 */
	public void setReqSn(String reqSn) {
		this.reqSn = reqSn;
	}

	/**
	 * @return the roleList
	 */
	public List<RoleInfoBean> getRoleList() {
		return roleList;
	}

	/**
	 * @param roleList
	 *            the roleList to set
	 */
	public void setRoleList(List<RoleInfoBean> roleList) {
		this.roleList = roleList;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the validity
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * @param validity
	 *            the validity to set
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * @return the authorized
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * @param authorized the authorized to set
	 */
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	/**
	 * @return the optTime
	 */
	public Long getOptTime() {
		return optTime;
	}

	/**
	 * @param optTime the optTime to set
	 */
	public void setOptTime(Long optTime) {
		this.optTime = optTime;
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
	 * @return the applicantUppercase
	 */
	public String getApplicantUppercase() {
		return applicantUppercase;
	}

	/**
	 * @param applicantUppercase the applicantUppercase to set
	 */
	public void setApplicantUppercase(String applicantUppercase) {
		this.applicantUppercase = applicantUppercase;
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
	 * @return the exclusiveFlag
	 */
	public Integer getExclusiveFlag() {
		return exclusiveFlag;
	}

	/**
	 * @param exclusiveFlag the exclusiveFlag to set
	 */
	public void setExclusiveFlag(Integer exclusiveFlag) {
		this.exclusiveFlag = exclusiveFlag;
	}

	/**
	 * @return the isAdmin
	 */
	public String getIsAdmin() {
		return isAdmin;
	}

	/**
	 * @param isAdmin the isAdmin to set
	 */
	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * @return the oldCertSn
	 */
	public String getOldCertSn() {
		return oldCertSn;
	}

	/**
	 * @param oldCertSn the oldCertSn to set
	 */
	public void setOldCertSn(String oldCertSn) {
		this.oldCertSn = oldCertSn;
	}

	/**
	 * @return the subjectUppercase
	 */
	public String getSubjectUppercase() {
		return subjectUppercase;
	}

	/**
	 * @param subjectUppercase the subjectUppercase to set
	 */
	public void setSubjectUppercase(String subjectUppercase) {
		this.subjectUppercase = subjectUppercase;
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

	public String getOrganid() {
		return organid;
	}

	public void setOrganid(String organid) {
		this.organid = organid;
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

	
	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}
	// 角色 1007 表示子树管理员
	public boolean isSubtreeAdmin() {
		for (RoleInfoBean bean : roleList) {
			if ("1007".equals(bean.getRoleId()))
				return true;

		}
		return false;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	/**
	 * Prints roleList and ctmlBaseDnList through their own toString, and orgEntity through
	 * whatever toString OrgEntity has.
	 */
	@Override
	public String toString() {
		return "AdminInfoBean [applicant=" + applicant
				+ ", applicantUppercase=" + applicantUppercase
				+ ", authorized=" + authorized + ", certSn=" + certSn
				+ ", certType=" + certType + ", commonName=" + commonName
				+ ", ctmlBaseDnList=" + ctmlBaseDnList + ", ctmlName="
				+ ctmlName + ", doublecertsn=" + doublecertsn
				+ ", exclusiveFlag=" + exclusiveFlag + ", isAdmin=" + isAdmin
				+ ", notAfter=" + notAfter + ", notBefore=" + notBefore
				+ ", oldCertSn=" + oldCertSn + ", olddoublecertsn="
				+ olddoublecertsn + ", optTime=" + optTime + ", optType="
				+ optType + ", orgEntity=" + orgEntity + ", organName="
				+ organName + ", organid=" + organid + ", privilegeStatus="
				+ privilegeStatus + ", refuseReason=" + refuseReason
				+ ", reqSn=" + reqSn + ", roleList=" + roleList + ", subject="
				+ subject + ", subjectUppercase=" + subjectUppercase
				+ ", userStatus=" + userStatus + ", validity=" + validity + "]";
	}

	

}

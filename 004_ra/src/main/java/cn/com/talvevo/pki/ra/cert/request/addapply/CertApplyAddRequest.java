/*
 * Certificate application request typed "CERTREQUESTAPPLYADD", whose body is the inherited
 * "applyinfo" block. Most setters store the value locally and also copy it into applyInfo or its
 * cert info. Only values set through those setters reach the encoded body. selfApply, tableName
 * and userMap are never copied, so they stay in memory only. The inherited decodeBody fills only
 * applyInfo, so it does not restore plain fields such as subject.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

import java.util.Map;

public class CertApplyAddRequest extends RABaseRequest {

	private boolean selfApply;

	private String subject = null;

	private String ctmlName = null;

	private String isAdmin = null;

	private Long notBefore = null;

	private Long notAfter = null;

	private Integer validity = null;

	private String userinfoId = null;

	private String certType = null;
	
	private String organId = null;
	
	private String tableName = null;
	
	private Map<String, String> userMap = null;

	public CertApplyAddRequest() {
		super.setReqType("CERTREQUESTAPPLYADD");
	}

	/**
	 * this() sets the request type before decode reads the bytes into applyInfo.
	 */
	public CertApplyAddRequest(byte[] data) {
		this();
		decode(data);
	}

	public Map<String, String> getUserMap() {
		return userMap;
	}

	public void setUserMap(Map<String, String> userMap) {
		this.userMap = userMap;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getCertType() {
		return certType;
	}

	/**
	 * certType, organId, isAdmin and userinfoId go on the ApplyInfo itself. subject, ctmlName,
	 * validity and the two dates go on its cert info.
	 */
	public void setCertType(String certType) {
		this.certType = certType;
		applyInfo.setCertType(certType);
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
		applyInfo.getCertInfo().setCtmlName(ctmlName);
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
		applyInfo.setIsAdmin(isAdmin);
	}

	public Long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
		applyInfo.getCertInfo().setNotAfter(notAfter);
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
		applyInfo.getCertInfo().setNotBefore(notBefore);
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
		applyInfo.setOrganId(organId);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
		applyInfo.getCertInfo().setSubject(subject);
	}

	public String getUserinfoId() {
		return userinfoId;
	}

	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
		applyInfo.setUserInfoId(userinfoId);
	}

	public Integer getValidity() {
		return validity;
	}

	/**
	 * A validity set here is copied alongside notBefore/notAfter. This class does not check one
	 * against the other.
	 */
	public void setValidity(Integer validity) {
		this.validity = validity;
		applyInfo.getCertInfo().setValidity(validity);
	}

	public boolean isSelfApply() {
		return selfApply;
	}

	public void setSelfApply(boolean selfApply) {
		this.selfApply = selfApply;
	}

}

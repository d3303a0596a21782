package cn.com.talvevo.pki.core.entity;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;

/**
 * 证书信息: 在业务处理, 数据访问(ca.cert.dao.model.Cert等)与页面之间传递的一张证书(及其加密证书)的全部字段.
 * 时间均为yyyyMMddHHmmssSSS形式的数.
 */
public class CertInfo {

	private String certSN;

	private String subject;

	/**
	 * Held separately; nothing in this class keeps it in step with subject.
	 */
	private String subjectUppercase;

	private String commonname;

	private String ctmlName;

	/**
	 * ctmlName and ctml are set independently; neither setter updates the other.
	 */
	private Ctml ctml;

	private String certStatus;

	private byte[] certEntity;

	/**
	 * Primitive, so an unset time is 0, whereas the Long times below are null when unset. The
	 * 17-digit form stays below Long.MAX_VALUE, which has 19 digits.
	 */
	private long notBefore;

	private long notAfter;

	private int validity;

	private int ca_id;

	private String catype;

	private long cdpid;

	private String applicant;

	private String authCode;

	private Long authCodeUpdateTime;

	private Long createTime;

	private Long downTime;

	private Long archivetime;

	private String isRetainKey;

	/**
	 * Starts as "0" rather than null.
	 */
	private String iswaiting = "0";

	private String signServer;

	private ExtenSet sigExtenSet;

	private ExtenSet encExtenSet;

	private JKey pubKey;

	private JKey doublePubKey;

	/**
	 * isDouble looks only at this field. A null or empty value means a single certificate, even
	 * when doubleCertEntity is set.
	 */
	private String doublecertsn;

	private byte[] doubleCertEntity;

	private String oldSN;

	private String olddoublecertsn;

	private String revokeReason;

	private String revokeDesc;

	private Long revokeTime;

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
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

	public Ctml getCtml() {
		return ctml;
	}

	public void setCtml(Ctml ctml) {
		this.ctml = ctml;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public byte[] getCertEntity() {
		return certEntity;
	}

	/**
	 * Byte arrays here are stored and returned as given, not copied.
	 */
	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(long notBefore) {
		this.notBefore = notBefore;
	}

	public long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(long notAfter) {
		this.notAfter = notAfter;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public int getCa_id() {
		return ca_id;
	}

	public void setCa_id(int ca_id) {
		this.ca_id = ca_id;
	}

	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}

	public long getCdpid() {
		return cdpid;
	}

	public void setCdpid(long cdpid) {
		this.cdpid = cdpid;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public Long getAuthCodeUpdateTime() {
		return authCodeUpdateTime;
	}

	public void setAuthCodeUpdateTime(Long authCodeUpdateTime) {
		this.authCodeUpdateTime = authCodeUpdateTime;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getDownTime() {
		return downTime;
	}

	public void setDownTime(Long downTime) {
		this.downTime = downTime;
	}

	public Long getArchivetime() {
		return archivetime;
	}

	public void setArchivetime(Long archivetime) {
		this.archivetime = archivetime;
	}

	public String getIsRetainKey() {
		return isRetainKey;
	}

	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	public String getIswaiting() {
		return iswaiting;
	}

	public void setIswaiting(String iswaiting) {
		this.iswaiting = iswaiting;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	public void setSigExtenSet(ExtenSet sigExtenSet) {
		this.sigExtenSet = sigExtenSet;
	}

	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	public JKey getPubKey() {
		return pubKey;
	}

	public void setPubKey(JKey pubKey) {
		this.pubKey = pubKey;
	}

	public JKey getDoublePubKey() {
		return doublePubKey;
	}

	public void setDoublePubKey(JKey doublePubKey) {
		this.doublePubKey = doublePubKey;
	}

	public String getDoublecertsn() {
		return doublecertsn;
	}

	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}

	public byte[] getDoubleCertEntity() {
		return doubleCertEntity;
	}

	public void setDoubleCertEntity(byte[] doubleCertEntity) {
		this.doubleCertEntity = doubleCertEntity;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public String getOlddoublecertsn() {
		return olddoublecertsn;
	}

	public void setOlddoublecertsn(String olddoublecertsn) {
		this.olddoublecertsn = olddoublecertsn;
	}

	public String getRevokeReason() {
		return revokeReason;
	}

	public void setRevokeReason(String revokeReason) {
		this.revokeReason = revokeReason;
	}

	public String getRevokeDesc() {
		return revokeDesc;
	}

	public void setRevokeDesc(String revokeDesc) {
		this.revokeDesc = revokeDesc;
	}

	public Long getRevokeTime() {
		return revokeTime;
	}

	public void setRevokeTime(Long revokeTime) {
		this.revokeTime = revokeTime;
	}

	/**
	 * 有加密证书序列号的是双证.
	 */
	public boolean isDouble() {
		// For example, doublecertsn "" gives false and "1A" gives true.
		return doublecertsn != null && doublecertsn.length() > 0;
	}
}

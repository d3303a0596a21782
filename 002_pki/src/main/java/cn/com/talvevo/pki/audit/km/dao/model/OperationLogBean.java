/*
 * Holds one operation-log row for the key-management audit views, along with labels derived from
 * its fields for display. Most accessors store and return fields unchanged. Several text setters
 * turn a null argument into an empty string, while the rest keep null as given. Two getters build
 * a text label from a numeric result field, and two others upper-case their field on each read, so
 * the stored case is kept but callers see upper case. Fields form parallel groups for stored,
 * current and archived key details, and sit next to certificate, escrow and count fields that
 * serve different operation types.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

/**
 * Only the default constructor exists. Every field without an initializer therefore starts null,
 * including the Long fields, until its setter runs.
 */
public class OperationLogBean {

	/**
	 * 审核结果
	 */
	private Long auditResult;
	
	/**
	 * 审核备注信息
	 */
	private String auditRemark;
	
	/**
	 * 客户端ip
	 */
	private String clientIp;

	/**
	 * 审核结果描述
	 */
	private String auditRestltDes;
	
	/**
	 * 操作日志备份时使用，归档密钥信息：密钥算法
	 */
	private String archivedKeyAlg;
	
	/**
	 * 操作日志备份时使用，归档密钥信息：密钥申请者
	 */
	private String archivedKeyApplicant;
	
	/**
	 * 操作日志备份时使用，归档密钥信息：密钥的CA
	 */
	private String archivedKeyCaId;
	
	/**
	 * 操作日志备份时使用，归档密钥信息：密钥长度
	 */
	private String archivedKeySize;
	
	/**
	 * 操作日志备份时使用，归档密钥信息：密钥状态
	 */
	private String archivedKeyStatus;
	
	/**
	 * 操作日志备份时使用，当前密钥信息：密钥算法
	 */
	private String currentKeyAlg;
	
	/**
	 * 操作日志备份时使用，当前密钥信息：密钥申请者
	 */
	private String currentKeyApplicant;
	
	/**
	 * 操作日志备份时使用，当前密钥信息：密钥的CA
	 */
	private String currentKeyCaId;
	
	/**
	 * 操作日志备份时使用，当前密钥信息：密钥长度
	 */
	private String currentKeySize;
	
	/**
	 * 操作日志备份时使用，当前密钥信息：密钥状态
	 */
	private String currentKeyStatus;
	
	
	/**
	 * Has package-private access, unlike the other fields. Classes in this package can read or
	 * assign it directly as well as through getDataTimeBean and setDataTimeBean.
	 */
	DataTimeBean dataTimeBean;
	/**
	 * 操作日志ID
	 */
	private Long id;

	/**
	 * setKeyAlg stores an empty string for null, so once the setter has run this is never null.
	 * storedKeyAlg, currentKeyAlg and archivedKeyAlg keep a null as given.
	 */
	private String keyAlg;

	/**
	 * Kept as a string, like the other size fields in this bean. setKeySize maps null to an empty
	 * string.
	 */
	private String keySize;

	/**
	 * 过滤后的日志数量[查看具体的日志时显示此数量]
	 */
	private Long logCount;

	/**
	 * 密钥备份、恢复操作时对象id <br/>
	 * 1.申请密钥时, 此处应是客户端id <br/>
	 * 2.更新密钥状态时, 此处应是旧密钥id <br/>
	 * 3.验证密钥时,此处应是待验证的密钥的id <br/>
	 * 4.密钥信封保管时，此处为密钥信封标识
	 */
	private String objectId;

	/**
	 * 操作的密钥类型 <br/>
	 * 1.密钥信封保管、导出和证书申请操作的密钥类型都是：sign_exchange_double <br/>
	 * 2.升级密钥操作的密钥类型：sign、exchange、sign_exchange_single、sign_exchange_double <br/>
	 * 3.审计管理员操作的对象类型：系统管理员（administrator）、普通密钥管理员（keyadministrator）、安全审计管理员（auditadministrator）
	 */
	private String objectType;

	/**
	 * 操作人的SN与数据库保持一致,在页面显示时,应转大写显示
	 */
	private String operatorSn;

	/**
	 * setOperatorSubject maps null to empty, and getOperatorSubject returns the value in its
	 * stored case. The upper-case form is a separate field filled by its own setter; nothing here
	 * derives it from this one.
	 */
	private String operatorSubject;

	/**
	 * 显示时使用
	 */
	private String operatorSubjectUpperCase;

	/**
	 * 操作备注
	 */
	private String optRemark;

	/**
	 * 操作时间
	 */
	private Long optTime;

	/**
	 * 操作结果
	 */
	private Long optResult;

	/**
	 * 操作结果描述
	 */
	private String optResultDisp;

	/**
	 * 操作类型
	 */
	private String optType;

	/**
	 * Its setter maps null to an empty string. The stored, current and archived sign-server fields
	 * keep null instead.
	 */
	private String sign_server;

	/**
	 * 保存的密钥算法 <br/>
	 * 1.密钥申请时,客户请求参数中的算法
	 * */
	private String storedKeyAlg = null;

	/**
	 * 保存的密钥长度 <br/>
	 * 1.密钥申请时,客户请求参数中的长度
	 */
	private String storedKeySize = null;

	/**
	 * Sign server for the stored key, grouped with storedKeyAlg and storedKeySize. It starts null,
	 * and its setter keeps null as given.
	 */
	private String storedKeySignServer = null;

	/**
	 * 签发服务器
	 */
	private String currentKeySignServer = null;

	/**
	 * Archived-key counterpart of currentKeySignServer. It starts null, and its setter stores null
	 * unchanged.
	 */
	private String archivedKeySignServer = null;

	/**
	 * 数据总数
	 */
	private Long totalCount;

	/**
	 * A Long like optTime. It has no initializer, so getArchiveTime returns null until
	 * setArchiveTime is called.
	 */
	private Long archiveTime;

	/**
	 * 操作类型  证书申请 查询CA后的别名
	 */
	private String caAlias = null;
	/**
	 * 申请证书  如果是合成PFX  传过来的snBase64
	 */
	private String caCertSn = null;
	/**
	 * 证书合成对应的证书
	 */
	private String certSn = null;
	/**
	 * 申请证书对应的证书的签发者
	 */
	private String certIssuer = null;
	/**
	 * 申请证书的 证书dn
	 */
	private String certDn = null;
	/**
	 * Plain remark and status texts, separate from optRemark and auditRemark. Both start null, and
	 * their setters pass null through.
	 */
	private String remark = null;
	private String status = null;
	
	/**
	 * 证书查询 获取密钥恢复 密钥id
	 */
	private String caId = null;
	/**
	 * Starts null. The setter and getter pass the value through without any conversion.
	 */
	private String caKeyRecover = null;
	
	/**
	 * 签发服务器
	 */
	private String caOrgSignServer = null;
	
	/**
	 * 密钥信封保管
	 */
	private String escrowOperCertSn = null;
	/**
	 * 密钥信封保管
	 */
	private String escrowOperCertDn = null;
	/**
	 * 密钥信封保管
	 */
	private String escrowOperRemark = null;
	/**
	 * 密钥信封保管
	 */
	private String escrowOperSignServer = null;
	
	/**
	 * getAuditRestltDes reads this value through this getter to choose its label.
	 */
	public Long getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(Long auditResult) {
		this.auditResult = auditResult;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}

	/**
	 * Derives the label from auditResult. Null gives 未审核, 1 gives 已审核, and any other value, such
	 * as 0 or 2, also gives 未审核. The Long is unboxed for the comparison with the int 1, so any
	 * Long holding 1 matches, whatever the instance.
	 */
	public String getAuditRestltDes() {
		if (getAuditResult()==null) {
			return "未审核";
		}else if (getAuditResult()==1) {
			return "已审核";
		}else {
			return "未审核";
		}
	}

	public void setAuditRestltDes(String auditRestltDes) {
		this.auditRestltDes = auditRestltDes;
	}

	public String getArchivedKeyAlg() {
		return archivedKeyAlg;
	}

	public void setArchivedKeyAlg(String archivedKeyAlg) {
		this.archivedKeyAlg = archivedKeyAlg;
	}

	public String getArchivedKeyApplicant() {
		return archivedKeyApplicant;
	}

	public void setArchivedKeyApplicant(String archivedKeyApplicant) {
		this.archivedKeyApplicant = archivedKeyApplicant;
	}

	public String getArchivedKeyCaId() {
		return archivedKeyCaId;
	}

	public void setArchivedKeyCaId(String archivedKeyCaId) {
		this.archivedKeyCaId = archivedKeyCaId;
	}

	public String getArchivedKeySize() {
		return archivedKeySize;
	}

	public void setArchivedKeySize(String archivedKeySize) {
		this.archivedKeySize = archivedKeySize;
	}

	public String getArchivedKeyStatus() {
		return archivedKeyStatus;
	}

	public void setArchivedKeyStatus(String archivedKeyStatus) {
		this.archivedKeyStatus = archivedKeyStatus;
	}

	public String getCurrentKeyAlg() {
		return currentKeyAlg;
	}

	public void setCurrentKeyAlg(String currentKeyAlg) {
		this.currentKeyAlg = currentKeyAlg;
	}

	public String getCurrentKeyApplicant() {
		return currentKeyApplicant;
	}

	public void setCurrentKeyApplicant(String currentKeyApplicant) {
		this.currentKeyApplicant = currentKeyApplicant;
	}

	public String getCurrentKeyCaId() {
		return currentKeyCaId;
	}

	public void setCurrentKeyCaId(String currentKeyCaId) {
		this.currentKeyCaId = currentKeyCaId;
	}

	public String getCurrentKeySize() {
		return currentKeySize;
	}

	public void setCurrentKeySize(String currentKeySize) {
		this.currentKeySize = currentKeySize;
	}

	public String getCurrentKeyStatus() {
		return currentKeyStatus;
	}

	public void setCurrentKeyStatus(String currentKeyStatus) {
		this.currentKeyStatus = currentKeyStatus;
	}

	public DataTimeBean getDataTimeBean() {
		return dataTimeBean;
	}

	public void setDataTimeBean(DataTimeBean dataTimeBean) {
		this.dataTimeBean = dataTimeBean;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLogCount() {
		return logCount;
	}

	public void setLogCount(Long logCount) {
		this.logCount = logCount;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		// Maps null to an empty string, so getObjectId returns null only if this setter was never
		// called.
		this.objectId = objectId == null ? "" : objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		// Same null-to-empty rule as setObjectId.
		this.objectType = objectType == null ? "" : objectType;
	}

	/**
	 * Upper-cases on read while the field keeps its original case; for example, a stored 1a2b is
	 * returned as 1A2B. toUpperCase is called on the field directly, so setOperatorSn must run
	 * first. After a null was set, the setter has stored an empty string, and this returns empty.
	 */
	public String getOperatorSn() {
		return operatorSn.toUpperCase();
	}

	/**
	 * Null becomes an empty string here, which lets getOperatorSn upper-case the value without a
	 * null check.
	 */
	public void setOperatorSn(String operatorSn) {
		this.operatorSn = operatorSn == null ? "" : operatorSn;
	}

	public String getOperatorSubject() {
		return operatorSubject;
	}

	public void setOperatorSubject(String operatorSubject) {
		this.operatorSubject = operatorSubject == null ? "" : operatorSubject;
	}

	public String getOperatorSubjectUpperCase() {
		return operatorSubjectUpperCase;
	}

	/**
	 * 显示时使用
	 * 
	 * @param operatorSubjectUpperCase
	 */
	public void setOperatorSubjectUpperCase(String operatorSubjectUpperCase) {
		// Apart from mapping null to empty, the value is stored exactly as passed. Neither this
		// setter nor the getter upper-cases it, so the caller supplies the upper-case form.
		this.operatorSubjectUpperCase = operatorSubjectUpperCase == null ? ""
				: operatorSubjectUpperCase;
	}

	public String getOptRemark() {
		return optRemark;
	}

	public void setOptRemark(String optRemark) {
		// Null becomes an empty string, so a set remark is never null.
		this.optRemark = optRemark == null ? "" : optRemark;
	}

	public Long getArchiveTime() {
		return archiveTime;
	}

	public void setArchiveTime(Long archiveTime) {
		this.archiveTime = archiveTime;
	}

	public void setOptResultDisp(String optResultDisp) {
		this.optResultDisp = optResultDisp;
	}

	public Long getOptResult() {
		return optResult;
	}

	/**
	 * getOptResultDisp unboxes this value. It must therefore be non-null before the label is read.
	 */
	public void setOptResult(Long optResult) {
		this.optResult = optResult;
	}

	public Long getOptTime() {
		return optTime;
	}

	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		// Null becomes an empty string, following the same rule as the other operator and object
		// text setters.
		this.optType = optType == null ? "" : optType;
	}

	public String getSign_server() {
		return sign_server;
	}

	public void setSign_server(String sign_server) {
		// Null becomes an empty string. This differs from the three key sign-server setters, which
		// keep null.
		this.sign_server = sign_server == null ? "" : sign_server;
	}

	public String getStoredKeyAlg() {
		return storedKeyAlg;
	}

	public void setStoredKeyAlg(String storedKeyAlg) {
		this.storedKeyAlg = storedKeyAlg;
	}

	public String getStoredKeySize() {
		return storedKeySize;
	}

	public void setStoredKeySize(String storedKeySize) {
		this.storedKeySize = storedKeySize;
	}

	public String getArchivedKeySignServer() {
		return archivedKeySignServer;
	}

	public void setArchivedKeySignServer(String archivedKeySignServer) {
		this.archivedKeySignServer = archivedKeySignServer;
	}

	public String getCurrentKeySignServer() {
		return currentKeySignServer;
	}

	public void setCurrentKeySignServer(String currentKeySignServer) {
		this.currentKeySignServer = currentKeySignServer;
	}

	public String getStoredKeySignServer() {
		return storedKeySignServer;
	}

	public void setStoredKeySignServer(String storedKeySignServer) {
		this.storedKeySignServer = storedKeySignServer;
	}

	/**
	 * Derives the label from optResult. 1 gives 成功, and any other value, such as 0 or -1, gives
	 * 失败. The call to longValue needs optResult to be set to a non-null value first.
	 */
	public String getOptResultDisp() {
		return getOptResult().longValue() == 1 ? "成功" : "失败";
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public String getCaAlias() {
		return caAlias;
	}

	public void setCaAlias(String caAlias) {
		this.caAlias = caAlias;
	}

	/**
	 * Upper-cases on every read. The field starts null, and while it is null this returns null.
	 */
	public String getCaCertSn() {
		return caCertSn == null ? null : caCertSn.toUpperCase();
	}

	public void setCaCertSn(String caCertSn) {
		this.caCertSn = caCertSn;
	}

	public String getCaId() {
		return caId;
	}

	public void setCaId(String caId) {
		this.caId = caId;
	}

	public String getCaKeyRecover() {
		return caKeyRecover;
	}

	public void setCaKeyRecover(String caKeyRecover) {
		this.caKeyRecover = caKeyRecover;
	}

	public String getCaOrgSignServer() {
		return caOrgSignServer;
	}

	public void setCaOrgSignServer(String caOrgSignServer) {
		this.caOrgSignServer = caOrgSignServer;
	}

	public String getCertDn() {
		return certDn;
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}

	public String getCertIssuer() {
		return certIssuer;
	}

	public void setCertIssuer(String certIssuer) {
		this.certIssuer = certIssuer;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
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

	public String getEscrowOperCertDn() {
		return escrowOperCertDn;
	}

	public void setEscrowOperCertDn(String escrowOperCertDn) {
		this.escrowOperCertDn = escrowOperCertDn;
	}

	public String getEscrowOperCertSn() {
		return escrowOperCertSn;
	}

	public void setEscrowOperCertSn(String escrowOperCertSn) {
		this.escrowOperCertSn = escrowOperCertSn;
	}

	public String getEscrowOperRemark() {
		return escrowOperRemark;
	}

	public void setEscrowOperRemark(String escrowOperRemark) {
		this.escrowOperRemark = escrowOperRemark;
	}

	public String getEscrowOperSignServer() {
		return escrowOperSignServer;
	}

	public void setEscrowOperSignServer(String escrowOperSignServer) {
		this.escrowOperSignServer = escrowOperSignServer;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg == null ? "" : keyAlg;
	}

	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize == null ? "" : keySize;
	}

	public String getClientIp() {
		return clientIp;
	}

	/**
	 * Unlike the operator and object text setters, this stores null as given.
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

}

/*
 * Holds the same per-operation-type log counts as the algorithm-grouped bean, but keyed by one
 * operator subject instead of an algorithm and size. Every count starts at zero. getAuthCount adds
 * five of them on each read.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

public class OptTypeCountInfoValueBean {

	/**
	 * 操作者dn
	 */
	private String operatorSubject;
	/**
	 * 密钥生成,操作类型为SingleKeyGen的日志数
	 */
	private Long geneNowKeyCount = 0l;
	/***
	 * 密钥申请，操作类型为CertApply的日志数
	 */
	private Long applyKeyCount = 0l;
	/**
	 * 密钥归档，操作类型为ArchiveKey的日志数
	 */
	private Long archivedKeyCount = 0l;
	/**
	 * 密钥恢复，操作类型为RecoverKey的日志数
	 */
	private Long recoverKeyCount = 0l;
	/**
	 *  升级密钥 操作类型为UpdateKeyState的日志数
	 */
	private Long updKeyStatusCount = 0l;
	/**
	 * 验证密钥，操作类型为ValidateKey的日志数
	 */
	private Long verifyKeyCount = 0l;
	/**
	 * 获取密钥M-N恢复口令 操作类型为GetEscrowOperMofN的日志数
	 */
	private Long getEscrowOperMofNCount = 0l;
	
	private Long authCount = 0l;

	/**
	 * The grouping key for this row. It starts null, unlike the zero-initialised counts.
	 */
	public String getOperatorSubject() {
		return operatorSubject;
	}
	public void setOperatorSubject(String operatorSubject) {
		this.operatorSubject = operatorSubject;
	}
	public Long getApplyKeyCount() {
		return applyKeyCount;
	}
	/**
	 * Count setters store any Long as given. A null replaces the zero default and then breaks the
	 * sum in getAuthCount.
	 */
	public void setApplyKeyCount(Long applyKeyCount) {
		this.applyKeyCount = applyKeyCount;
	}
	public Long getArchivedKeyCount() {
		return archivedKeyCount;
	}
	public void setArchivedKeyCount(Long archivedKeyCount) {
		this.archivedKeyCount = archivedKeyCount;
	}
	public Long getGeneNowKeyCount() {
		return geneNowKeyCount;
	}
	public void setGeneNowKeyCount(Long geneNowKeyCount) {
		this.geneNowKeyCount = geneNowKeyCount;
	}
	public Long getGetEscrowOperMofNCount() {
		return getEscrowOperMofNCount;
	}
	public void setGetEscrowOperMofNCount(Long getEscrowOperMofNCount) {
		this.getEscrowOperMofNCount = getEscrowOperMofNCount;
	}
	public Long getRecoverKeyCount() {
		return recoverKeyCount;
	}
	public void setRecoverKeyCount(Long recoverKeyCount) {
		this.recoverKeyCount = recoverKeyCount;
	}
	public Long getUpdKeyStatusCount() {
		return updKeyStatusCount;
	}
	public void setUpdKeyStatusCount(Long updKeyStatusCount) {
		this.updKeyStatusCount = updKeyStatusCount;
	}
	public Long getVerifyKeyCount() {
		return verifyKeyCount;
	}
	public void setVerifyKeyCount(Long verifyKeyCount) {
		this.verifyKeyCount = verifyKeyCount;
	}
	/**
	 * Adds the apply, archived, recover, update-state and verify counts, leaving out key
	 * generation and M-of-N retrieval. For example, counts of 1, 0, 2, 0 and 5 give 8. Unboxing
	 * means every one of the five must be non-null.
	 */
	public Long getAuthCount() {
		return getApplyKeyCount()+getArchivedKeyCount()+getRecoverKeyCount()+getUpdKeyStatusCount()+getVerifyKeyCount();
	}
	public void setAuthCount(Long authCount) {
		this.authCount = authCount;
	}
}

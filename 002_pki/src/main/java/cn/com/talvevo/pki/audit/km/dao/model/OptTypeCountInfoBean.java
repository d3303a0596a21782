/*
 * Holds per-operation-type log counts for one key algorithm and size, used for grouped display.
 * Each count starts at zero. The total from getAuthCount is computed on every read from five of
 * the counts.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

public class OptTypeCountInfoBean{
	
	/**
	 * 密钥算法[分组查询显示使用]
	 */
	private String keyAlg;
	/**
	 * 密钥长度[分组查询显示使用]
	 */
	private String keySize;
	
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
	 * Grouping key together with keySize. Unlike the counts, both start null.
	 */
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	public String getKeySize() {
		return keySize;
	}
	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}
	public Long getApplyKeyCount() {
		return applyKeyCount;
	}
	/**
	 * Count setters accept any Long, including null, which replaces the zero default.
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
	 * Sums the apply, archived, recover, update-state and verify counts; the key-generation and
	 * M-of-N counts are left out. For example, 2+1+0+3+4 gives 10. Each Long is unboxed, so the
	 * zero defaults keep the sum working when a count was never set, but a count set to null makes
	 * it throw NullPointerException.
	 */
	public Long getAuthCount() {
		return getApplyKeyCount()+getArchivedKeyCount()+getRecoverKeyCount()+getUpdKeyStatusCount()+getVerifyKeyCount();
	}
	public void setAuthCount(Long authCount) {
		this.authCount = authCount;
	}
}

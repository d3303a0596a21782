/*
 * Holds one operator's totals for each kind of certificate operation, identified by operatorSn and
 * operatorSubject. Every counter is a Long set to 0L at declaration, so a fresh object reports
 * zero for each operation rather than null. There are no increment methods: a count changes only
 * through its setter, so callers add up by reading, adding and writing back. Each counter is its
 * own field, so related counts such as batch and single holds, or requests, downloads and combined
 * request-downloads, are never summed here.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

/**
 * 证书系统中操作人的操作类型的次数信息
 */
public class OptTypeCountInfoValueBean {
	/**
	 * 签发者
	 */
	private String operatorSn;
	/**
	 * 操作者
	 */
	private String operatorSubject ;
	/**
	 * 申请
	 */
	private Long certRequestCount = 0l;
	/**
	 * 下载
	 */
	private Long certDownloadCount=0l;
	/**
	 * 申请下载
	 */
	private Long certReqDownCount = 0l;
	/**
	 * 更新
	 */
	private Long certUpdateCount = 0l;
	/**
	 * 吊销
	 */
	private Long certRevokeCount = 0l;
	/**
	 * 挂起
	 */
	private Long certHoldCount = 0l;
	/**
	 * 解挂
	 */
	private Long certUnholdCount = 0l;


	/**
	 * These accessors sit above the field they use. Member order does not matter in Java, and the
	 * 0L initialiser runs before any getter can be called. This is the only counter that toString
	 * does not print.
	 */
	public Long getCertExtendValidCount() {
		return certExtendValidCount;
	}

	public void setCertExtendValidCount(Long certExtendValidCount) {
		this.certExtendValidCount = certExtendValidCount;
	}

	/**
	 * 延长有效期
	 */
	private Long certExtendValidCount = 0l;

	/**
	 * Concatenates names and values in alphabetical order, and a counter set to null prints as
	 * "null". certExtendValidCount is missing from the text, so it shows 19 of the 20 counters.
	 */
	@Override
	public String toString(){ 
		return "OptTypeCountInfoValueBean [authCount=" + authCount + ", certArchiveCount=" + certArchiveCount
				+ ", certAuthcodeUpdateCount=" + certAuthcodeUpdateCount + ", certBatchHoldCount=" + certBatchHoldCount
				+ ", certBatchReqCount=" + certBatchReqCount + ", certBatchRevokeCount=" + certBatchRevokeCount
				+ ", certBatchUnholdCount=" + certBatchUnholdCount + ", certBatchUpdateCount=" + certBatchUpdateCount
				+ ", certDownloadCount=" + certDownloadCount + ", certHoldCount=" + certHoldCount
				+ ", certKeyRecoverCount=" + certKeyRecoverCount + ", certReqDownCount=" + certReqDownCount
				+ ", certRequestCount=" + certRequestCount + ", certRevokeCount=" + certRevokeCount
				+ ", certUnholdCount=" + certUnholdCount + ", certUpdateCount=" + certUpdateCount
				+ ", certUpdateDownCount=" + certUpdateDownCount + ", operatorSn=" + operatorSn
				+ ", operatorSubject=" + operatorSubject + ", printauthcodeCount=" + printauthcodeCount
				+ ", sendauthcodeCount=" + sendauthcodeCount + "]";  
	}

	/**
	 * 更新密码
	 */
	private Long certAuthcodeUpdateCount = 0l;
	/**
	 * 归档
	 */
	private Long certArchiveCount = 0l;

	/**
	 * 密钥恢复
	 */
	private Long certKeyRecoverCount = 0l;

	/**
	 * 更新下载
	 */
	private Long certUpdateDownCount = 0l;
	/**
	 * 批量申请
	 */
	private Long certBatchReqCount = 0l;

	/**
	 * 批量挂起
	 */
	private Long certBatchHoldCount = 0l;

	/**
	 * 批量更新
	 */
	private Long certBatchUpdateCount = 0l;

	/**
	 * 批量解挂
	 */
	private Long certBatchUnholdCount = 0l;

	/**
	 * 批量吊销
	 */
	private Long certBatchRevokeCount = 0l;

	/**
	 * 认证次数
	 */
	private Long authCount = 0l;
	/**
	 * 生成认证码次数
	 */
	private Long printauthcodeCount = 0l;

	/**
	 * 下载认证码
	 */
	private Long sendauthcodeCount = 0l;

	/**
	 * Batch holds are counted apart from certHoldCount, and nothing in this class adds one to the
	 * other.
	 */
	public Long getCertBatchHoldCount() {
		return certBatchHoldCount;
	}

	public void setCertBatchHoldCount(Long certBatchHoldCount) {
		this.certBatchHoldCount = certBatchHoldCount;
	}

	public Long getCertBatchReqCount() {
		return certBatchReqCount;
	}

	public void setCertBatchReqCount(Long certBatchReqCount) {
		this.certBatchReqCount = certBatchReqCount;
	}

	public Long getCertBatchRevokeCount() {
		return certBatchRevokeCount;
	}

	public void setCertBatchRevokeCount(Long certBatchRevokeCount) {
		this.certBatchRevokeCount = certBatchRevokeCount;
	}

	public Long getCertBatchUnholdCount() {
		return certBatchUnholdCount;
	}

	public void setCertBatchUnholdCount(Long certBatchUnholdCount) {
		this.certBatchUnholdCount = certBatchUnholdCount;
	}

	/**
	 * Separate from certRequestCount and certDownloadCount; changing this count leaves those two
	 * as they are.
	 */
	public Long getCertReqDownCount() {
		return certReqDownCount;
	}

	public void setCertReqDownCount(Long certReqDownCount) {
		this.certReqDownCount = certReqDownCount;
	}

	public Long getCertAuthcodeUpdateCount() {
		return certAuthcodeUpdateCount;
	}

	public void setCertAuthcodeUpdateCount(Long certAuthcodeUpdateCount) {
		this.certAuthcodeUpdateCount = certAuthcodeUpdateCount;
	}

	public Long getCertDownloadCount() {
		return certDownloadCount;
	}

	public void setCertDownloadCount(Long certDownloadCount) {
		this.certDownloadCount = certDownloadCount;
	}

	public Long getCertHoldCount() {
		return certHoldCount;
	}

	public void setCertHoldCount(Long certHoldCount) {
		this.certHoldCount = certHoldCount;
	}

	/**
	 * To record one more request, a caller does setCertRequestCount(getCertRequestCount() + 1),
	 * which turns 0 into 1 on a fresh object. If null was set earlier, unboxing in that sum throws
	 * NullPointerException.
	 */
	public Long getCertRequestCount() {
		return certRequestCount;
	}

	public void setCertRequestCount(Long certRequestCount) {
		this.certRequestCount = certRequestCount;
	}

	public Long getCertRevokeCount() {
		return certRevokeCount;
	}

	public void setCertRevokeCount(Long certRevokeCount) {
		this.certRevokeCount = certRevokeCount;
	}

	public Long getCertUnholdCount() {
		return certUnholdCount;
	}

	public void setCertUnholdCount(Long certUnholdCount) {
		this.certUnholdCount = certUnholdCount;
	}

	public Long getCertUpdateCount() {
		return certUpdateCount;
	}

	public void setCertUpdateCount(Long certUpdateCount) {
		this.certUpdateCount = certUpdateCount;
	}

	/**
	 * operatorSubject and operatorSn have no initialiser and start null, unlike the counters.
	 */
	public String getOperatorSubject() {
		return operatorSubject;
	}

	public void setOperatorSubject(String operatorSubject) {
		this.operatorSubject = operatorSubject;
	}

	/**
	 * authCount, printauthcodeCount and sendauthcodeCount start at 0L and change only through
	 * whole-value setters, the same as the certificate counters.
	 */
	public Long getAuthCount() {
		return authCount;
	}

	public void setAuthCount(Long authCount) {
		this.authCount = authCount;
	}

	public Long getCertArchiveCount() {
		return certArchiveCount;
	}

	public void setCertArchiveCount(Long certArchiveCount) {
		this.certArchiveCount = certArchiveCount;
	}

	public String getOperatorSn() {
		return operatorSn;
	}

	public void setOperatorSn(String operatorSn) {
		this.operatorSn = operatorSn;
	}

	public Long getPrintauthcodeCount() {
		return printauthcodeCount;
	}

	public void setPrintauthcodeCount(Long printauthcodeCount) {
		this.printauthcodeCount = printauthcodeCount;
	}

	public Long getSendauthcodeCount() {
		return sendauthcodeCount;
	}

	public void setSendauthcodeCount(Long sendauthcodeCount) {
		this.sendauthcodeCount = sendauthcodeCount;
	}

	public Long getCertKeyRecoverCount() {
		return certKeyRecoverCount;
	}

	public void setCertKeyRecoverCount(Long certKeyRecoverCount) {
		this.certKeyRecoverCount = certKeyRecoverCount;
	}

	public Long getCertUpdateDownCount() {
		return certUpdateDownCount;
	}

	public void setCertUpdateDownCount(Long certUpdateDownCount) {
		this.certUpdateDownCount = certUpdateDownCount;
	}

	public Long getCertBatchUpdateCount() {
		return certBatchUpdateCount;
	}

	public void setCertBatchUpdateCount(Long certBatchUpdateCount) {
		this.certBatchUpdateCount = certBatchUpdateCount;
	}
}

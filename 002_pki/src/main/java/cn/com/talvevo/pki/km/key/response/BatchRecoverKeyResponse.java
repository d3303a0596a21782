/*
 * Holds how many keys a batch recovery restored and how many it failed to restore; both counts
 * start at zero, and no body encoding is added here.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 用于记录批量恢复密钥的恢复结果
 */
public class BatchRecoverKeyResponse extends Response {
	private int successTotalCount = 0;

	private int faileTotalCount = 0;

	public int getSuccessTotalCount() {
		return successTotalCount;
	}

	public void setSuccessTotalCount(int successTotalCount) {
		this.successTotalCount = successTotalCount;
	}

	public int getFaileTotalCount() {
		return faileTotalCount;
	}

	public void setFaileTotalCount(int faileTotalCount) {
		this.faileTotalCount = faileTotalCount;
	}

}

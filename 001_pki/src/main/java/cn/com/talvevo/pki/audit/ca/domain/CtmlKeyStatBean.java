/*
 * Keeps counters for three statuses (in use, revoked, on hold) that all start at 0, and reports
 * their total through getAuthCount.
 */
package cn.com.talvevo.pki.audit.ca.domain;

public class CtmlKeyStatBean {
	
	/**
	 * 正在使用
	 */
	private long statusUse = 0;
	/**
	 * 已作废
	 */
	private long statusRevoke = 0;
	/**
	 * 暂停使用
	 */
	private long statusHold = 0;
	/**
	 * Only toString reads this field; getAuthCount does not.
	 */
	private long authCount = 0;
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CtmlKeyStatBean [");
		// Prints the stored authCount, which can differ from what getAuthCount returns.
		buffer.append("authCount=").append(authCount).append(", ");
	     buffer.append("statusHold=").append(statusHold).append(", ");
	     buffer.append("statusRevoke=").append(statusRevoke).append(", ");
	     buffer.append("statusUse=").append(statusUse);
	     buffer.append("]");
        return(buffer.toString());
	}
	
	/**
	 * 按各状态数量之和计算
	 */
	public long getAuthCount() {
		// With in use 5, revoked 2 and on hold 1 this returns 8, whatever setAuthCount last
		// stored.
		return statusHold + statusRevoke + statusUse;
	}

	public void setAuthCount(long authCount) {
		this.authCount = authCount;
	}

	public long getStatusHold() {
		return statusHold;
	}
	public void setStatusHold(long statusHold) {
		this.statusHold = statusHold;
	}
	public void setStatusRevoke(long statusRevoke) {
		this.statusRevoke = statusRevoke;
	}
	public long getStatusUse() {
		return statusUse;
	}
	public void setStatusUse(long statusUse) {
		this.statusUse = statusUse;
	}

	public long getStatusRevoke() {
		return statusRevoke;
	}
}

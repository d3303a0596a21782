/*
 * Counter bean for certificate totals, with each long field starting at zero. Most getters return
 * the stored count, but getAuthCount and getStatusRevoke compute their results from other fields.
 * toString prints the raw stored fields, so its authCount and statusRevoke can differ from what
 * those two getters return.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

public class CertCountInfoValueBean {

	private long statusUse = 0;
	private long statusRevoke = 0;
	private long statusHold = 0;
	private long statusUndown = 0;
	private long statusInvalid = 0;
	private long statusValid = 0;
	private long statusOverdue = 0;
	private long statusUndownRevoke = 0;
	private long storetypeFile = 0;
	private long storetypeUsbkey = 0;
	/**
	 * Written only by setAuthCount; getAuthCount never reads it, and only toString shows the
	 * stored value.
	 */
	private long authCount = 0;

	/**
	 * Sums five status counters and ignores the stored authCount. For example, hold 2, undown 1,
	 * revoke 3, use 10 and undownRevoke 4 give 20.
	 */
	public long getAuthCount() {
		return statusHold + statusUndown + statusRevoke + statusUse
				+ statusUndownRevoke;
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

	/**
	 * Folds statusUndownRevoke into the result, so revoke 3 and undownRevoke 4 return 7, while
	 * getStatusUndownRevoke still returns 4 alone.
	 */
	public long getStatusRevoke() {
		return statusRevoke + statusUndownRevoke;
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

	public long getStatusOverdue() {
		return statusOverdue;
	}

	public void setStatusOverdue(long statusOverdue) {
		this.statusOverdue = statusOverdue;
	}

	public long getStatusInvalid() {
		return statusInvalid;
	}

	public void setStatusInvalid(long statusInvalid) {
		this.statusInvalid = statusInvalid;
	}

	public long getStatusValid() {
		return statusValid;
	}

	public void setStatusValid(long statusValid) {
		this.statusValid = statusValid;
	}

	public long getStatusUndownRevoke() {
		return statusUndownRevoke;
	}

	public void setStatusUndownRevoke(long statusUndownRevoke) {
		this.statusUndownRevoke = statusUndownRevoke;
	}

	public long getStoretypeFile() {
		return storetypeFile;
	}

	public void setStoretypeFile(long storetypeFile) {
		this.storetypeFile = storetypeFile;
	}

	public long getStoretypeUsbkey() {
		return storetypeUsbkey;
	}

	public void setStoretypeUsbkey(long storetypeUsbkey) {
		this.storetypeUsbkey = storetypeUsbkey;
	}

	public long getStatusUndown() {
		return statusUndown;
	}

	public void setStatusUndown(long statusUndown) {
		this.statusUndown = statusUndown;
	}

	@Override
	public String toString() {
		// Prints raw fields, so with the example counts it shows authCount=0 unless setAuthCount
		// was called, and statusRevoke=3 rather than 7.
		return "CertCountInfoValueBean [authCount=" + authCount
				+ ", statusHold=" + statusHold + ", statusInvalid="
				+ statusInvalid + ", statusOverdue=" + statusOverdue
				+ ", statusRevoke=" + statusRevoke + ", statusUndown="
				+ statusUndown + ", statusUndownRevoke=" + statusUndownRevoke
				+ ", statusUse=" + statusUse + ", statusValid=" + statusValid
				+ ", storetypeFile=" + storetypeFile + ", storetypeUsbkey="
				+ storetypeUsbkey + "]";
	}

}

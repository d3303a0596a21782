/*
 * Mutable holder for one pending key-status change: a certificate serial, subject, operation time,
 * reason text and operation type. AutoUpdateKeyStatusManager reads the serial and the type from
 * each one it loads.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model;

public class PendingKey {
	private String certsn;
	private String subject;
	private Long opttime;
	private String reasondesc;
	private String opttype;

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getOpttime() {
		return opttime;
	}

	public void setOpttime(Long opttime) {
		this.opttime = opttime;
	}

	public String getReasondesc() {
		return reasondesc;
	}

	public void setReasondesc(String reasondesc) {
		this.reasondesc = reasondesc;
	}

	public String getOpttype() {
		return opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	/**
	 * Joins serial, subject, time and type with no separator, so a null serial prints as "null"
	 * and the reason text is left out.
	 */
	public String toString() {
		return new StringBuilder(String.valueOf(this.certsn)).append(this.subject).append(this.opttime).append(this.opttype).toString();
	}
}

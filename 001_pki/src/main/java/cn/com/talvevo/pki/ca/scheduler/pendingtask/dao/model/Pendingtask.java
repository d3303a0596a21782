/*
 * Mutable holder for one pending revocation task, read by PendingtaskManager. revokeCert uses the
 * serial to find the certificate, then copies cdpid, reasonid and reasondesc into the
 * revoked-certificate record it persists.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model;

public class Pendingtask {
	private String taskid;
	private String certsn;
	private String subject;
	private Long exectime;
	/**
	 * Kept as a Byte and passed unchanged to the revoked-certificate record's reason.
	 */
	private Byte reasonid;
	private String reasondesc;
	private String opttype;
	private Integer cdpid;
	private String applicant;
	private String signServer;

	public String getTaskid() {
		return this.taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getCertsn() {
		return this.certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getReasondesc() {
		return this.reasondesc;
	}

	public void setReasondesc(String reasondesc) {
		this.reasondesc = reasondesc;
	}

	public String getOpttype() {
		return this.opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public Long getExectime() {
		return this.exectime;
	}

	public void setExectime(Long exectime) {
		this.exectime = exectime;
	}

	public Byte getReasonid() {
		return this.reasonid;
	}

	public void setReasonid(Byte reasonid) {
		this.reasonid = reasonid;
	}

	public Integer getCdpid() {
		return this.cdpid;
	}

	public void setCdpid(Integer cdpid) {
		this.cdpid = cdpid;
	}

	/**
	 * Printed in the log line at the start of revokeCert. Joins serial, subject, applicant and
	 * sign server with no separators, and leaves out the task id, execution time and reasons.
	 */
	public String toString() {
		return new StringBuilder(String.valueOf(this.certsn)).append(this.subject).append(this.applicant).append(this.signServer).toString();
	}
}

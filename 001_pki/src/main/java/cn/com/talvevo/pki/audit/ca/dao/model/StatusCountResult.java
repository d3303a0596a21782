/*
 * One row of a grouped count. Template name, certificate status and applicant are the grouping
 * columns, and count holds the total for that combination.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

/**
 * group by result
 */
public class StatusCountResult {
	/**
	 * group by
	 */
	private String ctmlName;
	/**
	 * group by
	 */
	private String certStatus;
	/**
	 * group by
	 */
	private String applicant;
	/**
	 * 次数
	 */
	private long count;

	/**
	 * count is a primitive long, so it is 0 on a fresh object and can never be null.
	 */
	public long getCount() {
		return count;
	}
	@Override
	public String toString(){
		return "StatusCountResult [applicant=" + applicant + ", certStatus=" + certStatus + ", count=" + count
				+ ", ctmlName=" + ctmlName+"]";
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

}

/*
 * Pairs a template name with a base DN and an audit status; equality and hashing use only the name
 * and base DN, so auditStatus never affects set or map membership.
 */
package cn.com.talvevo.pki.ra.privilege.vo;

public class CtmlBaseDnInfoBean {

	/**
	 * HashCode = （Ctmlname,Base）
	 */
	private String ctmlname;

	private String basedn;
	
	private String auditStatus;
	

	/**
	 * @return the basedn
	 */
	public String getBasedn() {
		return basedn;
	}

	/**
	 * @param basedn
	 *            the basedn to set
	 */
	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	/**
	 * @return the ctmlname
	 */
	public String getCtmlname() {
		return ctmlname;
	}

	/**
	 * @param ctmlname
	 *            the ctmlname to set
	 */
	public void setCtmlname(String ctmlname) {
		this.ctmlname = ctmlname;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds basedn then ctmlname with multiplier 31, null counting as 0; with both fields
		// null, result goes 1 to 31 to 961.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((basedn == null) ? 0 : basedn.hashCode());
		result = PRIME * result
				+ ((ctmlname == null) ? 0 : ctmlname.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		CtmlBaseDnInfoBean other = (CtmlBaseDnInfoBean) obj;
		// A null field matches only null, mirroring hashCode so that equal beans always hash
		// alike.
		if (basedn == null) {
			if (other.basedn != null)
				return false;
		} else if (!basedn.equals(other.basedn))
			return false;
		if (ctmlname == null) {
			if (other.ctmlname != null)
				return false;
		} else if (!ctmlname.equals(other.ctmlname))
			return false;
		return true;
	}

	/**
	 * @return the auditStatus
	 */
	public String getAuditStatus() {
		return auditStatus;
	}

	/**
	 * @param auditStatus the auditStatus to set
	 */
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	@Override
	public String toString() {
		// Includes auditStatus, so two equal beans can still print differently.
		return "CtmlBaseDnInfoBean [auditStatus=" + auditStatus + ", basedn="
				+ basedn + ", ctmlname=" + ctmlname + "]";
	}

}

/*
 * Pairs a certificate template name with a base DN; CachePrivilegeData stores lists of these per
 * admin serial, and both equality and hashing use both fields.
 */
package cn.com.talvevo.pki.ca.privilege.dao.model;

/**
 * 
 * <p>
 * 标题:证书模版管理
 * </p>
 * <p>
 * 描述:权限模板包括基本dn和模板名称
 * </p>
 * 
 */
public class CertTemplateInfo {

	private String ctmlname;// 关联：cert_ctml,cert_right主键

	private String basedn;// 基本dn

	public String getBasedn() {
		return basedn;
	}

	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	@Override
	public String toString() {
		return "CertTemplateInfo [basedn=" + basedn + ", ctmlname=" + ctmlname + "]";
	}

	public String getCtmlname() {
		return ctmlname;
	}

	public void setCtmlname(String ctmlname) {
		this.ctmlname = ctmlname;
	}

	@Override
	public int hashCode() {
		// hashCode and equals use the same two fields, so equal objects hash alike; a null field
		// adds 0, so with both null the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((basedn == null) ? 0 : basedn.hashCode());
		result = PRIME * result + ((ctmlname == null) ? 0 : ctmlname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CertTemplateInfo other = (CertTemplateInfo) obj;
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

}

/*
 * Holds one certificate-rights entry linking an admin serial to a base DN, a template name, an
 * operation code and a sign server, with a creation time. AdminCert keeps a set of these. Equality
 * is decided by base DN, template name and serial alone.
 */
package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;

/**
 * 证书权限模板
 * 
 *
 */
public class CertRights implements Serializable {

	private static final long serialVersionUID = 6391324724866831483L;
	/**
	 *基本DN
	 */
	private String basedn;
	
	/**
	 *证书管理员序列号
	 */
	private String sn;
	
	/**
	 *证书模板名称
	 */
	private String ctmlname;
	
	/**
	 *操作权限，0发布，1撤销，2暂停，3取消暂停
	 */
	private String operation;
	
	/**
	 *证书管理员添加的权限模板与客户端签名服务器的关联关系
	 */
	private String signServer;
	
	@Override
	public String toString() {
		// Lists every field; none is masked.
		return "CertRights [basedn=" + basedn + ", createtime=" + createtime + ", ctmlname=" + ctmlname + ", operation="
				+ operation + ", signServer=" + signServer + ", sn=" + sn + "]";
	}
	
	public String getBasedn() {
		return basedn;
	}

	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getCtmlname() {
		return ctmlname;
	}

	public void setCtmlname(String ctmlname) {
		this.ctmlname = ctmlname;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * 判断唯一性的属性
	 */
	@Override
	public boolean equals(Object obj) {
		// Two entries are equal only when basedn, ctmlname and sn all match, with null matching
		// only null; operation, signServer and createtime are ignored, so rights for the same
		// template with operation "0" and "1" compare equal.
		boolean equal = true;
		if (this == obj)
			return equal;
		if (obj == null)
			return !equal;
		if (getClass() != obj.getClass())
			return !equal;
		// The exact class check before this cast means a subclass instance never equals a plain
		// CertRights.
		CertRights other = (CertRights) obj;
		if (basedn == null) {
			if (other.basedn != null)
				return !equal;
		} else if (!basedn.equals(other.basedn))
			return !equal;
		if (ctmlname == null) {
			if (other.ctmlname != null)
				return !equal;
		} else if (!ctmlname.equals(other.ctmlname))
			return !equal;
		if (sn == null) {
			if (other.sn != null)
				return !equal;
		} else if (!sn.equals(other.sn))
			return !equal;
		return equal;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	/**
	 *证书创建时间
	 */
	private Long createtime;
}

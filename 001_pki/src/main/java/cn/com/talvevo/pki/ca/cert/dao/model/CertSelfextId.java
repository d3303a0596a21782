package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * 证书自定义扩展的联合主键: 证书序列号与扩展名称.
 */
public class CertSelfextId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String certSN;

	private String name;

	public CertSelfextId() {
	}

	public CertSelfextId(String certSN, String name) {
		this.certSN = certSN;
		this.name = name;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		// getClass instead of instanceof: an instance of a subclass never equals an instance of
		// this class.
		if (that == null || this.getClass() != that.getClass()) {
			return false;
		}
		CertSelfextId other = (CertSelfextId) that;
		return (certSN == null ? other.certSN == null : certSN.equals(other.certSN))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// A null field contributes 0, matching equals, which treats two nulls as equal.
		int result = 17;
		result = 37 * result + (certSN == null ? 0 : certSN.hashCode());
		result = 37 * result + (name == null ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "CertSelfextId [certSN=" + certSN + ", name=" + name + "]";
	}
}

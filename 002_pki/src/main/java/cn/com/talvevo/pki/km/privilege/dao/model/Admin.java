package cn.com.talvevo.pki.km.privilege.dao.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 密钥管理员，以证书序列号为标识，持有若干角色。
 */
public class Admin implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 管理员证书序列号 */
	private String certSN;

	/** 管理员证书主题 */
	private String certDN;

	/** 管理员证书实体 */
	private byte[] certEntity;

	/** 管理员所属角色 */
	private Set<Role> role = new HashSet<Role>(0);

	public Admin() {
	}

	/**
	 * Starts with no roles, using the empty set made when the field is initialised.
	 */
	public Admin(String certSN, String certDN, byte[] certEntity) {
		this.certSN = certSN;
		this.certDN = certDN;
		this.certEntity = certEntity;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public byte[] getCertEntity() {
		return certEntity;
	}

	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public Set<Role> getRole() {
		return role;
	}

	/**
	 * Replaces the set by reference; passing null makes getRole return null.
	 */
	public void setRole(Set<Role> role) {
		this.role = role;
	}

	@Override
	public String toString() {
		// Certificate bytes and roles are left out of the text.
		return "Admin [certSN=" + certSN + ", certDN=" + certDN + "]";
	}
}

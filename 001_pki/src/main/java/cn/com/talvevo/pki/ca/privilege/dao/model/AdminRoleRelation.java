package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;

/**
 * 管理员证书与角色的关联(持久化模型), 以证书序列号和角色ID为联合主键.
 */
public class AdminRoleRelation implements Serializable {
	private String certSn;
	private String roleId;
	private String signServer;

	public AdminRoleRelation() {
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	@Override
	public String toString() {
		return "AdminRoleRelation ["
				+ "certSn=" + certSn
				+ ", roleId=" + roleId
				+ ", signServer=" + signServer + "]";
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		// The exact class must match, so a subclass instance is never equal.
		if (that == null || this.getClass() != that.getClass()) {
			return false;
		}
		AdminRoleRelation other = (AdminRoleRelation) that;
		return (certSn == null ? other.certSn == null : certSn.equals(other.certSn)) && (roleId == null ? other.roleId == null : roleId.equals(other.roleId));
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares. A null field counts as 0.
		int result = 17;
		result = 37 * result + (certSn == null ? 0 : certSn.hashCode());
		result = 37 * result + (roleId == null ? 0 : roleId.hashCode());
		return result;
	}

}

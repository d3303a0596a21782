package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;

/**
 * 
 * <p>
 * 标题:RA基本dn
 * </p>
 * 
 */

public class RaBaseDn implements Serializable {
	/**
	 * Serialization id. Changing it makes instances serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 3985317485500146497L;

	/**
	 * 证书序列号，关联证书表主键
	 */
	private String certsn;

	
	/**
	 * ra基本dn
	 */
	private String raBasedn;
	
	/**
	 * ra 名称
	 */
	private String raName;

	/**
	 * sign服务器名
	 */
	private String signServer;
	
	private String id;

	private String endFlag;

	/**
	 * Omits id and endFlag.
	 */
	@Override
	public String toString() {
		return "RaBaseDn [certsn=" + certsn + ", raBasedn=" + raBasedn + ", raName=" + raName + ", signServer="
				+ signServer + "]";
	}

	public RaBaseDn() {
		super();
	}

	/**
	 * @return the certsn
	 */
	public String getCertsn() {
		return certsn;
	}

	/**
	 * @param certsn the certsn to set
	 */
	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	/**
	 * @return the raBasedn
	 */
	public String getRaBasedn() {
		return raBasedn;
	}

	/**
	 * @param raBasedn the raBasedn to set
	 */
	public void setRaBasedn(String raBasedn) {
		this.raBasedn = raBasedn;
	}
	
	/**
	 * @return the signServer
	 */
	public String getSignServer() {
		return signServer;
	}

	/**
	 * @param signServer the signServer to set
	 */
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * Equal when certsn, raBasedn and signServer all match, with two nulls counting as a match.
	 * raName, id and endFlag are ignored, so two records that differ only in those fields compare
	 * equal.
	 */
	@Override
	/**
	 * 重写equals方法
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RaBaseDn other = (RaBaseDn) obj;
		if (certsn == null) {
			if (other.certsn != null)
				return false;
		} else if (!certsn.equals(other.certsn))
			return false;
		if (raBasedn == null) {
			if (other.raBasedn != null)
				return false;
		} else if (!raBasedn.equals(other.raBasedn))
			return false;
		if (signServer == null) {
			if (other.signServer != null)
				return false;
		} else if (!signServer.equals(other.signServer))
			return false;
		return true;
	}

	/**
	 * @return the raName
	 */
	public String getRaName() {
		return raName;
	}

	/**
	 * @param raName the raName to set
	 */
	public void setRaName(String raName) {
		this.raName = raName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}

}

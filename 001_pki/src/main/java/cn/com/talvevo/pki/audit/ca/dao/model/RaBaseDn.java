/*
 * Serializable record of one RA entry: certificate serial, name, base DN, id and signing-server
 * connection text. equals treats two records as equal when certsn, raBasedn and signServer all
 * match, and ignores raName and id.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.io.Serializable;

public class RaBaseDn implements Serializable {
	/**
	 * Fixed serialVersionUID. Changing it makes data serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3985317485500146497L;
	/**
	 * 证书序列号
	 */
	private String certsn;
	/**
	 * 业务类型名称
	 */
	private String raName;
	/**
	 * 业务类型dn格式
	 */
	private String raBasedn;
	/**
	 * Neither toString nor equals reads this field.
	 */
	private String id;
	/**
	 * 签名服务器 连接信息
	 */
	private String signServer;
	
	/**
	 * Prints certsn, raBasedn, raName and signServer, but not id.
	 */
	@Override
	public String toString(){
		return "RaBaseDn [certsn=" + certsn + ", raBasedn=" + raBasedn + ", raName=" + raName + ", signServer="
				+ signServer + "]";
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getRaBasedn() {
		return raBasedn;
	}

	public void setRaBasedn(String raBasedn) {
		this.raBasedn = raBasedn;
	}

	
	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * Because of the getClass check, an object of a subclass never equals a RaBaseDn, even when
	 * all values match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		RaBaseDn other = (RaBaseDn) obj;

		// Each field is compared null-safely: two nulls count as a match, but a null against a
		// value does not. For example, two records with certsn "A", the same raBasedn and a null
		// signServer are equal whatever their raName.
		if (certsn == null) {
			if (other.certsn != null) {
				return false;
			}
		} else if (!certsn.equals(other.certsn)) {
			return false;
		}
		if (raBasedn == null) {
			if (other.raBasedn != null) {
				return false;
			}
		} else if (!raBasedn.equals(other.raBasedn)) {
			return false;
		}
		if (signServer == null) {
			if (other.signServer != null) {
				return false;
			}
		} else if (!signServer.equals(other.signServer)) {
			return false;
		}
		return true;
	}
	
	public String getRaName() {
		return raName;
	}

	public void setRaName(String raName) {
		this.raName = raName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


}

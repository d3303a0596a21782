/*
 * Pairs a certSN string with a raw byte array entity and an optional signServer as a serializable
 * bean.
 */
package cn.com.talvevo.pki.km.key.dao.model;

import java.io.Serializable;

public class CertEntity implements Serializable {
	private static final long serialVersionUID = -2819769225415617222L;
	private String certSN;
	private byte[] entity;
	private String signServer;
	public CertEntity() {
	}
	
	/**
	 * Delegates to the three-argument constructor with signServer set to null.
	 */
	public CertEntity(String certSN, byte[] entity) {
		this(certSN, entity, null);
	}
	
	public CertEntity(String certSN, byte[] entity, String signServer) {
		this.certSN = certSN;
		this.entity = entity;
		this.signServer = signServer;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * Returns the stored array itself, so caller changes show up here; setEntity likewise keeps
	 * the caller's array.
	 */
	public byte[] getEntity() {
		return entity;
	}

	public void setEntity(byte[] entity) {
		this.entity = entity;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
}

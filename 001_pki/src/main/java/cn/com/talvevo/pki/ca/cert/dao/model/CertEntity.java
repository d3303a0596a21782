package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * 证书实体(证书DER编码), 以证书序列号为主键.
 */
public class CertEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String certSN;

	/**
	 * DER bytes, held as the array passed in; it is not copied.
	 */
	private byte[] entity;

	private String signServer;

	public CertEntity() {
	}

	/**
	 * This form leaves signServer null.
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

	@Override
	public String toString() {
		// The entity bytes are left out, so logging an entity does not print the whole
		// certificate.
		return "CertEntity [certSN=" + certSN + ", signServer=" + signServer + "]";
	}
}

package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * 归档证书实体, 证书归档时由 CertEntity 迁入.
 */
public class CertEntityArch implements Serializable {

	private static final long serialVersionUID = 1L;

	private String certSN;

	/**
	 * DER bytes moved over from CertEntity under the same certSN; the array is not copied.
	 */
	private byte[] entity;

	private String signServer;

	public CertEntityArch() {
	}

	/**
	 * This form leaves signServer null.
	 */
	public CertEntityArch(String certSN, byte[] entity) {
		this(certSN, entity, null);
	}

	public CertEntityArch(String certSN, byte[] entity, String signServer) {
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
		// The entity bytes are left out of the log text.
		return "CertEntityArch [certSN=" + certSN + ", signServer=" + signServer + "]";
	}
}

/*
 * Serializable pair of a certificate serial number and its raw bytes, with an optional signServer;
 * the constructors fill two or three of these fields.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.io.Serializable;

public class CertEntity implements Serializable {
	private static final long serialVersionUID = 1911360949618286003L;
	private String certsn;
	/**
	 * Constructors, getter and setter hand over this same array reference without copying, so
	 * later changes to the caller's array show through.
	 */
	private byte[] certentity;
	private String signServer;

	public CertEntity() {
	}

	public CertEntity(String certsn, byte[] certentity) {
		this.certsn = certsn;
		this.certentity = certentity;
	}

	public CertEntity(String certsn, byte[] certentity, String signServer) {
		this.certsn = certsn;
		this.certentity = certentity;
		this.signServer = signServer;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public byte[] getCertentity() {
		return certentity;
	}

	public void setCertentity(byte[] certentity) {
		this.certentity = certentity;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	@Override
	public String toString() {
		// Leaves out the byte array, so printing an instance never dumps the certificate content.
		return "CertEntity [certsn=" + certsn + ", signServer=" + signServer
				+ "]";
	}
}

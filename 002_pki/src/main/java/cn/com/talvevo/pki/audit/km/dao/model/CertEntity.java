/*
 * Holds a certificate serial number, the certificate's raw bytes and a sign-server string, with
 * constructors for two or all three values and plain accessors. It is Serializable with a fixed
 * serialVersionUID.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

import java.io.Serializable;

public class CertEntity  implements Serializable{

	
	private static final long serialVersionUID = 1911360949618286003L;
	
	private String certsn;
	
	/**
	 * The byte array is stored and returned by reference, so a change made through either the
	 * caller's array or the getter's result shows in the other.
	 */
	private byte[] certentity;
	
	private String signServer;
	
	
	public CertEntity() {
		super();
	}
	
	public CertEntity(String certsn, byte[] certentity) {
		super();
		this.certsn = certsn;
		this.certentity = certentity;
	}
	
	public CertEntity(String certsn, byte[] certentity, String signServer) {
		super();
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
	
}

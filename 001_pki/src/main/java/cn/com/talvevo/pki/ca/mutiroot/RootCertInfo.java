/*
 * A serializable holder that keeps a root CA's private key and certificate alongside its id,
 * device type, key algorithm, certificate type and status. Callers fill it and read it back
 * through plain getters and setters, and no field is checked or derived.
 */
package cn.com.talvevo.pki.ca.mutiroot;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.Serializable;

public class RootCertInfo implements Serializable {
    private static final long serialVersionUID = 2745866203720153811L;
    private JKey prvKey;
	private String deviceType;
	private X509Cert x509Cert;
	/**
	 * The CA id is held as a String here, while the RootCert entity holds caid as an Integer, so
	 * moving between the two needs a parse or format step.
	 */
	private String caId;
	private String keyAlg;
	private String certType;
	private String certStatus;
	public JKey getPrvKey() {
		return prvKey;
	}
	public void setPrvKey(JKey prvKey) {
		this.prvKey = prvKey;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public X509Cert getX509Cert() {
		return x509Cert;
	}
	public void setX509Cert(X509Cert cert) {
		x509Cert = cert;
	}
	public String getCaId() {
		return caId;
	}
	public void setCaId(String caId) {
		this.caId = caId;
	}
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	public String getCertType() {
		return certType;
	}
	public void setCertType(String certType) {
		this.certType = certType;
	}
	public String getCertStatus() {
		return certStatus;
	}
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	
}

// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertDownloadResponse of the outside legacy
// "502" protocol library: the CERTDOWNLOAD reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;

/**
 * Body fields: certSN, p7b, useKMC, sessionKeyAlg, sessionKeyPad, encryptedSessionKey, encryptedPrivateKey.
 */
public class CertDownloadResponse extends Response {

	private String certSN;

	private String p7b;

	private String useKMC;

	private String sessionKeyAlg;

	private String sessionKeyPad;

	private String encryptedSessionKey;

	private String encryptedPrivateKey;

	public CertDownloadResponse() {
		setOperation("CERTDOWNLOAD");
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getUseKMC() {
		return useKMC;
	}

	public void setUseKMC(String useKMC) {
		this.useKMC = useKMC;
	}

	public String getSessionKeyAlg() {
		return sessionKeyAlg;
	}

	public void setSessionKeyAlg(String sessionKeyAlg) {
		this.sessionKeyAlg = sessionKeyAlg;
	}

	public String getSessionKeyPad() {
		return sessionKeyPad;
	}

	public void setSessionKeyPad(String sessionKeyPad) {
		this.sessionKeyPad = sessionKeyPad;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	protected void encodeBody(Element body) {
		addField(body, "certSN", certSN);
		addField(body, "p7b", p7b);
		addField(body, "useKMC", useKMC);
		addField(body, "sessionKeyAlg", sessionKeyAlg);
		addField(body, "sessionKeyPad", sessionKeyPad);
		addField(body, "encryptedSessionKey", encryptedSessionKey);
		addField(body, "encryptedPrivateKey", encryptedPrivateKey);
	}
}

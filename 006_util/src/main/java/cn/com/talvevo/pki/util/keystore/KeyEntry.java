/*
 * Plain holder that groups an alias, an X509Cert and a JKey so they can be passed around as one
 * object; it has no logic of its own.
 */
package cn.com.talvevo.pki.util.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

public class KeyEntry {
	
	private String ailas ;
	
	private X509Cert cert ;
	
	private JKey key ;

	public X509Cert getCert() {
		return cert;
	}

	public void setCert(X509Cert cert) {
		this.cert = cert;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}

	public String getAilas() {
		return ailas;
	}

	public void setAilas(String ailas) {
		this.ailas = ailas;
	}

}

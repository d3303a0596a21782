/*
 * Serializable bean for a key entry identified by a plain String id, not a KeyId, holding
 * algorithm and size, a secretKey string beside public and private key text, a Long genTime and
 * signServer.
 */
package cn.com.talvevo.pki.km.key.dao.model;

import java.io.Serializable;

public class Storedkey implements Serializable {
	private String id;
	private String keyAlg;
	private Integer keySize;
	/**
	 * Sits alongside pubKey and priKey; this class requires none of the three to be set.
	 */
	private String secretKey;
	private String pubKey;
	private String priKey;
	/**
	 * Boxed Long, null until set, so check before unboxing.
	 */
	private Long genTime;
	private String signServer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public String getPubKey() {
		return pubKey;
	}

	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}

	public String getPriKey() {
		return priKey;
	}

	public void setPriKey(String priKey) {
		this.priKey = priKey;
	}
	
	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public Integer getKeySize() {
		return keySize;
	}

	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	public Long getGenTime() {
		return genTime;
	}

	public void setGenTime(Long genTime) {
		this.genTime = genTime;
	}
}

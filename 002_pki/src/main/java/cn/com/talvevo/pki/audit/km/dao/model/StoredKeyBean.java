/*
 * Holds one stored-key record: an id, an algorithm, a numeric size, a generation time and a key
 * count. Every accessor passes its value through unchanged, and every field is null until set.
 * Unlike the log beans, keySize here is a Long rather than a string.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

public class StoredKeyBean {

	private String id;
	private String keyAlg;
	private Long keySize;
	/**
	 * 生成秘钥的时间
	 */
	private Long genTime;
	/**
	 * 生成秘钥个数
	 */
	private Long keyCount;
	
	public Long getGenTime() {
		return genTime;
	}
	public void setGenTime(Long genTime) {
		this.genTime = genTime;
	}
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
	public Long getKeyCount() {
		return keyCount;
	}
	public void setKeyCount(Long keyCount) {
		this.keyCount = keyCount;
	}
	public Long getKeySize() {
		return keySize;
	}
	public void setKeySize(Long keySize) {
		this.keySize = keySize;
	}
	
}

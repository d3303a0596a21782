/*
 * Carries one aggregate row: an algorithm name, a key size and a Long keyCount. Unlike the other
 * model beans it is not Serializable, and it names its algorithm field keyAlgo, not keyAlg.
 */
package cn.com.talvevo.pki.km.key.dao.model;

public class StatisticKey {
	private String keyAlgo;
	private Integer keySize;
	private Long keyCount;

	public String getKeyAlgo() {
		return keyAlgo;
	}

	public void setKeyAlgo(String keyAlgo) {
		this.keyAlgo = keyAlgo;
	}

	public Long getKeyCount() {
		return keyCount;
	}

	public void setKeyCount(Long keyCount) {
		this.keyCount = keyCount;
	}

	public Integer getKeySize() {
		return keySize;
	}

	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}
}

package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 密钥策略: 密钥类型(RSA/SM2), 长度, 产生地点(LOCAL: 本地产生; KMC: 密钥管理中心产生).
 * 模板中加密密钥策略以名称EncryptKeyPolicy出现.
 */
public class KeyPolicy implements IPolicy {

	private String name = "KeyPolicy";
	private String keyType;
	/**
	 * 0 until set. The length is stored without checking it against keyType.
	 */
	private int keyLength;
	private String keyGenPlace;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public String getKeyGenPlace() {
		return keyGenPlace;
	}

	public void setKeyGenPlace(String keyGenPlace) {
		this.keyGenPlace = keyGenPlace;
	}

	/**
	 * The check is case-insensitive. KMC, null and any other value are not local.
	 */
	public boolean isLocal() {
		return "LOCAL".equalsIgnoreCase(keyGenPlace);
	}
}

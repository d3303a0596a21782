package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 密钥用途规格(1或2).
 */
public class KeySpecPolicy implements IPolicy {

	private String name = "KeySpecPolicy";
	/**
	 * Starts at 0, which is neither documented value, until it is set.
	 */
	private int keySpec;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKeySpec() {
		return keySpec;
	}

	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}
}

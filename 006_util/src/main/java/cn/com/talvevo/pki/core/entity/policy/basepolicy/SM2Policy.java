package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * SM2策略: SM2应用名称.
 */
public class SM2Policy implements IPolicy {

	private String name = "SM2Policy";
	/**
	 * Null until set, and stored as given.
	 */
	private String sm2ApplicationName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSm2ApplicationName() {
		return sm2ApplicationName;
	}

	public void setSm2ApplicationName(String sm2ApplicationName) {
		this.sm2ApplicationName = sm2ApplicationName;
	}
}

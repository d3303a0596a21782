package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 国密标准OID策略: 模板中有此策略即采用国家标准OID.
 */
public class NationalStandardOIDPolicy implements IPolicy {

	/**
	 * Carries no settings, so its presence in the PolicySet is the whole signal.
	 */
	private String name = "NationalStandardOIDPolicy";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 证书策略扩展项策略: 模板中有此策略即加入该扩展项.
 */
public class CertPolicy implements IPolicy {

	/**
	 * Must stay in the extenpolicy package, because PolicyFactory.getCategory reports any other
	 * package as basePolicy.
	 */
	private String name = "CertPolicy";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 基本限制扩展项策略: 是否为CA证书.
 */
public class BaseConstraintsPolicy implements IPolicy {

	private String name = "BaseConstraintsPolicy";
	/**
	 * False until set. Because the class is in extenpolicy, PolicySet.encode labels it
	 * extenPolicy.
	 */
	private boolean CA;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCA() {
		return CA;
	}

	public void setCA(boolean CA) {
		this.CA = CA;
	}
}

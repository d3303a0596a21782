package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 社会保险号扩展项策略.
 */
public class InsuranceNumPolicy implements IPolicy {

	private String name = "InsuranceNumPolicy";
	private boolean mustSpecify;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 是否必须填写该扩展项.
	 */
	public boolean getMustSpecify() {
		return mustSpecify;
	}

	public void setMustSpecify(boolean mustSpecify) {
		this.mustSpecify = mustSpecify;
	}
}

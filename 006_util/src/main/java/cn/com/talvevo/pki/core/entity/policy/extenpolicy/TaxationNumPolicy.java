package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 税号扩展项策略.
 */
public class TaxationNumPolicy implements IPolicy {

	private String name = "TaxationNumPolicy";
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
	public boolean isMustSpecify() {
		return mustSpecify;
	}

	public void setMustSpecify(boolean mustSpecify) {
		this.mustSpecify = mustSpecify;
	}
}

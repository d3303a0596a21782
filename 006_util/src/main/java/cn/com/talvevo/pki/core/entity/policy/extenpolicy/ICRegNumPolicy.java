package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 工商注册号扩展项策略.
 */
public class ICRegNumPolicy implements IPolicy {

	private String name = "ICRegNumPolicy";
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

package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 有效期策略: 缺省与最长有效期(天).
 */
public class ValidatePolicy implements IPolicy {

	private String name = "ValidatePolicy";
	/**
	 * Both are in days, are 0 until set and are stored as given.
	 */
	private int defValidate;
	private int maxValidate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDefValidate() {
		return defValidate;
	}

	public void setDefValidate(int defValidate) {
		this.defValidate = defValidate;
	}

	public int getMaxValidate() {
		return maxValidate;
	}

	public void setMaxValidate(int maxValidate) {
		this.maxValidate = maxValidate;
	}
}

package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 证书更新策略: 更新时是否替换原证书, 过渡期(天).
 */
public class CertUpdatePolicy implements IPolicy {

	private String name = "CertUpdatePolicy";
	private boolean replace;
	/**
	 * Period in days, 0 until set. replace starts false.
	 */
	private int transPeriod;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isReplace() {
		return replace;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}

	public int getTransPeriod() {
		return transPeriod;
	}

	public void setTransPeriod(int transPeriod) {
		this.transPeriod = transPeriod;
	}
}

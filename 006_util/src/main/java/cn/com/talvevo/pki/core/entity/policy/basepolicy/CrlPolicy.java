package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * CRL策略: 是否指定CRL发布点, 指定的发布点(CDP)编号.
 */
public class CrlPolicy implements IPolicy {

	private String name = "CrlPolicy";
	private boolean useCrl;
	/**
	 * The CDP number is kept as a string and is null until set. useCrl starts false.
	 */
	private String crl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getUseCrl() {
		return useCrl;
	}

	public void setUseCrl(boolean useCrl) {
		this.useCrl = useCrl;
	}

	public String getCrl() {
		return crl;
	}

	public void setCrl(String crl) {
		this.crl = crl;
	}
}

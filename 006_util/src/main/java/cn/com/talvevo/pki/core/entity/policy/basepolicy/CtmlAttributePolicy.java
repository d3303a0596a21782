package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 模板属性策略: 证书类型SINGLE(单证)或DOUBLE(双证).
 */
public class CtmlAttributePolicy implements IPolicy {

	private String name = "CtmlAttributePolicy";
	private String certType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	/**
	 * The check is case-insensitive. Null or any value other than DOUBLE counts as single.
	 */
	public boolean isDouble() {
		return "DOUBLE".equalsIgnoreCase(certType);
	}
}

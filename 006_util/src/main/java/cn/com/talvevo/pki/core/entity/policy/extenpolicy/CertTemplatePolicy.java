package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 证书模板名扩展项策略: smartCardLogon, domainController或自定义的模板名.
 */
public class CertTemplatePolicy implements IPolicy {

	private String name = "CertTemplatePolicy";
	/**
	 * Null until set. Any name besides the two listed is stored unchanged.
	 */
	private String template;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}

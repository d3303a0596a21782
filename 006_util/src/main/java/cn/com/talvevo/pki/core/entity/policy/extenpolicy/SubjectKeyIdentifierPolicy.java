package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 主体密钥标识符扩展项策略: 模板中有此策略即加入该扩展项. 在模板中的名称为SubjectKeyIdentifier.
 */
public class SubjectKeyIdentifierPolicy implements IPolicy {

	private String name = "SubjectKeyIdentifier";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

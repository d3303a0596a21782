package cn.com.talvevo.pki.core.entity.policy;

/**
 * 证书模板中的一项策略. 名称是它在PolicySet中的键, 通常为类的简单名,
 * 也可是别名(如以KeyPolicy类表示的EncryptKeyPolicy).
 */
public interface IPolicy {

	public String getName();

	/**
	 * PolicySet.decode calls this to apply an alias. Renaming a policy after addPolicy does not
	 * move its map key.
	 */
	public void setName(String name);
}

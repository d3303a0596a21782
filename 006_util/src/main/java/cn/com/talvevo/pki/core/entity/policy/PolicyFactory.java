package cn.com.talvevo.pki.core.entity.policy;

/**
 * 按类名创建策略对象. category为"basePolicy"(basepolicy包)或"extenPolicy"(extenpolicy包),
 * 不区分大小写; 为null时依次在两个包中查找.
 */
public class PolicyFactory {

	public static final String BASE_POLICY = "basePolicy";

	public static final String EXTEN_POLICY = "extenPolicy";

	private static final String PACKAGE = PolicyFactory.class.getPackage().getName();

	/**
	 * @return 新建的缺省策略对象; 找不到该策略类时返回null
	 */
	public static IPolicy newPolicy(String policyName, String category) {
		if (policyName == null)
			return null;
		if (category == null) {
			// The base package is tried first, so a name present in both packages resolves to
			// basepolicy.
			IPolicy policy = newPolicy(policyName, BASE_POLICY);
			return policy != null ? policy : newPolicy(policyName, EXTEN_POLICY);
		}
		try {
			// The lowercased category is the package name. For example, "extenPolicy" with
			// "CertPolicy" loads policy.extenpolicy.CertPolicy.
			Class<?> c = Class.forName(PACKAGE + "." + category.toLowerCase() + "." + policyName);
			if (!IPolicy.class.isAssignableFrom(c))
				return null;
			return (IPolicy) c.newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception e) {
			throw new IllegalStateException("new policy " + policyName + " error: " + e.getMessage(), e);
		}
	}

	/**
	 * 策略对象所属的类别("basePolicy"或"extenPolicy").
	 */
	public static String getCategory(IPolicy policy) {
		String pkg = policy.getClass().getPackage().getName();
		// Any package other than extenpolicy counts as basePolicy.
		return pkg.endsWith(".extenpolicy") ? EXTEN_POLICY : BASE_POLICY;
	}
}

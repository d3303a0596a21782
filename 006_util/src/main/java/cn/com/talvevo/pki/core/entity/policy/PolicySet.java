package cn.com.talvevo.pki.core.entity.policy;

import cn.com.talvevo.pki.core.entity.BeanXml;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 证书模板的策略集合, 以策略名为键. 编码形如(UTF-8, 无XML声明)
 * <pre>
 * &lt;policySet&gt;
 *   &lt;policy name="KeyPolicy" class="KeyPolicy" category="basePolicy"&gt;
 *     &lt;attr name="keyType"&gt;RSA&lt;/attr&gt;...
 *   &lt;/policy&gt;...
 * &lt;/policySet&gt;
 * </pre>
 * class缺省为name, category缺省时在basePolicy与extenPolicy中查找.
 */
public class PolicySet {

	public static final String POLICY_SET = "policySet";

	private static final String POLICY = "policy";

	private static final String CLASS = "class";

	private static final String CATEGORY = "category";

	private static final String CHARSET = "UTF-8";

	private Map<String, IPolicy> policyMap = new LinkedHashMap<String, IPolicy>();

	/**
	 * 加入策略; 同名策略被替换.
	 */
	public void addPolicy(IPolicy policy) {
		// The key is the policy's name at insertion time, and renaming the policy later does not
		// rekey it.
		policyMap.put(policy.getName(), policy);
	}

	public IPolicy removePolicy(String name) {
		return policyMap.remove(name);
	}

	/**
	 * Returns the live map. decode swaps in a new map, so a reference taken earlier stops
	 * reflecting this set.
	 */
	public Map<String, IPolicy> getPolicyMap() {
		return policyMap;
	}

	public byte[] encode() {
		Document doc = BeanXml.newDocument();
		Element root = doc.createElement(POLICY_SET);
		doc.appendChild(root);
		for (Iterator<IPolicy> it = policyMap.values().iterator(); it.hasNext();) {
			IPolicy policy = it.next();
			Element element = doc.createElement(POLICY);
			// The name travels as an attribute and is excluded from the property children. The
			// class and category attributes let decode load the exact class without searching.
			element.setAttribute(BeanXml.NAME, policy.getName());
			element.setAttribute(CLASS, policy.getClass().getSimpleName());
			element.setAttribute(CATEGORY, PolicyFactory.getCategory(policy));
			BeanXml.writeProperties(doc, element, policy, BeanXml.NAME);
			root.appendChild(element);
		}
		return BeanXml.toBytes(doc, CHARSET, false);
	}

	/**
	 * 以编码数据替换当前的全部策略. 数据有误时抛出IllegalArgumentException.
	 */
	public void decode(byte[] data) {
		decode(BeanXml.parse(data).getDocumentElement());
	}

	private void decode(Element root) {
		if (!POLICY_SET.equals(root.getNodeName()))
			throw new IllegalArgumentException("not a policySet: " + root.getNodeName());
		// The map is built aside and assigned at the end, so any failure leaves the current
		// policies intact.
		Map<String, IPolicy> map = new LinkedHashMap<String, IPolicy>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !POLICY.equals(node.getNodeName()))
				continue;
			Element element = (Element) node;
			// getAttribute returns "" for an absent attribute, which is why the length checks
			// below are needed.
			String name = element.getAttribute(BeanXml.NAME);
			String className = element.getAttribute(CLASS);
			String category = element.getAttribute(CATEGORY);
			if (className.length() == 0)
				className = name;
			IPolicy policy = PolicyFactory.newPolicy(className, category.length() == 0 ? null : category);
			if (policy == null)
				throw new IllegalArgumentException("unknown policy class: " + className);
			// Without a name attribute, the class's default name is kept.
			if (name.length() > 0)
				policy.setName(name);
			BeanXml.readProperties(element, policy, BeanXml.NAME);
			// A repeated name replaces the earlier policy but keeps that policy's first position
			// in the map.
			map.put(policy.getName(), policy);
		}
		policyMap = map;
	}

	public String getStringPolicyInfo() {
		try {
			// UTF-8 is always supported by the platform, so this catch does not fire in practice.
			return new String(encode(), CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public String toString() {
		return getStringPolicyInfo();
	}
}

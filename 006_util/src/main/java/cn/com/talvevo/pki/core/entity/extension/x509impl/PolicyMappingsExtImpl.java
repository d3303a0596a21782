package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 策略映射扩展项.
 */
public class PolicyMappingsExtImpl implements IExtension {

	public static final String OID = "2.5.29.33";

	public static final String NAME = "PolicyMappings";

	/**
	 * Hashtable rejects null keys and values and iterates in no fixed order. getPolicyMappings may
	 * therefore list pairs in a different order from how they were added.
	 */
	private Hashtable<String, String> mappings = new Hashtable<String, String>();

	public PolicyMappingsExtImpl() {
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	/**
	 * Each issuer policy maps to one subject policy, so adding it again replaces the earlier
	 * target.
	 */
	public void addPolicyMapping(String issuerDomainPolicy, String subjectDomainPolicy) {
		mappings.put(issuerDomainPolicy, subjectDomainPolicy);
	}

	/**
	 * issuerDomainPolicy到subjectDomainPolicy的映射.
	 */
	public Hashtable<String, String> getMappings() {
		// Returns the live table, so changes made through it affect this extension.
		return mappings;
	}

	/**
	 * 全部映射, 形如"issuer1=subject1;issuer2=subject2".
	 */
	public String getPolicyMappings() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = mappings.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if (sb.length() > 0)
				sb.append(';');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public void setPolicyMappings(String policyMappings) {
		// The table is cleared first, so null or unparsable input leaves no mappings.
		mappings.clear();
		if (policyMappings == null)
			return;
		String[] pairs = policyMappings.split(";");
		for (int i = 0; i < pairs.length; i++) {
			int index = pairs[i].indexOf('=');
			// Pairs with no '=' or an empty key are dropped, and only the first '=' splits a pair.
			// For example, " a = b ;c;=d" gives {a=b}.
			if (index > 0)
				mappings.put(pairs[i].substring(0, index).trim(), pairs[i].substring(index + 1).trim());
		}
	}
}

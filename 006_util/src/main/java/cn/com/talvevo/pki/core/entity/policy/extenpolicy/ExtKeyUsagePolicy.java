package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展密钥用法扩展项策略: 含有的用途OID(下列常量或自定义OID).
 */
public class ExtKeyUsagePolicy implements IPolicy {

	/**
	 * Standard usage OIDs. Any other OID string is accepted alongside them.
	 */
	public static final String SERVER_AUTH = "1.3.6.1.5.5.7.3.1";

	public static final String CLIENT_AUTH = "1.3.6.1.5.5.7.3.2";

	public static final String CODE_SIGNING = "1.3.6.1.5.5.7.3.3";

	public static final String EMAIL_PROTECTION = "1.3.6.1.5.5.7.3.4";

	public static final String TIME_STAMPING = "1.3.6.1.5.5.7.3.8";

	public static final String OCSP_SIGNING = "1.3.6.1.5.5.7.3.9";

	public static final String SMART_CARD_LOGON = "1.3.6.1.4.1.311.20.2.2";

	private String name = "ExtKeyUsagePolicy";
	/**
	 * Order and duplicates are kept as set.
	 */
	private List<String> extKeyUsageList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 逗号分隔的取值.
	 */
	public String getExtKeyUsages() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < extKeyUsageList.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(extKeyUsageList.get(i));
		}
		return sb.toString();
	}

	public void setExtKeyUsages(String extKeyUsages) {
		extKeyUsageList.clear();
		if (extKeyUsages == null)
			return;
		// Splits on commas, trims each item and drops blanks, so "a, ,b" gives [a, b], and null
		// clears the list. getExtKeyUsages joins with ',', so the two round-trip.
		String[] items = extKeyUsages.split(",");
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().length() > 0)
				extKeyUsageList.add(items[i].trim());
		}
	}

	public boolean hasExtKeyUsage(String extKeyUsage) {
		for (int i = 0; i < extKeyUsageList.size(); i++) {
			// The match is case-insensitive, and a null argument never matches.
			if (extKeyUsageList.get(i).equalsIgnoreCase(extKeyUsage))
				return true;
		}
		return false;
	}

	public int getExtKeyUsageCount() {
		return extKeyUsageList.size();
	}

	public String getExtKeyUsage(int index) {
		// Throws IndexOutOfBoundsException outside 0 to getExtKeyUsageCount() - 1.
		return extKeyUsageList.get(index);
	}
}

package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 密钥用法扩展项策略: 含有的密钥用法位(0 digitalSignature ... 7 encipherOnly, 15 decipherOnly).
 * 双证模板中加密证书的密钥用法以名称EncKeyUsagePolicy出现.
 */
public class KeyUsagePolicy implements IPolicy {

	private String name = "KeyUsagePolicy";
	private Set<Integer> keyUsages = new TreeSet<Integer>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 逗号分隔的取值, 如"0,5,6".
	 */
	public String getKeyUsage() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Integer> it = keyUsages.iterator(); it.hasNext();) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(it.next());
		}
		return sb.toString();
	}

	public void setKeyUsage(String keyUsage) {
		keyUsages.clear();
		if (keyUsage == null)
			return;
		String[] items = keyUsage.split(",");
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().length() > 0)
				keyUsages.add(Integer.valueOf(items[i].trim()));
		}
	}

	public boolean hasKeyUsage(int keyUsage) {
		return keyUsages.contains(Integer.valueOf(keyUsage));
	}

	public void addKeyUsage(int keyUsage) {
		keyUsages.add(Integer.valueOf(keyUsage));
	}
}

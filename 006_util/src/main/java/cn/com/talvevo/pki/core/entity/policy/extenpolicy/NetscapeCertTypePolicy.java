package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Netscape证书类型扩展项策略: 含有的类型位(0..7).
 */
public class NetscapeCertTypePolicy implements IPolicy {

	private String name = "NetscapeCertTypePolicy";
	private Set<Integer> certTypes = new TreeSet<Integer>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 逗号分隔的取值, 如"0,5,6".
	 */
	public String getCertType() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Integer> it = certTypes.iterator(); it.hasNext();) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(it.next());
		}
		return sb.toString();
	}

	public void setCertType(String certType) {
		certTypes.clear();
		if (certType == null)
			return;
		String[] items = certType.split(",");
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().length() > 0)
				certTypes.add(Integer.valueOf(items[i].trim()));
		}
	}

	public boolean hasCertType(int certType) {
		return certTypes.contains(Integer.valueOf(certType));
	}
}

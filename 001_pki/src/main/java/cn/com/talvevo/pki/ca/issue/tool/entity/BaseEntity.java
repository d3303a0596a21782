package cn.com.talvevo.pki.ca.issue.tool.entity;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509NameTokenizer;

/**
 * 发布到目录服务器或文件的条目: 条目类型("Cert", "CACert", "CRL", "crossCertPair"),
 * 发布方式("LDAP", "FILE")与基DN. 条目类型取字符串常量, LDAPStore 按引用比较.
 */
public abstract class BaseEntity {

	/** 发布方式 */
	private String storeType;

	/** 条目类型 */
	private String entityType;

	/** 基DN */
	private String baseDN;

	/**
	 * storeType and entityType are fixed at construction; only baseDN can change later.
	 */
	protected BaseEntity(String storeType, String entityType) {
		this.storeType = storeType;
		this.entityType = entityType;
	}

	/**
	 * 条目的分发路径: 目录服务器中的条目DN.
	 */
	public abstract String getDistributionPath();

	public String getStoreType() {
		return storeType;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	/**
	 * 取DN中第一个指定类型的RDN值(类型不区分大小写), 没有时返回 null.
	 */
	protected static String getRDNValue(String dn, String[] types) {
		if (dn == null) {
			return null;
		}
		X509NameTokenizer token = new X509NameTokenizer(dn);
		while (token.hasMoreTokens()) {
			String rdn = token.nextToken().trim();
			int at = rdn.indexOf('=');
			// Tokens with no "=" or an empty type are skipped.
			if (at <= 0) {
				continue;
			}
			String type = rdn.substring(0, at).trim();
			// The first match in DN order wins, not in types order; "CN=a,O=b" with types
			// {"O","CN"} gives "a".
			for (int i = 0; i < types.length; i++) {
				if (type.equalsIgnoreCase(types[i])) {
					return rdn.substring(at + 1).trim();
				}
			}
		}
		return null;
	}

	/**
	 * 取DN中第一个RDN的值, 如 "CN=张三,O=JIT" 取 "张三".
	 */
	protected static String getFirstRDNValue(String dn) {
		if (dn == null) {
			return null;
		}
		X509NameTokenizer token = new X509NameTokenizer(dn);
		if (!token.hasMoreTokens()) {
			return null;
		}
		String rdn = token.nextToken().trim();
		int at = rdn.indexOf('=');
		// A token without "=" is returned whole; a DN with no tokens gives null.
		return at < 0 ? rdn : rdn.substring(at + 1).trim();
	}
}

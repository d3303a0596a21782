package cn.com.talvevo.pki.core.entity;

import java.util.List;

/**
 * 证书模板的附加属性(config/ca/ctmlinit/ctml.properties): 证书策略OID, 颁发机构密钥标识符
 * 是否含颁发者名称与序列号.
 */
public class CtmlProperties {

	private String id;

	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * here. It is null until set.
	 */
	private List<String> certPolicyOid;

	/**
	 * Both flags stay false until set.
	 */
	private boolean authorityCertIssuer;

	private boolean authorityCertSerialNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getCertPolicyOid() {
		return certPolicyOid;
	}

	public void setCertPolicyOid(List<String> certPolicyOid) {
		this.certPolicyOid = certPolicyOid;
	}

	public boolean isAuthorityCertIssuer() {
		return authorityCertIssuer;
	}

	public void setAuthorityCertIssuer(boolean authorityCertIssuer) {
		this.authorityCertIssuer = authorityCertIssuer;
	}

	public boolean isAuthorityCertSerialNumber() {
		return authorityCertSerialNumber;
	}

	public void setAuthorityCertSerialNumber(boolean authorityCertSerialNumber) {
		this.authorityCertSerialNumber = authorityCertSerialNumber;
	}
}

package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * CRL分发点取值策略: 是否使用, HTTP URI, LDAP URI, LDAP DN路径.
 */
public class CrlDistValuePolicy implements IPolicy {

	private String name = "CrlDistValuePolicy";
	/**
	 * useCDPCrl starts false and the three locations start null. Values are stored as given, with
	 * no URI or DN format check.
	 */
	private boolean useCDPCrl;
	private String cdpUri;
	private String cdpLdapUri;
	private String cdpDNPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUseCDPCrl() {
		return useCDPCrl;
	}

	public void setUseCDPCrl(boolean useCDPCrl) {
		this.useCDPCrl = useCDPCrl;
	}

	public String getCdpUri() {
		return cdpUri;
	}

	public void setCdpUri(String cdpUri) {
		this.cdpUri = cdpUri;
	}

	public String getCdpLdapUri() {
		return cdpLdapUri;
	}

	public void setCdpLdapUri(String cdpLdapUri) {
		this.cdpLdapUri = cdpLdapUri;
	}

	public String getCdpDNPath() {
		return cdpDNPath;
	}

	public void setCdpDNPath(String cdpDNPath) {
		this.cdpDNPath = cdpDNPath;
	}
}

package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 主体替换名称扩展项. otherNameOid为1.3.6.1.4.1.311.25.1时otherName是GUID, 否则是UPN.
 */
public class SubjectAltNameExtImpl implements IExtension {

	public static final String OID = "2.5.29.17";

	public static final String NAME = "SubjectAltName";

	/**
	 * Each field holds a single value and stays null until set. No field is checked for format
	 * here.
	 */
	private String dnName;
	private String dnsName;
	private String email;
	private String ipAddress;
	private String uriName;
	private String otherName;
	private String otherNameOid;

	/**
	 * ExtenSet.decode needs this constructor: it creates the object and then reads these
	 * properties from the exten element.
	 */
	public SubjectAltNameExtImpl() {
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public String getDnName() {
		return dnName;
	}

	public void setDnName(String dnName) {
		this.dnName = dnName;
	}

	public String getDnsName() {
		return dnsName;
	}

	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getUriName() {
		return uriName;
	}

	public void setUriName(String uriName) {
		this.uriName = uriName;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherNameOid() {
		return otherNameOid;
	}

	public void setOtherNameOid(String otherNameOid) {
		this.otherNameOid = otherNameOid;
	}
}

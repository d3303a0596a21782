package cn.com.talvevo.pki.ca.issue.tool.entity;

/**
 * CRL发布点条目在目录服务器中的属性名与对象类.
 */
public class CRLEntityAttribute {

	public String getCrlDPObj() {
		return "cRLDistributionPoint";
	}

	public String getAttriIdCRL() {
		// The same attribute the CA entry uses for its CRL.
		return "certificateRevocationList;binary";
	}
}

package cn.com.talvevo.pki.ca.issue.tool.entity;

/**
 * CA证书条目在目录服务器中的属性名与对象类.
 */
public class CAEntityAttribute {

	public String getCaObj() {
		return "certificationAuthority";
	}

	public String getIdaPersonObj() {
		return "idaPerson";
	}

	public String getAttriIdCN() {
		return "cn";
	}

	public String getAttriIdSN() {
		return "sn";
	}

	/** CA证书序列号(多值) */
	public String getAttriIdSerialNumber() {
		// The serial number goes in uid, not a serialNumber attribute.
		return "uid";
	}

	public String getAttriIdCACertificate() {
		// The ";binary" option transfers the DER value unchanged over LDAP.
		return "cACertificate;binary";
	}

	public String getAttriIdAuthRVKList() {
		return "authorityRevocationList;binary";
	}

	public String getAttriIdCertRVKList() {
		return "certificateRevocationList;binary";
	}

	public String getAttriIdCrossCertificatePair() {
		return "crossCertificatePair;binary";
	}
}

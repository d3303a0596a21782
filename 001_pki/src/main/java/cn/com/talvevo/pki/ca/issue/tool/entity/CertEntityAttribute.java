package cn.com.talvevo.pki.ca.issue.tool.entity;

/**
 * 用户证书条目在目录服务器中的属性名与对象类.
 */
public class CertEntityAttribute {

	public String getIdaPersonObj() {
		return "idaPerson";
	}

	public String getAttriIdCN() {
		return "cn";
	}

	public String getAttriIdSN() {
		return "sn";
	}

	/** 证书序列号(多值) */
	public String getAttriIdSerialNumber() {
		// The serial number goes in uid, as for CA entries.
		return "uid";
	}

	public String getAttriIdUserCertificate() {
		return "userCertificate;binary";
	}

	/**
	 * Holds the mail address.
	 */
	public String getAttriIdEMail() {
		return "mail";
	}
}

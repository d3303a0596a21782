package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 组织机构代码扩展项.
 */
public class OrganCodeExtImpl implements IExtension {

	public static final String OID = "1.2.156.10260.4.1.4";

	public static final String NAME = "OrganizationCode";

	private String organCode;

	/**
	 * Kept for ExtenSet.decode, which creates the object first and sets organCode afterwards.
	 */
	public OrganCodeExtImpl() {
	}

	public OrganCodeExtImpl(String organCode) {
		this.organCode = organCode;
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}
}

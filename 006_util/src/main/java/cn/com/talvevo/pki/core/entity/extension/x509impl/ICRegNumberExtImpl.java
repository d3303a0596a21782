package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 工商注册号扩展项.
 */
public class ICRegNumberExtImpl implements IExtension {

	public static final String OID = "1.2.156.10260.4.1.3";

	public static final String NAME = "ICRegNumber";

	private String icRegNum;

	/**
	 * ExtenSet.decode creates instances through this constructor and reads the properties
	 * afterwards.
	 */
	public ICRegNumberExtImpl() {
	}

	public ICRegNumberExtImpl(String icRegNum) {
		this.icRegNum = icRegNum;
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public String getIcRegNum() {
		return icRegNum;
	}

	public void setIcRegNum(String icRegNum) {
		this.icRegNum = icRegNum;
	}
}

package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 个人身份标识码扩展项: 居民身份证号, 军官证号, 护照号.
 */
public class IdentifyCodeExtImpl implements IExtension {

	public static final String OID = "1.2.156.10260.4.1.1";

	public static final String NAME = "IdentifyCode";

	/**
	 * The three numbers are independent, and each stays null until set. No constructor takes
	 * values.
	 */
	private String idCardNum;
	private String miliOfficerCardNum;
	private String passportNum;

	/**
	 * ExtenSet.decode needs this constructor because it instantiates the class reflectively.
	 */
	public IdentifyCodeExtImpl() {
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public String getIdCardNum() {
		return idCardNum;
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public String getMiliOfficerCardNum() {
		return miliOfficerCardNum;
	}

	public void setMiliOfficerCardNum(String miliOfficerCardNum) {
		this.miliOfficerCardNum = miliOfficerCardNum;
	}

	public String getPassportNum() {
		return passportNum;
	}

	public void setPassportNum(String passportNum) {
		this.passportNum = passportNum;
	}
}

package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 社会保险号扩展项.
 */
public class InsuranceNumExtImpl implements IExtension {

	public static final String OID = "1.2.156.10260.4.1.2";

	public static final String NAME = "InsuranceNumber";

	private String insuranceNum;

	/**
	 * ExtenSet.decode needs this no-arg constructor. The number stays null until it is set.
	 */
	public InsuranceNumExtImpl() {
	}

	public InsuranceNumExtImpl(String insuranceNum) {
		this.insuranceNum = insuranceNum;
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public String getInsuranceNum() {
		return insuranceNum;
	}

	public void setInsuranceNum(String insuranceNum) {
		this.insuranceNum = insuranceNum;
	}
}

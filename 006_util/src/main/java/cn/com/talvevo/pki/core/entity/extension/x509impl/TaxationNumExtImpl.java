package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 税号扩展项.
 */
public class TaxationNumExtImpl implements IExtension {

	public static final String OID = "1.2.156.10260.4.1.5";

	public static final String NAME = "TaxationNumber";

	private String taxationNum;

	/**
	 * ExtenSet.decode uses this constructor. taxationNum stays null until it is given through the
	 * setter or the other constructor.
	 */
	public TaxationNumExtImpl() {
	}

	public TaxationNumExtImpl(String taxationNum) {
		this.taxationNum = taxationNum;
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public String getTaxationNum() {
		return taxationNum;
	}

	public void setTaxationNum(String taxationNum) {
		this.taxationNum = taxationNum;
	}
}

/*
 * Carries a certificate serial number in a request whose type is set to "CERTENTITYDOWNLOAD" on
 * construction. Only certSN goes through encodeBody and decodeBody, under the "certSN" tag.
 * keyType and doublecertsn stay in memory and never reach the coder.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertEntityDownloadRequest extends RABaseRequest {
	
	protected String certSN = null;
	
	private final String XMLTAG_CERT_SN = "certSN";
	
	private String keyType = null;
	
	private String doublecertsn;

	public CertEntityDownloadRequest() {
		super.setReqType("CERTENTITYDOWNLOAD");
	}
	
	public String getCertSN() {
		return this.certSN;
	}

	public void decodeBody(ICoder coder) {
		// The coder value is stored as-is, so unlike setCertSN it is not trimmed.
		this.certSN = coder.getBody(XMLTAG_CERT_SN);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERT_SN, this.certSN);
	}

	public void setCertSN(String certSN) {
		// Trims surrounding whitespace, so " 1A2B " is stored as "1A2B"; a null argument throws
		// NullPointerException.
		this.certSN = certSN.trim();
	}

	/**
	 * @return the keyType
	 */
	public String getKeyType() {
		return keyType;
	}

	/**
	 * @param keyType
	 *            the keyType to set
	 */
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	/**
	 * @return the doublecertsn
	 */
	public String getDoublecertsn() {
		return doublecertsn;
	}

	/**
	 * @param doublecertsn
	 *            the doublecertsn to set
	 */
	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}

	
}

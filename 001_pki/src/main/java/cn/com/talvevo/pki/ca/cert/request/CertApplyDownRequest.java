/*
 * Extends the certificate application request with p10 and tempPubKey and sets the request type to
 * "CERTREQDOWN". The overridden body methods handle six tags: certDN, ctmlName, notBefore,
 * validity, p10 and tempPubKey. The parent's notAfter and extension sets are neither read nor
 * written by this class. doubleP10, ca_id, catype and keyStructType exist only in memory, reached
 * through accessors.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.coder.ICoder;

public class CertApplyDownRequest extends CertApplyRequest implements IKeyRequest {

	private static final String PROTOCOL_P10 = "p10";

	private static final String PROTOCOL_TEMP_PUBKEY = "tempPubKey";

	private String p10 = null;

	private String tempPubKey = null;

	private String doubleP10 = null;
	
	/**
	 * These are separate from the parent's private fields of the same names. The accessors below
	 * override the parent's, so callers of getCa_id or getCatype on this class read these copies.
	 */
	private Integer ca_id;
	private String catype = null;
	private String keyStructType = null;

	

	public CertApplyDownRequest() {
		super.setReqType("CERTREQDOWN");
	}

	/**
	 * super.decodeBody is not called. The inherited protected fields are assigned directly,
	 * bypassing the parent's trimming setters, so values keep any surrounding whitespace.
	 */
	public void decodeBody(ICoder coder) {
		this.certDN = coder.getBody(PROTOCOL_CERTDN);
		this.ctmlName = coder.getBody(PROTOCOL_CTMLNAME);
		this.notBefore = coder.getBody(PROTOCOL_NOTbEFORE);
		this.validity = coder.getBody(PROTOCOL_VALIDITY);
		this.p10 = coder.getBody(PROTOCOL_P10);
		this.tempPubKey = coder.getBody(PROTOCOL_TEMP_PUBKEY);
	}
	
	public void encodeBody(ICoder coder) {
		coder.putBody(PROTOCOL_CERTDN, this.certDN);
		coder.putBody(PROTOCOL_CTMLNAME, this.ctmlName);
		coder.putBody(PROTOCOL_NOTbEFORE, this.notBefore);
		coder.putBody(PROTOCOL_VALIDITY, this.validity);
		coder.putBody(PROTOCOL_P10, this.p10);
		coder.putBody(PROTOCOL_TEMP_PUBKEY, this.tempPubKey);
	}
	
	public String getP10() {
		return p10;
	}

	public String getTempPubKey() {
		return tempPubKey;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public void setTempPubKey(String tempPubKey) {
		this.tempPubKey = tempPubKey;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}
	
	public Integer getCa_id() {
		return ca_id;
	}

	public void setCa_id(Integer ca_id) {
		this.ca_id = ca_id;
	}

	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}
	public String getKeyStructType() {
		return keyStructType;
	}

	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}

	/**
	 * Prints only this class's ca_id, catype, doubleP10, p10 and tempPubKey, not the inherited
	 * certDN or other request fields.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CertApplyDownRequest [ca_id=");
		builder.append(ca_id);
		builder.append(", catype=");
		builder.append(catype);
		builder.append(", doubleP10=");
		builder.append(doubleP10);
		builder.append(", p10=");
		builder.append(p10);
		builder.append(", tempPubKey=");
		builder.append(tempPubKey);
		builder.append("]");
		return builder.toString();
	}
}

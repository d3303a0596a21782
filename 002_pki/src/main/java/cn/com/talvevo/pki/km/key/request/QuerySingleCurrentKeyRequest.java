/*
 * Holds the key id, CA id and certificate serial number identifying one current key, under the
 * QUERYSINGLECURRENTKEY request type. All three start null and are reached only through plain
 * accessors.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;

public class QuerySingleCurrentKeyRequest extends Request {

	private String keyid = null;
	private String caId = null;
	private String certSn = null;

	public QuerySingleCurrentKeyRequest() {
		super.setReqType("QUERYSINGLECURRENTKEY");
	}

	public String getCaId() {
		return caId;
	}

	public void setCaId(String caId) {
		this.caId = caId;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	/**
	 * 密钥ID
	 * 
	 */
	public String getKeyid() {
		return keyid;
	}

	/**
	 * @param keyid
	 */
	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

}

/*
 * Holds the key id, CA id and certificate serial number that identify one archived key, marked
 * with the QUERYSINGLEARCHIVEDKEY request type. Its fields start null and are read and written
 * only through plain accessors.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;

public class QuerySingleArchivedKeyRequest extends Request {
	private static final String XMLTAG_KEYID = "KEYID";

	private String keyid = null;
	private String caId = null;
    private String certSn = null;

	public QuerySingleArchivedKeyRequest() {
		// Sets the request type string held by the base Request.
		super.setReqType("QUERYSINGLEARCHIVEDKEY");
	}

	/**
	 *  keyId
	 * 
	 */
	public String getKeyid() {
		return keyid;
	}

	/**
	 * 设置
	 * 
	 * @param keyid
	 */
	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	/**
	 *  caId
	 * 
	 */
	public String getCaId() {
		return caId;
	}

	/**
	 * 设置
	 * 
	 * @param caId
	 */
	public void setCaId(String caId) {
		this.caId = caId;
	}

	/**
	 *  证书序列号
	 * 
	 */
	public String getCertSn() {
		return certSn;
	}

	/**
	 * 设置
	 * 
	 * @param certSn
	 */
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
}

package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书实体查询(CERTENTITYQUERY)响应.
 */
public class CertEntityQueryResponse extends Response {
	private byte[] certEntity;

	public CertEntityQueryResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertEntityQueryResponse(Object response) {
		super.convertObject(response);
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show through this
	 * response.
	 */
	public byte[] getCertEntity() {
		return certEntity;
	}

	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

}

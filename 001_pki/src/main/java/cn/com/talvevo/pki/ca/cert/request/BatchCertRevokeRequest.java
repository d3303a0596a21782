/*
 * Represents a batch revoke request of type "CERTBATCHREVOKE" holding a raw list of certificate
 * entries. The list stays null until setCertInfoList sets it, and this class does not override
 * body encoding or decoding.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;

import java.util.List;

public class BatchCertRevokeRequest extends Request implements ICertBatchRequest {

	protected List certInfoList;

	public BatchCertRevokeRequest() {
		super.setReqType("CERTBATCHREVOKE");
	}
	
	public List getCertInfoList() {
		return certInfoList;
	}

	public void setCertInfoList(List certInfoList) {
		this.certInfoList = certInfoList;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BatchCertRevokeRequest [certInfoList=");
		builder.append(certInfoList);
		builder.append("]");
		return builder.toString();
	}
}

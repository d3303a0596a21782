/*
 * Represents a batch update request of type "CERTBATCHUPDATE" holding a raw, initially null list
 * of entries. Unlike the hold, revoke and unhold batch requests, it does not implement
 * ICertBatchRequest.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;

import java.util.List;

public class BatchCertUpdateRequest extends Request{
	
	protected List certInfoList;

	public BatchCertUpdateRequest() {
		super.setReqType("CERTBATCHUPDATE");
	}
	
	public List getCertInfoList() {
		return certInfoList;
	}

	public void setCertInfoList(List certInfoList) {
		this.certInfoList = certInfoList;
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BatchCertUpdateRequest [certInfoList=");
		builder.append(certInfoList);
		builder.append("]");
		return builder.toString();
	}
}

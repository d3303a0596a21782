/*
 * Represents a batch hold request of type "CERTBATCHHOLD" carrying a raw list of certificate
 * entries. The list stays null until setCertInfoList is called, and this class does not override
 * body encoding or decoding.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;

import java.util.List;

public class BatchCertHoldRequest extends Request implements ICertBatchRequest {
	
	protected List certInfoList;

	public BatchCertHoldRequest() {
		super.setReqType("CERTBATCHHOLD");
	}
	
	public List getCertInfoList() {
		return certInfoList;
	}

	public void setCertInfoList(List certInfoList) {
		this.certInfoList = certInfoList;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BatchCertHoldRequest [certInfoList=");
		builder.append(certInfoList);
		builder.append("]");
		return builder.toString();
	}
}

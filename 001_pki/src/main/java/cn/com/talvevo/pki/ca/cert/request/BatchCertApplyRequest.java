/*
 * Gathers BatchCertInfo entries for a batch request of type "CERTBATCHREQUEST". The constructor
 * starts an empty list so addCertInfo can be called right away. setCertInfoList swaps in the list
 * that later addCertInfo calls append to, and toString prints the whole list.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.core.Request;

import java.util.ArrayList;
import java.util.List;

public class BatchCertApplyRequest extends Request implements ICertBatchRequest {
	
	protected List certInfoList;

	public BatchCertApplyRequest() {
		super.setReqType("CERTBATCHREQUEST");
		certInfoList = new ArrayList();
	}
	
	public void addCertInfo(BatchCertInfo certInfo) {
		certInfoList.add(certInfo);
	}
	
	public List getCertInfoList() {
		return certInfoList;
	}

	public void setCertInfoList(List certInfoList) {
		this.certInfoList = certInfoList;
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BatchCertApplyRequest [certInfoList=");
		builder.append(certInfoList);
		builder.append("]");
		return builder.toString();
	}
}

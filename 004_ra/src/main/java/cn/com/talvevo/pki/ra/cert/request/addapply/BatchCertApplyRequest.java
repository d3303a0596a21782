/*
 * Batch certificate application request typed "BATCHCERTREQUESTAPPLY". It holds an untyped list of
 * application entries, an audit flag that starts false, and an overwrite mode string. It declares
 * no body hooks of its own.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.Request;

import java.util.List;

public class BatchCertApplyRequest extends Request {
	
	private boolean auditSign=false;
	
	private List applyInfoList;
	/**
	 * 证书覆盖模式
	 */
	private String overwriteType;
	
	public BatchCertApplyRequest(){
		super.setReqType("BATCHCERTREQUESTAPPLY");
	}

	public List getApplyInfoList() {
		return applyInfoList;
	}

	public void setApplyInfoList(List applyInfoList) {
		this.applyInfoList = applyInfoList;
	}

	public boolean isAuditSign() {
		return auditSign;
	}

	public void setAuditSign(boolean auditSign) {
		this.auditSign = auditSign;
	}

	public String getOverwriteType() {
		return overwriteType;
	}

	public void setOverwriteType(String overwriteType) {
		this.overwriteType = overwriteType;
	}
	
}

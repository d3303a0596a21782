/*
 * Holds the result of a batch certificate request in four untyped lists, split by stage (apply,
 * auto audit) and by outcome (error, success), beside the inherited check-error list.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.ra.cert.response.BaseBatchResponse;

import java.util.List;

@SuppressWarnings("unchecked")
public class BatchCertApplyResponse extends BaseBatchResponse { 

	/**
	 * Raw List types leave element types unchecked at compile time, and the class-level
	 * SuppressWarnings hides the matching warnings.
	 */
	private List applyErrorList;
	private List applySuccessList;
	private List autoAuditErrorList;
	private List autoAuditSuccessList;

	@Override
	public void finalize() throws Throwable {
		
	}

	public List getApplyErrorList() {
		return applyErrorList;
	}

	public void setApplyErrorList(List applyErrorList) {
		this.applyErrorList = applyErrorList;
	}

	public List getApplySuccessList() {
		return applySuccessList;
	}

	public void setApplySuccessList(List applySuccessList) {
		this.applySuccessList = applySuccessList;
	}

	public List getAutoAuditErrorList() {
		return autoAuditErrorList;
	}

	public void setAutoAuditErrorList(List autoAuditErrorList) {
		this.autoAuditErrorList = autoAuditErrorList;
	}

	public List getAutoAuditSuccessList() {
		return autoAuditSuccessList;
	}

	public void setAutoAuditSuccessList(List autoAuditSuccessList) {
		this.autoAuditSuccessList = autoAuditSuccessList;
	}

}

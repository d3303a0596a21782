/*
 * Batch delete result that sorts the handled items into two typed BatchInfoBean lists, one for
 * deletes that failed and one for deletes that succeeded, beside the inherited untyped check-error
 * list.
 */
package cn.com.talvevo.pki.ra.cert.response;

import cn.com.talvevo.pki.ra.vo.BatchInfoBean;

import java.util.List;

public class BatchDeleteApplyResponse extends BaseBatchResponse {

	/**
	 * Both lists stay null until their setters run, and the setters store the caller's list
	 * reference as given.
	 */
	private List<BatchInfoBean> deleteErrorList;
	private List<BatchInfoBean> deleteSuccessList;

	public List<BatchInfoBean> getDeleteErrorList() {
		return deleteErrorList;
	}

	public void setDeleteErrorList(List<BatchInfoBean> deleteErrorList) {
		this.deleteErrorList = deleteErrorList;
	}

	public List<BatchInfoBean> getDeleteSuccessList() {
		return deleteSuccessList;
	}

	public void setDeleteSuccessList(List<BatchInfoBean> deleteSuccessList) {
		this.deleteSuccessList = deleteSuccessList;
	}
}

/*
 * Holds the result of a batch delete as two lists of BatchInfoBean: one for entries that failed
 * and one for entries that succeeded. Both sit beside whatever BaseBatchResponse already carries.
 */
package cn.com.talvevo.pki.ra.cert.response.deleteapply;

import cn.com.talvevo.pki.ra.cert.response.BaseBatchResponse;
import cn.com.talvevo.pki.ra.vo.BatchInfoBean;

import java.util.List;

public class BatchDeleteApplyResponse extends BaseBatchResponse{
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

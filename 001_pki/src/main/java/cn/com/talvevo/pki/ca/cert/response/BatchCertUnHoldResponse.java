package cn.com.talvevo.pki.ca.cert.response;

import java.util.List;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.core.Response;

/**
 * 批量解冻证书响应: 成功与失败的证书.
 */
public class BatchCertUnHoldResponse extends Response {
	/**
	 * Per-certificate outcomes of the batch, kept in two separate lists. Both are null, not empty,
	 * until a setter or convertObject fills them.
	 */
	private List<BatchCertInfo> errorList;
	private List<BatchCertInfo> successList;

	public BatchCertUnHoldResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public BatchCertUnHoldResponse(Object response) {
		super.convertObject(response);
	}

	public List<BatchCertInfo> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<BatchCertInfo> errorList) {
		this.errorList = errorList;
	}

	public List<BatchCertInfo> getSuccessList() {
		return successList;
	}

	public void setSuccessList(List<BatchCertInfo> successList) {
		this.successList = successList;
	}

}

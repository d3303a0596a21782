package cn.com.talvevo.pki.ra.cert.request;

import cn.com.talvevo.pki.core.Request;

import java.util.List;

/**
 * Common base for the batch RA requests (hold, unhold, revoke, delete, audit); each subclass sets
 * only its request type, and the batch of applications travels in applyInfoList.
 */
public abstract class BaseBatchRequest extends Request {

	/**
	 * Raw List; the element type is not enforced here, and it stays null until set.
	 */
	protected List applyInfoList;

	public List getApplyInfoList() {
		return applyInfoList;
	}

	/**
	 * The given list is stored as is, not copied, so the caller's later changes show in the
	 * request.
	 */
	public void setApplyInfoList(List applyInfoList) {
		this.applyInfoList = applyInfoList;
	}

}

package cn.com.talvevo.pki.ra.cert.request.deleteapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class DeleteApplyRequest extends RABaseRequest {

	private String optType;

	
	public DeleteApplyRequest() {
		super.setReqType("CERTAPPLYDELETE");
	}

	/**
	 * @return Returns the optType.
	 */
	public String getOptType() {
		return optType;
	}

	/**
	 * @param optType The optType to set.
	 */
	public void setOptType(String optType) {
		this.optType = optType;
		// Also copies the value into the shared applyInfo, which must be non-null by this point.
		this.applyInfo.setOptType(optType);
	}
}

package cn.com.talvevo.pki.web.km;

/**
 * One failed item of a batch operation: the item id, the error code and the error message.
 */
public class Errorinfo {

	/**
	 * Id of the failed item within the batch; errNo and errMsg say why it failed.
	 */
	private String errId;

	private String errNo;

	private String errMsg;

	public String getErrId() {
		return errId;
	}

	public void setErrId(String errId) {
		this.errId = errId;
	}

	public String getErrNo() {
		return errNo;
	}

	public void setErrNo(String errNo) {
		this.errNo = errNo;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}

package cn.com.talvevo.pki.web.ca;

/**
 * 批量操作中一项的错误信息: 对象标识、错误码、错误描述.
 */
public class Errorinfo {

	/** 出错的对象标识 */
	private String errId;

	/** 错误码 */
	private String errNo;

	/** 错误描述 */
	private String errMsg;

	/**
	 * All three fields start null and are set by the caller.
	 */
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

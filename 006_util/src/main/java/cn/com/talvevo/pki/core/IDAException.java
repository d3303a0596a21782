package cn.com.talvevo.pki.core;

/**
 * 业务异常: 错误码, 错误描述及引起它的原异常(history).
 */
public class IDAException extends Exception {

	private static final long serialVersionUID = -3554393628546226716L;

	/** 错误码. */
	protected String errCode = null;

	/** 错误描述. */
	protected String errDesc = null;

	/** 原异常. */
	protected Exception history = null;

	public IDAException(String errCode) {
		super();
		this.errCode = errCode;
	}

	public IDAException(String errCode, Throwable history) {
		super(history);
		this.errCode = errCode;
		// history holds the cause as an Exception. An Error or other Throwable is wrapped in a new
		// Exception, while getCause still returns the original.
		this.history = toException(history);
	}

	public IDAException(String errCode, String errDesc) {
		super();
		this.errCode = errCode;
		this.errDesc = errDesc;
	}

	public IDAException(String errCode, String errDesc, Throwable history) {
		super(history);
		this.errCode = errCode;
		this.errDesc = errDesc;
		this.history = toException(history);
	}

	private static Exception toException(Throwable t) {
		if (t == null || t instanceof Exception)
			return (Exception) t;
		return new Exception(t);
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public Exception getHistory() {
		return history;
	}

	/**
	 * Built from the fields on each call, e.g. "E01: bad (java.io.IOException: x)", or just "E01"
	 * when there is neither desc nor history.
	 */
	public String getMessage() {
		StringBuffer msg = new StringBuffer();
		msg.append(errCode);
		if (errDesc != null)
			msg.append(": ").append(errDesc);
		if (history != null)
			msg.append(" (").append(history.toString()).append(")");
		return msg.toString();
	}

	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
}

// Stand-in for the outside crypto toolkit's base exception (cn.com.talvevo.ida.IDAException):
// an error code, a description and the exception that caused it (the "history").
package cn.com.talvevo.ida;

public class IDAException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;

	private String errDesc;

	private Exception history;

	public IDAException(String errDesc) {
		super(errDesc);
		this.errDesc = errDesc;
	}

	public IDAException(String errCode, String errDesc) {
		super(errCode + ":" + errDesc);
		this.errCode = errCode;
		this.errDesc = errDesc;
	}

	public IDAException(String errCode, String errDesc, Exception history) {
		super(errCode + ":" + errDesc, history);
		this.errCode = errCode;
		this.errDesc = errDesc;
		this.history = history;
	}

	public IDAException(String errDesc, Exception history) {
		super(errDesc, history);
		this.errDesc = errDesc;
		this.history = history;
	}

	public IDAException(Throwable cause) {
		super(cause);
		this.errDesc = cause == null ? null : cause.getMessage();
		if (cause instanceof Exception) {
			this.history = (Exception) cause;
		}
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
}

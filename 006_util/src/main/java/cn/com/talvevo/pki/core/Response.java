package cn.com.talvevo.pki.core;

import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;

/**
 * 响应报文基类. 报文头带 err 与 msg, 未设置前为 "0" 与 "success".
 */
public class Response extends Protocol {

	public static final String ERROR = "err";

	public static final String MESSAGE = "msg";

	public static final String SUCCESS = "success";

	/**
	 * A new response reports success until err or error is set.
	 */
	protected String err = "0";

	protected String msg = SUCCESS;

	private Error error;

	private ArrayList detail = new ArrayList();

	public Response() {
		// do nothing
	}

	/**
	 * A byte array is decoded as a message; any other object has its same-named fields copied.
	 */
	public Response(Object object) {
		super.convertObject(object);
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	protected void decodeHead(ICoder coder) {
		super.decodeHead(coder);
		String e = coder.getHead(ERROR);
		if (e != null)
			err = e;
		// Unlike err, msg becomes null when the received head has no msg tag.
		msg = coder.getHead(MESSAGE);
	}

	protected void encodeHead(ICoder coder) {
		super.encodeHead(coder);
		coder.putHead(ERROR, err);
		coder.putHead(MESSAGE, msg);
	}

	public byte[] getEncode() {
		return encode();
	}

	/**
	 * 无错误对象且错误码为 "0" 时成功.
	 */
	public boolean isSuccess() {
		// error is never encoded, so after a decode only err decides the result.
		return error == null && "0".equals(err);
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public void appendDetail(String msg) {
		String[] item = { msg };
		detail.add(item);
	}

	public void appendDetail(String err, String msg) {
		String[] item = { err, msg };
		detail.add(item);
	}

	public void appendDetail(Exception ex) {
		if (ex == null)
			return;
		if (ex instanceof IDAException) {
			IDAException ida = (IDAException) ex;
			// The exception message is used when the error description is null.
			appendDetail(ida.getErrCode(), ida.getErrDesc() != null ? ida.getErrDesc() : ida.getMessage());
		} else {
			appendDetail(ex.toString());
		}
	}

	/**
	 * 无明细时返回 null.
	 */
	public String[][] getDetail() {
		// Each item holds either one string (message) or two (code, message).
		if (detail.size() == 0)
			return null;
		return (String[][]) detail.toArray(new String[0][]);
	}

	public String toString() {
		return getClass().getName() + " [err=" + err + ", msg=" + msg + ", error=" + error + "]";
	}
}

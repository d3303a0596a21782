package cn.com.talvevo.pki.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误信息: 错误码, 提示信息及原异常, 可与 IDAException 互转.
 */
public class Error {

	private String errCode;

	private String message;

	/**
	 * transient: a serialized Error carries code and message but no history.
	 */
	private transient Exception history;

	public static Error valueOf(IDAException e) {
		Error error = new Error();
		error.errCode = e.getErrCode();
		// errDesc comes first. Without it, getMessage gives code plus history, e.g. "E01
		// (java.io.IOException: x)".
		error.message = e.getErrDesc() != null ? e.getErrDesc() : e.getMessage();
		error.history = e.getHistory();
		return error;
	}

	public static Error valueOf(Exception e) {
		if (e instanceof IDAException)
			return valueOf((IDAException) e);
		Error error = new Error();
		error.message = e.getMessage();
		error.history = e;
		return error;
	}

	public static IDAException toException(Error error) {
		if (error == null)
			return null;
		return error.toException();
	}

	public IDAException toException() {
		// The round trip keeps the message as errDesc; an Error built from a plain exception gives
		// a null errCode.
		if (history != null)
			return new IDAException(errCode, message, history);
		return new IDAException(errCode, message);
	}

	/**
	 * 错误历史: 第一行为标题, 其后每层原异常一行, 层次越深缩进越多.
	 */
	public static List getErrorList(String title, Exception e, int level) {
		List list = new ArrayList();
		list.add(title);
		addHistory(list, e, level);
		return list;
	}

	private static void addHistory(List list, Throwable t, int level) {
		if (t == null)
			return;
		Throwable next;
		String line;
		if (t instanceof IDAException) {
			IDAException ida = (IDAException) t;
			line = "[" + ida.getErrCode() + "]" + (ida.getErrDesc() != null ? ida.getErrDesc() : "");
			next = ida.getHistory();
		} else {
			next = t.getCause();
			// A cause wrapped with new Exception(cause) has the cause's toString as its message.
			// Such a wrapper adds no line of its own; its cause is listed at the same level.
			if (next != null && next.toString().equals(t.getMessage())) {
				// a plain wrapper: show what it wraps
				addHistory(list, next, level);
				return;
			}
			line = t.getMessage() != null ? t.getMessage() : t.toString();
		}
		StringBuffer indent = new StringBuffer();
		// Two spaces per level, so level 2 is indented by four spaces.
		for (int i = 0; i < level; i++)
			indent.append("  ");
		list.add(indent.append(line).toString());
		if (next != null && next != t)
			addHistory(list, next, level + 1);
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Exception getHistory() {
		return history;
	}

	public String toString() {
		return "Error [errCode=" + errCode + ", message=" + message + "]";
	}
}

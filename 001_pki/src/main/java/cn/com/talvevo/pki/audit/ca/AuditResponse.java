/*
 * Carries an audit outcome: an error code, a message, and an untyped result list, layered on the
 * Response base.
 */
package cn.com.talvevo.pki.audit.ca;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

/**
 * @Description: Audit返回消息
 */
public class AuditResponse extends Response {

	/**
	 * Starts as "0", so a response on which setErr is never called reports code "0". The
	 * AuditCaErrCodeConstant values are strings that fit this field.
	 */
	private String err = "0";
	private String msg;
	private List resultList;
	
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
	
	public List getResultList() {
		return resultList;
	}

	@Override
	public String toString() {
		return "AuditResponse [err=" + err + ", msg=" + msg + ", resultList="
				+ resultList + "]";
	}

	public void setResultList(List resultList) {
		this.resultList = resultList;
	}
}

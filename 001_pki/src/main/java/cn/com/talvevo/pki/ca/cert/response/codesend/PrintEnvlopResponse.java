/*
 * Carries the result of a print-envelope operation as a Response subtype. The result can be set
 * through the setter, or the constructor can pass any object to the inherited convertObject.
 * toString dumps the result together with the inherited status and message fields for logging.
 */
package cn.com.talvevo.pki.ca.cert.response.codesend;

import cn.com.talvevo.pki.core.Response;

import java.util.Arrays;

/**
 * 打印封套业务处理返回对象.
 */
public class PrintEnvlopResponse extends Response {
	/**打印封套结果 **/
	private String printResult;

	public PrintEnvlopResponse() {
		
	}
	
	public PrintEnvlopResponse(Object response) {
		super.convertObject(response);
	}

	/** 获取打印封套结果.*/
	public String getPrintResult() {
		return printResult;
	}

	/** 设置打印封套结果.*/
	public void setPrintResult(String printResult) {
		this.printResult = printResult;
	}

	@Override
	public String toString() {
		// printResult appears twice, once from the field and once through its getter, followed by
		// the inherited getters and super.toString().
		return "PrintEnvlopResponse [printResult=" + printResult + ", getPrintResult()=" + getPrintResult()
				+ ", getDetail()=" + Arrays.toString(getDetail()) + ", getErr()=" + getErr() + ", getError()="
				+ getError() + ", getMsg()=" + getMsg() + ", isSuccess()=" + isSuccess() + ", getCoder()=" + getCoder()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
				+ "]";
	}


}

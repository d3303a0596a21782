/*
 * Holds one console error for page display: a two-slot string array, which the setter replaces by
 * reference, and a core Error object.
 */
package cn.com.talvevo.pki.web.ca.console;

/**
 * 此类为ca-console模块的异常信息类，主要用于处理页面显示信息。
 */
public class ConsoleErrBean {
	private String errStr2[] = new String[2];
	private cn.com.talvevo.pki.core.Error error;

	public String[] getErrStr2() {
		return errStr2;
	}

	public void setErrStr2(String[] strings) {
		errStr2 = strings;
	}

	public cn.com.talvevo.pki.core.Error getError() {
		return error;
	}

	public void setError(cn.com.talvevo.pki.core.Error error) {
		this.error = error;
	}

}

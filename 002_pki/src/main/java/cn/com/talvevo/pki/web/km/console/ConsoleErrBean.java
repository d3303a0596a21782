/*
 * Carries what ConsoleBaseAction.dealException builds for one exception: the code-and-description
 * pair and the matching Error.
 */
package cn.com.talvevo.pki.web.km.console;

public class ConsoleErrBean {
	private String[] errStr2 = new String[2];
	private cn.com.talvevo.pki.core.Error error ;
	
	public String[] getErrStr2() {
		return errStr2;
	}
	public void setErrStr2(String[] errStr2) {
		this.errStr2 = errStr2;
	}
	public cn.com.talvevo.pki.core.Error getError() {
		return error;
	}
	public void setError(cn.com.talvevo.pki.core.Error error) {
		this.error = error;
	}
	
}

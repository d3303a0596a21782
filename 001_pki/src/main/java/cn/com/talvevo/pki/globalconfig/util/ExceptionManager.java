/*
 * A lazily created singleton that turns error codes into descriptions read through a StringManager
 * for the cn.com.talvevo.pki.ca package. Every lookup falls back to "undefined error" when the
 * text is null or blank.
 */
package cn.com.talvevo.pki.globalconfig.util;

import cn.com.talvevo.pki.config.res.StringManager;

public class ExceptionManager {
	private static ExceptionManager instance;

	private StringManager sm;

	private ExceptionManager() {
		sm = StringManager.getManager("cn.com.talvevo.pki.ca");
	}

	public static ExceptionManager getInstance() {
		// Double-checked locking: the second null test inside the lock stops two threads that both
		// saw null from each creating an instance.
		if (instance == null) {
			synchronized (ExceptionManager.class) {
				if (instance == null) {
					instance = new ExceptionManager();
				}
			}
		}
		return instance;
	}

	public String getErrDesc(String errCode) {
		String errDesc = sm.getString(errCode);
		// Whitespace-only text counts as missing, so "  " becomes "undefined error".
		if (errDesc == null || errDesc.trim().equals(""))
			errDesc = "undefined error";
		return errDesc;
	}

	public String getErrDesc(String errCode, String arg0) {
		String errDesc = sm.getString(errCode, arg0);
		if (errDesc == null || errDesc.trim().equals(""))
			errDesc = "undefined error";
		return errDesc;
	}

	public String getErrDesc(String errCode, String arg0, String arg1) {
		String errDesc = sm.getString(errCode, arg0, arg1);
		if (errDesc == null || errDesc.trim().equals(""))
			errDesc = "undefined error";
		return errDesc;
	}
}

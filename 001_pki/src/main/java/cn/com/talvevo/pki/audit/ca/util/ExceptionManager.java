/*
 * Maps error codes to messages shown to users, read through a StringManager for the audit CA
 * package. One lazily created instance is shared. Each getErrDesc overload looks up the code,
 * optionally filling {0} and {1} placeholders, and returns "undefined error" when the lookup gives
 * null or blank text.
 */
package cn.com.talvevo.pki.audit.ca.util;

import cn.com.talvevo.pki.config.res.StringManager;

/**
 * 定义错误码和显示给用户的错误信息之间的映射，提供根据错误码返回相应错误信息的方法.
 * 
 */
public class ExceptionManager {

	/**
	 * 单例的实例.
	 */
	private static ExceptionManager instance;

	/**
	 * 资源文件管理类，用于加载和获取资源文件.
	 */
	private StringManager sm;

	/**
	 * 私有的构造方法，防止实例化这个类.
	 */
	private ExceptionManager() {
		// Each lookup uses this one resource manager, fixed for the audit CA package.
		sm = StringManager.getManager("cn.com.talvevo.pki.audit.ca");
	}

	/**
	 * 获取ExceptionManager的实例方法（单例模式）.
	 * 
	 * @return ExceptionManager的实例对象
	 */
	public static ExceptionManager getInstance() {
		// The second check inside the class lock stops two threads that both saw null from each
		// creating an instance.
		if (instance == null) {
			synchronized (ExceptionManager.class) {
				if (instance == null)
					instance = new ExceptionManager();
			}
		}
		return instance;
	}

	/**
	 * 根据错误码获取显示给用户的错误信息.
	 * 
	 * @param errCode
	 *            错误码
	 * @return 显示给用户的错误信息
	 */
	public String getErrDesc(String errCode) {
		String errDesc = sm.getString(errCode);
		// Text made only of whitespace counts as blank after trimming and is replaced by the
		// fallback.
		if (errDesc == null || errDesc.trim().equals(""))
			errDesc = "undefined error";
		return errDesc;
	}

	/**
	 * 根据错误码获取显示给用户的错误信息，此重载版本可以填充错误信息中的占位符，占位符的格式一般为形如<b>{X}</b>的字符串，X代表占位的序号从0开始的数字.
	 * 
	 * @param errCode
	 *            错误码
	 * @param arg0
	 *            填充0号占位符的信息
	 * @return 显示给用户的错误信息
	 */
	public String getErrDesc(String errCode, String arg0) {
		// arg0 fills the {0} placeholder; a code with no text still gives the fallback.
		String errDesc = sm.getString(errCode, arg0);
		if (errDesc == null || errDesc.trim().equals(""))
			errDesc = "undefined error";

		return errDesc;
	}

	/**
	 * 根据错误码获取显示给用户的错误信息，此重载版本可以填充错误信息中的占位符，占位符的格式一般为形如<b>{X}</b>的字符串，X代表占位的序号从0开始的数字.
	 * 
	 * @param errCode
	 *            错误码
	 * @param arg0
	 *            填充0号占位符的信息
	 * @param arg1
	 *            填充1号占位符的信息
	 * @return 显示给用户的错误信息
	 */
	public String getErrDesc(String errCode, String arg0, String arg1) {
		String errDesc = sm.getString(errCode, arg0, arg1);
		if (errDesc == null || errDesc.trim().equals(""))
			errDesc = "undefined error";
		return errDesc;
	}
}

package cn.com.talvevo.pki.audit.km.util;

import cn.com.talvevo.pki.config.res.StringManager;

/**
 * <p>Title:异常管理者 </p>
 * <p>Description:异常管理者 </p> 
 */
public class ExceptionManager {
	
	//单例对象
	private static ExceptionManager instance;
	
	//string资源管理对象
	private StringManager sm;
	
	/**
	 * 构造函数
	 */
	private ExceptionManager(){
		sm = StringManager.getManager("cn.com.talvevo.pki.audit.km");
	}
	
	/**
	 * @return 异常管理器
	 */
	public static ExceptionManager getInstance(){
		if(instance == null){
			// synchronized关键字保证用户可以同步访问ExceptionManger对象
            synchronized (ExceptionManager.class) {
                // Second null check after taking the lock: two threads can both pass the first
                // check, and only the first to lock may create the instance.
                if (instance == null) // 加锁后再次检查，避免重复创建instance
                    instance = new ExceptionManager();
            }
		}
		return instance;
	}
	
	/**
	 * 返回异常错误码对应的异常错误信息
	 * @param errCode 异常的错误码
	 * @return exception 异常信息
	 */
	public String getErrDesc(String errCode) {
		String errDesc=sm.getString(errCode);
		// A missing or blank message falls back to a fixed text, so callers never get null or
		// whitespace.
		if (errDesc == null || errDesc.trim().equals("")) {
			errDesc = "undefined error";
		}
		return errDesc;
	}

	/**
	 * 返回异常错误码对应的异常错误信息，带一个参数
	 * @param errCode 异常的错误码
	 * @param arg0 参数
	 * @return 异常信息
	 */
	public String getErrDesc(String errCode, String arg0) {
		String errDesc=sm.getString(errCode,arg0);
		if (errDesc == null || errDesc.trim().equals("")) {
			errDesc = "undefined error";
		}
		return errDesc;
	}

	/**
	 * 返回异常错误码对应的异常错误信息，带两个参数
	 * @param errCode 异常的错误码
	 * @param arg0 第一个参数
	 * @param arg1 第二个参数
	 * @return 异常信息
	 */
	public String getErrDesc(String errCode, String arg0, String arg1) {
		String errDesc=sm.getString(errCode,arg0,arg1);
		if (errDesc == null || errDesc.trim().equals("")) {
			errDesc = "undefined error";
		}
		return errDesc;
	}
}

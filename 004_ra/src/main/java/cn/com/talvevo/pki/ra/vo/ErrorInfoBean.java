package cn.com.talvevo.pki.ra.vo;

import java.util.List;

/**
 * 接口操作错误相关信息的封装类
 */
public class ErrorInfoBean {
	
	/** 附带的结果对象 */
	private Object obj = null;
	
	/** 错误上下文 */
	private cn.com.talvevo.pki.core.Error errorContext = null;
	
	/** 签发证书历史记录 */
	private List history = null;

	/**
	 * @return obj
	 */
	public Object getObj() {
		return obj;
	}

	/**
	 * @param obj 要设置的 obj
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * @return errorContext
	 */
	public cn.com.talvevo.pki.core.Error getErrorContext() {
		return errorContext;
	}

	/**
	 * @param errorContext 要设置的 errorContext
	 */
	public void setErrorContext(cn.com.talvevo.pki.core.Error errorContext) {
		this.errorContext = errorContext;
	}

	/**
	 * @return history
	 */
	public List getHistory() {
		// The raw List is returned as stored, without a copy. It is null until setHistory is
		// called.
		return history;
	}

	/**
	 * @param history 要设置的 history
	 */
	public void setHistory(List history) {
		this.history = history;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null members print as "null", so an empty bean renders with all three entries as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("ErrorInfoBean [errorContext=");
		builder.append(errorContext);
		builder.append(", history=");
		builder.append(history);
		builder.append(", obj=");
		builder.append(obj);
		builder.append("]");
		return builder.toString();
	}

}

package cn.com.talvevo.pki.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.util.Locale;

/**
 * 在Action执行前做准备工作的拦截器, 子类实现before.
 */
public abstract class BeforeInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = -1875328618519733937L;

	/**
	 * before runs first, so an exception it throws skips the action and the rest of the chain.
	 */
	public String intercept(ActionInvocation invocation) throws Exception {
		before(invocation);
		return invocation.invoke();
	}

	protected abstract void before(ActionInvocation invocation) throws Exception;

	/**
	 * 按语言取资源文本
	 */
	protected String getText(String key, Locale locale) {
		// Keys are looked up from the concrete subclass's class, not from this class.
		return LocalizedTextUtil.findText(getClass(), key, locale);
	}
}

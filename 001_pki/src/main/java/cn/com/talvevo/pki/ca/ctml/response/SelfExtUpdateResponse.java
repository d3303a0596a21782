package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 该类为用户自定义扩展域修改接口返回参数类。
 */
public class SelfExtUpdateResponse extends Response {

	/**
	 * 不带参构造方法。
	 */
	public SelfExtUpdateResponse() {
		
	}
}

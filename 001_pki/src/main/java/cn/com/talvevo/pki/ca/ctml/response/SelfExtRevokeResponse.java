package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 该类为用户自定义扩展域注销接口返回参数类。
 */
public class SelfExtRevokeResponse extends Response {

	/**
	 * 不带参构造方法。
	 */
	public SelfExtRevokeResponse() {
		
	}
	
}

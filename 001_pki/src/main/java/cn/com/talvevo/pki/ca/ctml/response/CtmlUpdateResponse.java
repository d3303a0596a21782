package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 该类为证书信任链修改接口返回参数类。
 */
public class CtmlUpdateResponse extends Response {
	
	/**
	 * 不带参构造方法。
	 */
	public CtmlUpdateResponse() {
		
	}
	
}

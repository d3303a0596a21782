package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 密钥验证的响应类
 */
public class VerifyKeyResponse extends Response {
	/**
	 * 仅传递状态信息，包含密钥验证结果的成功或失败
	 * */
}

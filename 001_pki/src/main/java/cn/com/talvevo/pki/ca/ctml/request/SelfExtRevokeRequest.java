/*
 * Request announcing the removal of a self-extension, typed SELFEXTREVOKE, with a body of just the
 * base name and the Request fields.
 */
package cn.com.talvevo.pki.ca.ctml.request;

/**
 * 通告删除自扩展项的CTML请求消息。
 * 
 */
public class SelfExtRevokeRequest extends BaseSelfExtRequest {
	
	/**
	 * 构造函数，请求消息类型默认为SELFEXTREVOKE。
	 */
	public SelfExtRevokeRequest() {
		super.setReqType("SELFEXTREVOKE");
	}
	
	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 *
	 * @param data - 待解码的数据
	 */
	public SelfExtRevokeRequest(byte[] data) {
		this();
		this.decode(data);
	}
}

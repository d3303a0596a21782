/*
 * Request to delete a self-extension, typed SELFEXTDELETE. Its body carries only the name from
 * BaseSelfExtRequest and the fields of Request.
 */
package cn.com.talvevo.pki.ca.ctml.request;

/**
 * 删除自扩展项的CTML请求消息。
 * 
 */
public class SelfExtDelRequest extends BaseSelfExtRequest {
	
	/**
	 * 构造函数，请求消息类型默认为SELFEXTDELETE。
	 */
	public SelfExtDelRequest() {
		super.setReqType("SELFEXTDELETE");
	}
	
	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 *
	 * @param data - 待解码的数据
	 */
	public SelfExtDelRequest(byte[] data) {
		this();
		this.decode(data);
	}
}

/*
 * Request announcing the removal of a certificate-policy template, typed CTMLREVOKE. Its body
 * holds only the name and the fields of Request.
 */
package cn.com.talvevo.pki.ca.ctml.request;

/**
 * 通告删除证书策略模板的CTML请求消息。
 * 
 */
public class CtmlRevokeRequest extends BaseCtmlRequest {

	/**
	 * 构造函数，请求消息类型默认为CTMLREVOKE。
	 */
	public CtmlRevokeRequest() {
		super.setReqType("CTMLREVOKE");
	}

	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 * 
	 * @param data
	 *            - 待解码的数据
	 */
	public CtmlRevokeRequest(byte[] data) {
		this();
		this.decode(data);
	}
}

/*
 * Builds the request that modifies a self-extension, typed SELFEXTMODIFY, adding encodeType,
 * description, status and updType to the body after the base name. Both body methods use that same
 * order of tags, and besides these four the body holds only name and the Request fields.
 */
package cn.com.talvevo.pki.ca.ctml.request;

import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 更新自扩展的CTML请求消息。
 * 
 */
public class SelfExtUpdateRequest extends BaseSelfExtRequest {
	
	private static final String XMLTAG_OID = "oid";
	private static final String XMLTAG_DESC = "description";
	private static final String XMLTAG_ENCODE_TYPE = "encodeType";
	private static final String XMLTAG_STATUS = "status";
	private static final String XMLTAG_UPDTYPE = "updType";
	/*************************************************************************
	 * 请求消息体中的字段名称
	 ************************************************************************/
	// 描述
	private String description = null;
	// 编码类型
	private String encodeType = null;
	// 状态
	private String status = null;
	// 更新类型
	private String updType = "0";

	/**
	 * 构造函数，请求消息类型默认为SELFEXTMODIFY。
	 */
	public SelfExtUpdateRequest() {
		super.setReqType("SELFEXTMODIFY");
	}
	
	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 *
	 * @param data - 待解码的数据
	 */
	public SelfExtUpdateRequest(byte[] data) {
		this();
		// this() sets SELFEXTMODIFY before decode(data) processes the bytes.
		this.decode(data);
	}
	
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		this.encodeType = coder.getBody(XMLTAG_ENCODE_TYPE);
		this.description = coder.getBody(XMLTAG_DESC);
		this.status = coder.getBody(XMLTAG_STATUS);
		this.updType = coder.getBody(XMLTAG_UPDTYPE);
	}
	
	public String getUpdType() {
		return updType;
	}

	public void setUpdType(String updType) {
		this.updType = updType;
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(XMLTAG_ENCODE_TYPE, this.encodeType);
		coder.putBody(XMLTAG_DESC, this.description);
		coder.putBody(XMLTAG_STATUS, this.status);
		// updType is written last, matching its place in decodeBody.
		coder.putBody(XMLTAG_UPDTYPE, this.updType);
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEncodeType() {
		return encodeType;
	}

	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String toString() {
		return "SelfExtUpdateRequest [description=" + description
				+ ", encodeType=" + encodeType + ", status=" + status
				+ ", updType=" + updType + ", getName()=" + getName() + "]";
	}
}

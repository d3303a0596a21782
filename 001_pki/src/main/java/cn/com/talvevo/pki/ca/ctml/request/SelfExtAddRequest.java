/*
 * Builds the request that creates a self-extension, typed SELFEXTCREATE, carrying an oid, an
 * encoding type and a description after the base name. decodeBody and encodeBody handle the same
 * three tags in the same order: oid, encodeType, description.
 */
package cn.com.talvevo.pki.ca.ctml.request;

import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 自扩展项的CTML请求消息。
 * 
 */
public class SelfExtAddRequest extends BaseSelfExtRequest {
	
	private static final String XMLTAG_OID = "oid";
	private static final String XMLTAG_DESC = "description";
	private static final String XMLTAG_ENCODE_TYPE = "encodeType";
	/*************************************************************************
	 * 请求消息体中的字段名称
	 ************************************************************************/
	// oid
	private String oid = null;
	// 描述
	private String description = null;
	// 编码类型
	private String encodeType = null;

	/**
	 * 构造函数，请求消息类型默认为SELFEXTCREATE。
	 */
	public SelfExtAddRequest() {
		super.setReqType("SELFEXTCREATE");
	}
	
	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 *
	 * @param data - 待解码的数据
	 */
	public SelfExtAddRequest(byte[] data) {
		this();
		// this() sets SELFEXTCREATE before decode(data) processes the bytes.
		this.decode(data);
	}
	
	
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// By this point the superclass has already read name, so only this class's own tags
		// remain.
		this.oid = coder.getBody(XMLTAG_OID);
		this.encodeType = coder.getBody(XMLTAG_ENCODE_TYPE);
		this.description = coder.getBody(XMLTAG_DESC);
	}
	
	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		// Writes the fields after the superclass and name, in the order decodeBody reads them.
		coder.putBody(XMLTAG_OID, this.oid);
		coder.putBody(XMLTAG_ENCODE_TYPE, this.encodeType);
		coder.putBody(XMLTAG_DESC, this.description);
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

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public String toString() {
		return "SelfExtAddRequest [description=" + description
				+ ", encodeType=" + encodeType + ", oid=" + oid
				+ ", getName()=" + getName() + "]";
	}
}

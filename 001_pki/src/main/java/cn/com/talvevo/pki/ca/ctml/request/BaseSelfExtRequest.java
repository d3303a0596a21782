/*
 * Abstract base for the self-extension requests. It holds their shared name and writes it to, or
 * reads it from, the message body under the tag "name" after the Request superclass has handled
 * its part. The subclasses shown call these methods before adding their own fields.
 */
package cn.com.talvevo.pki.ca.ctml.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 各种证书扩展项的CTML请求消息基类。
 * 
 */
public abstract class BaseSelfExtRequest extends Request {
	private static final String XMLTAG_NAME = "name";
	/*************************************************************************
	 * 请求消息体中的字段名称
	 ************************************************************************/
	// 名称
	private String name = null;

	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		this.name = coder.getBody(XMLTAG_NAME);
	}

	/**
	 * Encoding mirrors decodeBody's order: superclass fields first, then name.
	 */
	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(XMLTAG_NAME, this.name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return "BaseSelfExtRequest [name=" + name + "]";
	}
}

package cn.com.talvevo.pki.core;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.sf.control.IRequest;

/**
 * 请求报文基类. 请求类型写在报文头 "reqType" 中, 服务端按它分发业务.
 */
public class Request extends Protocol implements IRequest {

	protected static final String PROTOCOL_REQTYPE = "reqType";

	private String reqType = null;

	/**
	 * encodeHead writes only reqType, never the operator.
	 */
	private Object operator = null;

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	/**
	 * 操作员, 通常为 cn.com.talvevo.pki.core.Operator.
	 */
	public Object getOperator() {
		return operator;
	}

	public void setOperator(Object operator) {
		this.operator = operator;
	}

	protected void decodeHead(ICoder coder) {
		super.decodeHead(coder);
		String type = coder.getHead(PROTOCOL_REQTYPE);
		// A received head without reqType keeps the current value.
		if (type != null)
			reqType = type;
	}

	protected void encodeHead(ICoder coder) {
		super.encodeHead(coder);
		// With XmlCoderImpl a null reqType writes no tag at all.
		coder.putHead(PROTOCOL_REQTYPE, reqType);
	}

	public String toString() {
		return getClass().getName() + " [reqType=" + reqType + ", operator=" + operator + "]";
	}
}

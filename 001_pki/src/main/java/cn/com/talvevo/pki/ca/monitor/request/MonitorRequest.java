/*
 * Monitoring request whose type is fixed to "MONITOR" in the constructor and whose body encode and
 * decode write and read nothing.
 */
package cn.com.talvevo.pki.ca.monitor.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * @Description：请求对象
 */
public class MonitorRequest extends Request {

	
	public MonitorRequest()
	{
		super.setReqType("MONITOR");
	}
	
	

	/**
	 * 解码请求报文体
	 */
	@Override
	public void decodeBody(ICoder coder) {
	}

	/**
	 * 编码请求报文体
	 */
	@Override
	public void encodeBody(ICoder coder) {
	}

}

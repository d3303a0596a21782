/*
 * Monitoring request with type "MONITOR"; its body encodes and decodes no fields.
 */
package cn.com.talvevo.pki.km.monitor.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class KmMonitorRequest extends Request {
	
	public KmMonitorRequest(){
		super.setReqType("MONITOR");
	}

	public void decodeBody(ICoder coder) {

	}

	public void encodeBody(ICoder coder) {
		
	}
}

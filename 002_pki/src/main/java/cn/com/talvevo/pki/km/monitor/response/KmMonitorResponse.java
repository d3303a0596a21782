/*
 * Carries the monitoring reply: a status, a version and key-management detail. Each value goes
 * through the coder body under its own key.
 */
package cn.com.talvevo.pki.km.monitor.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

public class KmMonitorResponse extends Response {

	private static final String RESULTBUSINESS = "resultBusiness";//监控状态
	private static final String VERSION = "version";//版本号
	private static final String KMDETAIL = "kmdetail";//密钥管理状态详细信息
	
	String resultBusiness = null;
	String version = null;
	String kmdetail = null;

	
	
	/**
	 * Reads the same three keys that encodeBody writes, so changing a key constant changes both
	 * sides together.
	 */
	public void decodeBody(ICoder coder) {
		resultBusiness = coder.getBody(RESULTBUSINESS); 
		version = coder.getBody(VERSION); 
		kmdetail = coder.getBody(KMDETAIL); 
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(RESULTBUSINESS, resultBusiness);
		coder.putBody(VERSION, version);
		coder.putBody(KMDETAIL, kmdetail);
	}

	public String getResultBusiness() {
		return resultBusiness;
	}

	public void setResultBusiness(String resultBusiness) {
		this.resultBusiness = resultBusiness;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getKmdetail() {
		return kmdetail;
	}

	public void setKmdetail(String kmdetail) {
		this.kmdetail = kmdetail;
	}
	
	
}

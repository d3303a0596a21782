/*
 * Carries the result of a monitoring call as five string fields, each moved to and from the coder
 * body under a fixed key. decodeBody and encodeBody use the same five keys, so a response encoded
 * here decodes back into equal fields, and a null field is still handed to putBody.
 */
package cn.com.talvevo.pki.ca.monitor.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * [参数描述] 监控响应
 */

public class MonitorResponse extends Response{
	
	/**
	 * Body keys shared by encode and decode; renaming one changes the key in both directions at
	 * once.
	 */
	private static final String RESULTBUSINESS = "result";
	
	private static final String VERSION = "version";
	
	private static final String CADETAIL = "caDetail";
	
	private static final String LINE = "resultLine";
	
	private static final String NAME = "caName";
	
	private String result = null;
	
	private String caName = null;
	
	private String version = null;
	
	private String caDetail = null;
	
	private String resultLine = null;

	/**
	 * 解报文体
	 */
	public void decodeBody(ICoder coder) {

		// Each field is overwritten with whatever getBody returns for its key, so a decode fully
		// replaces the previous values.
		this.caName = coder.getBody(NAME);

		this.result = coder.getBody(RESULTBUSINESS);

		this.version = coder.getBody(VERSION);

		this.caDetail = coder.getBody(CADETAIL);

		this.resultLine = coder.getBody(LINE);


	}

	/**
	 * 编报文体
	 */
	public  void encodeBody(ICoder coder) {

		coder.putBody(NAME, this.caName);
		
		coder.putBody(RESULTBUSINESS, this.result);
		
		coder.putBody(VERSION, this.version);
		
		coder.putBody(CADETAIL, this.caDetail);
		
		coder.putBody(LINE, this.resultLine);
		
	}

	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCaDetail() {
		return caDetail;
	}

	public void setCaDetail(String caDetail) {
		this.caDetail = caDetail;
	}

	public String getResultLine() {
		return resultLine;
	}

	public void setResultLine(String resultLine) {
		this.resultLine = resultLine;
	}
	
	public String getCaName() {
		return caName;
	}

	/**
	 * The parameter name differs, but the value is stored as caName and sent under the key
	 * "caName".
	 */
	public void setCaName(String serverName) {
		this.caName = serverName;
	}



	@Override
	public String toString() {
		return "MonitorResponse [caDetail=" + caDetail + ", caName=" + caName
				+ ", result=" + result + ", resultLine=" + resultLine
				+ ", version=" + version + "]";
	}
	
	
	
}

/*
 * Carries a batch certificate download request of type "BATCHCERTDOWNLOAD". Only isRetainKey,
 * authCode, p10 and doubleP10 travel in the message body, under the tags defined below. The
 * certificate list, the three counters, failDownCertList and refCode are set and read only through
 * accessors. They are never encoded, though toString prints them all.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.List;

public class BatchCertDownRequest extends Request implements IKeyRequest, ICertBatchRequest {
	
	private static final String PROTOCOL_ISRETAINKEY = "isRetainKey";

	private static final String PROTOCOL_AUTHCODE = "authCode";
	
	private static final String PROTOCOL_P10 = "p10";
	
	private static final String PROTOCOL_DOUBLEP10 = "doubleP10";

	/**
	 * Stays null until setCertInfoList is called, because the constructor does not create a list.
	 */
	private List certInfoList = null;
	
	/**
	 * The counters start at 0 and change only through their setters; nothing here keeps total
	 * equal to successDownNum plus failDownNum.
	 */
	private int total = 0;
	
	private int successDownNum = 0;
	
	private int failDownNum = 0;
	
	private List failDownCertList = null;
	
	private String isRetainKey = null;
	
	private String authCode = null;
	
	private String refCode = null;
	
	private String p10 = null;
	
	private String doubleP10 = null;

	public BatchCertDownRequest() {
		super.setReqType("BATCHCERTDOWNLOAD");
	}

	/**
	 * Each of the four fields is replaced by what getBody returns, so a tag missing from the body
	 * overwrites any value set earlier with that result.
	 */
	public void decodeBody(ICoder coder) {
		this.isRetainKey = coder.getBody(PROTOCOL_ISRETAINKEY);
		this.authCode = coder.getBody(PROTOCOL_AUTHCODE);
		this.p10 = coder.getBody(PROTOCOL_P10);
		this.doubleP10 = coder.getBody(PROTOCOL_DOUBLEP10);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(PROTOCOL_ISRETAINKEY, this.isRetainKey);
		coder.putBody(PROTOCOL_AUTHCODE, this.authCode);
		coder.putBody(PROTOCOL_P10, this.p10);
		coder.putBody(PROTOCOL_DOUBLEP10, this.doubleP10);
	}

	public String getAuthCode() {
		return authCode;
	}
	
	public String getP10() {
		return p10;
	}

	/**
	 * A null p10 is ignored and the earlier value kept; otherwise surrounding whitespace is
	 * trimmed.
	 */
	public void setP10(String p10) {
		if(p10!=null){
			this.p10 = p10.trim();
		}
	}
	
	/**
	 * No null check here, so a null authCode throws NullPointerException from trim.
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode.trim();
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	/**
	 * Stored as given and not trimmed, unlike setP10.
	 */
	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	public String getIsRetainKey() {
		return isRetainKey;
	}

	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	public List getCertInfoList() {
		return certInfoList;
	}

	public void setCertInfoList(List certInfoList) {
		this.certInfoList = certInfoList;
	}
	
	public List getFailDownCertList() {
		return failDownCertList;
	}

	public void setFailDownCertList(List failDownCertList) {
		this.failDownCertList = failDownCertList;
	}

	public int getFailDownNum() {
		return failDownNum;
	}

	public void setFailDownNum(int failDownNum) {
		this.failDownNum = failDownNum;
	}

	public int getSuccessDownNum() {
		return successDownNum;
	}

	public void setSuccessDownNum(int successDownNum) {
		this.successDownNum = successDownNum;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BatchCertDownRequest [authCode=");
		builder.append(authCode);
		builder.append(", certInfoList=");
		builder.append(certInfoList);
		builder.append(", doubleP10=");
		builder.append(doubleP10);
		builder.append(", failDownCertList=");
		builder.append(failDownCertList);
		builder.append(", failDownNum=");
		builder.append(failDownNum);
		builder.append(", isRetainKey=");
		builder.append(isRetainKey);
		builder.append(", p10=");
		builder.append(p10);
		builder.append(", refCode=");
		builder.append(refCode);
		builder.append(", successDownNum=");
		builder.append(successDownNum);
		builder.append(", total=");
		builder.append(total);
		builder.append("]");
		return builder.toString();
	}

}

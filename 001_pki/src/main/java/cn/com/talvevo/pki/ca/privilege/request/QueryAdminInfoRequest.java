/*
 * Carries one administrator certificate serial in the ADMINSN body field under type
 * PRIVILEGEADMININFOQUERY.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class QueryAdminInfoRequest extends Request {
	private static final String XMLTAG_ADMINSN = "ADMINSN";
	
	private String adminSn;
	/**
	 * Kept only in memory; neither decodeBody nor encodeBody reads or writes it.
	 */
	private String certStatus;
	public QueryAdminInfoRequest() {
		super.setReqType("PRIVILEGEADMININFOQUERY");
	}

	public String toString() {
		return "QueryAdminInfoRequest [adminSn=" + adminSn + "]";
	}

	/**
	 * Overwrites adminSn with whatever the coder returns for ADMINSN.
	 */
	public void decodeBody(ICoder coder) {
		adminSn = coder.getBody(XMLTAG_ADMINSN);
	}

	/**
	 * 将对象树的信息编码到报文相应的节点中。
	 */
	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_ADMINSN, this.adminSn);

	}

	public String getAdminSn() {
		return adminSn;
	}

	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}
	public String getCertStatus() {
		return certStatus;
	}
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}	
	
}

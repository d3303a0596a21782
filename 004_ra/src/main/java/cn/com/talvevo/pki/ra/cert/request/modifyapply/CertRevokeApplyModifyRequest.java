/*
 * Reads and writes the body of a request typed "CERTREVOKEAPPLYMODIFY". encodeBody and decodeBody
 * first delegate to RABaseRequest, then move applicant, reqSN, revokeDesc and revokeReason under
 * their XML tags. The byte[] constructor sets the type first and then decodes the message into the
 * fields. notNow and days are not encoded, so they keep their defaults (false and 0) after
 * decoding.
 */
package cn.com.talvevo.pki.ra.cert.request.modifyapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 修改证书吊销申请请求消息.<br>
 * 继承自 {@link RABaseRequest RABaseRequest}<br>
 * 
 * 
 */
public class CertRevokeApplyModifyRequest extends RABaseRequest {

	private final String XMLTAG_REQ_SN = "reqSN";
	
	private final String XMLTAG_REVOKE_REASON = "revokeReason";
	
	private final String XMLTAG_REVOKE_DESC = "revokeDesc";
	
	private final String XMLTAG_APPLICANT = "applicant";
	
	/**
	 * 吊销原因
	 */
	private int revokeReason = 0;
	
	/**
	 * 吊销描述
	 */
	private String revokeDesc = null;

	
	/**
	 * 是否延期吊销
	 */
	private boolean notNow = false;
	
	/**
	 * 延期时间(单位:天数)
	 */
	private int days = 0;

	/**
	 * 构造方法.
	 */
	public CertRevokeApplyModifyRequest() {
		super.setReqType("CERTREVOKEAPPLYMODIFY");
	}

	/**
	 * 构造方法.
	 * 
	 * @param data
	 *            请求报文
	 */
	public CertRevokeApplyModifyRequest(byte[] data) {
		// Runs first so the request type is already set when decode fills the fields from data.
		this();
		decode(data);
	}

	
	/**
	 * 子类解码
	 */
	protected void decodeBody(ICoder coder) {
		// Base fields are decoded before the subclass tags, matching the order used in encodeBody.
		super.decodeBody(coder);
		
		// applicant and reqSN are inherited fields filled here from this subclass's own tags.
		this.applicant = coder.getBody(this.XMLTAG_APPLICANT);
		this.reqSN = coder.getBody(this.XMLTAG_REQ_SN);
		this.revokeDesc = coder.getBody(this.XMLTAG_REVOKE_DESC);
		// Integer.valueOf throws NumberFormatException when the tag is missing (null) or not
		// numeric. For example "3" gives 3, which is unboxed into the int field.
		this.revokeReason = Integer.valueOf(coder.getBody(this.XMLTAG_REVOKE_REASON));
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		
		coder.putBody(this.XMLTAG_APPLICANT, this.applicant);
		coder.putBody(this.XMLTAG_REQ_SN, this.reqSN);
		coder.putBody(this.XMLTAG_REVOKE_DESC, revokeDesc);
		// Written as decimal text, e.g. 1 becomes "1", which decodeBody parses back into the same
		// int.
		coder.putBody(this.XMLTAG_REVOKE_REASON, Integer.toString(revokeReason));
	}
	
	/**
	 * 获取吊销描述
	 * 
	 * @return 吊销描述
	 */
	public String getRevokeDesc() {
		return revokeDesc;
	}

	/**
	 * 设置吊销描述
	 * 
	 * @param revokeDesc 吊销描述
	 */
	public void setRevokeDesc(String revokeDesc) {
		this.revokeDesc = revokeDesc;
	}

	/**
	 * 获取吊销原因
	 * 
	 * @return 吊销原因
	 */
	public int getRevokeReason() {
		return revokeReason;
	}

	/**
	 * 设置吊销原因
	 * 
	 * @param revokeReason 吊销原因
	 */
	public void setRevokeReason(int revokeReason) {
		this.revokeReason = revokeReason;
	}

	/**
	 * 获取是否延期吊销
	 * 
	 * @return true-延期吊销，false-立即吊销
	 */
	public boolean isNotNow() {
		return notNow;
	}

	/**
	 * 设置是否延期吊销
	 * 
	 * @param notNow true-延期吊销，false-立即吊销
	 */
	public void setNotNow(boolean notNow) {
		this.notNow = notNow;
	}
	
	/**
	 * 获取延期吊销时间
	 * 
	 * @return 延期时间(单位:天数)
	 */
	public int getDays() {
		return days;
	}

	/**
	 * 设置延期吊销时间
	 * 
	 * @param days 延期时间(单位:天数)
	 */
	public void setDays(int days) {
		this.days = days;
	}
}

/*
 * Moves one ApplyInfo record between this response and an ICoder body, using the same seven tags
 * as the list responses but without an index suffix. decodeBody writes into the ApplyInfo object
 * currently held, and encodeBody reads from it. Unlike the list responses, encodeBody has no
 * row-count check and writes whenever the error code is "0". adminInfoBean and identifier are
 * carried only through their accessors and never reach the coder.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.privilege.vo.AdminInfoBean;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;

public class CertApplySingleQueryResponse extends RABaseResponse {

	/**
	 * Shared by both body methods. After setApplyInfo, decodeBody writes into the caller's object
	 * rather than a copy, so that caller sees the decoded values.
	 */
	ApplyInfo applyInfo = new ApplyInfo();
	/**
	 * Starts null and is never set by the body methods. Only setAdminInfoBean fills it.
	 */
	AdminInfoBean adminInfoBean;
	/**
	 * Not part of the encoded body. It is filled only through setIdentifier.
	 */
	String identifier;

	// 申请编码
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_REQSN = "reqsn";
	// 申请状态
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_REQSTATUS = "reqstatus";
	// 业务类型
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_OPTTYPE = "opttype";
	// 是否管理员申请
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_ISADMIN = "isadmin";
	// 申请人ID
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_USERINFOID = "userinfoId";
	// 证书类型
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_CERTTYPE = "certType";
	// 机构ID
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_ORGANID = "organid";
	// 证照排他性标志
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_EXCLUSIVEFLAG = "exclusiveflag";
	// 操作时间
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_OPTTIME= "optTime";
	// 拒绝原因
	private final static String CERTAPPLYSINGLEQUERYRESPONSE_REFUSEREASON= "refuseReason";
	
	public CertApplySingleQueryResponse() {
	}

	public CertApplySingleQueryResponse(Object response) {
		super.convertObject(response);
	}

	/**
	 * Tags carry no index suffix because there is only one record. applyInfo starts as a fresh
	 * ApplyInfo, so a new response can decode without setApplyInfo.
	 */
	@Override
	protected void decodeBody(ICoder coder) {
		ApplyInfo certApply = this.applyInfo;
		// Each setter takes getBody's result as is, so a tag missing from the body overwrites the
		// matching field with that result.
		certApply.setReqSN(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSN));
		certApply
				.setReqStatus(coder
						.getBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSTATUS));
		certApply.setOptType(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_OPTTYPE));
		certApply.setIsAdmin(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_ISADMIN));
		certApply.setUserInfoId(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_USERINFOID));
		certApply.setCertType(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_CERTTYPE));
		certApply.setOrganId(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_ORGANID));
		this.applyInfo = certApply;
	}

	/**
	 * Returns early unless the error code is "0". Writes the applyInfo fields under the tags that
	 * decodeBody reads. applyInfo must not be null.
	 */
	@Override
	protected void encodeBody(ICoder coder) {

		// getErr() must not be null, because equals is called on its result.
		if (!getErr().equals("0")) {
			return;
		}
		ApplyInfo certApply = this.applyInfo;
		// Fields are written in the same order decodeBody reads them, and null values go straight
		// to putBody.
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSN, certApply.getReqSN());
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSTATUS, certApply.getReqStatus());
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_OPTTYPE, certApply.getOptType());
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_ISADMIN, certApply.getIsAdmin());
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_USERINFOID, certApply.getUserInfoId());
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_CERTTYPE, certApply.getCertType());
		coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_ORGANID, certApply.getOrganId());
	}

	public ApplyInfo getApplyInfo() {
		return applyInfo;
	}

	public void setApplyInfo(ApplyInfo applyInfo) {
		this.applyInfo = applyInfo;
	}

	public AdminInfoBean getAdminInfoBean() {
		return adminInfoBean;
	}

	public void setAdminInfoBean(AdminInfoBean adminInfoBean) {
		this.adminInfoBean = adminInfoBean;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

}

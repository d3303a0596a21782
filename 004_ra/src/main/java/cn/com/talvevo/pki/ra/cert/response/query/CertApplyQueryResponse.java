/*
 * Exchanges a list of ApplyInfo rows and a totalRowCount string with an ICoder body, writing one
 * tag per field and per row index, such as reqsn0 and reqsn1. encodeBody emits data only when
 * getErr() is "0" and the count is non-null. decodeBody reads the count and then updates, in
 * place, the ApplyInfo objects the list already holds. resultAdminList moves only through its
 * accessors and never reaches the coder.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.privilege.vo.AdminInfoBean;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class CertApplyQueryResponse extends RABaseResponse {

	/**
	 * decodeBody iterates over this list's current size and never adds to it, so it must be
	 * pre-filled with ApplyInfo objects for rows to be decoded.
	 */
	List<ApplyInfo> resultList = new ArrayList<ApplyInfo>();
	/**
	 * Not read or written by decodeBody or encodeBody.
	 */
	List<AdminInfoBean> resultAdminList = new ArrayList<AdminInfoBean>();

	/**
	 * Read from and written to the totalRowCount tag as a string. It is not used to size
	 * resultList.
	 */
	String totalRowCount;

	// 返回数据列数
	private final static String CERTAPPLYQUERYRESPONSE_TOTALROWCOUNT = "totalRowCount";
	// 申请编码
	private final static String CERTAPPLYQUERYRESPONSE_REQSN = "reqsn";
	// 申请状态
	private final static String CERTAPPLYQUERYRESPONSE_REQSTATUS = "reqstatus";
	// 业务类型
	private final static String CERTAPPLYQUERYRESPONSE_OPTTYPE = "opttype";
	// 是否管理员申请
	private final static String CERTAPPLYQUERYRESPONSE_ISADMIN = "isadmin";
	// 申请人ID
	private final static String CERTAPPLYQUERYRESPONSE_USERINFOID = "userinfoId";
	// 证书类型
	private final static String CERTAPPLYQUERYRESPONSE_CERTTYPE = "certType";
	// 机构ID
	private final static String CERTAPPLYQUERYRESPONSE_ORGANID = "organid";
	// 证照排他性标志
	private final static String CERTAPPLYQUERYRESPONSE_EXCLUSIVEFLAG = "exclusiveflag";
	// 操作时间
	private final static String CERTAPPLYQUERYRESPONSE_OPTTIME= "optTime";
	// 拒绝原因
	private final static String CERTAPPLYQUERYRESPONSE_REFUSEREASON= "refuseReason";
	
	public CertApplyQueryResponse() {
	}

	public CertApplyQueryResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	protected void decodeBody(ICoder coder) {
		this.totalRowCount = coder.getBody(CERTAPPLYQUERYRESPONSE_TOTALROWCOUNT);

		// For entry i this reads seven tags suffixed with i. For example, with one pre-filled
		// entry it reads reqsn0 through organid0 and sets them on that same object.
		for (int index = 0; index < this.resultList.size(); index++) {
			ApplyInfo certApply = this.resultList.get(index);
			certApply.setReqSN(coder
					.getBody(CERTAPPLYQUERYRESPONSE_REQSN + index));
			certApply.setReqStatus(coder
					.getBody(CERTAPPLYQUERYRESPONSE_REQSTATUS + index));
			certApply.setOptType(coder
					.getBody(CERTAPPLYQUERYRESPONSE_OPTTYPE + index));
			certApply.setIsAdmin(coder
					.getBody(CERTAPPLYQUERYRESPONSE_ISADMIN + index));
			certApply.setUserInfoId(coder
					.getBody(CERTAPPLYQUERYRESPONSE_USERINFOID + index));
			certApply.setCertType(coder
					.getBody(CERTAPPLYQUERYRESPONSE_CERTTYPE + index));
			certApply.setOrganId(coder
					.getBody(CERTAPPLYQUERYRESPONSE_ORGANID + index));
			resultList.set(index, certApply);
		}
	}

	@Override
	protected void encodeBody(ICoder coder) {
		// getErr() must return a non-null string for this comparison. Any code other than "0"
		// produces no body tags at all.
		if (getErr().equals("0")) {

			// Rows are written only inside this check, so a list with entries but a null count
			// encodes nothing.
			if (this.totalRowCount != null) {

				coder.putBody(CERTAPPLYQUERYRESPONSE_TOTALROWCOUNT,
						this.totalRowCount);

				// Getters are called on each entry directly, so a null element throws. Suffixes
				// run from 0 to size minus 1, mirroring decodeBody.
				for (int index = 0; index < this.resultList.size(); index++) {
					ApplyInfo certApply = this.resultList
							.get(index);
					coder.putBody(CERTAPPLYQUERYRESPONSE_REQSN + index,
							certApply.getReqSN());
					coder.putBody(CERTAPPLYQUERYRESPONSE_REQSTATUS
							+ index, certApply.getReqStatus());
					coder.putBody(CERTAPPLYQUERYRESPONSE_OPTTYPE
							+ index, certApply.getOptType());
					coder.putBody(CERTAPPLYQUERYRESPONSE_ISADMIN
							+ index, certApply.getIsAdmin());
					coder.putBody(CERTAPPLYQUERYRESPONSE_USERINFOID
							+ index, certApply.getUserInfoId());
					coder.putBody(CERTAPPLYQUERYRESPONSE_CERTTYPE
							+ index, certApply.getCertType());
					coder.putBody(CERTAPPLYQUERYRESPONSE_ORGANID
							+ index, certApply.getOrganId());
				}
			}
		}
	}

	public List<ApplyInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<ApplyInfo> resultList) {
		this.resultList = resultList;
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public List<AdminInfoBean> getResultAdminList() {
		return resultAdminList;
	}

	public void setResultAdminList(List<AdminInfoBean> resultAdminList) {
		this.resultAdminList = resultAdminList;
	}

}

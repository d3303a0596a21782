/*
 * Carries a list of ApplyInfo records and a total row count between this object and an ICoder
 * body. Each record is flattened into tags made of a field name plus its list index. encodeBody
 * writes the count and seven fields per record, but only when the error code is "0" and a count is
 * set. decodeBody reads the count and then refills records already present in resultList, so the
 * list length, not the count, decides how many rows are read. Both directions build the same tag
 * names from the same constants.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class CertApplyQueryForUserResponse extends RABaseResponse {

	/**
	 * Starts empty. decodeBody only fills entries already in it, so a caller that wants rows
	 * decoded must first add one ApplyInfo per expected index.
	 */
	List<ApplyInfo> resultList = new ArrayList<ApplyInfo>();

	/**
	 * Kept as the raw string from the totalRowCount tag. Nothing here checks it against
	 * resultList.size().
	 */
	String totalRowCount;

	// 返回数据列数
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_TOTALROWCOUNT = "totalRowCount";
	// 申请编码
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_REQSN = "reqsn";
	// 申请状态
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_REQSTATUS = "reqstatus";
	// 业务类型
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_OPTTYPE = "opttype";
	// 是否管理员申请
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_ISADMIN = "isadmin";
	// 申请人ID
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_USERINFOID = "userinfoId";
	// 证书类型
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_CERTTYPE = "certType";
	// 机构ID
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_ORGANID = "organid";
	// 证照排他性标志
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_EXCLUSIVEFLAG = "exclusiveflag";
	// 操作时间
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_OPTTIME= "optTime";
	// 拒绝原因
	private final static String CERTAPPLYQUERYFORUSERRESPONSE_REFUSEREASON= "refuseReason";
	
	public CertApplyQueryForUserResponse() {
	}

	public CertApplyQueryForUserResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	protected void decodeBody(ICoder coder) {
		this.totalRowCount = coder.getBody(CERTAPPLYQUERYFORUSERRESPONSE_TOTALROWCOUNT);

		// Tags are the field name plus the index: with two entries the loop reads reqsn0,
		// reqstatus0 … organid0, then reqsn1 … organid1. With the default empty list, only
		// totalRowCount is read.
		for (int index = 0; index < this.resultList.size(); index++) {
			ApplyInfo certApply = this.resultList.get(index);
			certApply.setReqSN(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_REQSN + index));
			certApply.setReqStatus(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_REQSTATUS + index));
			certApply.setOptType(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_OPTTYPE + index));
			certApply.setIsAdmin(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_ISADMIN + index));
			certApply.setUserInfoId(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_USERINFOID + index));
			certApply.setCertType(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_CERTTYPE + index));
			certApply.setOrganId(coder
					.getBody(CERTAPPLYQUERYFORUSERRESPONSE_ORGANID + index));
			resultList.set(index, certApply);
		}
	}

	@Override
	protected void encodeBody(ICoder coder) {
		// The equals call is made on getErr(), so the error code must not be null here. Any value
		// other than "0" leaves the body empty.
		if (getErr().equals("0")) {

			// A null count suppresses the rows as well, even when resultList has entries.
			if (this.totalRowCount != null) {

				coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_TOTALROWCOUNT,
						this.totalRowCount);

				// Each entry must be non-null, because its getters are called directly. The index
				// suffixes match those decodeBody reads, starting at 0.
				for (int index = 0; index < this.resultList.size(); index++) {
					ApplyInfo certApply = this.resultList
							.get(index);
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_REQSN + index,
							certApply.getReqSN());
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_REQSTATUS
							+ index, certApply.getReqStatus());
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_OPTTYPE
							+ index, certApply.getOptType());
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_ISADMIN
							+ index, certApply.getIsAdmin());
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_USERINFOID
							+ index, certApply.getUserInfoId());
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_CERTTYPE
							+ index, certApply.getCertType());
					coder.putBody(CERTAPPLYQUERYFORUSERRESPONSE_ORGANID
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

}

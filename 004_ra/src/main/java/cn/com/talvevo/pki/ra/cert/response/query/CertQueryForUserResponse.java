/*
 * Exchanges a list of RACertInfo records and a totalRowCount string with an ICoder body. Each
 * record's optTime, storeType, isAdmin, userInfoId, certType and organId go under tags suffixed
 * with the record's index. encodeBody writes only when the error code is "0" and the count is
 * non-null. decodeBody updates, in place, the records already in resultList. optTime travels as
 * text and is parsed back to a long on decode, so that tag must hold digits.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.vo.RACertInfo;

import java.util.ArrayList;
import java.util.List;

public class CertQueryForUserResponse extends RABaseResponse {

	/**
	 * decodeBody loops over this list's current size without adding elements, so it must be
	 * pre-filled with one RACertInfo per row expected in the body.
	 */
	private List<RACertInfo> resultList = new ArrayList<RACertInfo>();
	private String totalRowCount;

	// 返回数据列数
	private final static String CERTQUERYFORUSERRESPONSE_TOTALROWCOUNT = "totalRowCount";
	// 是否管理员申请
	private final static String CERTQUERYFORUSERRESPONSE_ISADMIN = "isadmin";
	// 申请人ID
	private final static String CERTQUERYFORUSERRESPONSE_USERINFOID = "userinfoId";
	// 证书类型
	private final static String CERTQUERYFORUSERRESPONSE_CERTTYPE = "certType";
	// 机构ID
	private final static String CERTQUERYFORUSERRESPONSE_ORGANID = "organid";
	// 操作时间
	private final static String CERTQUERYFORUSERRESPONSE_OPTTIME = "optTime";
	// 证书存放介质
	private final static String CERTQUERYFORUSERRESPONSE_STORETYPE = "storeType";

	public CertQueryForUserResponse() {
	}

	public CertQueryForUserResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	protected void decodeBody(ICoder coder) {
		this.totalRowCount = coder
				.getBody(CERTQUERYFORUSERRESPONSE_TOTALROWCOUNT);

		// With the default empty list, only the count is read. With two pre-filled entries, tags
		// such as optTime0 and optTime1 are read.
		for (int index = 0; index < this.resultList.size(); index++) {
			RACertInfo certInfo = this.resultList.get(index);
			// Long.parseLong throws NumberFormatException when the tag is absent or not a number.
			// For example, optTime0 = "1500" sets 1500, while a missing optTime1 stops decoding at
			// that row.
			certInfo.setOptTime(Long.parseLong(coder
					.getBody(CERTQUERYFORUSERRESPONSE_OPTTIME + index)));
			certInfo.setStoreType(coder.getBody(CERTQUERYFORUSERRESPONSE_STORETYPE + index));
			certInfo.setIsAdmin(coder
					.getBody(CERTQUERYFORUSERRESPONSE_ISADMIN + index));
			certInfo.setUserInfoId(coder
					.getBody(CERTQUERYFORUSERRESPONSE_USERINFOID + index));
			certInfo.setCertType(coder
					.getBody(CERTQUERYFORUSERRESPONSE_CERTTYPE + index));
			certInfo.setOrganId(coder
					.getBody(CERTQUERYFORUSERRESPONSE_ORGANID + index));
			resultList.set(index, certInfo);
		}
	}

	@Override
	protected void encodeBody(ICoder coder) {
		// getErr() must not be null here. Any code other than "0", or a null count, leaves the
		// body without count or rows.
		if (getErr().equals("0")) {
			if (this.totalRowCount != null) {
				coder.putBody(CERTQUERYFORUSERRESPONSE_TOTALROWCOUNT,
						this.totalRowCount);

				for (int index = 0; index < this.resultList.size(); index++) {
					RACertInfo certInfo = this.resultList
							.get(index);
					// Long.toString turns the time into the decimal text that decodeBody later
					// parses. For example, 1500 is written as "1500" under optTime0.
					coder.putBody(CERTQUERYFORUSERRESPONSE_OPTTIME
							+ index, Long.toString(certInfo.getOptTime()));
					coder.putBody(CERTQUERYFORUSERRESPONSE_STORETYPE + index, certInfo.getStoreType());
					coder.putBody(CERTQUERYFORUSERRESPONSE_ISADMIN
							+ index, certInfo.getIsAdmin());
					coder.putBody(CERTQUERYFORUSERRESPONSE_USERINFOID
							+ index, certInfo.getUserInfoId());
					coder.putBody(CERTQUERYFORUSERRESPONSE_CERTTYPE
							+ index, certInfo.getCertType());
					coder.putBody(CERTQUERYFORUSERRESPONSE_ORGANID
							+ index, certInfo.getOrganId());
				}
			}
		}
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public List<RACertInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<RACertInfo> resultList) {
		this.resultList = resultList;
	}
}

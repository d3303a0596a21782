package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertApplyQueryForUserRequest extends RABaseRequest {

	/**
	 * User Info
	 */
	private String[] userInfoArr;

	/**
	 * First 证书
	 */
	public final static String  CERTAPPLYQUERYREQUEST_FIRST="first";
	/**
	 * 每页显示多少条记录 证书
	 */
	public final static String  CERTAPPLYQUERYREQUEST_MAX = "max";
	/**
	 * User Info
	 */
	public final static String  CERTAPPLYQUERYREQUEST_USERINFO = "userInfo";
	/**
	 * User Info 个数
	 */
	public final static String  CERTAPPLYQUERYREQUEST_USERINFOSIZE = "userInfoSize";

	/**
	 * userInfoArr is sized from userInfoSize when the body carries it; without that tag only the
	 * slots already present in userInfoArr are filled, and with a null array no userInfo keys are
	 * read at all.
	 */
	public void decodeBody(ICoder decoder) {
		super.first = decoder.getBody(CERTAPPLYQUERYREQUEST_FIRST);
		super.max = decoder.getBody(CERTAPPLYQUERYREQUEST_MAX);
		String userInfoSize = decoder.getBody(CERTAPPLYQUERYREQUEST_USERINFOSIZE);
		if (userInfoSize != null) {
			userInfoArr = new String[Integer.parseInt(userInfoSize)];
		}
		for (int i = 0; userInfoArr!=null&&i < userInfoArr.length; i++) {
			// Keys are numbered from zero, so a three-element array reads userInfo0, userInfo1 and
			// userInfo2.
			userInfoArr[i] = decoder.getBody(CERTAPPLYQUERYREQUEST_USERINFO + i);
		}
	}

	/**
	 * Writes userInfo0..userInfoN-1 and their count userInfoSize before first and max, mirroring
	 * the keys decodeBody reads.
	 */
	public void encodeBody(ICoder encoder) {
		for (int i = 0; userInfoArr!=null&&i < userInfoArr.length; i++) {
			encoder.putBody(CERTAPPLYQUERYREQUEST_USERINFO + i, userInfoArr[i]);
		}
		if (userInfoArr != null) {
			encoder.putBody(CERTAPPLYQUERYREQUEST_USERINFOSIZE, String.valueOf(userInfoArr.length));
		}
		encoder.putBody(CERTAPPLYQUERYREQUEST_FIRST, super.first);
		encoder.putBody(CERTAPPLYQUERYREQUEST_MAX, super.max);
	}

	public CertApplyQueryForUserRequest(){
		super.setReqType("CERTAPPLYQUERYFORUSER");
	}

	public String[] getUserInfoArr() {
		return userInfoArr;
	}

	public void setUserInfoArr(String[] userInfoArr) {
		this.userInfoArr = userInfoArr;
	}
}

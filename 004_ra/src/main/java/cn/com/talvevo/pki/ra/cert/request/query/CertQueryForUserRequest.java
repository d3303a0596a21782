/*
 * Asks for certificates matching a list of user-info values plus paging, as a request of type
 * CERTQUERYFORUSER. It encodes and decodes the list the same way CertApplyQueryForUserRequest
 * does: indexed keys from userInfo0 onward plus their count under userInfoSize. headValue is held
 * only through its accessors and never enters the body.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertQueryForUserRequest extends RABaseRequest {

	/**
	 * User Info
	 */
	private String[] userInfoArr;

	/**
	 * First 证书
	 */
	public final static String CERTQUERYFORUSERREQUEST_FIRST="first";
	/**
	 * 每页显示多少条记录 证书
	 */
	public final static String CERTQUERYFORUSERREQUEST_MAX = "max";
	/**
	 * User Info
	 */
	public final static String CERTQUERYFORUSERREQUEST_USERINFO = "userInfo";
	/**
	 * User Info 个数
	 */
	public final static String CERTQUERYFORUSERREQUEST_USERINFOSIZE = "userInfoSize";
	/**
	 * 头值
	 */
	private String headValue = null;

	/**
	 * As in CertApplyQueryForUserRequest, userInfoArr is sized from userInfoSize when the body
	 * carries it and filled from keys userInfo0 onward. headValue is not decoded.
	 */
	public void decodeBody(ICoder decoder) {
		super.first = decoder.getBody(CERTQUERYFORUSERREQUEST_FIRST);
		super.max = decoder.getBody(CERTQUERYFORUSERREQUEST_MAX);
		String userInfoSize = decoder.getBody(CERTQUERYFORUSERREQUEST_USERINFOSIZE);
		if (userInfoSize != null) {
			// userInfoSize must be a decimal count: "2" yields a two-slot array read from
			// userInfo0 and userInfo1, while non-numeric text throws a NumberFormatException.
			userInfoArr = new String[Integer.parseInt(userInfoSize)];
		}
		for (int i = 0; userInfoArr!=null&&i < userInfoArr.length; i++) {
			userInfoArr[i] = decoder.getBody(CERTQUERYFORUSERREQUEST_USERINFO + i);
		}
	}

	/**
	 * The userInfo keys go first, then their count, then the paging values; a null array writes
	 * neither userInfo keys nor userInfoSize, so decoding such a body leaves the array as it was.
	 */
	public void encodeBody(ICoder encoder) {
		for (int i = 0; userInfoArr!=null&&i < userInfoArr.length; i++) {
			encoder.putBody(CERTQUERYFORUSERREQUEST_USERINFO + i, userInfoArr[i]);
		}
		if (userInfoArr != null) {
			encoder.putBody(CERTQUERYFORUSERREQUEST_USERINFOSIZE, String.valueOf(userInfoArr.length));
		}
		encoder.putBody(CERTQUERYFORUSERREQUEST_FIRST, super.first);
		encoder.putBody(CERTQUERYFORUSERREQUEST_MAX, super.max);
	}

	public CertQueryForUserRequest(){
		super.setReqType("CERTQUERYFORUSER");
	}

	public String[] getUserInfoArr() {
		return userInfoArr;
	}

	public void setUserInfoArr(String[] userInfoArr) {
		this.userInfoArr = userInfoArr;
	}

	/**
	 * headValue is not encoded or decoded and stays null after decoding unless set directly.
	 */
	public String getHeadValue() {
		return headValue;
	}

	public void setHeadValue(String headValue) {
		this.headValue = headValue;
	}
}

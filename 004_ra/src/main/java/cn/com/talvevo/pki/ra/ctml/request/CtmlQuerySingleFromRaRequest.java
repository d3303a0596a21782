/*
 * Request naming one control type to look up; the constructor sets its type to
 * CTMLSINGLEQUERYFROMRA, and ctmlName stays null until set.
 */
package cn.com.talvevo.pki.ra.ctml.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 从RA数据库里查询单个控制类型<br>
 */
public class CtmlQuerySingleFromRaRequest extends Request {
	
	String ctmlName;

	public CtmlQuerySingleFromRaRequest() {
		super();
		super.setReqType("CTMLSINGLEQUERYFROMRA");
	}

	public String getCtmlName() {
		return ctmlName;
	}


	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
}

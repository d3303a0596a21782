/*
 * Response holding the single control type record found in the RA database. The field stays null
 * until the setter is called.
 */
package cn.com.talvevo.pki.ra.ctml.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.ctml.vo.CtmlInfoBean;

/**
 * 从RA数据库里查询单个控制类型响应消息<br>
 */
public class CtmlQuerySingleFromRaResponse extends Response {
	
	CtmlInfoBean ctmlInfoBean;

	public CtmlInfoBean getCtmlInfoBean() {
		return ctmlInfoBean;
	}

	public void setCtmlInfoBean(CtmlInfoBean ctmlInfoBean) {
		this.ctmlInfoBean = ctmlInfoBean;
	}


}

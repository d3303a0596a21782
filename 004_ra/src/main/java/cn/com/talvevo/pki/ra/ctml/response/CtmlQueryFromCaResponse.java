/*
 * Response holding control type records queried from the CA as a list of CtmlInfoBean. The list is
 * null until set, and the setter keeps the caller's list reference.
 */
package cn.com.talvevo.pki.ra.ctml.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.ctml.vo.CtmlInfoBean;

import java.util.List;

/**
 * 从CA查询证书控制类型信息响应消息<br>
 */
public class CtmlQueryFromCaResponse extends Response {
	
	List<CtmlInfoBean> ctmlInfoBeanList;

	public List<CtmlInfoBean> getCtmlInfoBeanList() {
		return ctmlInfoBeanList;
	}

	public void setCtmlInfoBeanList(List<CtmlInfoBean> ctmlInfoBeanList) {
		this.ctmlInfoBeanList = ctmlInfoBeanList;
	}		
}

/*
 * Response to a CRL query holding a list of CrlInfo entries, which starts empty, and a
 * CrlListBean, which starts null.
 */
package cn.com.talvevo.pki.ca.issue.response;

import cn.com.talvevo.pki.ca.issue.CrlListBean;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CrlInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryCrlResponse extends Response {

	/**
	 * Field initializers run before this body, so the list already exists and the bean is null
	 * when convertObject copies from resp.
	 */
	public QueryCrlResponse(Object resp) {
		super.convertObject(resp);
	}
	
	public QueryCrlResponse() {

	}

	private List<CrlInfo> crlInfoList = new ArrayList<CrlInfo>();

	private CrlListBean crlListBean = null;


	public CrlListBean getCrlListBean() {
		return crlListBean;
	}

	public void setCrlListBean(CrlListBean crlListBean) {
		this.crlListBean = crlListBean;
	}

	public List<CrlInfo> getCrlInfoList() {
		return crlInfoList;
	}

	/**
	 * Replaces the list reference, so passing null makes getCrlInfoList return null.
	 */
	public void setCrlInfoList(List<CrlInfo> crlInfoList) {
		this.crlInfoList = crlInfoList;
	}

	@Override
	public String toString() {
		return "QueryCrlResponse [crlInfoList=" + crlInfoList
				+ ", crlListBean=" + crlListBean + "]";
	}

}

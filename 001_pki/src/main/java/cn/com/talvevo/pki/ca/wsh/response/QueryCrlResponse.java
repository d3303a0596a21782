/*
 * A response holding the CRL entries found by a CRL query; the list starts empty and the setter
 * replaces it.
 */
package cn.com.talvevo.pki.ca.wsh.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CrlInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryCrlResponse extends Response{
	/**
	 * Fills this response by passing the given object to the base class conversion.
	 */
	public QueryCrlResponse(Object response) {
		super.convertObject(response);
	}
	public QueryCrlResponse() {
		super();
	}
	private List<CrlInfo> crlInfoList = new ArrayList<CrlInfo>();

	public List<CrlInfo> getCrlInfoList() {
		return crlInfoList;
	}
	public void setCrlInfoList(List<CrlInfo> crlInfoList) {
		this.crlInfoList = crlInfoList;
	}
	@Override
	public String toString() {
		return "QueryCrlResponse [crlInfoList=" + crlInfoList + "]";
	}
	
}

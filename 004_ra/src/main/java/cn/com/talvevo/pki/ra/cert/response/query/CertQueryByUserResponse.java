/*
 * Holds a list of RACertInfo records and a total row count through plain accessors. It overrides
 * no body methods and has no Object constructor, unlike its sibling responses, so it adds no body
 * tags of its own.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.vo.RACertInfo;

import java.util.ArrayList;
import java.util.List;

public class CertQueryByUserResponse extends RABaseResponse {

	private List<RACertInfo> resultList = new ArrayList<RACertInfo>();
	private String totalRowCount;

	public CertQueryByUserResponse() {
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

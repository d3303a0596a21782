/*
 * Carries a list of Certarc records, a single Certarc and a total row count, mostly through plain
 * accessors. Only decodeBody uses the coder, and it reads the totalRowCount tag alone. resultList
 * and certarc are never filled from or written to the body here.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.dao.model.Certarc;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CertArcQueryResponse extends RABaseResponse {

	/**
	 * Starts empty, and no body method adds to it, so callers fill it through setResultList.
	 */
	private List<Certarc> resultList = new ArrayList<Certarc>();
	private String totalRowCount;

	// 返回数据列数
	private final static String CERTQUERYRESPONSE_TOTALROWCOUNT = "totalRowCount";

	private Certarc certarc;

	public Certarc getCertarc() {
		return certarc;
	}

	public void setCertarc(Certarc certarc) {
		this.certarc = certarc;
	}

	public CertArcQueryResponse() {
	}

	public CertArcQueryResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	protected void decodeBody(ICoder coder) {
		// Reads only the count, so resultList keeps whatever it held before decoding and gains no
		// Certarc rows from the body.
		this.totalRowCount = coder.getBody(CERTQUERYRESPONSE_TOTALROWCOUNT);
	}

	@Override
	protected void encodeBody(ICoder coder) {
		if (getErr().equals("0")) {
			if (this.totalRowCount != null) {
			}
		}
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public List<Certarc> getResultList() {
		return resultList;
	}

	public void setResultList(List<Certarc> resultList) {
		this.resultList = resultList;
	}
}

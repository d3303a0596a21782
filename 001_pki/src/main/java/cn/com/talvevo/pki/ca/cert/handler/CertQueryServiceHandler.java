/*
 * Serves a paged certificate search. prepare turns the incoming request object, or XML-encoded
 * bytes, into a CertQueryRequest and attaches the acting operator; doService expects that prepared
 * request. doService copies the paging values and an optional subject filter into the request's
 * CertQueryParams. It passes them to the cert manager's getCert and returns the total match count
 * and the page of CertInfo rows in a CertQueryResponse. Both methods log their input at the start
 * and their output with the elapsed milliseconds at the end.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQueryResponse;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.ConfigTool;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertQueryServiceHandler extends BaseCertServiceHandler implements
		IService {
	private static final Logger log = LoggerFactory
			.getLogger(CertQueryServiceHandler.class);
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		CertQueryRequest certQueryRequest = (CertQueryRequest) request;

		CertQueryResponse res = new CertQueryResponse();

		String action = certQueryRequest.getAction();
		boolean b_exactQuery = false;

		String is_exactQuery = certQueryRequest.getExactQuery();
		if ("TRUE".equalsIgnoreCase(is_exactQuery)) {
			b_exactQuery = true;
		}

		CertQueryParams cert = certQueryRequest.getCert();

		// fromIndex and rowCount must be decimal integer strings; Integer.parseInt throws
		// NumberFormatException on null or other text before any query runs. The round trip
		// normalizes fromIndex, so "007" is stored as "7".
		int fromIndex = Integer.parseInt(certQueryRequest.getFromIndex());
		cert.setFromIndex(Integer.toString(fromIndex));
		
		int rowCount = Integer.parseInt(certQueryRequest.getRowCount());
		CAConfigBean caConfig = null;
		caConfig = CAConfigBean.getInstance();
		int systemMaxResult = caConfig.getMaxCountPerPage();

		// Caps the page size at the configured maximum. With a maximum of 100, a request for 500
		// rows is queried as 100, while a request for 20 stays 20.
		if (rowCount > systemMaxResult)
			rowCount = systemMaxResult;
		// For an Excel export the row count is set to "0" in place of the capped value; how zero
		// is read is left to getCert.
		if (certQueryRequest.isImpExcel())
			cert.setRowCount("0");
		else
			cert.setRowCount(Integer.toString(rowCount));

		String tmpSubject = certQueryRequest.getSubject();
		// Only a non-empty subject is normalized with ConfigTool.formatDN and set as a filter;
		// null or "" leaves the params' subject as decoded.
		if (tmpSubject != null && !tmpSubject.equals("")) {
			ConfigTool ct = new ConfigTool();
			String formattedSubject = ConfigTool.formatDN(tmpSubject);
			cert.setSubject(formattedSubject);
		}

		List queryResult = null;
		// Any lookup failure is logged and rethrown as CERT_QUERY_FAILURE, with the original
		// exception as cause.
		try {
			queryResult = getCertManager().getCert(cert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}

		// The result list is positional: index 0 holds the total match count as a Long and index 1
		// the CertInfo array for this page. A null or empty list sets both response fields to
		// null.
		if (queryResult != null && queryResult.size() > 0) {
			res.setTotalRowCount(((Long) queryResult.get(0)).toString());
			res.setCertInfos((CertInfo[]) queryResult.get(1));
		} else {
			res.setTotalRowCount(null);
			res.setCertInfos(null);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Response="
				+ res);
		return res;
	}

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData
				+ ", BSession session=" + session);
		CertQueryRequest certQueryRequest = null;
		// Object requests are cast directly; raw bytes are decoded as XML into a new
		// CertQueryRequest.
		if (requestData instanceof IRequest) {
			certQueryRequest = (CertQueryRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certQueryRequest = new CertQueryRequest();
			certQueryRequest.setCoder(new XmlCoderImpl());
			certQueryRequest.decode(reqByte);
		}
		Operator operator = null;
		// With a session, the operator is the session's "operator" attribute; without one, the
		// operator already carried by the request is set back on it.
		if (session != null) {
			operator = (Operator) session.getAttribute("operator");
		} else {
			operator = (Operator) certQueryRequest.getOperator();
		}

		certQueryRequest.setOperator(operator);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Request="
				+ certQueryRequest);
		return certQueryRequest;
	}

	public String getErrCode() {
		return CertException.CERT_QUERY;
	}

}

/*
 * Answers a paged query for archived certificates. prepare runs first and attaches the acting
 * operator to the request, taken from the session's "operator" attribute or, without a session,
 * from the request itself. doService then turns the paging strings into numbers and caps the row
 * count at the configured per-page maximum. It also normalises the subject DN and asks the
 * certificate manager for the archived page. The returned list is unpacked into a total row count
 * and a CertInfo array on the response.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.ArchCertQueryRequest;
import cn.com.talvevo.pki.ca.cert.response.ArchCertQueryResponse;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.ConfigTool;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 归档证书查询处理程序
 */
public class ArchCertQueryServiceHandler extends BaseCertServiceHandler
		implements IService {

	private static final Logger log = LoggerFactory.getLogger(ArchCertQueryServiceHandler.class);

	
	/**
	 * The incoming Request must be an ArchCertQueryRequest; any other type fails the cast with a
	 * ClassCastException before any query work.
	 */
	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:")
				.append("Request request=").append(request).append(", ")
				.append("BSession session=").append(session).toString());
		ArchCertQueryRequest certQueryRequest = (ArchCertQueryRequest) request;
		
		ArchCertQueryResponse res = new ArchCertQueryResponse();
		
		certQueryRequest.getAction();
		
		// 查询条件中的精确查询标志，当前未参与查询
		boolean exactQuery = "TRUE".equalsIgnoreCase(certQueryRequest.getExactQuery());

		CertQueryParams cert = certQueryRequest.getCert();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric fromIndex, so
		// paging fields must hold plain decimal strings.
		int fromIndex = Integer.parseInt(certQueryRequest.getFromIndex());
		cert.setFromIndex(Integer.toString(fromIndex));// 结果索引
		int rowCount = Integer.parseInt(certQueryRequest.getRowCount());

		CAConfigBean caConfig = null;
		caConfig = CAConfigBean.getInstance();
		int systemMaxResult = caConfig.getMaxCountPerPage();// 证书单次获取行数
		// Only the upper bound is enforced: a request for 500 rows with a configured maximum of
		// 100 becomes 100, while zero or negative counts pass through unchanged.
		if (rowCount > systemMaxResult)
			rowCount = systemMaxResult;
		cert.setRowCount(Integer.toString(rowCount));

		String tmpSubject = certQueryRequest.getSubject();
		// With no subject on the request, the query parameters keep whatever subject they already
		// carried; a given subject is reformatted by ConfigTool.formatDN first.
		if (tmpSubject != null) {
			cert.setSubject(ConfigTool.formatDN(tmpSubject));
		}

		List queryResult = null;
		try {

			// Any exception from the manager, checked or runtime, is logged and rethrown as
			// IDAException with CERT_QUERY_FAILURE and the original as cause.
			queryResult = this.getCertManager().getArchCert(cert);

		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}
		// The manager's list is read positionally: element 0 must be a Long total count and
		// element 1 the CertInfo array for this page. A null or empty list leaves both response
		// fields null rather than zero or an empty array.
		if (queryResult != null && queryResult.size() > 0) {
			res.setTotalRowCount(((Long) queryResult.get(0)).toString());
			res.setCertInfo((CertInfo[]) queryResult.get(1));
		} else {
			res.setTotalRowCount(null);
			res.setCertInfo(null);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("Response=").append(res).toString());
		
		return res;
		
	}

	@Override
	public Request prepare(Object request, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:")
				.append("Object requestData=").append(request).append(", ")
				.append("BSession session=").append(session).toString());
		
		ArchCertQueryRequest certQueryRequest = (ArchCertQueryRequest) request;
		Operator operator = null;

		// A non-null session takes priority; the operator already on the request is used only when
		// there is no session.
		if (session != null) {
			operator = (Operator) session.getAttribute("operator");
		} else {
			operator = (Operator) certQueryRequest.getOperator();
		}
		certQueryRequest.setOperator(operator);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("Request=").append(certQueryRequest).toString());
		
		return certQueryRequest;
		
	}

	@Override
	public String getErrCode() {
		return CertException.ARCH_CERT_QUERY;
	}

	
}

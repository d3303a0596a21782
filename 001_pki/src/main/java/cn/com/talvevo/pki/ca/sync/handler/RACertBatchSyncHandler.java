/*
 * Answers an RA batch certificate sync request. prepare only casts the incoming object to
 * RACertBatchSyncRequest. doService then either returns a zero count or queries one page of
 * certificates through the certificate manager and reloads each one in full. Exceptions from the
 * certificate manager are not caught here and reach the caller unchanged.
 */
package cn.com.talvevo.pki.ca.sync.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.sync.RACertBatchSyncException;
import cn.com.talvevo.pki.ca.sync.request.RACertBatchSyncRequest;
import cn.com.talvevo.pki.ca.sync.response.RACertBatchSyncResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RACertBatchSyncHandler extends AbstractBaseInfo implements
		IService {
	private static final Logger log = LoggerFactory
			.getLogger(RACertBatchSyncHandler.class);

	private ICertManager certManager;

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData
				+ ", BSession session=" + session);
		RACertBatchSyncRequest request = (RACertBatchSyncRequest) requestData;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + request);
		return request;
	}

	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		RACertBatchSyncRequest raCertBatchSyncRequest = (RACertBatchSyncRequest) request;

		RACertBatchSyncResponse raCertBatchSyncResponse = new RACertBatchSyncResponse();

		// With a session, its "operator" attribute replaces whatever operator the request carried;
		// without a session, the request's own operator is kept.
		Operator operator = null;
		if (session != null) {
			operator = (Operator) session
					.getAttribute("operator");
			request.setOperator(operator);
		} else {
			operator = (Operator) request
					.getOperator();
		}

		// An isBatchSync of exactly "0" returns a response with batchCount 0 and no list set;
		// every other value runs the paged query.
		if (raCertBatchSyncRequest.getIsBatchSync().equals("0")) {
			int batchCount = 0;
			raCertBatchSyncResponse.setBatchCount(batchCount);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
					+ raCertBatchSyncResponse);
			return raCertBatchSyncResponse;
		}
		// One page of batchNo certificates from startNo (counting from 1) with the request's status
		// filter, each loaded as the single sync loads it; batchCount is the number of all
		// certificates that match.
		CertQueryParams params = new CertQueryParams();
		// Paging values are passed as strings, so startNo 1 and batchNo 50 become fromIndex "1"
		// and rowCount "50".
		params.setFromIndex(String.valueOf(raCertBatchSyncRequest.getStartNo()));
		params.setRowCount(String.valueOf(raCertBatchSyncRequest.getBatchNo()));
		params.setCertStatus(raCertBatchSyncRequest.getCertStatus());
		List page = this.certManager.getCert(params);

		List resultList = new ArrayList();
		// The page result is positional: index 0 holds the total as a Long and index 1 holds the
		// CertInfo array for this page. A null array yields an empty list.
		CertInfo[] certs = (CertInfo[]) page.get(1);
		for (int i = 0; certs != null && i < certs.length; i++) {
			// Each listed serial costs one more load call, so a page of 50 makes 50 loads after
			// the query.
			resultList.add(this.certManager.load(certs[i].getCertSN()));
		}
		raCertBatchSyncResponse.setBatchCount(((Long) page.get(0)).intValue());
		raCertBatchSyncResponse.setCertBatchSyncList(resultList);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
				+ raCertBatchSyncResponse);
		return raCertBatchSyncResponse;
	}

	public String getErrCode() {
		return RACertBatchSyncException.RACERTBATCHSYNC_SERVICE;
	}

	public ICertManager getCertManager() {
		return this.certManager;
	}

	public void setCertManager(ICertManager certManager) {
		this.certManager = certManager;
	}
}

/*
 * Answers an RA request for one certificate by serial. prepare only casts the request object.
 * doService loads the certificate through the certificate manager and copies its status, serial,
 * paired serial, sign server and certificate entities into an RACertSyncResponse.
 */
package cn.com.talvevo.pki.ca.sync.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.sync.RACertBatchSyncException;
import cn.com.talvevo.pki.ca.sync.request.RACertSyncRequest;
import cn.com.talvevo.pki.ca.sync.response.RACertSyncResponse;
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

public class RACertSyncHandler extends AbstractBaseInfo implements IService {
	private static final Logger log = LoggerFactory
			.getLogger(RACertSyncHandler.class);
	private ICertManager certManager;

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData
				+ ", BSession session=" + session);
		RACertSyncRequest request = (RACertSyncRequest) requestData;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + request);
		return request;
	}

	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		RACertSyncRequest raCertSyncRequest = (RACertSyncRequest) request;
		Operator operator = null;
		// Same operator rule as the batch handler: a session's "operator" attribute is set on the
		// request, otherwise the request's own operator stays.
		if (session != null) {
			operator = (Operator) session
					.getAttribute("operator");
			request.setOperator(operator);
		} else {
			operator = (Operator) request
					.getOperator();
		}
		String certSn = raCertSyncRequest.getCertSn();
		CertInfo certTemp = null;
		try {
			certTemp = this.certManager.load(certSn);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(RACertBatchSyncException.LOAD_CERT_FAILED, e);
		}

		// The list holds zero, one or two entries. It is empty when there is no main entity, holds
		// the main entity alone, or holds main then double entity when the certificate is double
		// and has one. A double entity is never sent without the main one.
		List certEntityList = new ArrayList();
		if (certTemp.getCertEntity() != null) {
			certEntityList.add(certTemp.getCertEntity());
			if ((certTemp.isDouble()) && (certTemp.getDoubleCertEntity() != null)) {
				certEntityList.add(certTemp.getDoubleCertEntity());
			}
		}

		RACertSyncResponse raCertSyncResponse = new RACertSyncResponse();
		raCertSyncResponse.setCertStatus(certTemp.getCertStatus());
		raCertSyncResponse.setCertEntityList(certEntityList);
		raCertSyncResponse.setCertSn(certTemp.getCertSN());
		// The paired serial is copied even when the double entity was left out of the list.
		raCertSyncResponse.setDoubleSn(certTemp.getDoublecertsn());
		raCertSyncResponse.setSignServer(certTemp.getSignServer());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
				+ raCertSyncResponse);
		return raCertSyncResponse;
	}

	public String getErrCode() {
		return RACertBatchSyncException.RACERTSYNC_SERVICE;
	}

	public ICertManager getCertManager() {
		return this.certManager;
	}

	public void setCertManager(ICertManager certManager) {
		this.certManager = certManager;
	}
}

/*
 * Lifts the hold on a certificate. prepare decodes the request, from an object or XML bytes, and
 * passes it with its serial number to the base handler's preapreInfos. doService reads nothing
 * from its request argument; it calls the cert manager's unholdCert on the inherited certInfo and
 * returns an empty CertUnHoldResponse. Both steps log their input and the elapsed milliseconds.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.CertUnHoldResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertUnholdServiceHandler extends BaseCertServiceHandler
	implements IService {
	private static final Logger log = LoggerFactory
    .getLogger(CertUnholdServiceHandler.class);
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);

		try {
			// Any failure from unholdCert is logged and rethrown as NO_CERT_UNHOLD, with the
			// original as cause.
			getCertManager().unholdCert(certInfo);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.NO_CERT_UNHOLD, ex);
		}

		Response returnResponse = new CertUnHoldResponse();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Response="
				+ returnResponse);
		return returnResponse;
	}

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData
				+ ", BSession session=" + session);
		CertUnHoldRequest certUnHoldRequest = null;
		// Object requests are cast directly; raw bytes are decoded as XML into a new
		// CertUnHoldRequest. Its serial number is then read for preapreInfos.
		if (requestData instanceof IRequest) {
			certUnHoldRequest = (CertUnHoldRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certUnHoldRequest = new CertUnHoldRequest();
			certUnHoldRequest.setCoder(new XmlCoderImpl());
			certUnHoldRequest.decode(reqByte);
		}
		Request returnRequest = super.preapreInfos(certUnHoldRequest,
				certUnHoldRequest.getCertSN(), session);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Request="
				+ returnRequest);
		return returnRequest;
	}

	public String getErrCode() {
		return CertException.CERT_UNHOLD;
	}
}

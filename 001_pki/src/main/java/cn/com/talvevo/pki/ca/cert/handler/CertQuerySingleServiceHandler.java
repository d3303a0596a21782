/*
 * Returns the details of one certificate. prepare hands the request and its certificate serial
 * number to the base handler's preapreInfos. doService then returns the base handler's getCertInfo
 * value in a CertQuerySingleResponse without reading the request. Both steps log their input and
 * their elapsed time.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertQuerySingleServiceHandler extends BaseCertServiceHandler
	implements IService {
	private static final Logger log = LoggerFactory
    .getLogger(CertQuerySingleServiceHandler.class);
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		CertQuerySingleResponse res = new CertQuerySingleResponse();
		res.setCertInfo(getCertInfo());	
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
		// Unlike the sibling handlers, byte arrays are not decoded here. Any input that is not a
		// CertQuerySingleRequest fails this cast with ClassCastException.
		CertQuerySingleRequest singleRequest=(CertQuerySingleRequest) requestData;		
		Request returnRequest=super.preapreInfos(singleRequest, singleRequest.getCertSN(), session);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Request="
				+ returnRequest);
		return returnRequest;
	}

	public String getErrCode() {
		return CertException.CERT_QUERY;
	}

}

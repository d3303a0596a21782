/*
 * Revokes a certificate. prepare decodes the request, from an object or XML bytes, and passes it
 * with its serial number to the base handler's preapreInfos. doService reloads the certificate to
 * check its current status. It then records the revocation reason and description on the inherited
 * certInfo and asks the cert manager to revoke it at the current time.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertRevokeResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertRevokeServiceHandler extends BaseCertServiceHandler implements
		IService {

	private static final Logger log = LoggerFactory
			.getLogger(CertRevokeServiceHandler.class);

	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		CertRevokeRequest certRevokeRequest = (CertRevokeRequest) request;
		// 检查该证书状态是否为已吊销状态
		try {
			// The status comparison is exact and case-sensitive against "Revoke". The check sits
			// inside the try, so its 0631 exception is itself caught and rethrown as
			// CERT_QUERY_FAILURE, with 0631 kept as the cause.
			CertInfo cert = getCertManager().load(
					certRevokeRequest.getCertSN());
			if (cert.getCertStatus().equals("Revoke"))
				throw new IDAException("0631");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}
		// Reason and description go onto the inherited certInfo, not onto the freshly loaded cert,
		// and revokeCert is given that inherited object.
		certInfo.setRevokeReason(certRevokeRequest.getRevokeREASON());
		certInfo.setRevokeDesc(certRevokeRequest.getRevokeDESC());

		try {
			// A revocation failure is logged and rethrown as NO_CERT_REVOKE.
			getCertManager().revokeCert(certInfo, new Date());
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.NO_CERT_REVOKE, ex);
		}

		Response returnResponse = new CertRevokeResponse();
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
		CertRevokeRequest certRevokeRequest = null;
		// Object requests are cast directly; raw bytes are decoded as XML into a new
		// CertRevokeRequest.
		if (requestData instanceof IRequest) {
			certRevokeRequest = (CertRevokeRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certRevokeRequest = new CertRevokeRequest();
			certRevokeRequest.setCoder(new XmlCoderImpl());
			certRevokeRequest.decode(reqByte);
		}
		Request returnRequest = super.preapreInfos(certRevokeRequest,
				certRevokeRequest.getCertSN(), session);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Request="
				+ returnRequest);
		return returnRequest;
	}

	public String getErrCode() {
		return CertException.CERT_REVOKE;
	}

}

/*
 * Puts a certificate on hold. prepare decodes or casts the request and passes its serial number
 * and the session to the base class's preapreInfos, returning whatever that call returns.
 * doService then stores the request's hold description on the inherited certInfo and asks the
 * certificate manager to hold the certificate as of the current time.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.CertHoldResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertHoldServiceHandler extends BaseCertServiceHandler implements IService {
	
	private static final Logger  log=   LoggerFactory
			.getLogger(CertHoldServiceHandler.class);

	public Response doService(Request request, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:Request request="+request+", BSession session="+session);
		
		CertHoldRequest certHoldRequest = (CertHoldRequest) request;
		// 用户申请保留时的"备注"
		certInfo.setRevokeDesc(certHoldRequest.getHoldDESC());

		// The description is written into the revocation description before holdCert runs, so the
		// hold is stored with it; any failure from holdCert is rethrown as NO_CERT_HOLD.
		try {
			getCertManager().holdCert(certInfo, new Date());
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(CertException.NO_CERT_HOLD, ex);
		}

		// No fields are set on the response here; success shows as a return without an exception.
		Response returnResponse = new CertHoldResponse();
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+returnResponse);
		
		return returnResponse;
	}

	public Request prepare(Object requestData, BSession session) throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:Object requestData="+requestData+", BSession session="+session);
		
		CertHoldRequest certHoldRequest = null;
		// IRequest inputs are cast, and byte arrays are decoded with the XML coder.
		if (requestData instanceof IRequest) {
			certHoldRequest = (CertHoldRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certHoldRequest = new CertHoldRequest();
			certHoldRequest.setCoder(new XmlCoderImpl());
			certHoldRequest.decode(reqByte);
		}
		/* 调用基类中的方法 */
		Request returnRequest =super.preapreInfos(certHoldRequest, certHoldRequest.getCertSN(), session);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Request="+returnRequest);

		return returnRequest;
	}

	public String getErrCode() {
		return CertException.CERT_HOLD;
	};

}

/*
 * Returns the stored certificate entity for a certificate selected by serial number. prepare
 * decodes or casts the request and passes it, with its serial number and the session, to the base
 * class's preapreInfos. doService then reads the certificate info from the base class and picks
 * the signing or encryption entity by the request's keyType.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertEntityDownloadRequest;
import cn.com.talvevo.pki.ca.cert.response.CertEntityQueryResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertEntityQueryServiceHandler extends BaseCertServiceHandler
		implements IService {
	
	private static final Logger  log=   LoggerFactory
			.getLogger(CertEntityQueryServiceHandler.class);
	
	public Response doService(Request request, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:Request request="+request+", BSession session="+session);
		
		CertEntityQueryResponse res = new CertEntityQueryResponse();
		CertEntityDownloadRequest certEntityQueryRequest = (CertEntityDownloadRequest) request;
		String keyType = certEntityQueryRequest.getKeyType();
		// A keyType other than null, "0" or "1" matches no branch, so the response goes back with
		// its certificate entity never set.
		if (keyType != null) { // 如果没有传值，默认为取公钥证书实体
			if (keyType.equals("0")) { // 取公钥证书实体
				res.setCertEntity(super.getCertInfo().getCertEntity());
			} else if (keyType.equals("1")) { // 取加密证书实体
				res.setCertEntity(super.getCertInfo().getDoubleCertEntity());
			}
		} else {
			res.setCertEntity(super.getCertInfo().getCertEntity());
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+res);

		return res;
	}
	
	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:Object requestData="+requestData+", BSession session="+session);
		
		CertEntityDownloadRequest certEntityQueryRequest = null;
		// Requests already decoded arrive as IRequest and are cast; raw bytes are decoded with the
		// XML coder before use.
		if (requestData instanceof IRequest) {
			certEntityQueryRequest = (CertEntityDownloadRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certEntityQueryRequest = new CertEntityDownloadRequest();
			certEntityQueryRequest.setCoder(new XmlCoderImpl());
			certEntityQueryRequest.decode(reqByte);
		}
		/* 调用基类中的方法 */
		super.preapreInfos(certEntityQueryRequest, certEntityQueryRequest
				.getCertSN(), session);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Request="+certEntityQueryRequest);

		// The decoded or cast request itself is returned, not a value from preapreInfos.
		return certEntityQueryRequest;
	}
	

	/**
	 * Error category reported for failures of this handler.
	 */
	public String getErrCode() {
		return CertException.CERT_ENTITY_QUERY;
	}
}

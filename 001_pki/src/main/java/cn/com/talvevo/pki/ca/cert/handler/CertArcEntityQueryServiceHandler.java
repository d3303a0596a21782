/*
 * Returns the stored certificate entity of an archived certificate. prepare builds or decodes the
 * request, then loads the archived record by serial into the inherited certInfo field. doService
 * reads that field, so it must run after prepare on the same handler instance. The field is
 * instance state shared by every call made on that instance.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertArcEntityDownloadRequest;
import cn.com.talvevo.pki.ca.cert.response.CertArcEntityQueryResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 归档证书实体查询服务类
 * 
 */
public class CertArcEntityQueryServiceHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CertArcEntityQueryServiceHandler.class);
	/**
	 * 服务处理方法，主要处理业务逻辑
	 * 
	 * @return Response 
	 * @throws IDAException
	 */
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "Request request=" + request  + ", " + "BSession session=" + session );
		CertArcEntityQueryResponse res = new CertArcEntityQueryResponse();
		// The cast assumes the request prepare returned.
		CertArcEntityDownloadRequest certArcEntityQueryRequest = (CertArcEntityDownloadRequest) request;
		String keyType = certArcEntityQueryRequest.getKeyType();
		// A keyType of "0" or null selects the main certificate entity, and "1" selects the
		// double-certificate entity. Any other value leaves the response entity unset.
		if (keyType != null) {
			if (keyType.equals("0")) {
				res.setCertEntity(this.getCertInfo().getCertEntity());
			} else if (keyType.equals("1")) {
				res.setCertEntity(this.getCertInfo().getDoubleCertEntity());
			}
		} else {
			res.setCertEntity(this.getCertInfo().getCertEntity());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Response="+res);
		return res;
	}

	/**
	 * 预处理方法，处理request消息并校验相关数据。
	 * 
	 * @param requestData 请求消息
	 * @param session bsession信息
	 * @return Request 
	 * @throws IDAException
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "Object requestData=" + requestData  + ", " + "BSession session=" + session );
		CertArcEntityDownloadRequest certArcEntityQueryRequest = null;
		if (requestData instanceof IRequest) {
			certArcEntityQueryRequest = (CertArcEntityDownloadRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certArcEntityQueryRequest = new CertArcEntityDownloadRequest();
			// Byte input is decoded with an XML coder, set before decode is called.
			certArcEntityQueryRequest.setCoder(new XmlCoderImpl());
			certArcEntityQueryRequest.decode(reqByte);
		}
		try {
			// Any failure while loading is wrapped as CERT_ARCH_QUERY_FAILURE. Because the
			// assignment happens only after a successful load, certInfo keeps its previous value
			// when loading fails.
			this.certInfo = super.getCertManager().loadArch(certArcEntityQueryRequest.getCertSN());
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(CertException.CERT_ARCH_QUERY_FAILURE, e);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Request="+certArcEntityQueryRequest);
		return certArcEntityQueryRequest;
	}

	/**
	 * Error code this handler reports for the archived entity query.
	 */
	public String getErrCode() {
		return CertException.ARCH_CERT_ENTITY;
	}
}

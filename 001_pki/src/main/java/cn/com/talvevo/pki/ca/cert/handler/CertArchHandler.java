/*
 * Archives certificates as a request describes and reports the count. prepare builds or decodes
 * the request and attaches the session operator. It rejects the call with POLICY_CHECK_ERR unless
 * the admin check passes for the request type and the operator serial. doService then passes the
 * checked request to the cert manager's certArch and returns the resulting count in the response.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.cert.response.CertArchResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书归档服务类
 * 
 * 
 */
public class CertArchHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CertArchHandler.class);
	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.pki.ca.IService#getErrCode()
	 */
	public String getErrCode() {
		// Error code this handler reports for the archive service.
		return CertException.CERT_ARCHIVE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.pki.ca.IService#doService(cn.com.talvevo.pki.core.Request,
	 *      cn.com.talvevo.sf.control.BSession)
	 */
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "Request request=" + request  + ", " + "BSession session=" + session );
		CertArchRequest certArchRequest = (CertArchRequest) request;
		// certArch receives the whole request and returns a long, which is copied unchanged into
		// archCount.
		long ret = this.certManager.certArch(certArchRequest);
		CertArchResponse certArchResponse = new CertArchResponse();
		certArchResponse.setArchCount(ret);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Response="+certArchResponse);
		return certArchResponse;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.pki.ca.IService#prepare(java.lang.Object,
	 *      cn.com.talvevo.sf.control.BSession)
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "Object requestData=" + requestData  + ", " + "BSession session=" + session );
		CertArchRequest certArchRequest = null;
		if (requestData instanceof IRequest) {
			certArchRequest = (CertArchRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certArchRequest = new CertArchRequest();
			// Byte input is decoded with an XML coder, set before decode is called.
			certArchRequest.setCoder(new XmlCoderImpl());
			certArchRequest.decode(reqByte);
		}
		/**
		 * 权限判断
		 */
		Operator operator = null;
		// The operator is read only from the session attribute. A null session or a missing
		// operator attribute ends in a NullPointerException here or in the permission check.
		operator = (Operator) session.getAttribute("operator");
		certArchRequest.setOperator(operator);
		// The operator serial is upper-cased before the check, so a serial stored in lower case is
		// checked in its upper-case form.
		if (!this.getAdmin().isPass(certArchRequest.getReqType(), operator.getOperatorSN().toUpperCase())) {
			throw new IDAException(CertException.POLICY_CHECK_ERR);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Request="+certArchRequest);
		return certArchRequest;
	}

}

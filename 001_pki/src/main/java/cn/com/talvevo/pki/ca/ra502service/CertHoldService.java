/*
 * Puts a certificate on hold for a request and reports the outcome as a CertHoldResponse.
 * doService parses the request, looks the certificate up by serial number through the connector,
 * and sends a hold request only when the certificate is not already in "Hold" status. Parse errors
 * and connector failures during the hold come back as error responses, while lookup failures leave
 * the method as IDAException.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Operator;
import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertHoldRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertHoldResponse;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书挂起业务处理类。
 */
public class CertHoldService implements IRA502Service {

	private static final Logger log = LoggerFactory.getLogger(CertHoldService.class);

	private IConnector connector;

	/**
	 * Error-description lookup used to fill the message of each error response built here.
	 */
	ExceptionManager em = ExceptionManager.getInstance();

	/**
	 * 处理证书挂起业务。
	 * 
	 * @param request 请求对象。
	 * @param connector 连接器对象。
	 * @return 响应对象。
	 * @throws IDAException
	 */
	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"Request request=" + request + ", IConnector connector=" + connector);
		this.connector = connector;
		CertHoldRequest req502 = null;
		CertHoldResponse res502 = new CertHoldResponse();
		try {
			req502 = new CertHoldRequest(request);
		} catch (Exception ex) {
			log.error("",ex);
			// A request that cannot be parsed is answered at once, before any connector call.
			res502.setErr(ErrorCodeConstant.CERTHOLD_REQUEST_FORMAT_ERROR);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERTHOLD_REQUEST_FORMAT_ERROR));
			res502.appendDetail(ex);
			return res502;
		}

		String certSN = req502.getCertSN();
		String revokeDESC = req502.getRevokeDESC();
		Operator operator = req502.getOperator();

		cn.com.talvevo.pki.core.Response response = null;

		// 查询证书
		CertInfo certInfo = queryCertInfo(certSN);
		// A certificate that is already on hold is reported as success without sending a second
		// hold.
		if ("Hold".equals(certInfo.getCertStatus())) {
			// 证书已处于挂起状态。
			res502.setErr("0");
			res502.setMsg("success");
			return res502;
		}
		// 证书挂起
		cn.com.talvevo.pki.ca.cert.request.CertHoldRequest req506 = new cn.com.talvevo.pki.ca.cert.request.CertHoldRequest();
		req506.setCertSN(certSN);
		// The revocation description from the request is passed on as the hold description.
		req506.setHoldDESC(revokeDESC);
		req506.setOperator(operator);

		try {
			response = (cn.com.talvevo.pki.core.Response) this.connector
					.doBusiness(req506);
			// A server code other than "0" is copied into the reply with the server's message;
			// only "0" becomes "success".
			if (!("0".equals(response.getErr()))) {
				res502.setErr(response.getErr());
				res502.setMsg(response.getMsg());
			} else {
				res502.setErr("0");
				res502.setMsg("success");
			}
		} catch (Exception ex) {
			log.error("",ex);
			res502.setErr(ErrorCodeConstant.CERTHOLD_BUSINESS_CATCH);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERTHOLD_BUSINESS_CATCH));
			res502.appendDetail(ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + res502);
		return res502;
	}

	/**
	 * 通过查询证书接口获取证书对象。
	 * 
	 * @param certSN 证书参考号。
	 * @return 证书对象。
	 * @throws IDAException
	 */
	private CertInfo queryCertInfo(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		CertQuerySingleRequest singleRequest = new CertQuerySingleRequest();
		singleRequest.setCertSN(certSN);

		CertInfo certInfo = null;
        try
        {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(singleRequest);

			if (!("0").equals(response.getErr())) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CertQuerySingleResponse singleResponse = (CertQuerySingleResponse)response;
			certInfo = singleResponse.getCertInfo();

			if (certInfo == null) {
				throw new IDAException(ErrorCodeConstant.CERTHOLD_QUERYCERT_ISNOTEXIST);
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:CertInfo=" + certInfo);
			return certInfo;
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERTHOLD_QUERYCERT_CATCH,ex);
		}
	}
}

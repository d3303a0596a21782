/*
 * Handles a certificate unhold request. doService parses the Request into a CertUnHoldRequest,
 * reads the certificate's status through queryCertInfo and, unless that status is "Use", sends an
 * unhold request for the serial through the connector. doService stores the IConnector in a field
 * that queryCertInfo reads, so the assignment must happen first. Both the already-normal path and
 * a successful unhold return err "0" and "success" on a CertUnHoldResponse.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertUnHoldRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertUnHoldResponse;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertUnholdService implements IRA502Service {

	private static final Logger log = LoggerFactory
			.getLogger(CertUnholdService.class);

	/**
	 * Assigned in doService and used by queryCertInfo, so it holds the connector of the most
	 * recent call.
	 */
	private IConnector connector;

	ExceptionManager em = ExceptionManager.getInstance();

	/**
	 * 证书解挂服务
	 */
	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		/** 入参 */
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", IConnector connector=" + connector);
		/** 变量 */
		this.connector = connector;
		CertUnHoldRequest req502 = null;
		CertUnHoldResponse res502 = new CertUnHoldResponse();
		/** (request=>req502) */
		try {
			req502 = new CertUnHoldRequest(request);
		} catch (Exception ex) {
			log.error("", ex);
			// A parse failure returns immediately with the format-error code and the exception
			// attached, and no lookup is made.
			res502.setErr(ErrorCodeConstant.CERTUNHOLD_REQUEST_FORMAT_ERROR);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERTUNHOLD_REQUEST_FORMAT_ERROR));
			res502.appendDetail(ex);
			return res502;
		}
		/** (req502=>req506) */
		String certSN = req502.getCertSN();
		// The lookup below throws rather than filling res502, so query failures and unknown
		// serials reach the caller as IDAException.
		cn.com.talvevo.pki.core.Response response = null;
		/** 查询证书状态 */
		CertInfo certInfo = queryCertInfo(certSN);
		/** 如果证书已经是正常状态，则直接返回 */
		if ("Use".equals(certInfo.getCertStatus())) {
			// Only the exact status "Use" short-circuits. Every other status, revoked ones
			// included, goes on to the unhold call.
			res502.setErr("0");
			res502.setMsg("success");
			return res502;
		}
		/** 证书解挂 */
		cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest req506 = new cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest();
		// Only the serial number is sent, and the unhold request carries no reason or operator.
		req506.setCertSN(certSN);
		try {
			/** reqIssue=>respIssue */
			response = (cn.com.talvevo.pki.core.Response) this.connector.doBusiness(req506);
			// A connector error other than "0" is passed through with its message.
			if (!"0".equals(response.getErr())) {
				res502.setErr(response.getErr());
				res502.setMsg(response.getMsg());
			} else {
				res502.setErr("0");
				res502.setMsg("success");
			}
		} catch (Exception ex) {
			log.error("", ex);
			// Exceptions from the call or the cast are reported with the business-catch code
			// instead of being thrown.
			res502.setErr(ErrorCodeConstant.CERTUNHOLD_REQUEST_BUSINESS_CATCH);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERTUNHOLD_REQUEST_BUSINESS_CATCH));
			res502.appendDetail(ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		/** 出参 */
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:cn.com.talvevo.ida.Response=" + res502);
		return res502;
	}

	/**
	 * 查询证书
	 * 
	 * @param certSN
	 * @throws IDAException
	 */
	private CertInfo queryCertInfo(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		/** 入参 */
		log.info("BEGIN INPARAM:<no args>");
		/** 变量 */
		CertQuerySingleRequest singleRequest = new CertQuerySingleRequest();
		singleRequest.setCertSN(certSN);
		CertInfo certInfo = null;
		/** 请求 */
		try {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) this.connector
					.doBusiness(singleRequest);
			// A non-zero query err becomes an IDAException that carries the connector's code and
			// message.
			if (!"0".equals(response.getErr())) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CertQuerySingleResponse singleResponse = (CertQuerySingleResponse) response;
			certInfo = singleResponse.getCertInfo();
			// A successful query with no CertInfo means the serial is unknown.
			if (certInfo == null) {
				throw new IDAException(ErrorCodeConstant.CERTUNHOLD_QUERYCERT_ISNOTEXIST);
			}
			long endTime = System.currentTimeMillis() - beginTime;
			/** 出参 */
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo="
					+ certInfo);
			return certInfo;

		} catch (Exception e) {
			log.error("", e);
			// Any Exception raised in the try is rethrown under the query-catch code, with the
			// original as its cause.
			throw new IDAException(ErrorCodeConstant.CERTUNHOLD_QUERYCERT_CATCH, e);
		}

	}

}

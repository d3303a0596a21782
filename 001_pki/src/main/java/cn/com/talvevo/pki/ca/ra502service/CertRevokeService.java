/*
 * Handles a certificate revocation request. doService parses the incoming Request into a
 * CertRevokeRequest, looks up the certificate through queryCertInfo, and sends a revoke request
 * through the connector only when the status is neither "Revoke" nor "UndownRevoke". Both steps
 * use the same IConnector, which doService stores in a field before queryCertInfo reads it.
 * Outcomes are returned as an err/msg pair on a CertRevokeResponse, where "0" means success.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Operator;
import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertRevokeRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertRevokeResponse;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertRevokeService implements IRA502Service {

	private static final Logger log = LoggerFactory
			.getLogger(CertRevokeService.class);

	/**
	 * Set at the start of each doService call and read by queryCertInfo, so doService must assign
	 * it before the lookup runs.
	 */
	private IConnector connector;

	ExceptionManager em = ExceptionManager.getInstance();

	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		/** 入参 */
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", IConnector connector=" + connector);
		/** 变量 */
		this.connector = connector;
		CertRevokeRequest req502 = null;
		// Created before parsing so that a parse failure can still be returned as a response
		// rather than thrown.
		CertRevokeResponse res502 = new CertRevokeResponse();
		/** (request=>req502) */
		try {
			req502 = new CertRevokeRequest(request);
		} catch (Exception ex) {
			log.error("", ex);
			// A request that cannot be parsed returns at once with the format-error code and the
			// exception as detail, and no lookup or revoke is attempted.
			res502.setErr(ErrorCodeConstant.CERTREVOKE_REQUEST_FORMAT_ERROR);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERTREVOKE_REQUEST_FORMAT_ERROR));
			res502.appendDetail(ex);
			return res502;
		}
		/** (req502=>req506) */
		String certSN = req502.getCertSN();
		String revokeREASON = req502.getRevokeID();
		String revokeDESC = req502.getRevokeDESC();
		Operator operator = req502.getOperator();
		// The lookup below throws IDAException instead of filling res502, so an unknown serial or
		// a failed query propagates to the caller of doService.
		cn.com.talvevo.pki.core.Response response = null;
		/** 查询证书状态 */
		CertInfo certInfo = queryCertInfo(certSN);
		/** 如果证书已经吊销，则直接返回 */
		if (!"Revoke".equals(certInfo.getCertStatus())
				&& !"UndownRevoke".equals(certInfo.getCertStatus())) {
			/** 吊销证书 */
			cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest req506 = new cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest();
			// The status check counts both "Revoke" and "UndownRevoke" as already revoked. Any
			// other status, such as "Use", reaches this request, which carries the serial, reason
			// code, description and operator taken from the parsed request.
			req506.setCertSN(certSN);
			req506.setRevokeREASON(revokeREASON);
			req506.setRevokeDESC(revokeDESC);
			req506.setOperator(operator);
			new Vector<>();
			try {
				/** reqIssue=>respIssue */
				response = (cn.com.talvevo.pki.core.Response) this.connector
						.doBusiness(req506);
				// A non-zero err from the connector is copied through unchanged together with its
				// message.
				if (!"0".equals(response.getErr())) {
					res502.setErr(response.getErr());
					res502.setMsg(response.getMsg());
				} else {
					res502.setErr("0");
					res502.setMsg("success");
				}
			} catch (Exception ex) {
				log.error("", ex);
				// Exceptions from the connector call or the cast become the business-catch code
				// instead of being thrown.
				res502.setErr(ErrorCodeConstant.CERTREVOKE_REQUEST_BUSINESS_CATCH);
				res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERTREVOKE_REQUEST_BUSINESS_CATCH));
				res502.appendDetail(ex);
			}
			// Elapsed milliseconds since entry, not a timestamp.
			long endTime = System.currentTimeMillis() - beginTime;
			/** 出参 */
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:cn.com.talvevo.ida.Response=" + res502);
			return res502;
		} else {
			// An already revoked certificate is reported as success without calling the connector,
			// so repeating a revoke returns "0". This branch does not write the END log line.
			res502.setErr("0");
			res502.setMsg("success");
			return res502;
		}
	}

	/**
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
			// A non-zero err from the query becomes an IDAException that carries that code and
			// message.
			if (!"0".equals(response.getErr())) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CertQuerySingleResponse singleResponse = (CertQuerySingleResponse) response;
			certInfo = singleResponse.getCertInfo();
			// A successful query that returns no CertInfo means no certificate has this serial.
			if (certInfo == null) {
				throw new IDAException(ErrorCodeConstant.CERTREVOKE_QUERYCERT_ISNOTEXIST);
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
			throw new IDAException(ErrorCodeConstant.CERTREVOKE_QUERYCERT_CATCH, e);
		}

	}
}

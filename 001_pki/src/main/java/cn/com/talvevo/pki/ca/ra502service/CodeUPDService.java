/*
 * Requests new codes for a certificate. doService parses the Request into a CodeUPDRequest, sends
 * a CertAuthCodeUpdateRequest for its serial number through the connector, and copies the returned
 * reference code and authorization code into a CodeUPDResponse. A parse failure, a non-zero
 * connector error or an exception each ends as err/msg on that response rather than a thrown
 * exception.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CodeUPDRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CodeUPDResponse;
import cn.com.talvevo.pki.ca.cert.request.CertAuthCodeUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.CertAuthCodeUpdateResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodeUPDService implements IRA502Service {

	private static final Logger log = LoggerFactory.getLogger(CodeUPDService.class);

	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		/** 入参 */
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", IConnector connector=" + connector);
		/** 变量 */
		CodeUPDRequest req502 = null;
		CodeUPDResponse res502 = new CodeUPDResponse();
		ExceptionManager em = ExceptionManager.getInstance();
		/** (request=>req502) */
		try {
			req502 = new CodeUPDRequest(request);
		} catch (Exception ex) {
			log.error("", ex);
			// An unparseable request returns at once with the format-error code, before the
			// connector is called.
			res502.setErr(ErrorCodeConstant.CODE_UPDATE_FORMAT_ERROR);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CODE_UPDATE_FORMAT_ERROR));
			res502.appendDetail(ex);
			return res502;
		}
		/** (req502=>req506) */
		String certSN = req502.getCertSN();
		CertAuthCodeUpdateRequest req506 = new CertAuthCodeUpdateRequest();
		req506.setCertSN(certSN);
		try {
			/** reqIssue=>respIssue */
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(req506);
			// On a non-zero err, the connector's code and message are copied and no codes are set.
			if (!"0".equals(response.getErr())) {
				res502.setErr(response.getErr());
				res502.setMsg(response.getMsg());
			} else {
				
				// When err is "0" the response is cast to CertAuthCodeUpdateResponse, and any
				// other type throws ClassCastException, which the catch below handles. This branch
				// sets only the two codes, not err or msg.
				CertAuthCodeUpdateResponse res506 = (CertAuthCodeUpdateResponse) response;
				res502.setRefCode(res506.getRefCode());
				res502.setAuthCode(res506.getAuthCode());
			}
		}catch (Exception ex) {
			log.error("", ex);
			// Any exception from the call or the copy is reported with the business-catch code.
			res502.setErr(ErrorCodeConstant.CODE_UPDATE_BUSINESS_CATCH);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CODE_UPDATE_BUSINESS_CATCH));
			res502.appendDetail(ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		/** 出参 */
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:cn.com.talvevo.ida.Response=" + res502);
		return res502;
	}

}

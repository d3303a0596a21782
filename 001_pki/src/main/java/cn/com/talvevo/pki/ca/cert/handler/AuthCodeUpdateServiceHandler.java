/*
 * Issues a new authorization code for an existing certificate. prepare resolves the operator and
 * calls the base preapreInfos with the request's serial number, which loads the certificate into
 * the inherited certInfo field. doService depends on that field, so prepare must run first on the
 * same instance. doService then generates a code, sets its update time from the configured
 * validity and persists it through the certificate manager. It returns the serial as refCode along
 * with the new code.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.request.CertAuthCodeUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.CertAuthCodeUpdateResponse;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更新证书授权码请求
 */
public class AuthCodeUpdateServiceHandler extends BaseCertServiceHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(AuthCodeUpdateServiceHandler.class);

	@Override
	public Response doService(Request requestData, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("Request requestData=").append(requestData)
				.append(", ").append("BSession session=").append(session).toString());

		// certInfo is the record loaded by prepare; if prepare has not run on this instance it is
		// null and this line throws NullPointerException.
		String certSN = certInfo.getCertSN();
		String newAuthCode = CodeGenerator.generateAuthCode();
		certInfo.setAuthCode(newAuthCode);

		int days = CAConfigBean.getInstance().getAuthCodeValidity();
		// The stored time is the current moment plus the configured number of days; with a
		// validity of 7, a call made now records a time seven days later.
		certInfo.setAuthCodeUpdateTime(JITTime.addDays(new Date(), days));

		try {
			// The new code and time are already set on the in-memory record before this call. A
			// failure is logged and rethrown with CERT_ACODE_UPDATE_FAILURE, and no response is
			// built.
			this.getCertManager().updateAuthCode(certInfo);
		} catch (Exception ex) {
			log.error("", ex);

			throw new IDAException(CertException.CERT_ACODE_UPDATE_FAILURE, ex);

		}
		CertAuthCodeUpdateResponse res = new CertAuthCodeUpdateResponse();
		// refCode carries the certificate serial number read before the update.
		res.setRefCode(certSN);
		res.setAuthCode(newAuthCode);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=")
				.append(res).toString());

		return res;

	}

	@Override
	public Request prepare(Object requestData, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("Object requestData=").append(requestData)
				.append(", ").append("BSession session=").append(session).toString());

		CertAuthCodeUpdateRequest certAuthCodeUpdateRequest = (CertAuthCodeUpdateRequest) requestData;
		Operator operator = null;

		// A session's "operator" attribute wins over any operator already on the request; without
		// a session the request's own operator is kept.
		if (session != null) {
			operator = (Operator) session.getAttribute("operator");
			certAuthCodeUpdateRequest.setOperator(operator);
		} else {
			operator = (Operator) certAuthCodeUpdateRequest.getOperator();
		}
		certAuthCodeUpdateRequest.setOperator(operator);

		// -------预处理信息
		Request returnRequest = super.preapreInfos(certAuthCodeUpdateRequest, certAuthCodeUpdateRequest.getCertSN(),
				session);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Request=")
				.append(returnRequest).toString());

		return returnRequest;

	}

	@Override
	public String getErrCode() {
		return CertException.AUTHCODE_UPDATE;
	}

}

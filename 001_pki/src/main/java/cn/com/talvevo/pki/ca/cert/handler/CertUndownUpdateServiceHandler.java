/*
 * Replaces a certificate with a new, not yet downloaded one. prepare decodes the request and
 * passes it with its serial number to the base handler's preapreInfos. doService builds a new
 * CertInfo from the inherited certInfo (the old certificate) and the request's validity dates. The
 * cert manager's update then receives the new and old records together. The response returns the
 * new serial number as refcode, along with its auth code, to the caller.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.request.CertUndownUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.CertUndownUpdateResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertUndownUpdateServiceHandler extends BaseCertServiceHandler
	implements IService {
	private static final Logger log = LoggerFactory
    .getLogger(CertUndownUpdateServiceHandler.class);
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);

		CertUndownUpdateRequest certUndownUpdateRequest = (CertUndownUpdateRequest) request;

		CertInfo newCertInfo = new CertInfo();
		String[] codes = new String[2];
		// generateCodes supplies both values: element 0 becomes the new serial number and element
		// 1 its auth code. The two-element array created above is replaced by this result.
		codes = CodeGenerator.generateCodes();
		newCertInfo.setCertSN(codes[0]);
		newCertInfo.setAuthCode(codes[1]);

		// The three dates arrive as strings and are parsed below as long and int. Malformed text
		// throws NumberFormatException outside the try, so it is not wrapped in an IDAException.
		String strValidity = certUndownUpdateRequest.getValidity();
		String strNotBefore = certUndownUpdateRequest.getNotBefore();
		String strNotAfter = certUndownUpdateRequest.getNotAfter();
		newCertInfo.setSubject(certInfo.getSubject());// 证书主体
		if (certInfo.isDouble()) {
			// For a double certificate, the config value "R35" is parsed as an int mode for
			// generateRefCode. The old double serial number is kept so the manager can link the
			// two pairs.
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue(
					"R35"));
			newCertInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
			// 旧证书如果是双证也需要设置双证关联的参数
			newCertInfo.setOlddoublecertsn(certInfo.getDoublecertsn());

		}

		// oldSN links the new record to the certificate it replaces.
		newCertInfo.setOldSN(certInfo.getCertSN());

		newCertInfo.setNotBefore(Long.valueOf(strNotBefore));

		newCertInfo.setNotAfter(Long.parseLong(strNotAfter));

		newCertInfo.setValidity(Integer.parseInt(strValidity));

		newCertInfo.setCtmlName(certInfo.getCtmlName());

		newCertInfo.setCa_id(certInfo.getCa_id());
		newCertInfo.setCatype(certInfo.getCatype());

		// The CDP id follows the CA type copied from the old certificate. The status starts as
		// "Undown".
		long cdpId = CertOptTools.getCDPID(certInfo.getCatype());
		newCertInfo.setCertStatus("Undown");
		newCertInfo.setCdpid(cdpId);
		// 根据操作员的DN设置办理人信息
		Operator operator = (Operator) session.getAttribute("operator");
		// The session must be non-null and hold an "operator" attribute; unlike the query handler,
		// there is no fallback to the request.
		newCertInfo.setApplicant(operator.getOperatorDN());

		// 如果需要更新算法套件，则直接写在新的证书对象中
		if (certUndownUpdateRequest.isUpdateExten()) {
			// The encryption and signature extension sets are copied only when isUpdateExten is
			// true. Otherwise the new record leaves them unset.
			newCertInfo.setEncExtenSet(certUndownUpdateRequest.getEncExtenSet());
			newCertInfo.setSigExtenSet(certUndownUpdateRequest.getSigExtenSet());
		}

		try {
			// Any update failure is logged and rethrown as NO_CERT_UPDATE.
			getCertManager().update(newCertInfo, certInfo, new Date());
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.NO_CERT_UPDATE, ex);
		}

		// refcode and authcode are the serial number and auth code generated at the start.
		Response response = new CertUndownUpdateResponse();
		((CertUndownUpdateResponse) response).setRefcode(newCertInfo
				.getCertSN());
		((CertUndownUpdateResponse) response).setAuthcode(newCertInfo
				.getAuthCode());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Response="
				+ response);
		return response;
	}

	public String getErrCode() {
		return CertException.CERT_UNDOWN_UPDATE;
	}

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData
				+ ", BSession session=" + session);
		CertUndownUpdateRequest certUndownUpdateRequest = null;
		if (requestData instanceof IRequest) {
			certUndownUpdateRequest = (CertUndownUpdateRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			certUndownUpdateRequest = new CertUndownUpdateRequest();
			certUndownUpdateRequest.setCoder(new XmlCoderImpl());
			certUndownUpdateRequest.decode(reqByte);
		}
		Request returnRequest = super.preapreInfos(certUndownUpdateRequest,
				certUndownUpdateRequest.getCertSN(), session);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Request="
				+ returnRequest);
		return returnRequest;
	}

}

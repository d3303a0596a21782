package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更新证书(CERTUPDATE): 以原证书的模板生成一张未下载的新证书记录, 返回新证书的参考号和授权码,
 * 证书在下载时签发.
 */
public class CertUpdateServiceHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CertUpdateServiceHandler.class);

	public Request prepare(Object requestData, BSession session) throws IDAException {
		CertUpdateRequest req = (CertUpdateRequest) requestData;
		return super.preapreInfos(req, req.getCertSN(), session);
	}

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		CertUpdateRequest req = (CertUpdateRequest) request;
		// certInfo must already hold the certificate being updated, prepared in prepare from the
		// request's certSN. A template that no longer exists stops the update.
		Ctml ctml = getCtmlBizz().getCtmlByName(certInfo.getCtmlName());
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NAME_ERR);
		}
		CertInfo newCertInfo = new CertInfo();
		// The new record gets a fresh reference number and auth code. The old serial is kept only
		// as OldSN.
		String[] codes = CodeGenerator.generateCodes();
		newCertInfo.setCertSN(codes[0]);
		newCertInfo.setAuthCode(codes[1]);
		newCertInfo.setCa_id(certInfo.getCa_id());
		newCertInfo.setCatype(certInfo.getCatype());
		// A dual certificate's encryption part gets its own serial in the same R35 mode and
		// remembers the previous encryption serial.
		if (certInfo.isDouble()) {
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue("R35"));
			newCertInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
			newCertInfo.setOlddoublecertsn(certInfo.getDoublecertsn());
		}
		newCertInfo.setOldSN(certInfo.getCertSN());
		newCertInfo.setCtmlName(certInfo.getCtmlName());
		// The subject changes only when the request asks for it.
		newCertInfo.setSubject(req.isUpdateDN() ? req.getCertDN() : certInfo.getSubject());

		// notBefore为"0"时有效期自下载时起算
		String notBefore = req.getNotBefore();
		// Example: notBefore "0" stores both dates as 0 and keeps only the validity in days, such
		// as 365.
		if (notBefore == null || notBefore.equals("0")) {
			newCertInfo.setNotBefore(0);
			newCertInfo.setNotAfter(0);
			newCertInfo.setValidity(Integer.parseInt(req.getValidity()));
		} else {
			// An explicit start takes its end from notAfter. If notAfter is empty or "0", the end
			// is start plus validity days. A non-numeric value throws NumberFormatException.
			long begin = Long.parseLong(notBefore);
			newCertInfo.setNotBefore(begin);
			String notAfter = req.getNotAfter();
			if (notAfter == null || notAfter.equals("") || notAfter.equals("0")) {
				int validity = Integer.parseInt(req.getValidity());
				newCertInfo.setNotAfter(JITTime.addDays(begin, validity));
				newCertInfo.setValidity(validity);
			} else {
				newCertInfo.setNotAfter(Long.parseLong(notAfter));
				newCertInfo.setValidity(JITTime.calcDays(begin, newCertInfo.getNotAfter()));
			}
		}

		// An enabled CRL policy in the template sets the CDP id; otherwise the default for the CA
		// type is used.
		CrlPolicy crlPolicy = (CrlPolicy) ctml.getPolicy("CrlPolicy");
		if (crlPolicy != null && crlPolicy.getUseCrl()) {
			newCertInfo.setCdpid(Long.parseLong(crlPolicy.getCrl()));
		} else {
			newCertInfo.setCdpid(CertOptTools.getCDPID(certInfo.getCatype()));
		}
		// "Undown": nothing is signed here; the certificate is issued at download.
		newCertInfo.setCertStatus("Undown");
		Operator operator = (Operator) session.getAttribute("operator");
		newCertInfo.setApplicant(operator.getOperatorDN());
		newCertInfo.setIsRetainKey(req.isUpdateRetainKey() ? "1" : "0");
		// Extensions are taken from the request only when it asks for it; otherwise the new record
		// gets none from the request.
		if (req.isUpdateExten()) {
			newCertInfo.setSigExtenSet(req.getSigExtenSet());
			newCertInfo.setEncExtenSet(req.getEncExtenSet());
		}
		// Creation and auth code update share one timestamp.
		Long now = Long.valueOf(DateTools.getNowDateLong());
		newCertInfo.setCreateTime(now);
		newCertInfo.setAuthCodeUpdateTime(now);
		try {
			// Any failure becomes NO_CERT_UPDATE with the cause kept.
			getCertManager().update(newCertInfo, certInfo, new Date());
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.NO_CERT_UPDATE, ex);
		}
		CertUpdateResponse response = new CertUpdateResponse();
		response.setRefcode(newCertInfo.getCertSN());
		response.setAuthcode(newCertInfo.getAuthCode());
		// Null for a single certificate.
		response.setDoubleRefCode(newCertInfo.getDoublecertsn());
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CertException.CERT_UPDATE;
	}
}

package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.RecoverKeyRequest;
import cn.com.talvevo.pki.ca.key.manager.IKeyManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密钥恢复(RECOVERKEY): 向KM恢复证书的加密密钥. 请求未带证书时使用CA保存的加密证书(双证)或证书实体.
 */
public class RecoverKeyServiceHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(RecoverKeyServiceHandler.class);

	private IKeyManager keyManager;

	public Request prepare(Object requestData, BSession session) throws IDAException {
		RecoverKeyRequest req = (RecoverKeyRequest) requestData;
		// The handler keeps certInfo as a field. Resetting it keeps a request without certSN from
		// using the previous request's certificate.
		certInfo = null;
		if (req.getCertSN() != null && !req.getCertSN().trim().equals("")) {
			super.preapreInfos(req.getCertSN().trim());
		}
		return req;
	}

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		RecoverKeyRequest req = (RecoverKeyRequest) request;
		// The session operator is used only when the request carries none.
		if (req.getOperator() == null && session != null) {
			req.setOperator((Operator) session.getAttribute("operator"));
		}
		if (certInfo != null) {
			// For a dual certificate the encryption certificate is the one whose key is recovered;
			// otherwise the only certificate is used.
			byte[] encCert = certInfo.isDouble() ? certInfo.getDoubleCertEntity() : certInfo.getCertEntity();
			// Certificates already present in the request take precedence over the stored ones.
			if (req.getCertificate() == null) {
				req.setCertificate(encCert);
			}
			if (req.getEncCert() == null) {
				req.setEncCert(encCert);
			}
		}
		Response response;
		try {
			// With no stored certificate and none in the request, null certificates are passed on
			// as they are. Any failure becomes KMC_RECOVER_ERR.
			response = keyManager.recoverKey(req);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.KMC_RECOVER_ERR, e);
		}
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CertException.CERT_KEYRECOVER;
	}

	public IKeyManager getKeyManager() {
		return keyManager;
	}

	public void setKeyManager(IKeyManager keyManager) {
		this.keyManager = keyManager;
	}
}

package cn.com.talvevo.pki.ca.cert.handler.codesend;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.cert.request.codesend.PrintEnvlopRequest;
import cn.com.talvevo.pki.ca.cert.response.codesend.PrintEnvlopResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印授权码封套(PRINTAUTHCODE): 核对参考号对应证书的授权码, 封套由页面打印.
 */
public class PrintEnvlopHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(PrintEnvlopHandler.class);

	public Request prepare(Object requestData, BSession session) throws IDAException {
		PrintEnvlopRequest req = (PrintEnvlopRequest) requestData;
		// The reference code is the certificate serial used to load certInfo.
		return super.preapreInfos(req, req.getRefCode(), session);
	}

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		PrintEnvlopRequest req = (PrintEnvlopRequest) request;
		// The code must match exactly; a missing code fails the same way as a wrong one. Nothing
		// is printed here: "success" only confirms the match.
		if (req.getAuthCode() == null || !req.getAuthCode().equals(certInfo.getAuthCode())) {
			throw new IDAException(CertException.REQ_AUTH_CODE_ERR);
		}
		PrintEnvlopResponse response = new PrintEnvlopResponse();
		response.setPrintResult("success");
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CertException.PRINT_AUTHCODE;
	}
}

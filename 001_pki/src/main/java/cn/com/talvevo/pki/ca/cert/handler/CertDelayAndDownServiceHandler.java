package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.cert.response.CertDelayAndDownResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

/**
 * 延期并下载证书(CERTDELAYANDDOWN): 与更新并下载相同, 以请求中的新有效期为原证书签发新证书并返回P7B;
 * 应答为CertDelayAndDownResponse.
 */
public class CertDelayAndDownServiceHandler extends CertUpdateDownServiceHandler {

	/**
	 * The parent issues the certificate. Its response is wrapped so the caller receives a
	 * CertDelayAndDownResponse.
	 */
	public Response doService(Request request, BSession session) throws IDAException {
		return new CertDelayAndDownResponse(super.doService(request, session));
	}

	/**
	 * This overrides the parent's error code for failures of this request type.
	 */
	public String getErrCode() {
		return "17";
	}
}

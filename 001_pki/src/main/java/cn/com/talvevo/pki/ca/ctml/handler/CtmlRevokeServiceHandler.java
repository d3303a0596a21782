package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.request.CtmlRevokeRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlRevokeResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注销证书模板(CTMLREVOKE), 只能注销启用中的模板
 */
public class CtmlRevokeServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CtmlRevokeServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		CtmlRevokeRequest req = (CtmlRevokeRequest) request;
		Ctml ctml = getCtmlBizz().getCtmlByName(req.getName());
		if (ctml == null) {
			throw new IDAException(CtmlException.PREPARE_CTML_NOT_EXIST);
		}
		// REVOKED and UNUSED are rejected, so USING and any other status, including null, can be
		// revoked.
		if (STATUS_REVOKED.equalsIgnoreCase(ctml.getStatus())) {
			throw new IDAException(CtmlException.REVOKE_REVOKED_CTML_FAILED);
		}
		if (STATUS_UNUSED.equalsIgnoreCase(ctml.getStatus())) {
			throw new IDAException(CtmlException.REVOKE_UNUSED_CTML_FAILED);
		}
		// The status is changed on a clone, so the object from getCtmlByName is untouched if
		// updateCtml fails.
		Ctml revoked = (Ctml) ctml.clone();
		revoked.setStatus(STATUS_REVOKED);
		try {
			getCtmlBizz().updateCtml(revoked);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.REVOKE_CTML_FAILED, e);
		}
		Response response = new CtmlRevokeResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.CTML_REVOKE_SERVICE;
	}
}

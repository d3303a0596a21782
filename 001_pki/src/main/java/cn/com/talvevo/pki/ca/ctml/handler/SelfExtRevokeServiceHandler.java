package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtRevokeRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtRevokeResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注销自定义扩展项(SELFEXTREVOKE)
 */
public class SelfExtRevokeServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(SelfExtRevokeServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		SelfExtRevokeRequest req = (SelfExtRevokeRequest) request;
		SelfExtInfo selfExt = getSelfExtBizz().getSelfExtenByName(req.getName());
		if (selfExt == null) {
			throw new IDAException(CtmlException.PREPARE_SELFEXTEN_NOT_EXIST);
		}
		// Only REVOKED is refused, so both UNUSED and USING extensions can be revoked.
		if (STATUS_REVOKED.equalsIgnoreCase(selfExt.getSelfextStatus())) {
			throw new IDAException(CtmlException.REVOKE_SELFEXTEN_REVOKE_FAILED);
		}
		// Works on a copy, so the cached entry keeps its status if updateSelfExten fails. A copy
		// failure here is outside the try block and keeps its PREPARE_SEARCH_SELFEXTEN_FAILED
		// code.
		selfExt = copyOf(selfExt);
		selfExt.setSelfextStatus(STATUS_REVOKED);
		try {
			getSelfExtBizz().updateSelfExten(selfExt);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.REVOKE_SELFEXTEN_FAILED, e);
		}
		Response response = new SelfExtRevokeResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.SELFEXTEN_REVOKE_SERVICE;
	}
}

package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.request.CtmlDelRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlDelResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 删除证书模板(CTMLDELETE), 只能删除未使用的模板
 */
public class CtmlDelServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CtmlDelServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		CtmlDelRequest req = (CtmlDelRequest) request;
		// The name from the request is used untrimmed, while add stores trimmed names.
		Ctml ctml = getCtmlBizz().getCtmlByName(req.getName());
		if (ctml == null) {
			throw new IDAException(CtmlException.DEL_NULL_CTML_FAILED);
		}
		// Only REVOKED and USING are rejected here. Any other status, including null, goes on to
		// delete.
		if (STATUS_REVOKED.equalsIgnoreCase(ctml.getStatus())) {
			throw new IDAException(CtmlException.DEL_REVOKED_CTML_FAILED);
		}
		if (STATUS_USING.equalsIgnoreCase(ctml.getStatus())) {
			throw new IDAException(CtmlException.DEL_USING_CTML_FAILED);
		}
		try {
			// Deletes by the stored name, not the name from the request.
			getCtmlBizz().deleteCtmlByName(ctml.getName());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.DELETE_CTML_FAILED, e);
		}
		Response response = new CtmlDelResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.CTML_DELETE_SERVICE;
	}
}

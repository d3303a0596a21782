package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtDelRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtDelResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 删除自定义扩展项(SELFEXTDELETE), 只能删除未使用的扩展项
 */
public class SelfExtDelServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(SelfExtDelServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		SelfExtDelRequest req = (SelfExtDelRequest) request;
		SelfExtInfo selfExt = getSelfExtBizz().getSelfExtenByName(req.getName());
		if (selfExt == null) {
			throw new IDAException(CtmlException.DEL_NULL_SELFEXTEND_FAILED);
		}
		// Anything but UNUSED (case-insensitive) is refused, including USING, REVOKED and a null
		// status.
		if (!STATUS_UNUSED.equalsIgnoreCase(selfExt.getSelfextStatus())) {
			throw new IDAException(CtmlException.DEL_SELFEXTEND_FAILED_STATUS);
		}
		try {
			// Deletes by the stored name, not the name from the request.
			getSelfExtBizz().deleteSelfExtenByName(selfExt.getSelfextName());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.DELETE_SELFEXTEN_FAILED, e);
		}
		Response response = new SelfExtDelResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.SELFEXTEN_DELETE_SERVICE;
	}
}

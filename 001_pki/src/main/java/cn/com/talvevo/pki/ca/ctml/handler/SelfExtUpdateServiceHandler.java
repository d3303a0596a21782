package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtUpdateResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改自定义扩展项(SELFEXTMODIFY): updType为"1"时修改编码方式与描述, 请求带有状态时修改状态;
 * 启用中的扩展项不能再次置为启用
 */
public class SelfExtUpdateServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(SelfExtUpdateServiceHandler.class);

	/**
	 * Order matters: the record must exist, then the USING rule is checked, and only then are
	 * fields changed and saved.
	 */
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		SelfExtUpdateRequest req = (SelfExtUpdateRequest) request;
		SelfExtInfo old = getSelfExtBizz().getSelfExtenByName(req.getName());
		if (old == null) {
			throw new IDAException(CtmlException.MODIFY_NULL_SELFEXTEN_FAILED);
		}
		// Status is trimmed but null stays null, so a request without status passes the USING
		// check and keeps the stored status.
		String status = req.getStatus() == null ? null : req.getStatus().trim();
		// Only USING to USING is refused; any other status change, including leaving USING, is
		// allowed.
		if (STATUS_USING.equalsIgnoreCase(old.getSelfextStatus()) && STATUS_USING.equalsIgnoreCase(status)) {
			throw new IDAException(CtmlException.MODIFY_USING_SELFEXTEN_FAILED);
		}
		SelfExtInfo selfExt = copyOf(old);
		if ("1".equals(req.getUpdType())) {
			// A blank encode type keeps the stored one, but the description is taken as sent, even
			// null or empty, whenever updType is "1".
			if (req.getEncodeType() != null && !req.getEncodeType().trim().equals("")) {
				selfExt.setSelfextEncodetype(req.getEncodeType().trim());
			}
			selfExt.setSelfextDescription(req.getDescription());
		}
		// An absent or blank status leaves the stored status unchanged, whatever updType is.
		if (status != null && !status.equals("")) {
			selfExt.setSelfextStatus(status);
		}
		try {
			getSelfExtBizz().updateSelfExten(selfExt);
		} catch (Exception e) {
			// Any failure of the update is reported as MODIFY_SELFEXTEN_FAILED, with the cause
			// attached.
			log.error("", e);
			throw new IDAException(CtmlException.MODIFY_SELFEXTEN_FAILED, e);
		}
		Response response = new SelfExtUpdateResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.SELFEXTEN_UPDATE_SERVICE;
	}
}

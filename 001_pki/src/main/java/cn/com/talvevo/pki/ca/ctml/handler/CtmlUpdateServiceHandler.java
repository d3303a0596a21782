package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.request.CtmlUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlUpdateResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改证书模板(CTMLMODIFY): 描述、策略、KM密钥数量, 请求中带有时还有CA编号与状态; 已注销的模板不能修改
 */
public class CtmlUpdateServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CtmlUpdateServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		CtmlUpdateRequest req = (CtmlUpdateRequest) request;
		Ctml old = getCtmlBizz().getCtmlByName(req.getName());
		if (old == null) {
			throw new IDAException(CtmlException.MODIFY_NULL_CTML_FAILED);
		}
		if (STATUS_REVOKED.equalsIgnoreCase(old.getStatus())) {
			throw new IDAException(CtmlException.MODIFY_REVOKED_CTML_FAILED);
		}
		// Changes are made on a clone, so the looked-up object stays unchanged if the update
		// fails.
		Ctml ctml = (Ctml) old.clone();
		// The description is always replaced, including with null when the request has none.
		ctml.setDescription(req.getDescription());
		if (req.getPolicy() != null) {
			ctml.setPolicyInfo(req.getPolicy());
		}
		// Always overwritten. Being an int, a request without a value sets it to 0.
		ctml.setKmKeyQty(req.getKmKeyQty());
		// 0 means "keep the current CA number", so an update can never set it to 0.
		if (req.getCa_id() != 0) {
			ctml.setCa_id(req.getCa_id());
		}
		// Any non-blank value is stored as given after trimming, so this path can also move a
		// template to REVOKED.
		if (req.getStatus() != null && !req.getStatus().trim().equals("")) {
			ctml.setStatus(req.getStatus().trim());
		}
		try {
			getCtmlBizz().updateCtml(ctml);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.MODIFY_CTML_FAILED, e);
		}
		Response response = new CtmlUpdateResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.CTML_MODIFY_SERVICE;
	}
}

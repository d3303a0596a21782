package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.request.CtmlAddRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlAddResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 添加证书模板(CTMLCREATE), 新模板为未使用状态
 */
public class CtmlAddServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CtmlAddServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		CtmlAddRequest req = (CtmlAddRequest) request;
		// The name is checked before any entity is built, and it is stored trimmed.
		if (req.getName() == null || req.getName().trim().equals("")) {
			throw new IDAException(CtmlException.PREPARE_INVALID_CTML_NAME);
		}
		Ctml ctml = new Ctml();
		ctml.setName(req.getName().trim());
		ctml.setDescription(req.getDescription());
		// The type is always X509, whatever the request says.
		ctml.setType("X509");
		ctml.setStatus(STATUS_UNUSED);
		ctml.setCa_id(req.getCa_id());
		ctml.setKmKeyQty(req.getKmKeyQty());
		ctml.setCreateTime(now());
		// Policy text wins; policySet is used only when no policy text is given.
		if (req.getPolicy() != null) {
			ctml.setPolicyInfo(req.getPolicy());
		} else {
			ctml.setPolicySet(req.getPolicySet());
		}
		try {
			getCtmlBizz().addCtml(ctml);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.CREATE_CTML_FAILED, e);
		}
		Response response = new CtmlAddResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.CTML_CREATE_SERVICE;
	}
}

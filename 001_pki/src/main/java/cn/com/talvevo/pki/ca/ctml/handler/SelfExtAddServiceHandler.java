package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.StandardExtensionUtil;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtAddRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtAddResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 添加自定义扩展项(SELFEXTCREATE), 新扩展项为未使用状态
 */
public class SelfExtAddServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(SelfExtAddServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		SelfExtAddRequest req = (SelfExtAddRequest) request;
		// Checks run in this order: name, OID present, encoding present, OID format, then the
		// standard-OID test.
		if (req.getName() == null || req.getName().trim().equals("")) {
			throw new IDAException(CtmlException.PREPARE_INVALID_SELFEXTEN_NAME);
		}
		// Trimmed once here; both the checks and the stored value use the trimmed OID.
		String oid = req.getOid() == null ? null : req.getOid().trim();
		if (oid == null || oid.equals("")) {
			throw new IDAException(CtmlException.VALIDATE_SELFEXTEN_OID_IS_NULL);
		}
		if (req.getEncodeType() == null || req.getEncodeType().trim().equals("")) {
			throw new IDAException(CtmlException.VALIDATE_SELFEXTEN_ENCODING_IS_NULL);
		}
		// Needs at least two dot-separated decimal arcs. "1.2.3" passes, while "1", "1..2" and
		// "1.a" fail. Leading zeros such as "01.2" pass.
		if (!oid.matches("[0-9]+(\\.[0-9]+)+")) {
			throw new IDAException(CtmlException.VALIDATE_SELFEXTEN_OID_ERR);
		}
		// An OID that StandardExtensionUtil reports as standard is rejected, so a custom extension
		// cannot reuse it.
		if (StandardExtensionUtil.isStandardExtensionOID(oid)) {
			throw new IDAException(CtmlException.VALIDATE_SELFEXTEN_OID_ERR1);
		}
		SelfExtInfo selfExt = new SelfExtInfo();
		selfExt.setSelfextName(req.getName().trim());
		selfExt.setSelfextOid(oid);
		selfExt.setSelfextEncodetype(req.getEncodeType().trim());
		selfExt.setSelfextDescription(req.getDescription());
		// Duplicate names or OIDs are not checked here; only addSelfExten sees the new entry.
		selfExt.setSelfextStatus(STATUS_UNUSED);
		selfExt.setCreatetime(now());
		try {
			getSelfExtBizz().addSelfExten(selfExt);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.CREATE_SELFEXTEN_FAILED, e);
		}
		Response response = new SelfExtAddResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.SELFEXTEN_CREATE_SERVICE;
	}
}

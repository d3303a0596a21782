/*
 * Fetches one archived key by its composite id. doService first checks that caId, certSn and keyid
 * are present. It then builds a KeyId from caId and certSn, loads the Archivedkey through the
 * injected IArchivedkeyDAO, and converts it with ArchivedKeyBeanConvertor into the response. A
 * missing record is reported as VALIDATE_RESULT_NULL rather than as an empty response.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.ArchivedKeyBeanConvertor;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.QuerySingleArchivedKeyRequest;
import cn.com.talvevo.pki.km.key.response.QuerySingleArchivedKeyResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class QuerySingleArchivedKeyHandler implements IService {

	private static final Logger log = LoggerFactory
			.getLogger(QuerySingleArchivedKeyHandler.class);
	private IArchivedkeyDAO archivedKeyDAO;

	public IArchivedkeyDAO getArchivedKeyDAO() {
		return archivedKeyDAO;
	}

	public void setArchivedKeyDAO(IArchivedkeyDAO archivedKeyDAO) {
		this.archivedKeyDAO = archivedKeyDAO;
	}
	
	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(
				", BSession session=").append(session)
				.toString());
		checkValidate(request);
		QuerySingleArchivedKeyRequest querySingleArchivedKeyRequest = (QuerySingleArchivedKeyRequest) request;
		Archivedkey archivedkey;
		try {
		    // Only caId and certSn form the lookup key. Any exception from findById becomes
		    // OPT_KEY_ERR, while a null result is handled separately below.
		    KeyId keyIdBean = new KeyId();
		    keyIdBean.setCaId(querySingleArchivedKeyRequest.getCaId());
		    keyIdBean.setCertSn(querySingleArchivedKeyRequest.getCertSn());
			archivedkey = archivedKeyDAO.findById(keyIdBean);
		}catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}
		// Keeping "not found" apart from DAO failures lets callers tell the two cases apart by
		// error code.
		if (archivedkey == null){
			throw new IDAException(KeyErrCodeConstant.VALIDATE_RESULT_NULL);
		}
		QuerySingleArchivedKeyResponse response = new QuerySingleArchivedKeyResponse();
		response.setArchivedKeyinfo(ArchivedKeyBeanConvertor
				.convert2Bean(archivedkey));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Response=").append(response)
				.toString());
		return response;
	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.QUERY_SINGLE_ARCHIVED_KEY;
	}

	/**
	 * The null checks run in a fixed order: caId, certSn, then keyid. The first null field decides
	 * the error code, and empty strings pass. The request must be a QuerySingleArchivedKeyRequest
	 * or the cast throws.
	 */
	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request)
				.toString());
		QuerySingleArchivedKeyRequest querySingleArchivedKeyRequest = (QuerySingleArchivedKeyRequest) request;
		if (querySingleArchivedKeyRequest.getCaId() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CAID_NULL);
		}
		if (querySingleArchivedKeyRequest.getCertSn() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CERTSN_NULL);
		}
		if (querySingleArchivedKeyRequest.getKeyid() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYID_NULL);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}

}

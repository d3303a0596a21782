/*
 * Looks up one current key record by its CA id and certificate serial number and returns it as a
 * bean inside a query response. doService first runs checkValidate, then builds a KeyId from those
 * two request fields and fetches the record through the injected DAO. It converts the record with
 * CurrentKeyBeanConvertor and logs the inputs, the output and the elapsed time. The DAO must be
 * set through setCurrentKeyDAO before doService is called.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.CurrentKeyBeanConvertor;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.QuerySingleCurrentKeyRequest;
import cn.com.talvevo.pki.km.key.response.QuerySingleCurrentKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class QuerySingleCurrentKeyHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(QuerySingleCurrentKeyHandler.class);
	/**
	 * Injected DAO. If it was never set, the NullPointerException in doService is caught by the
	 * generic handler and reported as OPT_KEY_ERR.
	 */
	private ICurrentkeyDAO currentKeyDAO;

	public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(", BSession session=")
				.append(session).toString());
		// Validation runs outside the try, so a request of another type fails with a
		// ClassCastException there and is not wrapped into an IDAException.
		checkValidate(request);
		QuerySingleCurrentKeyRequest querySingleCurrentKeyRequest = (QuerySingleCurrentKeyRequest) request;
		Currentkey currentkey;
		try {
			KeyId keyIdBean = new KeyId();
			keyIdBean.setCaId(querySingleCurrentKeyRequest.getCaId());
			keyIdBean.setCertSn(querySingleCurrentKeyRequest.getCertSn());
			currentkey = this.currentKeyDAO.findById(keyIdBean);
			// A missing row is reported as VALIDATE_RESULT_NULL. The IDAException catch rethrows
			// it unchanged, so the generic catch does not turn it into OPT_KEY_ERR.
			if (currentkey == null) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_RESULT_NULL);
			}
		} catch (IDAException ex) {
			throw ex;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}
		QuerySingleCurrentKeyResponse response = new QuerySingleCurrentKeyResponse();
		CurrentKeyBean currentkeyBean = CurrentKeyBeanConvertor.convert2Bean(currentkey);
		response.setCurrentKeyinfo(currentkeyBean);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=")
				.append(response).toString());
		return response;
	}

	public String getErrCode() {
		return KeyErrCodeConstant.QUERY_SINGLE_CURRENT_KEY;
	}

	/**
	 * Rejects a null CA id, a null certificate serial number or a null key id, checked in that
	 * order, each with its own code. Empty strings pass. The key id is required even though the
	 * lookup uses only the other two fields.
	 */
	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).toString());
		QuerySingleCurrentKeyRequest querySingleCurrentKeyRequest = (QuerySingleCurrentKeyRequest) request;
		if (querySingleCurrentKeyRequest.getCaId() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CAID_NULL);
		}
		if (querySingleCurrentKeyRequest.getCertSn() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CERTSN_NULL);
		}
		if (querySingleCurrentKeyRequest.getKeyid() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYID_NULL);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
}

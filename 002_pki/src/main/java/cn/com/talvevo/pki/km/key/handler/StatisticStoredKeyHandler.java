/*
 * Answers a stored-key statistics request by turning its optional filter and grouping fields into
 * a parameter map, passing that map to the stored-key DAO count query and converting the returned
 * rows into beans for the response. The DAO must be injected through the setter before doService
 * is called. Failures during the query, including a null result, are reported through IDAException
 * with the key error codes.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.StatisticStoredKeyBeanConvertor;
import cn.com.talvevo.pki.km.key.dao.IStoredkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;
import cn.com.talvevo.pki.km.key.request.StatisticStoredKeyRequest;
import cn.com.talvevo.pki.km.key.response.StatisticStoredKeyResponse;
import cn.com.talvevo.pki.km.key.vo.StatisticStoredKeyBean;
import cn.com.talvevo.sf.control.BSession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

/**
 * 查询Service,进行数据库查询
 */
public class StatisticStoredKeyHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(StatisticStoredKeyHandler.class);

    /**
     * Injected DAO; if it is never set, the query call in doService throws NullPointerException
     * inside the try block, which is then reported as OPT_KEY_ERR.
     */
    private IStoredkeyDAO storedKeyDAO;
    
    public StatisticStoredKeyHandler() {
        
    }

    public IStoredkeyDAO getStoredKeyDAO() {
		return storedKeyDAO;
	}

	public void setStoredKeyDAO(IStoredkeyDAO storedKeyDAO) {
		this.storedKeyDAO = storedKeyDAO;
	}
	
	public Response doService(Request request, BSession session)
			throws IDAException {		
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        // checkValidate casts to StatisticStoredKeyRequest before the cast below does, so a
        // request of any other type fails there with ClassCastException.
        checkValidate(request);
        StatisticStoredKeyRequest statisticKeyRequest = (StatisticStoredKeyRequest) request;
        // Only non-null request fields become entries, so an absent filter or grouping option is
        // left out of the map rather than passed as null. LinkedHashMap keeps the insertion order
        // shown here; for example, a request with only key size and end time set yields the keys
        // whereKeySize, whereEndTime.
        Map<String, Object> statisticInfo = new LinkedHashMap<String, Object>();
    	if (statisticKeyRequest.getWhereKeyAlgo() != null) {
    		statisticInfo.put("whereKeyAlgo", statisticKeyRequest.getWhereKeyAlgo());
        }
    	if (statisticKeyRequest.getWhereKeySize() != null) {
    		statisticInfo.put("whereKeySize", statisticKeyRequest.getWhereKeySize());
        }
    	if (statisticKeyRequest.getWhereStartTime() != null) {
    		statisticInfo.put("whereStartTime", statisticKeyRequest.getWhereStartTime());
        }
    	if (statisticKeyRequest.getWhereEndTime() != null) {
    		statisticInfo.put("whereEndTime", statisticKeyRequest.getWhereEndTime());
        }
    	if (statisticKeyRequest.isGroupKeyAlgo() != null) {
    		statisticInfo.put("groupKeyAlgo", statisticKeyRequest.isGroupKeyAlgo());
        }
    	if (statisticKeyRequest.isGroupKeySize() != null) {
    		statisticInfo.put("groupKeySize", statisticKeyRequest.isGroupKeySize());
        }
    	if (statisticKeyRequest.getGroupTimeType() != null) {
    		statisticInfo.put("groupTimeType", statisticKeyRequest.getGroupTimeType());
        }
        List<StatisticKey> statisticStoreKeyList;
        //数据库处理
        try {
			statisticStoreKeyList = storedKeyDAO.getCountForKeyInfoApply(statisticInfo);
			// A null list is treated as an error rather than as zero rows, while an empty list
			// passes through to conversion.
			if (null == statisticStoreKeyList) {
	        	//查询密钥信息为空
	        	throw new IDAException(KeyErrCodeConstant.VALIDATE_RESULT_NULL);
	        }
		} catch (Exception ex) {
			log.error("", ex);
			// Exceptions thrown in the try block are logged with their stack trace and rethrown as
			// OPT_KEY_ERR, with the original exception as cause.
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}
        
       
        
        List<StatisticStoredKeyBean> statisticStoreKeyListBean = StatisticStoredKeyBeanConvertor.convert2BeanList(statisticStoreKeyList);
        
        StatisticStoredKeyResponse response = new StatisticStoredKeyResponse();
        response.setCountList(statisticStoreKeyListBean);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
		return response;
	}

	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        // Only casts the request; no field is checked, so every filter combination, including none
        // at all, reaches the query.
        StatisticStoredKeyRequest statiscKeyRequest = (StatisticStoredKeyRequest)request;
        
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
		
	}

	public String getErrCode() {
		return KeyErrCodeConstant.STATISTIC_STORED_KEY;
	}
   
}

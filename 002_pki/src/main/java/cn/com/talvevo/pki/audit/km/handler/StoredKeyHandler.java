/*
 * Runs a grouped statistics query over stored keys through the injected IStoredKeyDao and wraps
 * the rows in an AuditResponse, logging the input and elapsed time. storedKeyDao must be set
 * through its setter before the call. A DAO exception fills err and msg: an IDAException keeps its
 * own code and anything else maps to a fixed code.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.dao.IStoredKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyParams;
import cn.com.talvevo.pki.audit.km.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 文件名：StoredKeyHandler.java
 * 内容摘要：暂存密钥功能的处理类，实现暂存密钥的统计操作
 */


public class StoredKeyHandler {
	private static final Logger log = LoggerFactory.getLogger(StoredKeyHandler.class);
	
	
	IStoredKeyDao storedKeyDao = null;
	
	public IStoredKeyDao getStoredKeyDao() {
		return storedKeyDao;
	}

	public void setStoredKeyDao(IStoredKeyDao storedKeyDao) {
		this.storedKeyDao = storedKeyDao;
	}

	/**
	* 描述: 根据查询条件统计暂存密钥分组信息，供暂存密钥统计页面使用
	*@param StoredKeyParams params 暂存密钥统计条件
	*@return AuditResponse
	*       	1) resultList
	*       	分组暂存密钥信息列表，对象类型为StoredKeyBean
	*       	例：List resultlist = response.getResultList();
	*       	StoredKeyBean storedKeyBean = (StoredKeyBean)resultlist.get(i);
	*       2) err
	*       	0   处理成功
	*           !=0  处理失败，其值为错误代码
	*       3) msg
	*       	错误信息描述
	*/
	public AuditResponse statisticStoredKeyList(StoredKeyParams params) {
		long t1 = System.currentTimeMillis();
		
		log.info("BEGIN INPARAM:StoredKeyParams params=" + params);
		
		// Null params returns null rather than an error response, so callers must check for null
		// before reading err.
		if (params == null) {
			long t2 = System.currentTimeMillis() - t1;
			log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + null);
			return null;
		}
		AuditResponse auditResponse = new AuditResponse();
		List<StoredKeyBean> storedKeyList = null;
		
		try {
			// If the call throws, storedKeyList stays null, so the response carries the error
			// together with a null result list rather than an empty one.
			storedKeyList = storedKeyDao.statisticForList(params);
		} catch (Exception e) {
			 log.error("",e);
			 ExceptionManager em = ExceptionManager.getInstance();
             if (e instanceof IDAException) {
                 IDAException idaEx = (IDAException) e;
                 String errCode = idaEx.getErrCode();
                 auditResponse.setErr(errCode);
                 auditResponse.setMsg(em.getErrDesc(errCode));
             } else {
                 String errCode = "83999999";
                 auditResponse.setErr(errCode);
                 auditResponse.setMsg(em.getErrDesc(errCode));
             }
		}
		
		

		//组装结果列表 
		   
        auditResponse.setResultList(storedKeyList);
		long t2 = System.currentTimeMillis() - t1;
		log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + auditResponse);
		return auditResponse;
	}

}

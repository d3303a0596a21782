/*
 * Forwards an audit-information update for operation logs to the injected IUpdateLogDao and
 * returns its integer result.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.dao.IUpdateLogDao;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

/** 
 * 文件名：UpdateLogHandler.java
 * 内容摘要：操作日志审计信息的处理类，实现操作日志审计信息的更新操作
 */

public class UpdateLogHandler {
	IUpdateLogDao updateLogDao = null;

	public IUpdateLogDao getUpdateLogDao() {
		return updateLogDao;
	}

	public void setUpdateLogDao(IUpdateLogDao updateLogDao) {
		this.updateLogDao = updateLogDao;
	}
	
	/**
     * 更新操作日志的审计信息 
     * 
     * @param params 操作日志条件
     * @return 更新结果，更新失败时为0
    */
	 public int updateAuditLog(OperationLogParams params){
       int ret = 0;
       try{
    	   // An IDAException is swallowed and ret stays 0, so callers cannot tell a failure from a
    	   // zero result.
    	   ret = updateLogDao.updateLogAudit(params);
       }catch (IDAException e) {
       }
       return ret;
     }
	
}

/*
 * Forwards a console log audit update to the injected IConsoleLogUpdateDAO and returns the DAO's
 * integer result.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.dao.IConsoleLogUpdateDAO;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

public class ConsoleLogUpdateHandler {
    /** 日志更新log_audit字段对象 */
    private IConsoleLogUpdateDAO consoleLogUpdateDao;
    /**
     * @return the consoleLogUpdateDao
     */
    public IConsoleLogUpdateDAO getConsoleLogUpdateDao() {
        return consoleLogUpdateDao;
    }
    /**
     * @param consoleLogUpdateDao the consoleLogUpdateDao to set
     */
    public void setConsoleLogUpdateDao(IConsoleLogUpdateDAO consoleLogUpdateDao) {
        this.consoleLogUpdateDao = consoleLogUpdateDao;
    }
    /**
     * An IDAException from the DAO is caught and dropped, so the method then returns 0 with no
     * logging and no error code.
     */
    public int updateAuditLog(ConsoleOptLogParams params){
    	int ret = 0;    	
		try {
			ret = consoleLogUpdateDao.updateLogAudit(params);
		} catch (IDAException e) {
			
		}
		return ret;
    }
}

/*
 * Updates an audit log record through the injected IUpdateLogDao, after first writing the
 * configured database type into the params.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.dao.IUpdateLogDao;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.core.IDAException;

/**
 * 审计日志更新对象.
 */
public class UpdateLogHandler {

	/**
	 * 审计日志更新数据库访问对象.
	 */
	IUpdateLogDao updateLogDao = null;

	/**
	 * 获取审计日志更新对象.
	 * 
	 * @return updateLogDao 审计日志更新对象
	 */
	public IUpdateLogDao getUpdateLogDao() {
		return updateLogDao;
	}

	/**
	 * 设置审计日志更新对象.
	 * 
	 * @param updateLogDao
	 *            设置更新对象
	 */
	public void setUpdateLogDao(IUpdateLogDao updateLogDao) {
		this.updateLogDao = updateLogDao;
	}

	/**
	 * 审计日志更新.
	 * 
	 * @param params
	 *            日志信息
	 * @return 更新行数
	 */
	public int updateAuditLog(OperationLogParams params) {
		int ret = 0;
		DBConfigBean dbConfigBean = DBConfigBean.getInstance();
		// Writes the uppercased database type from the shared DBConfigBean into the caller's
		// params. Both params and the configured type must be non-null.
		params.setDBType(dbConfigBean.getDbType().toUpperCase());
		try {
			ret = this.updateLogDao.updateLogAudit(params);
		} catch (IDAException e) {
			// An IDAException returns 0, the same as an update that changes no rows; other
			// exceptions propagate.
			ret = 0;
		}
		return ret;
	}
}

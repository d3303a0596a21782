package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

/**
 * @Description: CA日志审计接口
 */
public interface IUpdateLogDao {
	/**
	 * CA日志审计
	 * @param param	包含待审计的日志id和处理情况的中文描述
	 * @return int
	 * @throws IDAException
	 */
	public int updateLogAudit(OperationLogParams param) throws IDAException;
}

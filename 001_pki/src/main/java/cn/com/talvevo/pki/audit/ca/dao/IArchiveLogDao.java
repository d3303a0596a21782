package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * @Description: 日志归档DAO接口
 */
public interface IArchiveLogDao {
	/**
	 * 按主键查询<code>OperationLogBean</code>
	 * @param param	查询参数
	 * @return	OperationLogBean
	 * @throws IDAException
	 */
	public List queryForList(IQueryParams param) throws IDAException;
	/**
	 * 添加<code>OperationLogBean</code>
	 * @param item	待添加的对象
	 * @throws IDAException
	 */
	public void insertArcLog(OperationLogBean item) throws IDAException;
	/**
	 * 删除<code>OperationLogBean</code>
	 * @param id	id值
	 * @throws IDAException
	 */
	public void deleteOptLog(Long id) throws IDAException;
	
	/**
	 * 按查询条件分页查询，<code>OperationLogBean</code>
	 * @param param	查询参数
	 * @param startPosition	开始位置
	 * @param maxResult	最大数量
	 * @return	OperationLogBean
	 * @throws IDAException
	 */
	public List queryForList(IQueryParams param, int startPosition,
			int maxResult) throws IDAException;
}

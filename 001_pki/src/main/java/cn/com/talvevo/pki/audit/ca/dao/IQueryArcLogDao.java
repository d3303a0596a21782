package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * @Description: 归档日志查询统计DAO接口
 */
public interface IQueryArcLogDao {
	/**
	 * 分页查询<code>OperationLogBean</code>
	 * @param param	查询参数
	 * @param startPosition	开始位置
	 * @param maxResult	最大数量
	 * @return OperationLogBean
	 * @throws IDAException
	 */
	public List queryForList(OperationLogParams param, int startPosition,
			int maxResult) throws IDAException;
	/**
	 * 按条件统计归档日志
	 * @param param	查询参数
	 * @return OperationLogBean
	 * @throws IDAException
	 */
	public List statisticForList(OperationLogParams param)
			throws IDAException;
	/**
	 * 将查询结果全部返回
	 * @param param	查询参数
	 * @return OperationLogBean
	 * @throws IDAException
	 */
	public List staticArcQueryResult(OperationLogParams param)
			throws IDAException;
}

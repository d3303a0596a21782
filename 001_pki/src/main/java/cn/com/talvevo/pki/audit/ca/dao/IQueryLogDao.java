package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * @Description: 日志查询统计DAO接口
 */
public interface IQueryLogDao {
	
	/**
	 * 获取所有的操作员
	 * @return List
	 * @throws IDAException
	 */
	public List getAdmin() throws IDAException;
	
	/**
	 * This is a separate operator list, kept alongside getAdmin and the two variants below.
	 */
	public List getSaleAdmin() throws IDAException;
	/**
	 * 获取操作员及ra名称
	 * @return List
	 * @throws IDAException
	 */
	public List getAdminIncludeRAName() throws IDAException;
	
	/**
	 * This is like getAdmin, but it leaves out RA administrators.
	 */
	public List getAdminExcludeRaAdmin() throws IDAException;

	/**
	 * 按条件分页查询日志
	 * @param param	查询参数
	 * @param startPosition	开始位置
	 * @param maxResult	最大数
	 * @return OperationLogBean
	 * @throws IDAException
	 */
	public List queryForList(OperationLogParams param, int startPosition,
			int maxResult) throws IDAException;

	/**
	 * 按类型和id查询单个对象
	 * @param param	查询参数
	 * @return 查询到的对象
	 * @throws IDAException
	 */
	public Object singleQuery(IQueryParams param) throws IDAException;

	/**
	 * 统计查询结果的条目数
	 * @param param
	 * @return List
	 * @throws IDAException
	 */
	public List statisticForList(OperationLogParams param)
			throws IDAException;
	/**
	 * 直接将查询结果返回
	 * @param param
	 * @return List
	 * @throws IDAException
	 */
	public List staticQueryResult(OperationLogParams param)
			throws IDAException;
	/**
	 * 获取ra机构名称
	 * @param param	查询参数
	 * @return List
	 * @throws IDAException
	 */
	public List getRaName(OperationLogParams param)
			throws IDAException;
	/**
	 * 分ra和ca统计
	 * @param param
	 * @return List
	 * @throws IDAException
	 */
	public List statisticRaOperCount(OperationLogParams param)
			throws IDAException;

	/**
	 * This is the CA-side counterpart of statisticRaOperCount and takes the same parameters.
	 */
	public List statisticCaOperCount(OperationLogParams param)
			throws IDAException;
	
	/**
	 * This looks up entities by tcode; an empty list corresponds to OPT_CERTENTITY_SELECT_NULL,
	 * and a failure to OPT_CERTENTITY_SELECT_ERR.
	 */
	public List getCertEntity(String tcode)
			throws IDAException;
}

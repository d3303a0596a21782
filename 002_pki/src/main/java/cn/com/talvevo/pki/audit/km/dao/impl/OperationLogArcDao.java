/*
 * Reads, counts, inserts and deletes archived operation-log records through named iBATIS
 * statements on the injected SqlMapClientTemplate. Both list queries write the R3 order flag onto
 * the caller's params, and the paged one reads everything for Excel export. Null input gives an
 * empty list, a new empty bean or no action depending on the method. Null statement results become
 * empty lists, and most statement failures are rethrown as IDAException with a code per operation.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.dao.IOperationLogArcDao;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class OperationLogArcDao extends SqlMapClientDaoSupport implements
		IOperationLogArcDao {
	/** 日志对象 */
	private static final Logger log = LoggerFactory
			.getLogger(OperationLogArcDao.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.IOperationLogArcDao#queryForList(cn.com.talvevo
	 * .pki.audit.km.dao.model.OperationLogParams)
	 */
	@SuppressWarnings("unchecked")
	public List queryForList(OperationLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);
		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		// 配置项R3为true时排序，否则不排序
		boolean orderby = true;
		// 读取配置文件R3的值
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		// Only a case-insensitive "true" enables ordering. A null or any other R3 value sets
		// orderBy to false.
		if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);
		List<OperationLogBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			// 归档日志查询的sql名字叫selectOperationLogArc
			// getSqlMapClientTemplate需要注入
			beanList = this.getSqlMapClientTemplate().queryForList(
					"selectOperationLogArc", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10080001", e);
		}
		long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Prepares params like the unpaged query, then passes skip and max to the template, so skip 0
	 * with max 15 yields at most the first 15 rows. The export flag overrides both limits.
	 */
	@SuppressWarnings("unchecked")
	public List queryForList(OperationLogParams params, int skipResults,
			int maxResults) throws IDAException {
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:OperationLogParams params=" + params
				+ ", int skipResults=" + skipResults + ", int maxResults="
				+ maxResults);
		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		// 配置项R3为true时排序，否则不排序
		boolean orderby = true;
		// 读取配置文件R3的值
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);
		List<OperationLogBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			// 根据前台传入的参数判断是否是导出excel
			// 归档日志查询的sql名字叫selectOperationLogArc
			
			/**如果是导出Excel,就是用查询语句查出全部的记录*/
			if (params.isImpExcel()) {
				beanList = this.getSqlMapClientTemplate().queryForList(
						"selectOperationLogArc", params);
			} else {
				beanList = this.getSqlMapClientTemplate().queryForList(
						"selectOperationLogArc", params, skipResults,
						maxResults);
			}
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10080001", e);
		}
		long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * 审计日志统计
	 */
	public List statSelectOptLog(OperationLogParams params) throws IDAException {
		// Runs statSelectArcLog without setting the R3 order flag. Its error code, 10070002,
		// differs from the 1008xxxx codes used by the other queries in this class.
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}
		List<OperationLogBean> beanList = null;
		try {
			// 读取对应的sql配置文件statSelectArcLog进行统计查询
			beanList = this.getSqlMapClientTemplate().queryForList(
					"statSelectArcLog", params);

			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10070002", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.IOperationLogArcDao#statisticForList(cn.com
	 * .jit.pki.audit.km.dao.model.OperationLogParams)
	 */
	@SuppressWarnings("unchecked")
	public List statisticForList(OperationLogParams params) throws IDAException {
		// Follows the same pattern over statisticOperationLogArc and fails with 10080002.
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		List<OperationLogBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			// 归档日志统计的sql名字叫statisticOperationLogArc

			beanList = this.getSqlMapClientTemplate().queryForList(
					"statisticOperationLogArc", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10080002",
					e);
		}
		long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Deletes archived logs one at a time through archiveLogDelete, keyed by each element's id. A
	 * null list does nothing and an empty list deletes nothing. Every element must be an
	 * OperationLogParams or the cast throws ClassCastException.
	 */
	public void deleteForList(List paramsList) throws IDAException {
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:List paramsList=" + paramsList);

		if (paramsList == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " );
			return;
		}

		for (Iterator it = paramsList.iterator(); it.hasNext();) {

			OperationLogParams params = (OperationLogParams) it.next();
			int flag = this.getSqlMapClientTemplate().delete("archiveLogDelete", params.getId());
			// 未删除任何记录时视为失败
			if(flag == 0 ){
				throw new IDAException("10110002");
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.IOperationLogArcDao#insertArcLog(cn.com.talvevo
	 * .pki.audit.km.dao.model.OperationLogBean)
	 */
	public void insertArcLog(OperationLogBean logBean) throws IDAException {
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:OperationLogBean logBean=" + logBean);

		// A null bean is skipped. Otherwise archiveLogInsert runs once, and any failure becomes
		// 10110003.
		if (logBean == null) {

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " );

			return;
		}

		try {
			this.getSqlMapClientTemplate().insert("archiveLogInsert", logBean);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10110003",
					e);
		}

		long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
		log.info("END TOTALTIME:" + endTime + " " );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.IOperationLogArcDao#singleQuery(cn.com.talvevo.pki
	 * .audit.km.dao.model.OperationLogParams)
	 */
	public Object singleQuery(OperationLogParams params) throws IDAException {

		// Null params return a new empty OperationLogBean, but a query that matches nothing
		// returns null, so callers must handle both.
		if (params == null) {
			return new OperationLogBean();
		}

		// This local log hides the class's static logger for the rest of the method.
		OperationLogBean log = null;
		OperationLogBean obj = null;
		try {

			// queryForObject expects at most one matching row. Any exception it raises is wrapped
			// as 10000001 without being logged.
			log = (OperationLogBean) this.getSqlMapClientTemplate()
					.queryForObject("selectSingleLog", params);
			return log;

		} catch (Exception e) {
			throw new IDAException("10000001", e);
		}
	}
}

/*
 * Reads console operation logs for display, export, detail and statistics, running iBATIS
 * statements with a ConsoleOptLogParams filter. The list query writes a sort flag from config key
 * "R23" into the caller's params before running the shared "selectConsoleOptLog" statement. The
 * detail lookup reuses that statement to fetch a single object. Null results from the list queries
 * are replaced with empty lists. Data-access errors are logged and rethrown as IDAException with
 * method-specific codes.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.audit.ca.AuditCaErrCodeConstant;
import cn.com.talvevo.pki.audit.ca.AuditInternalConfig;
import cn.com.talvevo.pki.audit.ca.dao.IConsoleLogDAO;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class CAConsoleLogDao extends SqlMapClientDaoSupport implements IConsoleLogDAO {
	private static final Logger log = LoggerFactory.getLogger(CAConsoleLogDao.class);

	/**
	 * Returns one page of console log rows. When export mode is on it returns every matching row
	 * instead.
	 */
	public List queryConsoleLog(ConsoleOptLogParams params, int skipResults, int maxResults) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log
				.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params + ", int skipResults=" + skipResults
						+ ", int maxResults=" + maxResults);
		// This early return for null params skips the END timing log line.
		if (params == null) {
			return new ArrayList();
		}

		boolean orderby = true;
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		if ("true".equalsIgnoreCase(internalConfig
						.getValue("R23")))
		{
			orderby = true;// 为排序做标记
		}
		else
		{
			orderby = false;
		}
		// Changes the caller's params object, so the flag persists on that object after this call
		// and is read by the mapped statement.
		params.setOrderBy(orderby);// 为排序做标记，设置参数排序标记到xml中使用

		List beanList = null;
		try
		{
			// Export to Excel needs the complete result, so skipResults and maxResults are
			// ignored.
			if (params.isImpExcel())
			{
				beanList = getSqlMapClientTemplate().queryForList("selectConsoleOptLog", params);
			}
			else
			{
				beanList = getSqlMapClientTemplate().queryForList("selectConsoleOptLog", params, skipResults, maxResults);
			}
			if (beanList == null)
			{
				beanList = new ArrayList();
			}
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_CONSOLELOG_QUERY_ERR, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);

		return beanList;
	}

	/**
	 * Returns the number of rows matching the filter, for example to size a paged view. Null
	 * params give 0 without a query.
	 */
	public int statQueryResultCount(ConsoleOptLogParams params)  throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params);
		if (params == null) {
			return 0;
		}

		//这里用了queryForObject,而不是""queryForList""
		int count = 0;
		try
		{
			// The statement must return an Integer. If it returns null, the unboxing throws inside
			// the try and is reported as the statistics error.
			count = ((Integer) getSqlMapClientTemplate().queryForObject("statisticConsoleOptLog", params)).intValue();
			
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_CONSOLELOG_STAT_ERR, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + count);
		return count;
	}

	/**
	 * Fetches one row with the list statement through queryForObject, so the filter should match a
	 * single record. The sort flag is not refreshed here and keeps whatever value params already
	 * held.
	 */
	public Object queryConsoleLogDetail(ConsoleOptLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params);
		if (params == null) {
			return null;
		}
		
		Object obj;
		try
		{
			obj = getSqlMapClientTemplate().queryForObject("selectConsoleOptLog", params);
			
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_CONSOLELOGDETAIL_ERR);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + obj);

		return obj;
	}

	/**
	 * Grouped statistics via "statisticOptLog". Null params yield an empty list.
	 */
	public List statConsoleLog(ConsoleOptLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
			return returnList;
		}

		List beanList = null;
		try
		{
			beanList = getSqlMapClientTemplate().queryForList("statisticOptLog", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_STATISTIC_ERR, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);

		return beanList;
	}
}

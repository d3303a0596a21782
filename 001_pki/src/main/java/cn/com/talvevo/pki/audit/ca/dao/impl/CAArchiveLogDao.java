/*
 * Moves operation-log rows through the archive tables using iBATIS statements: it reads candidate
 * rows with "selectOperationLogForArc", either all at once or one page at a time, writes a bean
 * with "archiveLogInsert_oracle", and removes a row by id with "archiveLogDelete". Each method
 * logs its input on entry and the elapsed milliseconds on exit. A null argument never reaches the
 * database: queries return a new empty list, and the insert and delete simply return. Query and
 * insert failures are logged and rethrown as IDAException carrying a query or insert error code.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.audit.ca.AuditCaErrCodeConstant;
import cn.com.talvevo.pki.audit.ca.dao.IArchiveLogDao;
import cn.com.talvevo.pki.audit.ca.dao.IQueryParams;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class CAArchiveLogDao extends SqlMapClientDaoSupport implements IArchiveLogDao {
	private static final Logger log = LoggerFactory.getLogger(CAArchiveLogDao.class);

	/**
	 * Runs the archive selection unpaged, so every matching row is loaded into one list.
	 */
	public List queryForList(IQueryParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:IQueryParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
			return returnList;
		}
		List beanList = null;// 返回结果
		try
		{
			beanList = getSqlMapClientTemplate().queryForList("selectOperationLogForArc", params);
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_QUERY_ERR, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Paged variant of the same statement: iBATIS skips the first begin rows and returns at most
	 * count rows, so begin 20 and count 10 yield rows 21 to 30.
	 */
	public List queryForList(IQueryParams params, int begin, int count) throws IDAException
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:IQueryParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
			return returnList;
		}
		List beanList = null;// 返回结果
		try
		{
			beanList = getSqlMapClientTemplate().queryForList("selectOperationLogForArc", params, begin, count);
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_QUERY_ERR, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * A null id is treated as nothing to delete. The delete call is not wrapped in a try, so a
	 * database exception propagates unchanged instead of becoming an IDAException.
	 */
	public void deleteOptLog(Long Id) throws IDAException  {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long Id=" + Id);

		if (Id == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		int flag = getSqlMapClientTemplate().delete("archiveLogDelete", Id);

		// A row count of zero means no archive row had this id, and that is reported as the
		// archive-delete error.
		if (flag == 0) {
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_ARCHIVE_DEL_ERR);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * A null bean is skipped without an error, so the caller cannot tell a skipped insert from a
	 * successful one.
	 */
	public void insertArcLog(OperationLogBean logBean) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogBean logBean=" + logBean);
		if (logBean == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		try
		{
			getSqlMapClientTemplate().insert("archiveLogInsert_oracle", logBean);
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_ARCHIVE_INSERT_ERR, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

}

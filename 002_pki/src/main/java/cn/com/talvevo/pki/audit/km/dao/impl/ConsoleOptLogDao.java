/*
 * Reads console operation log entries, their count and their statistics through named iBatis
 * statements on Spring's SqlMapClientTemplate. Each method short-circuits on null params with an
 * empty result (an empty list, 0 or null), runs one statement and wraps failures in IDAException
 * with codes 10160001 to 10160004. The paged list and the detail lookup share the
 * selectConsoleOptLog statement.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.dao.IConsoleLogDAO;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ConsoleOptLogDao extends SqlMapClientDaoSupport implements
		IConsoleLogDAO {

	private static final Logger log = LoggerFactory
			.getLogger(ConsoleOptLogDao.class);

	public ConsoleOptLogDao() {
	}

	public List queryConsoleLog(ConsoleOptLogParams params, int skipResults,
			int maxResults) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params
				+ ", int skipResults=" + skipResults + ", int maxResults="
				+ maxResults);
		// Null params return an empty list immediately, without the END log line.
		if (params == null) {
			return new ArrayList();
		}

		boolean orderby = true;
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		// Sort flag rule as in the key DAOs: only an R3 value of "true", in any case, enables
		// orderBy, and it is written into the caller's params.
		if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);

		List beanList = null;
		try {
			// Export mode ignores paging and loads every matching row. Otherwise, e.g., skip 0 and
			// max 15 return the first 15 rows.
			if (params.isImpExcel()) {
				beanList = getSqlMapClientTemplate().queryForList(
						"selectConsoleOptLog", params);
			} else {
				beanList = getSqlMapClientTemplate().queryForList(
						"selectConsoleOptLog", params, skipResults, maxResults);
			}
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10160001", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	public int statQueryResultCount(ConsoleOptLogParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params);
		if (params == null) {
			return 0;
		}
		int count = 0;
		try {
			// The statement must yield an Integer. A null result fails on intValue() inside the
			// try and surfaces as IDAException 10160002, not as 0.
			count = ((Integer) getSqlMapClientTemplate().queryForObject(
					"statisticConsoleOptLog", params)).intValue();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10160002", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + count);
		return count;
	}

	public Object queryConsoleLogDetail(ConsoleOptLogParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params);
		// Null params return null rather than throwing, and no end line is logged.
		if (params == null) {
			return null;
		}

		Object obj = null;
		try {
			// This reuses the list statement, and iBatis queryForObject fails when more than one
			// row matches, so params must narrow the result to a single entry.
			obj = getSqlMapClientTemplate().queryForObject(
					"selectConsoleOptLog", params);
		} catch (Exception e) {
			log.error("", e);
			// The cause is only logged; the thrown IDAException carries the code alone.
			throw new IDAException("10160003");
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + obj);
		return obj;
	}

	public List statConsoleLog(ConsoleOptLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}
		List beanList = null;
		try {
			// Params go to statisticOptLog unchanged; no sort flag is set here.
			beanList = getSqlMapClientTemplate().queryForList(
					"statisticOptLog", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10160004", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}
}

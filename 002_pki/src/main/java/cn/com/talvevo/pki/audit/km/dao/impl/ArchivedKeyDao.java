/*
 * Reads archived key rows and statistics through named iBatis statements on Spring's
 * SqlMapClientTemplate. Each list method returns an empty list for null params. Depending on the
 * method, it then fills the params object with derived fields the statements read: a sort flag
 * from internal config key R3, a normalized certSn and the upper-cased archive DB type. It then
 * runs one statement, turns a null result into an empty list, and wraps any failure in
 * IDAException with a fixed code. Every query method logs its input and elapsed time, while
 * queryForObject skips the null check and the wrapping.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.dao.IArchivedKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ArchivedKeyDao extends SqlMapClientDaoSupport implements
		IArchivedKeyDao {

	private static final Logger log = LoggerFactory.getLogger(ArchivedKeyDao.class);

	public ArchivedKeyDao() {
	}

	/**
	 * Unpaged lookup of every matching row via selectArchivedKey. It mutates the caller's params
	 * (orderBy, certSn, DBType) before querying, so a reused params object keeps these values.
	 */
	public List queryForList(ArchivedKeyParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params=" + params);
		// Null params yield a fresh empty list instead of an exception, and the end log line is
		// still written.
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		boolean orderby = true;
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		// orderBy is true only when config value R3 equals "true" ignoring case. A missing value
		// makes equalsIgnoreCase return false, so ordering is off.
		if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);

		// Strip every space and upper-case the serial, e.g. "0a 1b" becomes "0A1B", so input typed
		// with spaces or in lower case reaches the statement in one form.
		if (params.getCertSn() != null) {
			String certSn = params.getCertSn();
			certSn = certSn.replaceAll(" ", "");
			certSn = certSn.toUpperCase();
			params.setCertSn(certSn);
		}

		// This lookup sits outside the try, so its failures propagate as they are instead of being
		// wrapped in IDAException.
		ArchiveDBConfigBean dbConfigBean = ArchiveDBConfigBean.getInstance();
		String dbtype = dbConfigBean.getAdbType().toUpperCase();
		params.setDBType(dbtype);

		List<ArchivedKeyBean> beanList = null;
		try {
			beanList = getSqlMapClientTemplate().queryForList(
					"selectArchivedKey", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10110001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Paged variant with the same params preparation as the unpaged lookup, but a different
	 * failure code (10030001).
	 */
	public List queryForList(ArchivedKeyParams params, int skipResults,
			int maxResults) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params=" + params
				+ ", int skipResults=" + skipResults + ", int maxResults="
				+ maxResults);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		boolean orderby = true;
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);

		if (params.getCertSn() != null) {
			String certSn = params.getCertSn();
			certSn = certSn.replaceAll(" ", "");
			certSn = certSn.toUpperCase();
			params.setCertSn(certSn);
		}

		ArchiveDBConfigBean dbConfigBean = ArchiveDBConfigBean.getInstance();
		String dbtype = dbConfigBean.getAdbType().toUpperCase();
		params.setDBType(dbtype);

		List<ArchivedKeyBean> beanList = null;
		try {
			// Export mode (isImpExcel) ignores skipResults and maxResults and returns all matching
			// rows. Otherwise iBatis skips skipResults rows and returns at most maxResults, e.g.
			// skip 20 and max 10 give rows 21 to 30.
			if (params.isImpExcel()) {
				beanList = getSqlMapClientTemplate().queryForList(
						"selectArchivedKey", params);
			} else {
				beanList = getSqlMapClientTemplate().queryForList(
						"selectArchivedKey", params, skipResults, maxResults);
			}
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10030001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Runs statSelectArchivedKey with certSn and DBType prepared as in queryForList, but leaves
	 * orderBy as the caller set it.
	 */
	public List statSelectArchivedKey(ArchivedKeyParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		if (params.getCertSn() != null) {
			String certSn = params.getCertSn();
			certSn = certSn.replaceAll(" ", "");
			certSn = certSn.toUpperCase();
			params.setCertSn(certSn);
		}

		ArchiveDBConfigBean dbConfigBean = ArchiveDBConfigBean.getInstance();
		String dbtype = dbConfigBean.getAdbType().toUpperCase();
		params.setDBType(dbtype);

		List<ArchivedKeyBean> beanList = null;
		try {
			beanList = getSqlMapClientTemplate().queryForList(
					"statSelectArchivedKey", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			// Same code as statisticForList, so the code alone does not tell which of the two
			// failed.
			throw new IDAException("10060001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Passes params to the statement without serial normalization, DB type or sort flag, so the
	 * caller must set any fields the statistics statements need.
	 */
	public List statisticForList(ArchivedKeyParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params=" + params);
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		List<ArchivedKeyBean> beanList = null;
		try {
			// getGroupKeyID picks the statement: true runs statisticArchivedKeyUseCount, false
			// runs statisticArchivedKeyApplyCount.
			boolean groupKeyId = params.getGroupKeyID();
			if (groupKeyId)
				beanList = getSqlMapClientTemplate().queryForList(
					"statisticArchivedKeyUseCount", params);
			else
				beanList = getSqlMapClientTemplate().queryForList(
						"statisticArchivedKeyApplyCount", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10060001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * There is no null check and no try, so params go straight to selectOptObject and template
	 * exceptions propagate unwrapped. A row mapped to any type other than OperationLogBean throws
	 * ClassCastException, and no row returns null.
	 */
	public Object queryForObject(OperationLogParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);
		OperationLogBean obj = (OperationLogBean) getSqlMapClientTemplate()
				.queryForObject("selectOptObject", params);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + obj);
		return obj;
	}
}

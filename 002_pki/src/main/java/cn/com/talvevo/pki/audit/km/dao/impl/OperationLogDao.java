/*
 * Reads, aggregates and deletes operation-log records, and looks up administrator,
 * super-administrator and CA organisation entities, by running named iBATIS statements through the
 * Spring SqlMapClientTemplate inherited from SqlMapClientDaoSupport. Most methods share one shape:
 * log the inputs, return an empty list for null parameters without touching the database, run one
 * statement, replace a null result with an empty list, then log the elapsed milliseconds with the
 * output. Most query failures are logged and rethrown as IDAException with a method-specific code.
 * Both operation-log list queries first write a sort flag, read from AuditInternalConfig, into the
 * caller's parameter object.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.dao.IOperationLogDao;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Every method goes through getSqlMapClientTemplate(), so the SqlMapClient must be injected before
 * any call is made.
 */
public class OperationLogDao extends SqlMapClientDaoSupport implements IOperationLogDao {
	private static final Logger log = LoggerFactory.getLogger(OperationLogDao.class);

	/**
	 * Returns every matching row with no paging; whether the rows are sorted comes from
	 * configuration, not from the caller.
	 */
	public List queryForList (OperationLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		// A null params returns a fresh empty list instead of querying, so callers never receive
		// null here.
		if (params == null) {
			List returnList = new ArrayList();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		}

		// This initial true is always overwritten by the branch below.
		boolean orderby = true;
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();

		// Only the text "true", in any letter case, turns ordering on; null or any other value
		// from getValue makes equalsIgnoreCase false, so ordering is off.
		if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}

		// This mutates the caller's object, so a params instance reused later still carries the
		// flag set from the configuration at this call.
		params.setOrderBy(orderby);

		List<OperationLogBean> beanList = null;

		try {
			beanList = getSqlMapClientTemplate().queryForList("selectOperationLog",
					params);

			// The null result is replaced so that callers can iterate the list without checking
			// for null.
			if (beanList == null) {
				beanList = new ArrayList<OperationLogBean>();
			}
		} catch (Exception e) {
			log.error("", e);
			// The underlying exception is kept as the cause, and the same code is used by the
			// paged variant.
			throw new IDAException("10070001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

		return beanList;
	}

		/**
		 * Follows the same flow as the unpaged query, including the null check and the configured
		 * sort flag, plus an export switch that decides whether paging applies.
		 */
		public List queryForList(OperationLogParams params, int skipResults,
				int maxResults) throws IDAException {
			long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:OperationLogParams params=" + params
					+ ", int skipResults=" + skipResults + ", int maxResults=" + maxResults);

			if (params == null) {
				List returnList = new ArrayList();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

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

			List<OperationLogBean> beanList = null;

			try {
				// When isImpExcel is true, skipResults and maxResults are ignored and every
				// matching row is returned; for example, skipResults=20 and maxResults=10 would
				// otherwise return rows 21 to 30.
				if(params.isImpExcel()){
					beanList = getSqlMapClientTemplate().queryForList("selectOperationLog",
						params);
				}else{
					beanList = getSqlMapClientTemplate().queryForList("selectOperationLog",
						params, skipResults, maxResults);
				}
				
				if (beanList == null) {
					beanList = new ArrayList<OperationLogBean>();
				}
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("10070001", e);
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

			return beanList;
		}
	
	/**
	 * No sort flag is written here, so params keeps whatever orderBy value it already holds when
	 * the statSelectOptLog statement runs.
	 */
	public List statSelectOptLog(OperationLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		if (params == null) {
			List returnList = new ArrayList();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		}

		List<OperationLogBean> beanList = null;

		try {
			beanList = getSqlMapClientTemplate().queryForList("statSelectOptLog",
					params);

			if (beanList == null) {
				beanList = new ArrayList<OperationLogBean>();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10070002", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

		return beanList;
	}

	/**
	 * Same pattern as statSelectOptLog but runs statisticOperationLog; both share error code
	 * 10070002, so the code alone does not tell which one failed.
	 */
	public List statisticForList(OperationLogParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		if (params == null) {
			List returnList = new ArrayList();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		}

		List<OperationLogBean> beanList = null;

		try {
			beanList = getSqlMapClientTemplate().queryForList(
					"statisticOperationLog", params);

			if (beanList == null) {
				beanList = new ArrayList<OperationLogBean>();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10070002", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

		return beanList;
	}

	/**
	 * Unlike the list methods, this logs nothing; a null params returns a new blank bean, while a
	 * query that finds no row returns null.
	 */
	public Object singleQuery(OperationLogParams params)
			throws IDAException {
		if (params == null) {
			return new OperationLogBean();
		}

		Object log = null;
		OperationLogBean obj = null;

		try {
			obj = (OperationLogBean) getSqlMapClientTemplate().queryForObject(
					"selectSingleLog", params);
			log = obj;

			return log;
		} catch (Exception e) {
			throw new IDAException("10000001", e);
		}
	}

	/**
	 * Takes no parameters and does no null-to-empty replacement, so the list is returned exactly
	 * as the template gives it.
	 */
	public List getOperCertSubject () throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		try {
			List returnList = getSqlMapClientTemplate().queryForList(
					"selectOperCertSubject");

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10150001", e);
		}
	}

	/**
	 * A null id returns silently without deleting; otherwise a delete that affects zero rows
	 * raises 10110002 rather than succeeding quietly.
	 */
	public void deleteForId(Long Id) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long Id=" + Id);

		if (Id == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");

			return;
		}

		// Exceptions from the delete itself are not caught here and reach the caller as thrown by
		// the template.
		int flag = getSqlMapClientTemplate().delete("deleteOperationLogForId",
				Id);

		if (flag == 0) {
			throw new IDAException("10110002");
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Mirrors deleteForId: a null params deletes nothing, and criteria that match no rows raise
	 * 10110002 instead of reporting an empty success.
	 */
	public void deleteForData(OperationLogParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");

			return;
		}

		int flag = getSqlMapClientTemplate().delete("deleteOperationLogForData",
				params);

		if (flag == 0) {
			throw new IDAException("10110002");
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获取所有管理员列表(核心和KM)
	 *
	 * @return 管理员、超级管理员和机构的实体列表
	 * @throws IDAException
	 */
	public List getAdmin() throws IDAException {
		// Runs three separate queries and concatenates the results in the order admins, super
		// admins, CA organisations; if any query throws, the whole call fails with 10150002 and no
		// partial list is returned.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		List superAdmin = null;
		List admin = null;
		List caOrg = null;

		try {
			admin = getSqlMapClientTemplate().queryForList("selectAdmin");
			superAdmin = getSqlMapClientTemplate()
					.queryForList("selectSuperAdmin");
			caOrg = getSqlMapClientTemplate().queryForList("selectCaOrg");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10150002", e);
		}

		List resultList = new ArrayList();
		resultList.addAll(admin);
		resultList.addAll(superAdmin);
		resultList.addAll(caOrg);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + resultList);

		return resultList;
	}

	/**
	 * 先查询超级管理员实体，若为空再查询机构实体，仍为空则查询管理员实体(核心和KM)
	 *
	 * @param certSN		证书的序列号
	 *
	 * @return 实体（超级管理员、机构或管理员）
	 * @throws IDAException
	 */
	public List getCertEntity(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		// Tries three statements in turn, and each later one runs only when the earlier result is
		// null or empty; a serial that matches no super entity but does match a CA org entity
		// returns the CA org rows and never queries admins.
		log.info("BEGIN INPARAM:String certSN=" + certSN);

		List list = null;

		try {
			list = getSqlMapClientTemplate().queryForList("selectSuperEntity",
					certSN);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10120004");
		}

		if ((list == null) || (list.size() == 0)) {
			try {
				list = getSqlMapClientTemplate().queryForList("selectCAOrgEntity",
						certSN);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("10120004", e);
			}
		}

		if ((list == null) || (list.size() == 0)) {
			try {
				list = getSqlMapClientTemplate().queryForList("selectAdminEntity",
						certSN);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("10120004", e);
			}
		}

		// When all three lookups are empty, the method throws 10120003, so it never returns an
		// empty list.
		if ((list == null) || (list.size() == 0)) {
			throw new IDAException("10120003");
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + list);

			return list;
		}
	}

	/*
	 * 操作员维度统计
	 */
	public List statisticOperCount(OperationLogParams params) throws IDAException {
		// Runs statisticOperatorLog with the same null-params and empty-result handling as the
		// other statistics queries, and reuses error code 10070002.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		if (params == null) {
			List returnList = new ArrayList();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		}

		List<OperationLogBean> beanList = null;

		try {
			beanList = getSqlMapClientTemplate().queryForList(
					"statisticOperatorLog", params);

			if (beanList == null) {
				beanList = new ArrayList<OperationLogBean>();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10070002", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

		return beanList;
	}

	/**
	 * Runs the same selectCaOrg statement as the third part of getAdmin, but on its own and with
	 * error code 10150003.
	 */
	public List getCaOrg() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		try {
			List returnList = getSqlMapClientTemplate().queryForList(
					"selectCaOrg");

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10150003", e);
		}
	}

	/**
	 * Runs statisticCaOrgLog with the usual null and empty-result handling; failures use code
	 * 10140001.
	 */
	public List statisticCaOrgCount(OperationLogParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		if (params == null) {
			List returnList = new ArrayList();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		}

		List<OperationLogBean> beanList = null;

		try {
			beanList = getSqlMapClientTemplate().queryForList("statisticCaOrgLog",
					params);

			if (beanList == null) {
				beanList = new ArrayList<OperationLogBean>();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10140001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

		return beanList;
	}
}

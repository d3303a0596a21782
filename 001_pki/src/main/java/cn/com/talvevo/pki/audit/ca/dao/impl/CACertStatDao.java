/*
 * Read-only certificate statistics queries, each passing its parameters straight to a named iBATIS
 * statement and returning the raw result list. Two of the name lookups read config key "R23" on
 * every call to choose between a sorted and an unsorted statement. No method checks for null,
 * catches exceptions or replaces a null result, so data-access exceptions reach the caller
 * unwrapped. Every method logs its input on entry and the elapsed time with the result list on
 * exit.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.audit.ca.AuditInternalConfig;
import cn.com.talvevo.pki.audit.ca.dao.ICertStatDao;
import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class CACertStatDao extends SqlMapClientDaoSupport implements ICertStatDao {
	private static final Logger log = LoggerFactory.getLogger(CACertStatDao.class);

	/**
	 * The R23 test is case-insensitive, so "TRUE" also selects "selectCtmlNameOrderBy". A missing
	 * key gives null, which "true".equalsIgnoreCase rejects, so any value other than true selects
	 * the unsorted "selectCtmlName".
	 */
	public List getCtmlName() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = null;
		// This initial value is always overwritten by the R23 check below.
		boolean orderby = true;

		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		if ("true".equalsIgnoreCase(internalConfig.getValue("R23")))
		{ // R23为“true”表示支持排序
			orderby = true;
		}
		else
		{
			orderby = false;
		}
		if (orderby)
		{
			returnList = getSqlMapClientTemplate().queryForList("selectCtmlNameOrderBy");

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
			return returnList;
		}

		// Reached only when R23 is not true.
		returnList = getSqlMapClientTemplate().queryForList("selectCtmlName");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Uses the same R23 rule as getCtmlName, choosing between "selectSelfextNameOrderBy" and
	 * "selectSelfextName".
	 */
	public List getSelfextName() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = null;
		boolean orderby = true;

		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		if ("true".equalsIgnoreCase(internalConfig.getValue("R23")))
		{// R23为“true”表示支持排序
			orderby = true;
		}
		else
		{
			orderby = false;
		}
		if (orderby)
		{

			returnList = getSqlMapClientTemplate().queryForList("selectSelfextNameOrderBy");

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
			return returnList;
		}

		returnList = getSqlMapClientTemplate().queryForList("selectSelfextName");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Takes no parameters and has no sorted variant, so R23 has no effect here.
	 */
	public List getOperCertSubject() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		List returnList = null;

		returnList = getSqlMapClientTemplate().queryForList("selectOperCertSubject");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * This and the following count queries send the CertStatusStatParams object to the statement
	 * unchanged, so which certificates are counted depends entirely on the fields the caller has
	 * set.
	 */
	public List getStatusCount(CertStatusStatParams params) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertStatusStatParams params=" + params);
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectStatusCount", params);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	public List getOverdueCertCount(CertStatusStatParams params) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertStatusStatParams params=" + params);
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectOverdueCertCount", params);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	public List getValidCertCount(CertStatusStatParams params) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertStatusStatParams params=" + params);
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectValidCertCount", params);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	public List getUnvalidCertCount(CertStatusStatParams params) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertStatusStatParams params=" + params);
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectUnvalidCertCount", params);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Parameterless lookup. Its result list is returned to the caller without any interpretation
	 * here.
	 */
	public List getUseKeyQtyFlag() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectUseKeyQtyFlag");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Returns the certificate rows selected by params rather than a count.
	 */
	public List selectAllCert(CertStatusStatParams params) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertStatusStatParams params=" + params);
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectAllCert", params);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}
	
	/**
	 * Runs "selectCtmlCount" with the caller's filter and returns its rows as they are.
	 */
	public List selectCtmlCount(CertStatusStatParams params){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertStatusStatParams params=" + params);
		List returnList = null;
		returnList = getSqlMapClientTemplate().queryForList("selectCtmlCount", params);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}
}

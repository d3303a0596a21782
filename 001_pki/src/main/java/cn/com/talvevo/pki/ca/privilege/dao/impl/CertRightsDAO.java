/*
 * Stores, deletes and reads CertRights records via the inherited HibernateTemplate, logging each
 * call's input, elapsed milliseconds and result. getBaseDNList builds on getListCertRighsList: it
 * loads every record and filters in memory rather than in the query.
 */
package cn.com.talvevo.pki.ca.privilege.dao.impl;

import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class CertRightsDAO extends HibernateDaoSupport implements
		ICertRightsDAO {
	private static final Logger log = LoggerFactory
			.getLogger(CertRightsDAO.class);
	public void save(CertRights transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "CertRights transientInstance="
				+ transientInstance);
		// The instance becomes persistent. Write errors surface from the template as Spring
		// DataAccessException.
		getHibernateTemplate().save(transientInstance);
		
		
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " ");

	}

	public void delete(CertRights persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "CertRights persistentInstance="
				+ persistentInstance);
		getHibernateTemplate().delete(persistentInstance);
		
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " ");
	}

	@SuppressWarnings("unchecked")
	public List<CertRights> getListCertRighsList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// There is no where clause, so every CertRights row is returned, or an empty list if none
		// exist.
		String queryString = "from CertRights as admin_privilege";
		List<CertRights> results = getHibernateTemplate().find(queryString);
		
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " OUTPARAM:" + "List<CertRights>=" + results);
		return results;
	}

	@SuppressWarnings("unchecked")
	public List<CertRights> getBaseDNList(String certsn,String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String certsn=" + certsn
				+ ", " + "String ctmlName="+ctmlName);
		List<CertRights> results = new ArrayList<CertRights>();
		// Cost grows with the whole table, not with the number of matches.
		List<CertRights> tempList = this.getListCertRighsList();
		for (CertRights certRights : tempList) {
			// certsn and ctmlName must be non-null, since equals is called on them. Records with a
			// null sn or ctmlname simply fail to match. For certsn "A1" and ctmlName "T", a record
			// with A1/T is kept and one with A1/U is dropped.
			if(certsn.equals(certRights.getSn()) && ctmlName.equals(certRights.getCtmlname())){
				results.add(certRights);
			}
		}
		
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " OUTPARAM:" + "List<CertRights>=" + results);
		return results;
	}
}

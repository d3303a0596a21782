/*
 * Reads AdminCert records through the HibernateTemplate inherited from HibernateDaoSupport, so a
 * SessionFactory or template must be injected before any call. findById loads one row by key,
 * findByExample matches an example instance, and find builds HQL filtered by status and ctmlname,
 * newest first. Each method logs its input, then the elapsed milliseconds and its result.
 */
package cn.com.talvevo.pki.ca.privilege.dao.impl;

import cn.com.talvevo.pki.ca.privilege.dao.IAdminCertDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AdminCertDAO extends HibernateDaoSupport implements
		IAdminCertDAO {
	private static final Logger log = LoggerFactory
			.getLogger(AdminCertDAO.class);

	public AdminCert findById(java.lang.String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "java.lang.String id=" + id);
		// get returns null when no row has this id rather than throwing, so callers must check the
		// result.
		AdminCert instance = (AdminCert) getHibernateTemplate()
				.get(
						"cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert",
						id);
		
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " OUTPARAM:" + "AdminCert=" + instance);
		return instance;
	}

	public List find(final AdminCert instance) {
		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AdminCert instance=" + instance);
		
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:" + "Session session="
						+ session);
						
				// The 1=1 clause lets each optional filter begin with "and" whether or not an
				// earlier one was added. For certstatus "1" and a blank ctmlname, the query
				// becomes ... where 1=1 and cert.certstatus=:certstatus order by cert.createtime
				// desc.
				String hql = "from " + instance.getClass().getSimpleName()
						+ " cert where 1=1 ";
				
				String certstatus = instance.getCertstatus();
				if (certstatus != null && !certstatus.trim().equals("")) {
					hql = hql + "and cert.certstatus=:certstatus ";					
				}
				String ctmlname = instance.getCtmlname();
				if (ctmlname != null && !ctmlname.trim().equals("")) {
					hql = hql + "and cert.ctmlname=:ctmlname ";					
				}
				
				hql += "order by cert.createtime desc ";
				Query query = session.createQuery(hql);
				// Parameters are bound under the same blank checks that added them, since
				// Hibernate rejects a parameter name that is absent from the query.
				if (certstatus != null && !certstatus.trim().equals("")) {
					query.setParameter("certstatus", certstatus);
				}
                if (ctmlname != null && !ctmlname.trim().equals("")) {
                    query.setParameter("ctmlname", ctmlname);
                }
				
				Object returnObject = query.list();
				
				long endTime = System.currentTimeMillis();
				log.info("END TOTALTIME:" + (endTime - beginTime)
						+ " OUTPARAM:" + "Object=" + returnObject);
				return returnObject;
			}
		};
		// executeFind runs the callback in a template-managed Session and returns its List. The
		// inner timing covers only building and running the query.
		List returnList = getHibernateTemplate().executeFind(callback);
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " OUTPARAM:" + "List=" + returnList);
		return returnList;
	}

	public List findByExample(AdminCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AdminCert instance=" + instance);
		
		// Hibernate's example matching ignores null properties and the identifier, so an instance
		// with only certstatus set matches every record with that status.
		List results = getHibernateTemplate().findByExample(instance);
		
		long endTime = System.currentTimeMillis();
		log.info("END TOTALTIME:" + (endTime - beginTime)
				+ " OUTPARAM:" + "List=" + results);
		return results;
	}


	
}

/*
 * Saves and bulk-deletes privilege relation rows through the Spring HibernateTemplate that
 * HibernateDaoSupport supplies, so a session factory must be set before any method runs.
 * Single-entity saves and deletes go straight to the template. The bulk deletes and the free-form
 * update each run one HQL statement inside a HibernateCallback on the template's session. Every
 * method logs its input at the start and the elapsed milliseconds at the end through the one
 * shared logger.
 */
package cn.com.talvevo.pki.ca.privilege.dao.impl;

import cn.com.talvevo.pki.ca.privilege.dao.model.AdminRoleRelation;
import cn.com.talvevo.pki.ca.privilege.dao.model.RolePrivilegePointRelation;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PersistentHelper extends HibernateDaoSupport{
	private static final Logger log =  LoggerFactory.getLogger(PersistentHelper.class);
		
	public void save(final AdminRoleRelation transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminRoleRelation transientInstance=" + transientInstance);
		
		getHibernateTemplate().save(transientInstance);
		
		// Despite its name, endTime holds the elapsed milliseconds since beginTime, not a
		// timestamp; every method below repeats this pattern for its END line.
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Removes one relation that the session can identify by its key, unlike the bulk HQL deletes
	 * that follow.
	 */
	public void delete(final AdminRoleRelation persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminRoleRelation persistentInstance=" + persistentInstance);
		
		getHibernateTemplate().delete(persistentInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Deletes every AdminRoleRelation whose certSn equals the given serial in one HQL statement,
	 * leaving that admin with no roles; the count of removed rows is discarded.
	 */
	public void deleteAllRoleByAdminCertSn(final String adminCertSn){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		
		final String deleteSql = "delete from AdminRoleRelation  model where model.certSn = :certSn";
		
		// The template supplies the session and converts Hibernate exceptions; the callback
		// returns null because no result is needed.
		this.getHibernateTemplate().execute(
				new HibernateCallback(){
					public Object doInHibernate(Session s) {
						// This beginTime shadows the outer one, so the inner END line times only
						// building and running the query, while the outer one also covers the
						// template's session handling.
						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:Session s=" + s);
						
						Query query = s.createQuery(deleteSql);
						query.setString("certSn", adminCertSn);
						// As a bulk HQL delete this runs directly against the database and does
						// not change relation objects already loaded in the session.
						query.executeUpdate();
						
						Object returnObject = null;
						long endTime = System.currentTimeMillis() -beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
						return returnObject;
					} 
				}
			);
		
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Removes CertRights rows whose ctmlname is any of the given names; setParameterList binds one
	 * value per element, so three names become three placeholders in the in clause.
	 */
	public void deleteAllCertRightsByCtmlName(final List<String> ctmlname){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<String> ctmlname=" + ctmlname);
		
		final String deleteSql = "delete from CertRights  model where model.ctmlname in (:ctmlnames)";
		
		
		this.getHibernateTemplate().execute(
				new HibernateCallback(){
					public Object doInHibernate(Session s) {
						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:Session s=" + s);
						
						Query query = s.createQuery(deleteSql);
						query.setParameterList("ctmlnames", ctmlname);
						query.executeUpdate();
						
						Object returnObject = null;
						long endTime = System.currentTimeMillis() -beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
						return returnObject;
					} 
				}
			);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Same bulk-delete pattern, but matches CertRights on its sn property against the admin
	 * certificate serial.
	 */
	public void deleteAllCertRightsByAdminCertSn(final String adminCertSn){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		
		final String deleteSql = "delete from CertRights  model where model.sn = :sn";
		
		this.getHibernateTemplate().execute(
				new HibernateCallback(){
					public Object doInHibernate(Session s) {
						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:Session s=" + s);
						
						Query query = s.createQuery(deleteSql);
						query.setString("sn", adminCertSn);
						query.executeUpdate();
						
						Object returnObject = null;
						long endTime = System.currentTimeMillis() -beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
						return returnObject;
					} 
				}
			);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}


	/**
	 * Runs the caller's complete HQL update or delete text as given and binds no parameters, so
	 * any values must already be inside the string.
	 */
	public void excuteUpdateHql(final String execHql) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String execHql=" + execHql);
		
		this.getHibernateTemplate().execute(
				new HibernateCallback(){
					public Object doInHibernate(Session s) {
						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:Session s=" + s);
						
						Query query = s.createQuery(execHql);
						query.executeUpdate();
						
						Object returnObject = null;
						long endTime = System.currentTimeMillis() -beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
						return returnObject;
					} 
				}
			);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Overload for role-to-privilege-point links, with the same save and logging steps as the
	 * AdminRoleRelation version.
	 */
	public void save(RolePrivilegePointRelation transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RolePrivilegePointRelation transientInstance=" + transientInstance);
		
		getHibernateTemplate().save(transientInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}

	/**
	 * Does the same work as save(AdminRoleRelation) under a separate name.
	 */
	public void saveAdminRoleRelation(AdminRoleRelation adminRoleRelation) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminRoleRelation adminRoleRelation=" + adminRoleRelation);
		
		getHibernateTemplate().save(adminRoleRelation);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}

/*
 * Reads and writes RaBaseDn records through the HibernateTemplate from HibernateDaoSupport. Saves,
 * updates, deletes, the lookup by key and the full listing call the template directly. The lookups
 * by RA id and by RA name build an HQL query inside a HibernateCallback and keep only the first
 * row of the list it returns. Most methods log a BEGIN line and the elapsed milliseconds, but
 * saveOrUpdate logs nothing.
 */
package cn.com.talvevo.pki.ca.privilege.dao.impl;

import cn.com.talvevo.pki.ca.privilege.dao.IRaBaseDnDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RaBaseDnDAO extends HibernateDaoSupport implements IRaBaseDnDAO {
    private static final Logger log = LoggerFactory.getLogger(RaBaseDnDAO.class);

	@Override
	public void save(final RaBaseDn transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RaBaseDn transientInstance=" + transientInstance);
		
		getHibernateTemplate().save(transientInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
    }
    
   
    /**
     * Inserts the record when the session sees it as new and updates it otherwise; unlike the rest
     * of this class, it writes no log lines.
     */
    @Override
    public void saveOrUpdate(final RaBaseDn transientInstance) {
    	getHibernateTemplate().saveOrUpdate(transientInstance);
    }
    
	@Override
	public void delete(final RaBaseDn persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RaBaseDn persistentInstance=" + persistentInstance);
		
		getHibernateTemplate().delete(persistentInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}
	
	/**
	 * update reattaches a detached record so that its state is written at flush, and it expects
	 * the row to exist already.
	 */
	@Override
	public void update(final RaBaseDn persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RaBaseDn persistentInstance=" + persistentInstance);
		
		getHibernateTemplate().update(persistentInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}

	/**
	 * Looks the row up by entity name and key; get returns null rather than throwing when no row
	 * has that id.
	 */
	@Override
	public RaBaseDn findById(final String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:java.lang.String id=" + id);
		
		RaBaseDn instance = (RaBaseDn) getHibernateTemplate().get(
				"cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn", id);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:RaBaseDn=" + instance);
		
		return instance;
	}
	
	
	/**
	 * Returns only the raName of the first RaBaseDn with the given id, or null when the query
	 * finds nothing. executeFind needs the callback to return a List, which query.list() provides.
	 */
	@Override
	public String findByRaId(final String id) {
		HibernateCallback hcb = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				
				// The 1=1 prefix lets every filter start with "and", so conditions can be appended
				// the same way.
				String hql = "from RaBaseDn where 1=1 ";
				hql += "and id=:id ";
				Query query = session.createQuery(hql);
				if (id != null && !id.trim().equals("")) {
					query.setParameter("id", id);
				}
				Object returnObject = query.list();
				
				long endTime = System.currentTimeMillis() -beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
				return returnObject;
			}
		};
		
		List returnList = getHibernateTemplate().executeFind(hcb);
		if(returnList == null || returnList.size() == 0){
			return null;
		}else{
			return ((RaBaseDn)returnList.get(0)).getRaName();
		}
	}
	
	
	/**
	 * Returns the first RaBaseDn whose name matches, or null when none does. The query has no
	 * ordering, so if several records share a name, which one comes back is not fixed.
	 */
	@Override
	public RaBaseDn findByRaName(String name) {
		final String rname = name;
		HibernateCallback hcb = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				
				String hql = "from RaBaseDn where 1=1 ";
				hql += "and ra_name=:name ";
				Query query = session.createQuery(hql);
				if (rname != null && !rname.trim().equals("")) {
					query.setParameter("name", rname);
				}
				Object returnObject = query.list();
				
				long endTime = System.currentTimeMillis() -beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
				return returnObject;
			}
		};
		
		List returnList = getHibernateTemplate().executeFind(hcb);
		if(returnList == null || returnList.size() == 0){
			return null;
		}else{
			return (RaBaseDn) returnList.get(0);
		}
	}

	/**
	 * Returns every record sorted by the raName property; an empty table gives an empty list.
	 */
	@Override
	public List<RaBaseDn> findAll() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		String queryString = "from RaBaseDn as model order by raName";
		List results = getHibernateTemplate().find(queryString);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<RaBaseDn>=" + results);
		
		return results;
	}

}

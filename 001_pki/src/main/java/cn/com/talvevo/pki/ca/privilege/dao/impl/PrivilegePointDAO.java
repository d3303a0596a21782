/*
 * Stores privilege points and finds them by example through the HibernateTemplate from
 * HibernateDaoSupport, logging each call's input, result and elapsed milliseconds.
 */
package cn.com.talvevo.pki.ca.privilege.dao.impl;

import cn.com.talvevo.pki.ca.privilege.dao.IPrivilegePointDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PrivilegePointDAO extends HibernateDaoSupport implements IPrivilegePointDAO {

    private static final Logger log = LoggerFactory.getLogger(PrivilegePointDAO.class);

    /**
     * Makes a new privilege point persistent through the session's save.
     */
    @Override
    public void save(final PrivilegePoint transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:PrivilegePoint transientInstance=" + transientInstance);
		
		getHibernateTemplate().save(transientInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
    }
    
    /**
     * Query by example: criteria come from the probe's non-null properties, the identifier is
     * ignored, and all matching points are returned. A probe with every property null matches
     * every row, and no match gives an empty list.
     */
    @Override
    public List<PrivilegePoint> findByExample(final PrivilegePoint transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:PrivilegePoint transientInstance=" + transientInstance);
		
		List<PrivilegePoint> returnList = getHibernateTemplate().findByExample(transientInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<PrivilegePoint>=" + returnList);
		return returnList;
    	
    }
    
}

/*
 * Saves roles and reads them by key or in full through the HibernateTemplate from
 * HibernateDaoSupport, logging each call's input, result and elapsed milliseconds.
 */
package cn.com.talvevo.pki.ca.privilege.dao.impl;

import cn.com.talvevo.pki.ca.privilege.dao.IRoleDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.Role;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RoleDAO  extends HibernateDaoSupport implements IRoleDAO {

    private static final Logger log = LoggerFactory.getLogger(RoleDAO.class);

    @Override
    public void save(final Role transientInstance) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Role transientInstance=" + transientInstance);
		
		getHibernateTemplate().save(transientInstance);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * Uses the typed get, so an unknown roleId yields null instead of an exception.
     */
    @Override
    public Role findById( String roleId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String roleId=" + roleId);
		
        Role returnRole =  getHibernateTemplate().get(Role.class, roleId);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Role=" + returnRole);
        return returnRole;
    }

    /**
     * Returns all roles in whatever order the database gives, since the HQL has no order by
     * clause; an empty table gives an empty list.
     */
    @Override
    public List<Role> findAll() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String queryString = "from Role as model";
		List<Role> results = getHibernateTemplate().find(queryString);
		
		long endTime = System.currentTimeMillis() -beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Role>=" + results);
		
        return results;
    }

}

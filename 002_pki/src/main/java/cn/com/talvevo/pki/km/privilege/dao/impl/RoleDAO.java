/*
 * Gives Role entities the operations IRoleDAO declares. Each one is a single HibernateTemplate
 * call bracketed by info logging of the input, the elapsed milliseconds and any returned value.
 * Calls share no state besides the static logger and the template from HibernateDaoSupport, which
 * needs a configured SessionFactory. Writes made through persist, attachDirty and delete are
 * session operations whose SQL may run only at flush.
 */
package cn.com.talvevo.pki.km.privilege.dao.impl;

import cn.com.talvevo.pki.km.privilege.dao.IRoleDAO;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support
 * for Role entities.
 * 
 * @see cn.com.talvevo.pki.km.privilege.dao.model.Role
 */

public class RoleDAO extends HibernateDaoSupport implements IRoleDAO {

    private static final Logger log = LoggerFactory.getLogger(RoleDAO.class);

    @Override
    public void persist(Role transientInstance) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("Role transientInstance=").append(
                transientInstance).toString());
        try {
            // Takes a Role not yet saved; depending on its generator, Hibernate may assign the
            // identifier now or at flush.
            getHibernateTemplate().persist(transientInstance);
        } catch (RuntimeException re) {
            // Rethrown as it is, which skips the END line below, so a failed call shows only a
            // BEGIN entry.
            throw re;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }

    @Override
    public void attachDirty(Role instance) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("Role instance=").append(instance)
                .toString());
        try {
            // Chooses insert or update by whether the identifier looks unsaved, so one call serves
            // both new and edited roles.
            getHibernateTemplate().saveOrUpdate(instance);
        } catch (RuntimeException re) {
            throw re;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }

    @Override
    public void attachClean(Role instance) {
        long beginTime = System.currentTimeMillis();
        log
                .info(new StringBuilder("BEGIN INPARAM:").append("Role instance=").append(instance)
                        .toString());
        try {
            // Only reassociates the Role and issues no update; if the session already holds a
            // different Role object with the same id, Hibernate throws.
            getHibernateTemplate().lock(instance, LockMode.NONE);
        } catch (RuntimeException re) {
            throw re;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }

    @Override
    public void delete(Role persistentInstance) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("Role persistentInstance=").append(
                persistentInstance).toString());
        try {
            // The row is removed on flush, and the Role must be persistent or reattachable by its
            // identifier.
            getHibernateTemplate().delete(persistentInstance);
        } catch (RuntimeException re) {
            throw re;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }

    @Override
    public Role merge(Role detachedInstance) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("Role detachedInstance=").append(
                detachedInstance).toString());
        try {
            // Copies the argument's state onto the managed Role, loading it if needed, and returns
            // that managed copy.
            Role result = getHibernateTemplate().merge(detachedInstance);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:")
                    .append("Role=").append(result).toString());
            return result;
        } catch (RuntimeException re) {
            throw re;
        }
    }

    @Override
    public Role findById(String id) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("java.lang.String id=").append(id)
                .toString());
        try {
            // get reads the session cache or the database at once and returns null for an unknown
            // id, unlike a lazy proxy load.
            Role instance = (Role) getHibernateTemplate().get(
                    "cn.com.talvevo.pki.km.privilege.dao.model.Role", id);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:")
                    .append("Role=").append(instance).toString());
            return instance;
        } catch (RuntimeException re) {
            throw re;
        }
    }

    @Override
    public List<Role> findByExample(Role instance) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("Role instance=").append(instance)
                .toString());
        try {
            // Matches on the non-null properties of the example Role, so an example with every
            // property null matches all roles.
            List<Role> results = getHibernateTemplate().findByExample(instance);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:")
                    .append("List<Role>=").append(results).toString());
            return results;
        } catch (RuntimeException re) {
            throw re;
        }
    }

}

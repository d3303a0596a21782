/*
 * Implements the escrow-operator DAO on Spring's HibernateDaoSupport, so every method goes through
 * the HibernateTemplate that the support class provides. Each method logs its input, makes exactly
 * one template call, then logs the elapsed milliseconds. The three methods that return a value
 * also log that result.
 */
package cn.com.talvevo.pki.km.escrow.dao.impl;

import cn.com.talvevo.pki.km.escrow.dao.IKeyEscrowOperDAO;
import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class KeyEscrowOperDAO extends HibernateDaoSupport implements IKeyEscrowOperDAO
{
	
	private static final Logger log          = LoggerFactory.getLogger(KeyEscrowOperDAO.class);
	
	/**
	 * saves a transient KeyEscrowOper instance.
	 * 
	 * @param transientInstance
	 *            - KeyEscrowOper instance.
	 */
	@Override
	public void persist(KeyEscrowOper transientInstance)
	{
		
		// Timing uses wall-clock milliseconds, so TOTALTIME can be skewed if the system clock is
		// adjusted during the call.
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper transientInstance=" + transientInstance);

		// persist returns nothing: the passed instance itself becomes managed, and Hibernate
		// rejects an instance it sees as detached.
		getHibernateTemplate().persist(transientInstance);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " ");

	}
	
	/**
	 * updates the transient KeyEscrowOper using either saveOrUpdate operation.
	 * 
	 * @param instance
	 *            - KeyEscrowOper instance.
	 */
	@Override
	public void attachDirty(KeyEscrowOper instance)
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper instance=" + instance);

		// saveOrUpdate inserts or updates depending on whether Hibernate treats the instance as
		// new, and it attaches the instance so later changes are flushed.
		getHibernateTemplate().saveOrUpdate(instance);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " ");

	}

	@Override
	public void attachClean(KeyEscrowOper instance)
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper instance=" + instance);

		// Locking with LockMode.NONE reattaches a detached instance without a version check or
		// database write, so changes made while detached are not saved by this call.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " ");

	}
	
	/**
	 * deletes a persistent KeyEscrowOper instance.
	 * 
	 * @param persistentInstance
	 *            - KeyEscrowOper instance.
	 */
	@Override
	public void delete(KeyEscrowOper persistentInstance)
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper persistentInstance=" + persistentInstance);

		// The instance must be persistent or carry an identifier Hibernate can resolve. The row is
		// removed when the session flushes.
		getHibernateTemplate().delete(persistentInstance);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " ");

	}
	
	/**
	 * merges an KeyEscrowOper instance.
	 * 
	 * @param detachedInstance
	 *            - KeyEscrowOper instance.
	 */
	@Override
	public KeyEscrowOper merge(KeyEscrowOper detachedInstance)
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper detachedInstance=" + detachedInstance);

		// merge copies the detached state onto a managed instance and returns that instance, while
		// the argument stays detached, so callers must keep using the result.
		KeyEscrowOper result = getHibernateTemplate().merge(detachedInstance);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "KeyEscrowOper=" + result);

		return result;
	}
	
	@Override
	public KeyEscrowOper findById(java.lang.String id)
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "java.lang.String id=" + id);

		// Looks the entity up by its class name as a string. get returns null when no row has this
		// id instead of throwing.
		KeyEscrowOper instance = (KeyEscrowOper) getHibernateTemplate().get("cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper", id);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "KeyEscrowOper=" + instance);

		return instance;
	}
	
	@Override
	public List<KeyEscrowOper> findByExample(KeyEscrowOper instance)
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper instance=" + instance);

		// Hibernate's query-by-example matches on the instance's non-null, non-identifier
		// properties, so a blank instance matches every record.
		List<KeyEscrowOper> results = getHibernateTemplate().findByExample(instance);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "List<KeyEscrowOper>=" + results);

		return results;
	}
	
}

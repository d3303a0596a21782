/*
 * Persists and deletes SysInfo records through the Spring HibernateTemplate, logging the argument
 * on entry and the elapsed milliseconds on exit. Both methods turn any exception into an
 * IDAException that keeps the original message and cause, so no end log line is written when a
 * call fails.
 */
package cn.com.talvevo.pki.ca.devicecheck.dao.impl;

import cn.com.talvevo.pki.ca.devicecheck.dao.IDBDeviceTestDAO;
import cn.com.talvevo.pki.ca.devicecheck.dao.model.SysInfo;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DBDeviceTestDAO extends HibernateDaoSupport implements IDBDeviceTestDAO {
	/* 日志记录器。*/
	private static final Logger log = LoggerFactory.getLogger(DBDeviceTestDAO.class);
	
	@Override
	public void delete(SysInfo sysInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SysInfo sysInfo=" + sysInfo);
		try {
			// getHibernateTemplate needs a SessionFactory set on this DAO before either method
			// runs.
			getHibernateTemplate().delete(sysInfo);
		}catch (Exception e) {
			log.error("",e);
			throw new IDAException(e.getMessage(),e);
		}
		// Elapsed wall-clock milliseconds; a 12 ms call logs END TOTALTIME:12.
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	@Override
	public void persist(SysInfo sysInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SysInfo sysInfo=" + sysInfo);
		try {
			getHibernateTemplate().persist(sysInfo);
		}catch (Exception e) {
			log.error("",e);
			throw new IDAException(e.getMessage(),e);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

}

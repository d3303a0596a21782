/*
 * Stores, looks up and deletes revoked-certificate records through the HibernateTemplate that
 * Spring's HibernateDaoSupport provides. The template owns the Hibernate session, so the class
 * keeps no state of its own beyond a static logger. Each method logs its inputs at BEGIN, and logs
 * the elapsed milliseconds and its result or the result list size at END. The finder overloads
 * filter by cdpid, catype and revokeTime, alone or together. persist fills in a missing revoke
 * time, which the time filters later compare against, and deleteOverdueCert bulk-removes rows
 * whose notafter has passed.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.IRevokedcertDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.util.time.JITTime;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 已吊销证书DAO层 用于与数据库之间交互 1.@see
 * cn.com.talvevo.pki.ca.cert.dao.IRevokedcertDAO
 */
public class RevokedcertDAO extends HibernateDaoSupport implements IRevokedcertDAO {
	/**
	 * One static logger serves every method, and the END line's TOTALTIME is the currentTimeMillis
	 * difference since that method's own beginTime.
	 */
	private static final Logger log = LoggerFactory.getLogger(RevokedcertDAO.class);

	/**
	 * 持久化Revokedcert对象
	 * 
	 * @param revokedcert
	 *            Revokedcert对象
	 * @return 持久化后的Revokedcert
	 */
	@Override
	public Revokedcert persist(Revokedcert revokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert=" + revokedcert);
		Long revokeTime = revokedcert.getRevokeTime();

		// A null revoke time is replaced by JITTime's current value and a caller-set value is
		// kept, so every record stored through persist has a revokeTime for the time-filtered
		// queries to compare with.
		if (revokeTime == null) {
			revokeTime = new Long(JITTime.getDateTime());
		}

		revokedcert.setRevokeTime(revokeTime);
		// persist makes the passed instance itself managed, so the method returns that same object
		// rather than a copy.
		getHibernateTemplate().persist(revokedcert);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + revokedcert);
		return revokedcert;
	}

	/**
	 * 根据序列号查询已吊销证书信息
	 * 
	 * @param certSn
	 *            String 证书序列号
	 * @return Revokedcert 已吊销证书对象
	 */
	@Override
	public Revokedcert getRevokedcert(String certSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSn=" + certSn);
		// get looks up by primary key, which here is the serial number, and returns null when no
		// row exists; the END log then shows null.
		Revokedcert returnRevokedcert = this.getHibernateTemplate().get(Revokedcert.class, certSn);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + returnRevokedcert);
		return returnRevokedcert;
	}

	/**
	 * 删除已吊销证书记录
	 * 
	 * @param revokedcert
	 *            Revokedcert
	 * @return Revokedcert
	 */
	@Override
	public Revokedcert delete(Revokedcert revokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert=" + revokedcert);
		// Hibernate deletes the row matching the instance's identifier, and the same object is
		// returned so callers still hold its field values.
		this.getHibernateTemplate().delete(revokedcert);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + revokedcert);
		return revokedcert;
	}

	/**
	 * 修改一条已吊销证书记录
	 * 
	 * @param revokedcert
	 *            Revokedcert
	 * @return Revokedcert
	 */
	@Override
	public Revokedcert merge(Revokedcert revokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert=" + revokedcert);
		// merge copies the argument's state onto a persistent instance and returns that instance,
		// while the argument stays detached; callers must keep the returned object.
		Revokedcert returnRevokedcert = this.getHibernateTemplate().merge(revokedcert);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + returnRevokedcert);
		return returnRevokedcert;
	}

	/**
	 * 根据序列号查询已吊销证书记录
	 * 
	 * @param id
	 *            String 证书序列号
	 * @return Revokedcert
	 */
	@Override
	public Revokedcert load(String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String id=" + id);
		// Unlike getRevokedcert, load may hand back an uninitialized proxy without querying, and a
		// missing row then surfaces as an exception on first access rather than as null.
		Revokedcert returnRevokedcert = this.getHibernateTemplate().load(Revokedcert.class, id);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + returnRevokedcert);
		return returnRevokedcert;
	}

	/**
	 * 保存或更新已吊销证书
	 * 
	 * @param instance
	 *            Revokedcert
	 */
	@Override
	public void attachDirty(Revokedcert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert instance=" + instance);
		// saveOrUpdate inserts or updates depending on whether Hibernate treats the identifier as
		// unsaved, and leaves the instance attached to the session.
		this.getHibernateTemplate().saveOrUpdate(instance);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将已吊销证书对象重新关联到session（不加锁）
	 * 
	 * @param instance
	 *            Revokedcert
	 */
	@Override
	public void attachClean(Revokedcert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert instance=" + instance);
		// LockMode.NONE reattaches a detached instance without a version check or a database lock;
		// Hibernate expects such an instance to be unmodified.
		this.getHibernateTemplate().lock(instance, LockMode.NONE);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 删除过期证书
	 * 
	 * @return int 受影响的记录数
	 */
	@Override
	public int deleteOverdueCert() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The callback runs inside the template's session, which lets the bulk HQL delete go
		// through Query.executeUpdate and hand its row count back out.
		HibernateCallback callback = new HibernateCallback() {
			/**
			 * 批量删除有效期已过的已吊销证书记录
			 * 
			 * @param session
			 *            Session 由getHibernateTemplate()中ORM提供的session
			 * @return Object 受影响的记录数（Integer）
			 */
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				// The cutoff is read once per call, and only rows whose notafter is strictly less
				// than it are removed; a row whose notafter equals nowTime survives.
				long nowTime = JITTime.getDateTime();
				String hql = "delete from Revokedcert revokedCert where revokedCert.notafter<?";
				Query query = session.createQuery(hql);
				// Index 0 binds the first positional placeholder.
				query.setLong(0, nowTime);

				// executeUpdate's int row count is autoboxed to Integer. A bulk HQL delete does
				// not update Revokedcert objects already loaded in the session.
				Object returnObject = query.executeUpdate();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
				return returnObject;
			}
		};

		// The cast matches the Integer the callback returns, and unboxing yields the deleted row
		// count.
		int count = (Integer) this.getHibernateTemplate().execute(callback);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + count);

		return count;
	}

	/**
	 * 查询所有已吊销证书
	 * 
	 * @return List<Revokedcert> 已吊销证书对象列表
	 */
	@Override
	public List<Revokedcert> getRevokedCerts() {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");
		String hql = "from Revokedcert";
		// The null guard only feeds the logged size; the list is returned unchanged, including
		// when it is empty.
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql);

		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Revokedcert>.size=" + size);
		return rlist;
	}

	/**
	 * 根据Cdpid查询所有已吊销证书
	 * 
	 * @param cdpid
	 *            Cdpid
	 * @return List<Revokedcert> 已吊销证书对象列表
	 */
	@Override
	public List<Revokedcert> getRevokedCerts(int cdpid) {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:int cdpid=" + cdpid);
		String hql = "from Revokedcert revokedCert where revokedCert.cdpid=?";
		// The cdpid is boxed to bind the query's single placeholder.
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, new Integer(cdpid));
		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Revokedcert>.size=" + size);
		return rlist;
	}

	/**
	 * 查询最大Cdpid
	 * 
	 * @return int 最大Cdpid，无记录时为0
	 */
	@Override
	public int getMaxCDPID() {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");
		// On an empty table max() gives one row holding null, and the null check below turns that
		// into 0. For example, stored cdpids 1, 3 and 7 give 7.
		String hql = "select max(revokedCert.cdpid) from Revokedcert revokedCert";
		List rlist = this.getHibernateTemplate().find(hql);
		if (rlist == null || rlist.isEmpty() || rlist.get(0) == null) {
			int returnint = new Integer(0);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + returnint);
			return returnint;
		} else {
			// The cast assumes Hibernate returns max(cdpid) as an Integer.
			int returnint = ((Integer) rlist.get(0)).intValue();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + returnint);
			return returnint;
		}
	}

	/**
	 * 查询吊销时间晚于指定时间的已吊销证书
	 * 
	 * @param time
	 *            long
	 * @return List 已吊销证书对象列表
	 */
	@Override
	public List getRevokedCerts(long time) {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:long time=" + time);
		// The comparison is strictly greater, so a record whose revokeTime equals time is
		// excluded. For example, passing the last revokeTime already seen returns only later
		// revocations.
		String hql = "from Revokedcert revokedCert where revokedCert.revokeTime > ?";
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, new Long(time));

		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List.size=" + size);
		return rlist;
	}

	/**
	 * 根据Cdpid查询吊销时间晚于指定时间的已吊销证书
	 * 
	 * @param cdpid
	 *            Cdpid
	 * @param time
	 *            long 时间
	 * @return List 结果对象列表
	 */
	@Override
	public List getRevokedCerts(int cdpid, long time) {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:int cdpid=" + cdpid + ", long time=" + time);
		String hql = "from Revokedcert revokedCert where revokedCert.cdpid=? and revokedCert.revokeTime > ?";
		Object[] params = {new Integer(cdpid), new Long(time)};
		// Array order must follow the placeholders: cdpid first, then time.
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, params);
		
		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List.size=" + size);
		return rlist;
	}

	/**
	 * 根据根证书类型查询已吊销证书
	 * 
	 * @param rootCertType
	 *            String 根证书类型
	 * @return List 已吊销证书对象列表
	 */
	@Override
	public List getRevokedCerts(String rootCertType) {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:String rootCertType=" + rootCertType);
		// catype is referenced without an alias here, and the single string argument binds its
		// placeholder.
		String hql = "from Revokedcert where catype=?";
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, rootCertType);

		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List.size=" + size);
		return rlist;
	}

	/**
	 * 根据Cdpid和根证书类型查询已吊销证书
	 * 
	 * @param cdpid
	 *            Cdpid
	 * @param rootCertType
	 *            String 根证书类型
	 * @return List 结果对象列表
	 */
	@Override
	public List getRevokedCerts(int cdpid, String rootCertType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int cdpid=" + cdpid + ", String rootCertType=" + rootCertType);
		String hql = "from Revokedcert revokedCert where revokedCert.cdpid=? and revokedCert.catype=?";
		// Values are bound in placeholder order, cdpid then catype.
		Object[] params = {new Integer(cdpid), new String(rootCertType)};
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, params);

		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List.size=" + size);
		return rlist;
	}

	/**
	 * 根据根证书类型查询吊销时间晚于指定时间的已吊销证书
	 * 
	 * @param time
	 *            long 时间
	 * @param rootCertType
	 *            String 根证书类型
	 * @return List 结果对象列表
	 */
	@Override
	public List getRevokedCerts(long time, String rootCertType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long time=" + time + ", String rootCertType=" + rootCertType);
		String hql = "from Revokedcert revokedCert where revokedCert.catype=? and revokedCert.revokeTime > ?";
		// The bind order is catype then time, following the HQL placeholders rather than the
		// method's own parameter order.
		Object[] params = {new String(rootCertType), new Long(time)};
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, params);

		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List.size=" + size);

		return rlist;
	}

	/**
	 * 根据Cdpid和根证书类型查询吊销时间晚于指定时间的已吊销证书
	 * 
	 * @param cdpid
	 *            Cdpid
	 * @param time
	 *            long 时间
	 * @param rootCertType
	 *            String 根证书类型
	 * @return List 结果对象列表
	 */
	@Override
	public List getRevokedCerts(int cdpid, long time, String rootCertType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int cdpid=" + cdpid + ", long time=" + time + ", String rootCertType="
				+ rootCertType);
		String hql = "from Revokedcert revokedCert where revokedCert.cdpid=? and revokedCert.revokeTime > ? and revokedCert.catype=?";
		// Three positional values are bound in placeholder order: cdpid, revokeTime bound
		// (exclusive), then catype.
		Object[] params = {new Integer(cdpid), new Long(time), new String(rootCertType)};
		List<Revokedcert> rlist = this.getHibernateTemplate().find(hql, params);

		int size = 0;
		if (rlist != null) {
			size = rlist.size();
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List.size=" + size);
		return rlist;
	}
}

/*
 * Reads and writes Crl records through Spring's HibernateTemplate, which this class gets from
 * HibernateDaoSupport, so a SessionFactory or template must be set on it before any call. Saves
 * and deletes go straight to the template. The filtered and paged reads build an HQL query inside
 * a HibernateCallback and hand it to executeFind, which returns the list the callback produced.
 * Every method logs its arguments on entry and the elapsed milliseconds, plus any result, on exit.
 * The callbacks log a second, narrower timing of their own.
 */
package cn.com.talvevo.pki.ca.issue.dao.impl;

import cn.com.talvevo.pki.ca.issue.dao.ICrlDAO;
import cn.com.talvevo.pki.ca.issue.dao.model.Crl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 吊销列表操作类,提供吊销列表的添加,删除及查询方法
 */
public class CrlDAO extends HibernateDaoSupport implements ICrlDAO {

	private static final Logger log = LoggerFactory.getLogger(CrlDAO.class);



	/**
	 * 插入吊销列表,若列表存在则更新吊销列表
	 * 
	 * @param transientInstance
	 *            吊销列表
	 */
	@Override
	public void persist(Crl transientInstance) {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:Crl transientInstance=").append(
				transientInstance).toString());

		// saveOrUpdate lets Hibernate choose between insert and update for this instance, so one
		// method serves both new and existing CRLs.
		getHibernateTemplate().saveOrUpdate(transientInstance);

		// endTime holds the elapsed milliseconds since beginTime, not a clock reading; every
		// method in this file uses it this way.
		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());

	}



	/**
	 * 删除吊销列表
	 * 
	 * @param transientInstance
	 *            吊销列表
	 */
	@Override
	public void delete(Crl transientInstance) {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:Crl transientInstance=").append(
				transientInstance).toString());

		getHibernateTemplate().delete(transientInstance);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());

	}



	/**
	 * 查询吊销列表
	 * 
	 * @return List 吊销列表
	 */
	@Override
	public List<Crl> getCRLs() {
		
		long beginTime = System.currentTimeMillis();
		
		log.info("BEGIN INPARAM:");

		// No where clause, so every Crl row is loaded at once with no paging or name filter.
		String hql = "from Crl";

		List<Crl> returnList = getHibernateTemplate()
				.find(hql);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:List<Crl>=").append(returnList).toString());

		return returnList;
	}



	/**
	 * 分页查询所有吊销列表
	 * 
	 * @param fromIndex 开始行
	 * @param rowCount 行数
	 * @return List 所有吊销列表
	 */
	@Override
	public List<Crl> queryCrl(final int fromIndex, final int rowCount) {
		
		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:int fromIndex=").append(
				fromIndex).append(", int rowCount=").append(rowCount)
				.toString());

		// The template supplies the Session when it runs this callback; fromIndex and rowCount are
		// final so the anonymous class can read them.
		HibernateCallback callback = new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				// This beginTime shadows the outer one and times only the query. The outer timing
				// also covers the template's own work.
				long beginTime = System.currentTimeMillis();

				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());

				// Only rows whose crlName starts with "crl" are returned; other names never appear
				// in this paged listing.
				String querySql = "from Crl c where c.id.crlName like 'crl%'";

				Query query = session.createQuery(querySql);
				// setFirstResult is a zero-based offset and setMaxResults is a cap. With fromIndex
				// 20 and rowCount 10, at most the 21st to 30th matching rows come back. The last
				// page may be shorter, and an offset past the end gives an empty list.
				query.setFirstResult(fromIndex);
				query.setMaxResults(rowCount);
				List<Crl> crls = query.list();
				session.close();

				long endTime = System.currentTimeMillis() - beginTime;

				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:Object=").append(crls).toString());

				return crls;
			}

		};

		// executeFind runs the callback above and returns its result as the List.
		List<Crl> returnList = getHibernateTemplate().executeFind(
				callback);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:List<Crl>=").append(returnList).toString());

		return returnList;
	}



	/**
	 * 分页根据caType类型查询所有吊销列表
	 * 
	 * @param fromIndex 开始行
	 * @param rowCount 行数
	 * @param type caType类型
	 * @return List 某个caType的所有吊销列表
	 */
	@Override
	public List<Crl> queryCrlForCertType(final int fromIndex, final int rowCount,
			final String type) {
		
		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:int fromIndex=").append(
				fromIndex).append(", int rowCount=").append(rowCount).append(
				", String type=").append(type).toString());

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				long beginTime = System.currentTimeMillis();

				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());

				String querySql = "";
				// caType is bound as a named parameter rather than joined into the string. The
				// crlName prefix rule matches the one in queryCrl.
				querySql = "from Crl c where c.id.caType=:caType"
						+ " and  c.id.crlName like 'crl%'";
				Query query = session.createQuery(querySql);
				query.setParameter("caType", type);
				query.setFirstResult(fromIndex);
				query.setMaxResults(rowCount);
				List<Crl> crls = query.list();
				session.close();

				long endTime = System.currentTimeMillis() - beginTime;

				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:Object=").append(crls).toString());

				return crls;
			}
		};
		List<Crl> returnList = getHibernateTemplate()
				.executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:List<Crl>=").append(returnList).toString());

		return returnList;
	}



	/**
	 * 根据caType类型查询所有吊销列表
	 * 
	 * @param type
	 *            caType类型
	 * @return List 所有吊销列表
	 */
	@Override
	public List<Crl> queryCrlForCertType(final String type) {
		
		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:String type=").append(
				type).toString());
		
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				long beginTime = System.currentTimeMillis();

				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());

				String querySql = "";
				// Unlike the paged overload, this matches "crl" anywhere in crlName ('%crl%'), not
				// only at the start, and returns every matching row for the type unpaged.
				querySql = "from Crl c where c.id.caType=:caType"
						+ " and  c.id.crlName like '%crl%'";
				Query query = session.createQuery(querySql);
				query.setParameter("caType", type);
				List<Crl> crls = query.list();
				session.close();

				long endTime = System.currentTimeMillis() - beginTime;

				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:Object=").append(crls).toString());

				return crls;
			}
		};
		List<Crl> returnList = getHibernateTemplate()
				.executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:List<Crl>=").append(returnList).toString());

		return returnList;
	}
	/**
	 * 查询补签库
	 * 
	 * @return List 所有补签吊销列表
	 */
	@Override
	public List<Crl> queryAddCrlForCertType() {
		
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");
		
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				long beginTime = System.currentTimeMillis();

				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());

				String querySql = "";
				// Selects rows whose caType begins with ADD and whose crlName contains crl, across
				// all such types; nothing the caller passes narrows it further.
				querySql = "from Crl c where c.id.caType like 'ADD%'"+
				"and  c.id.crlName like '%crl%'";
				Query query = session.createQuery(querySql);
				List<Crl> crls = query.list();
				session.close();

				long endTime = System.currentTimeMillis() - beginTime;

				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:Object=").append(crls).toString());

				return crls;
			}
		};
		List<Crl> returnList = getHibernateTemplate()
				.executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:List<Crl>=").append(returnList).toString());

		return returnList;
	}

}

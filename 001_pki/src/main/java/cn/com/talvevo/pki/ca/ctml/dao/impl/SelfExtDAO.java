/*
 * Stores, loads, updates and searches SelfExtInfo records through Spring's HibernateTemplate,
 * logging inputs, outputs and elapsed milliseconds around every call. The public interface methods
 * hand off to protected helpers that each wrap a single template call. searchSelfExten builds an
 * HQL string from the non-blank fields of an example record, then binds parameters in a second
 * pass that must mirror exactly the clauses added in the first. Whether results are sorted by
 * creation time depends on a configuration value read on each search.
 */
package cn.com.talvevo.pki.ca.ctml.dao.impl;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.dao.ISelfExtDAO;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SelfExtDAO extends HibernateDaoSupport implements ISelfExtDAO {
	private static final Logger log = LoggerFactory.getLogger(SelfExtDAO.class);

	public void createSelfExten(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		Date date = new Date();
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe and
		// must not be shared between concurrent callers.
		SimpleDateFormat sm = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The pattern yields a 17-digit number whose digits run from year down to milliseconds, so
		// comparing the numbers compares the times; the descending sort in searchSelfExten relies
		// on this.
		selfExten.setCreatetime(Long.valueOf(sm.format(date)));

		this.save(selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");

	}

	public void deleteSelfExten(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		this.delete(selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");
	}

	public SelfExtInfo loadByOid(String oid) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oid=" + oid);

		// Only the oid is set on the probe, and Hibernate's example matching skips null
		// properties, so the oid alone filters the rows.
		SelfExtInfo selfExten = new SelfExtInfo();
		selfExten.setSelfextOid(oid);
		List selfExtenList = findByExample(selfExten);
		if (selfExtenList != null && selfExtenList.size() > 0) {
			// When several rows share the oid, only the first in the list is returned and the rest
			// are ignored.
			SelfExtInfo returnSelfExtInfo = (SelfExtInfo) selfExtenList.get(0);

			long end = System.currentTimeMillis() - start;
			log.info("END TOTALTIME:" + end + " OUTPARAM:SelfExtInfo="
					+ returnSelfExtInfo);

			return returnSelfExtInfo;
		} else {
			long end = System.currentTimeMillis() - start;
			log.info("END TOTALTIME:" + end + " OUTPARAM:SelfExtInfo="
					+ (SelfExtInfo) null);

			return null;
		}
	}

	public SelfExtInfo loadByName(String name) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);

		// The name is used as the primary key, so this is a direct lookup that yields null when no
		// row has that key.
		SelfExtInfo returnSelfExtInfo = findById(name);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " OUTPARAM:SelfExtInfo="
				+ returnSelfExtInfo);

		return returnSelfExtInfo;
	}

	public List searchSelfExten(final SelfExtInfo selfExten, final int first,
			final int max) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten
				+ ", int first=" + first + ", int max=" + max);

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// This start shadows the outer one, so this log measures only the query, while the
				// outer log also includes the template's session handling.
				long start = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				// The always-true condition lets every optional filter below begin with "and"
				// whatever filters come before it.
				String hql = "from SelfExtInfo as s where 1=1 ";
				// status and encode type accept several values separated by '|'
				String selfName = selfExten.getSelfextName();
				if (selfName != null && !selfName.trim().equals("")) {
					hql += "and s.selfextName=:name ";
				}

				String selfStatus = selfExten.getSelfextStatus();
				if (selfStatus != null && !selfStatus.trim().equals("")) {
					// The character class makes the pipe literal rather than regex alternation.
					// For example, "A|B|C" yields three values and the clause
					// "(s.selfextStatus=:status1 or s.selfextStatus=:status2 or
					// s.selfextStatus=:status3)". Trailing empty pieces are dropped by split.
					String[] selfStatusList = selfStatus.split("[|]");

					hql += "and (s.selfextStatus=:status1 ";
					for (int i = 1; i < selfStatusList.length; i++) {
						hql += "or s.selfextStatus=:status" + (i + 1) + " ";
					}
					hql += ")";
				}

				String selfOid = selfExten.getSelfextOid();
				if (selfOid != null && !selfOid.trim().equals("")) {
					hql += "and selfextOid=:oid ";
				}

				String selfDesc = selfExten.getSelfextDescription();
				if (selfDesc != null && !selfDesc.trim().equals("")) {
					hql += "and selfextDescription=:desc ";
				}

				String selfEncodeType = selfExten.getSelfextEncodetype();
				if (selfEncodeType != null && !selfEncodeType.trim().equals("")) {
					// Encode types follow the same pattern as status, producing placeholders
					// encodeType1 through encodeTypeN.
					String[] selfEncodeTypeList = selfEncodeType.split("[|]");

					hql += "and (selfextEncodetype=:encodeType1 ";
					for (int i = 1; i < selfEncodeTypeList.length; i++) {
						hql += "or s.selfextEncodetype=:encodeType" + (i + 1)
								+ " ";
					}
					hql += ")";
				}
				InternalConfig internalConfig = InternalConfig.getInstance();
				// Ordering is added only when the value equals "true", ignoring case. Otherwise
				// the database picks the row order, which paging then depends on.
				if ("true".equalsIgnoreCase(internalConfig.getValue("R23"))){
					hql += "order by s.createtime desc ";
				}

				Query query = session.createQuery(hql);
				// Paging applies only when max is positive. For example, first=20 and max=10
				// returns rows 21 to 30, while max=0 returns every match and ignores first.
				if (max > 0) {
					query.setFirstResult(first);
					query.setMaxResults(max);
				}
				// Each binding repeats the non-blank test used when building the HQL. Binding a
				// name with no placeholder, or leaving a placeholder unbound, makes Hibernate
				// throw.
				if (selfName != null && !selfName.trim().equals("")) {
					query.setString("name", selfName);
				}
				if (selfStatus != null && !selfStatus.trim().equals("")) {
					// The same string is split again so that the number of bound values equals the
					// number of status placeholders added above.
					String[] selfStatusList = selfStatus.split("[|]");
					for (int i = 0; i < selfStatusList.length; i++) {
						query.setString("status" + (i + 1), selfStatusList[i]);
					}
				}
				if (selfOid != null && !selfOid.trim().equals("")) {
					query.setString("oid", selfOid);
				}
				if (selfDesc != null && !selfDesc.trim().equals("")) {
					query.setString("desc", selfDesc);
				}
				if (selfEncodeType != null && !selfEncodeType.trim().equals("")) {
					String[] selfEncodeTypeList = selfEncodeType.split("[|]");
					for (int i = 0; i < selfEncodeTypeList.length; i++) {
						query.setString("encodeType" + (i + 1),
								selfEncodeTypeList[i]);
					}
				}
				List list = query.list();

				long end = System.currentTimeMillis() - start;
				log.info("END TOTALTIME:" + end + " OUTPARAM:Object=" + list);
				return list;
			}
		};
		// executeFind runs the callback in a session that the template opens and closes, and
		// returns the callback's list.
		List returnList = getHibernateTemplate().executeFind(callback);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " OUTPARAM:List=" + returnList);

		return returnList;
	}

	public void updateSelfExten(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		// Merge copies the state of a possibly detached instance onto the persistent one. The
		// returned managed copy is discarded, so the caller's object stays detached.
		this.merge(selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");
	}

	protected void save(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		getHibernateTemplate().save(selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");
	}

	protected void attachDirty(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		// saveOrUpdate inserts when the instance looks new to Hibernate and otherwise schedules an
		// update.
		getHibernateTemplate().saveOrUpdate(selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");
	}

	protected void attachClean(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		// LockMode.NONE reattaches the instance to the session without a version check or a
		// database lock.
		getHibernateTemplate().lock(selfExten, LockMode.NONE);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");
	}

	protected void delete(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		getHibernateTemplate().delete(selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " ");
	}

	protected SelfExtInfo merge(SelfExtInfo detachedInstance) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo detachedInstance="
				+ detachedInstance);

		SelfExtInfo returnSelfExtInfo = getHibernateTemplate()
				.merge(detachedInstance);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " OUTPARAM:SelfExtInfo="
				+ returnSelfExtInfo);

		return returnSelfExtInfo;
	}

	protected SelfExtInfo findById(String id) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:java.lang.String id=" + id);

		// get returns null for a missing key instead of throwing, which is why loadByName can
		// return null.
		SelfExtInfo returnSelfExtInfo = (SelfExtInfo) getHibernateTemplate()
				.get(SelfExtInfo.class.getName(), id);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " OUTPARAM:SelfExtInfo="
				+ returnSelfExtInfo);

		return returnSelfExtInfo;
	}

	protected List findByExample(SelfExtInfo selfExten) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		List returnList = getHibernateTemplate().findByExample(
				selfExten);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " OUTPARAM:List=" + returnList);

		return returnList;
	}

	protected List findByProperty(String propertyName, Object value) {
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String propertyName=" + propertyName
				+ ", Object value=" + value);

		// The property name is spliced into the query text, while the value is bound to the single
		// positional parameter.
		String queryString = "from Selfext as model where model."
				+ propertyName + "= ?";
		List returnList = getHibernateTemplate().find(queryString, value);

		long end = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + end + " OUTPARAM:List=" + returnList);

		return returnList;
	}

}

/*
 * Reads and writes archived key records through Hibernate, and offers two search styles on top of
 * plain persistence calls. For the paged search, query(KeyQueryParams) turns the string paging and
 * exact-match fields into numbers and flags and adjusts the subject for SQL Server. It then calls
 * the four-argument query, which builds one WHERE clause, runs it once as a count and once as the
 * row query, and returns the count together with an ArchivedKeyBean array. findByApply builds a
 * column projection from a Map instead and rebuilds Archivedkey objects from each row. Every
 * method logs its input at the start, and its elapsed milliseconds and result at the end.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
import cn.com.talvevo.pki.km.util.DateTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The HibernateTemplate comes from HibernateDaoSupport, so a SessionFactory must be set on this
 * bean before any method is called.
 */
public class ArchivedkeyDAO extends HibernateDaoSupport implements
		IArchivedkeyDAO {
	private static final Logger log = LoggerFactory
			.getLogger(ArchivedkeyDAO.class);

	public void persist(Archivedkey transientInstance) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Archivedkey transientInstance="
				+ transientInstance);

		// The archive time is stamped here with the current date, replacing any value the caller
		// set; the paged query can sort on this field in descending order.
		long nowLong = DateTools.getNowDateLong();
		transientInstance.setArchTime(nowLong);

		getHibernateTemplate().persist(transientInstance);
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	/**
	 * saveOrUpdate inserts a transient instance and updates a detached one; unlike persist, it
	 * does not stamp archTime.
	 */
	public void attachDirty(Archivedkey instance) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Archivedkey instance=" + instance);

		getHibernateTemplate().saveOrUpdate(instance);
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	/**
	 * LockMode.NONE reattaches a detached instance without a version check or database lock;
	 * changes made before reattaching are not scheduled for update.
	 */
	public void attachClean(Archivedkey instance) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Archivedkey instance=" + instance);
		getHibernateTemplate().lock(instance, LockMode.NONE);

		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	public void delete(Archivedkey persistentInstance) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Archivedkey persistentInstance="
				+ persistentInstance);
		getHibernateTemplate().delete(persistentInstance);

		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	/**
	 * The returned object is the persistent copy and the argument stays detached, so callers must
	 * keep using the result.
	 */
	public Archivedkey merge(Archivedkey detachedInstance) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Archivedkey detachedInstance="
				+ detachedInstance);
		Archivedkey result = getHibernateTemplate().merge(
				detachedInstance);
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:Archivedkey="
				+ result);
		return result;
	}

	public Archivedkey findById(KeyId id) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:KeyId id=" + id);
		// get looks up by entity name and composite KeyId and returns null when no row exists.
		Archivedkey instance = (Archivedkey) getHibernateTemplate().get(
				"cn.com.talvevo.pki.km.key.dao.model.Archivedkey", id);
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:Archivedkey="
				+ instance);
		return instance;
	}

	public List<Archivedkey> findByExample(Archivedkey instance) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Archivedkey instance=" + instance);
		// Query by example matches on the instance's non-null properties.
		List<Archivedkey> results = getHibernateTemplate().findByExample(
				instance);
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List<Archivedkey>="
				+ results);
		return results;
	}

	public List<Archivedkey> query(KeyQueryParams key) throws Exception {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:KeyQueryParams key=" + key);

		// result stays null when key is null, so callers get null rather than an empty list.
		List<Archivedkey> result = null;
		if (key != null && !key.equals("")) {

			String firstResult = key.getFromIndex();
			String maxResult = key.getRowCount();
			String isQuery = key.getExactQuery();

			int firstResultCount = 0, maxResultCount = 0;
			boolean exactQuery = false;

			// Only the exact lowercase string "true" turns on exact subject matching.
			if (isQuery != null && isQuery.equals("true")) {
				exactQuery = true;
			}
			// Paging is parsed only when both strings are present; otherwise both stay 0, which
			// the overload treats as no paging. A non-numeric value throws NumberFormatException
			// out of this method, and a row count below 1 (for example "-5") becomes 0, which
			// returns every row.
			if (firstResult != null && maxResult != null) {
				firstResultCount = Integer.parseInt(firstResult);
				maxResultCount = Integer.parseInt(maxResult);
				if (maxResultCount < 1) {
					maxResultCount = 0;
				}
			}

			// escape brackets in the subject for SQL Server LIKE queries
			ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
			// In SQL Server a '[' inside a LIKE pattern starts a character class, so brackets are
			// wrapped before the subject is used. The rewritten subject is stored back into the
			// caller's KeyQueryParams. For example, "CN=[x" becomes "CN=[[]x".
			if ("sqlserver".equalsIgnoreCase(dbConfig.getAdbType())) {
				String subject = key.getSubject();
				String subject1 = subject;
				if (!"".equals(subject) && subject != null) {
					if (subject.indexOf("[]") >= 0)
						subject1 = subject.replace("]", "[[]]");
					if (subject.indexOf("[") >= 0)
						subject1 = subject.replace("[", "[[]");
					key.setSubject(subject1);
				}

			}

			result = query(key, firstResultCount, maxResultCount, exactQuery);

			totalTime = System.currentTimeMillis() - lastTime;
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List<Archivedkey>="
					+ result);
			return result;
		}

		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List<Archivedkey>="
				+ result);
		return result;
	}

	/**
	 * Returns a two-element list: a Long total of all matching rows regardless of paging, then an
	 * ArchivedKeyBean array for the requested page, which is null when the page is empty. A null
	 * key gives an empty list.
	 */
	public List query(final KeyQueryParams key, final int fromIndex,
			final int rowCount, final boolean exactQuery) throws Exception {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:KeyQueryParams key=" + key
				+ ", int fromIndex=" + fromIndex + ", int rowCount=" + rowCount
				+ ", boolean exactQuery=" + exactQuery);
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long totalTime = 0;
				long lastTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				List result = new ArrayList();
				String queryString = "from Archivedkey as c ";
				String queryOrder = " order by c.archTime desc ";
				String querynumsql = "select count(*) from Archivedkey c ";
				// Starting with "where 1=1" lets each optional filter be appended the same way, as
				// " and ...".
				String keywhere = "where 1=1 ";
				int i = 0;
				ArchivedKeyBean[] records = null;

				long realcount = 0;
				boolean orderby = true;
				
				InternalConfig internalConfig = InternalConfig.getInstance();
				// The row query is ordered by archTime descending only when config value R3 is
				// "true" in any case; the count query is never ordered.
				if ("true".equalsIgnoreCase(internalConfig.getValue("R3"))) {
					orderby = true;
				} else {
					orderby = false;
				}

				if (key == null) {
					totalTime = System.currentTimeMillis() - lastTime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:Object="
							+ result);
					return result;
				}

				// Both maps are keyed by positional parameter index. i grows only when a filter is
				// added, so the indexes stay 0..i-1 in the same order as the '?' marks. For
				// example, with proposer and status set, applicant binds at 0 and status at 1.
				Map value = new HashMap();
				Map type = new HashMap();

				String applicant = key.getProposer();
				if (applicant != null && !applicant.equals("")) {
					keywhere = keywhere + " and c.applicant =?  ";
					type.put(i, "S");
					value.put(i++, applicant);
				}

				String subject = key.getSubject();
				if (subject != null && !subject.equals("")) {
					// A non-exact search is a contains match: the value is wrapped in % after
					// setEscape4 escapes its own % and _ characters so they match literally.
					if (!exactQuery) {
						// GBase gets the LIKE clause without an escape character
						ArchiveDBConfigBean dbConfigBean= ArchiveDBConfigBean.getInstance ();
						String dbtype=dbConfigBean.getAdbType ();
						dbtype=dbtype.toUpperCase ();
						// GBase gets no ESCAPE clause, although setEscape4 still adds its
						// backslashes to the value.
						if(dbtype.equalsIgnoreCase("GBASE")) keywhere += " and c.subject" + " like ?  ";
						else keywhere += " and c.subject" + " like ?  escape '\\'  ";
						
						type.put(i, "S");
						value.put(i++, "%" + setEscape4(subject) + "%");
					} else {
						// An exact match compares with '=', so no wildcard escaping is applied.
						keywhere += " and c.subject" + "=?  ";

						type.put(i, "S");
						value.put(i++, subject);
					}
				}

				String sn = key.getSn();
				if (sn != null && !sn.equals("")) {
					keywhere = keywhere + " and c.id.certSn =?  ";
					type.put(i, "S");
					value.put(i++, sn);
				}

				String status = key.getStatus();
				if (status != null && !status.equals("")) {
					keywhere = keywhere + " and c.status =?  ";
					type.put(i, "S");
					value.put(i++, status);
				}

				String keytype = key.getKeytype();
				if (keytype != null && !keytype.equals("")) {
					keywhere += " and c.keyAlg" + "=?  ";

					type.put(i, "S");
					value.put(i++, keytype);
				}

				String keysize = key.getKeysize();
				// keysize is bound as a string against keySize, like every other filter here.
				if (keysize != null && !keysize.equals("")) {
					keywhere += " and c.keySize" + "=?  ";
					type.put(i, "S");
					value.put(i++, keysize);
				}

				// The time bounds are inclusive and independent of each other, so a start time
				// alone gives an open-ended range. They are bound as strings.
				String archstarttime = key.getArchStartTime();
				if (archstarttime != null && !archstarttime.equals("")) {
					keywhere += " and c.archTime" + ">=?  ";
					type.put(i, "S");
					value.put(i++, archstarttime);
				}

				String archendtime = key.getArchEndTime();
				if (archendtime != null && !archendtime.equals("")) {
					keywhere += " and c.archTime" + "<=?  ";
					type.put(i, "S");
					value.put(i++, archendtime);
				}

				String starttime1 = key.getUseStartTime();
				if (starttime1 != null && !starttime1.equals("")) {
					keywhere += " and c.useTime" + ">=?  ";
					type.put(i, "S");
					value.put(i++, starttime1);
				}

				String endtime1 = key.getUseEndTime();
				if (endtime1 != null && !endtime1.equals("")) {
					keywhere += " and c.useTime" + "<=?  ";
					type.put(i, "S");
					value.put(i++, endtime1);
				}

				String starttime2 = key.getGenStartTime();
				if (starttime2 != null && !starttime2.equals("")) {
					keywhere += " and c.genTime" + ">=?  ";
					type.put(i, "S");
					value.put(i++, starttime2);
				}

				String endtime2 = key.getGenEndTime();
				if (endtime2 != null && !endtime2.equals("")) {
					keywhere += " and c.genTime" + "<=?  ";
					type.put(i, "S");
					value.put(i++, endtime2);
				}

				// The count and the row query share keywhere and the parameter maps, so the total
				// counts exactly the filtered rows before paging.
				querynumsql += keywhere;
				Query queryNum = session.createQuery(querynumsql);
				for (int j = 0; j < i; j++) {
					String t = (String) type.get(j);
					if ("L".equals(t)) {
						queryNum.setLong(j, Long.parseLong((String) value
								.get(j)));
					} else if ("I".equals(t)) {
						queryNum.setInteger(j, Integer.parseInt((String) value
								.get(j)));
					} else
						queryNum.setString(j, (String) value.get(j));
				}
				// HQL count(*) yields a Long, and this cast relies on that.
				realcount = (Long) queryNum.uniqueResult();

				queryString = queryString + keywhere;
				if(orderby) queryString = queryString + queryOrder;

				Query query = session.createQuery(queryString);

				for (int j = 0; j < i; j++) {
					String t = (String) type.get(j);
					if ("L".equals(t)) {
						query.setLong(j, Long.parseLong((String) value.get(j)));
					} else if ("I".equals(t)) {
						query.setInteger(j, Integer.parseInt((String) value
								.get(j)));
					} else
						query.setString(j, (String) value.get(j));
				}

				// fromIndex is 1-based
				int tmpfromIndex = fromIndex;
				// A rowCount of 0 means all rows are returned. Otherwise the 1-based fromIndex is
				// made 0-based: fromIndex 11 with rowCount 10 gives setFirstResult(10), which
				// returns rows 11 to 20. Values of 0 or less start at the first row.
				if (rowCount != 0) {
					if (tmpfromIndex <= 0)
						tmpfromIndex = 0;
					else
						tmpfromIndex--;
					query.setFirstResult(tmpfromIndex);
					query.setMaxResults(rowCount);
				}

				// Each entity is copied into a bean. When no rows come back, records stays null.
				List keyInfos = query.list();
				if (keyInfos != null && keyInfos.size() > 0) {
					records = new ArchivedKeyBean[keyInfos.size()];
					for (int k = 0; k < keyInfos.size(); k++) {
						Archivedkey keyinfo = (Archivedkey) keyInfos.get(k);
						records[k] = new ArchivedKeyBean();

						records[k].setCaId(keyinfo.getId().getCaId());
						records[k].setApplicant(keyinfo.getApplicant());
						records[k].setKeyId(keyinfo.getKeyId());
						records[k].setCertSn(keyinfo.getId().getCertSn());

						records[k].setSubject(keyinfo.getSubject());
						records[k].setKeyAlg(keyinfo.getKeyAlg());
						records[k].setKeySize(keyinfo.getKeySize());
						records[k].setUseTime(keyinfo.getUseTime());
						records[k].setArchTime(keyinfo.getArchTime());
						records[k].setUseTime(keyinfo.getUseTime());
						records[k].setStatus(keyinfo.getStatus());
						records[k].setRemark(keyinfo.getRemark());
					}
				}
				// Callers read the result by position: element 0 is the count and element 1 is the
				// bean array.
				result.add(realcount);
				result.add(records);
				session.close();
				totalTime = System.currentTimeMillis() - lastTime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:Object="
						+ result);
				return result;
			}

		};
		// executeFind runs the callback with a Hibernate session and expects a List back.
		List returnList = getHibernateTemplate().executeFind(callback);
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Puts a backslash before each % and _ so that LIKE ... escape '\' matches them literally; the
	 * replacement "\\\\%" produces a literal \%. For example, "a_b%" becomes "a\_b\%". dn must not
	 * be null.
	 */
	protected String setEscape4(String dn) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String dn=" + dn);
		if (dn.indexOf("%") >= 0) {
			dn = dn.replaceAll("%", "\\\\%");
		}
		if (dn.indexOf("_") >= 0) {
			dn = dn.replaceAll("_", "\\\\_");
		}
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + dn);
		return dn;
	}

	/**
	 * @param queryInfo
	 * @return List<Archivedkey>
	 */
	public List<Archivedkey> findByApply(Map queryInfo) {
		long totalTime = 0;
		long lastTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Map queryInfo=" + queryInfo);
		// Each non-null filter entry adds a condition. The matching rows come back as new,
		// unmanaged Archivedkey objects built from the projected columns.
		List<Archivedkey> archivedKeyList = new ArrayList<Archivedkey>();
		try {
			// The projection selects twelve columns, and their order must match the obj[0..11]
			// indexes read below.
			String hqlSelect = "select archivedkey.id.caId, archivedkey.applicant, archivedkey.keyId, archivedkey.id.certSn, "
					+ "archivedkey.subject, archivedkey.keyAlg, archivedkey.keySize, archivedkey.useTime, archivedkey.genTime, "
					+ "archivedkey.archTime, archivedkey.status, archivedkey.remark from cn.com.talvevo.pki.km.key.dao.model.Archivedkey archivedkey";
			String hqlWhere = "where 1=1";

			List<Object> paramList = new ArrayList<Object>();
			// The caller's value is used as-is with like and no % is added, so a value without
			// wildcards acts as an equality test. keySize uses '=' instead.
			if (queryInfo.get("caId") != null) {
				hqlWhere = hqlWhere + " and archivedkey.id.caId like ?";
				paramList.add(queryInfo.get("caId"));
			}
			if (queryInfo.get("applicant") != null) {
				hqlWhere = hqlWhere + " and archivedkey.applicant like ?";
				paramList.add(queryInfo.get("applicant"));
			}
			if (queryInfo.get("keyId") != null) {
				hqlWhere = hqlWhere + " and archivedkey.keyId like ?";
				paramList.add(queryInfo.get("keyId"));
			}
			if (queryInfo.get("certSn") != null) {
				hqlWhere = hqlWhere + " and archivedkey.id.certSn like ?";
				paramList.add(queryInfo.get("certSn"));
			}
			if (queryInfo.get("subject") != null) {
				hqlWhere = hqlWhere + " and archivedkey.subject like ?";
				paramList.add(queryInfo.get("subject"));
			}
			if (queryInfo.get("keyAlg") != null) {
				hqlWhere = hqlWhere + " and archivedkey.keyAlg like ?";
				paramList.add(queryInfo.get("keyAlg"));
			}
			if (queryInfo.get("keySize") != null) {
				hqlWhere = hqlWhere + " and archivedkey.keySize = ?";
				paramList.add(queryInfo.get("keySize"));
			}
			if (queryInfo.get("status") != null) {
				hqlWhere = hqlWhere + " and archivedkey.status like ?";
				paramList.add(queryInfo.get("status"));
			}

			// A time range is applied only when both ends are present, and between includes both
			// ends. A single bound on its own is ignored.
			if (queryInfo.get("useStartTime") != null
					&& queryInfo.get("useEndTime") != null) {
				hqlWhere = hqlWhere
						+ " and archivedkey.useTime between ? and ?";
				paramList.add(queryInfo.get("useStartTime"));
				paramList.add(queryInfo.get("useEndTime"));
			}
			if (queryInfo.get("genStartTime") != null
					&& queryInfo.get("genEndTime") != null) {
				hqlWhere = hqlWhere
						+ " and archivedkey.genTime between ? and ?";
				paramList.add(queryInfo.get("genStartTime"));
				paramList.add(queryInfo.get("genEndTime"));
			}
			if (queryInfo.get("archStartTime") != null
					&& queryInfo.get("archEndTime") != null) {
				hqlWhere = hqlWhere
						+ " and archivedkey.archTime between ? and ?";
				paramList.add(queryInfo.get("archStartTime"));
				paramList.add(queryInfo.get("archEndTime"));
			}
			String hql = hqlSelect + " " + hqlWhere;
			Object[] params = new Object[paramList.size()];
			for (int i = 0; i < paramList.size(); i++) {
				params[i] = paramList.get(i);
			}
			// Despite its name, countList holds one Object[] per matching row.
			List countList = getHibernateTemplate().find(hql, params);
			if (countList == null) {
				totalTime = System.currentTimeMillis() - lastTime;
				log.info("END TOTALTIME:" + totalTime
						+ " OUTPARAM:List<Archivedkey>=" + null);
				return null;
			} else {
				for (int i = 0; i < countList.size(); i++) {
					Object[] obj = (Object[]) countList.get(i);
					Archivedkey archivedKey = new Archivedkey();
					KeyId keyIdBean = new KeyId();
					keyIdBean.setCaId((String) obj[0]);
					keyIdBean.setCertSn((String) obj[3]);
					archivedKey.setId(keyIdBean);
					archivedKey.setApplicant((String) obj[1]);
					archivedKey.setKeyId((String) obj[2]);
					archivedKey.setSubject((String) obj[4]);
					archivedKey.setKeyAlg((String) obj[5]);
					// These casts assume keySize maps to Integer and the times map to Long; a
					// mismatch throws ClassCastException, which is caught below.
					archivedKey.setKeySize((Integer) obj[6]);
					archivedKey.setUseTime((Long) obj[7]);
					archivedKey.setGenTime((Long) obj[8]);
					archivedKey.setArchTime((Long) obj[9]);
					archivedKey.setStatus((String) obj[10]);
					archivedKey.setRemark((String) obj[11]);
					archivedKeyList.add(archivedKey);
				}

			}
		} catch (Exception re) {
			// Any failure is logged and the method returns null instead of a partial list.
			log.error("",re);
			archivedKeyList = null;
		}
		totalTime = System.currentTimeMillis() - lastTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List<Archivedkey>="
				+ archivedKeyList);
		return archivedKeyList;
	}
}

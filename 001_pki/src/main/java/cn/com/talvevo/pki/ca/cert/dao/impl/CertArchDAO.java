/*
 * Reads and writes archived certificate records (CertArch) through Spring's HibernateTemplate, and
 * answers count and paged-search queries over the live cert table and the certarc archive. Each
 * public method logs its input on entry and logs the elapsed milliseconds with its output on exit.
 * The two totals are kept in static fields shared by every instance. getCertCount and
 * getUsingCertCount fill them with raw JDBC on their first call, while the static getters only
 * return what is already stored. The paged query builds one HQL condition string with positional
 * parameters, runs it once as a count and once as a row fetch, and returns both results in a
 * two-element list.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.dao.ICertArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertArch;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data access object (DAO) for domain model class CertArch.
 * 
 */
public class CertArchDAO extends HibernateDaoSupport implements ICertArchDAO {
	private static final Logger log = LoggerFactory.getLogger(CertArchDAO.class);

	/**
	 * Holds the sum of rows in cert and certarc, cached by getCertCount. The value 0 means not yet
	 * loaded, so when both tables really are empty the database is queried again on every call.
	 */
	private static long certCount = 0;

	/**
	 * Holds the count of rows with certstatus 'Use' across cert and certarc, cached by
	 * getUsingCertCount. As with certCount, 0 means not yet loaded.
	 */
	private static long usingCertCount = 0;

	/**
	 * Sets archivetime to the current time from DateTools before persisting, so any archive time
	 * the caller set is overwritten.
	 */
	public void persist(CertArch certarc) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certarc=" + certarc);
		certarc.setArchivetime(DateTools.getNowDateLong());
		getHibernateTemplate().persist(certarc);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * saveOrUpdate inserts the record when Hibernate sees it as new and updates it otherwise.
	 */
	public void attachDirty(CertArch certarc) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certarc=" + certarc);
		getHibernateTemplate().saveOrUpdate(certarc);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Reattaches a detached instance to the current session with LockMode.NONE, so no version
	 * check or database lock is taken.
	 */
	public void attachClean(CertArch certarc) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certarc=" + certarc);
		getHibernateTemplate().lock(certarc, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void delete(CertArch certarc) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certarc=" + certarc);
		getHibernateTemplate().delete(certarc);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Copies the argument's state onto the persistent instance and returns that instance. The
	 * argument itself stays detached, so callers must use the returned object.
	 */
	public CertArch merge(CertArch certarc) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certarc=" + certarc);
		CertArch result = getHibernateTemplate().merge(certarc);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertArch=" + result);
		return result;
	}

	/**
	 * get returns null when no archive row has this identifier.
	 */
	public CertArch findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String id=" + id);
		CertArch certarc = (CertArch) getHibernateTemplate().get(
				"cn.com.talvevo.pki.ca.cert.dao.model.CertArch", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertArch=" + certarc);
		return certarc;
	}

	public CertArch findByTime(long time) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long time=" + time);
		// Returns the first archived certificate whose archive time equals time, or null when
		// none matches.
		List list = getHibernateTemplate().find(
				"from CertArch c where c.archivetime=?", time);
		CertArch certarc = list.isEmpty() ? null : (CertArch) list.get(0);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertArch=" + certarc);
		return certarc;
	}

	/**
	 * Builds a query-by-example criteria: Example turns the non-null, non-identifier properties of
	 * certarc into equality conditions. A record with every property null therefore matches all
	 * rows.
	 */
	public List findByExample(final CertArch certarc) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certarc=" + certarc);
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(final Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				List results = session.createCriteria(
						"cn.com.talvevo.pki.ca.cert.dao.model.CertArch").add(
						Example.create(certarc)).list();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
						+ results);
				return results;
			}
		};
		// executeFind runs the callback in the template-managed session and expects a List back.
		List results = getHibernateTemplate().executeFind(callback);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + results);
		return results;
	}

	/**
	 * Returns the cached value without querying, so it reads 0 until getCertCount has loaded it.
	 */
	public static long getStaticCertCount() {
		return certCount;
	}

	public long getCertCount() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		/**
		 * 在第一次赋值certCount后，避免以后每次都使用hibernate访问数据库，把值采用静态变量保存
		 */
		if (certCount == 0) {
			HibernateCallback callback = new HibernateCallback() {
				public Object doInHibernate(final Session session)
						throws HibernateException, SQLException {
					long beginTime = System.currentTimeMillis();
					log.info("BEGIN INPARAM:Session session=" + session);
					DBConfigBean dbConfig = DBConfigBean.getInstance();
					String certSql = null;
					String arcCertSql = null;

					// 判断是否oracle，如果是按使用索引和首行优化执行，否则一般执行
					if (dbConfig.getDbType().equalsIgnoreCase("oracle")) {
						certSql = "select /*+first_rows*/ count(certsn) from cert";
						arcCertSql = "select /*+first_rows*/ count(certsn) from certarc";
					} else {
						certSql = "select count(certsn) from cert";
						arcCertSql = "select count(certsn) from certarc";
					}
					// Plain SQL on the JDBC connection, so table names are used instead of entity
					// names. The total is live plus archived, for example 120 + 30 = 150.
					Connection connection = session.connection();
					Statement st = connection.createStatement();
					ResultSet rs = st.executeQuery(certSql);
					// A count query always returns exactly one row, so next() is called once
					// without checking its result.
					rs.next();
					long certCount = rs.getLong(1);
					rs = st.executeQuery(arcCertSql);
					rs.next();
					long arcCertCount = rs.getLong(1);
					long count = certCount + arcCertCount;
					rs.close();
					st.close();
					connection.close();
					Object returnObject = new Long(count);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
							+ returnObject);
					return returnObject;
				}
			};
			// The unboxed Long goes into the static field, so every later call on any instance
			// returns it without querying.
			certCount = (Long) getHibernateTemplate().execute(callback);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + certCount);
		return certCount;
	}

	/**
	 * Returns the cached count without querying, so it reads 0 until getUsingCertCount has loaded
	 * it.
	 */
	public static long getStaticUsingCertCount() {
		return usingCertCount;
	}

	/**
	 * Works like getCertCount but counts only rows whose certstatus is 'Use', and caches the
	 * result in usingCertCount.
	 */
	public long getUsingCertCount() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (usingCertCount == 0) {
			HibernateCallback callback = new HibernateCallback() {
				public Object doInHibernate(final Session session)
						throws HibernateException, SQLException {
					long beginTime = System.currentTimeMillis();
					log.info("BEGIN INPARAM:Session session=" + session);
					DBConfigBean dbConfig = DBConfigBean.getInstance();
					String certSql = null;
					String arcCertSql = null;

					// 判断是否oracle，如果是按使用索引和首行优化执行，否则一般执行
					if (dbConfig.getDbType().equalsIgnoreCase("oracle")) {
						certSql = "select /*+index(cert pk_cert)*/ count(certsn) from cert where certstatus='Use'";
						arcCertSql = "select /*+index(cert pk_certarc)*/ count(certsn) from certarc where certstatus='Use'";
					} else {
						certSql = "select count(certsn) from cert where certstatus='Use'";
						arcCertSql = "select count(certsn) from certarc where certstatus='Use'";
					}
					Connection connection = session.connection();
					Statement st = connection.createStatement();
					// Counts both tables on one Statement, then adds them, for example 80 in cert
					// + 5 in certarc = 85.
					ResultSet rs = st.executeQuery(certSql);
					rs.next();
					long certCount = rs.getLong(1);
					rs = st.executeQuery(arcCertSql);
					rs.next();
					long arcCertCount = rs.getLong(1);
					long count = certCount + arcCertCount;
					rs.close();
					st.close();
					connection.close();
					Object returnObject = new Long(count);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
							+ returnObject);
					return returnObject;
				}
			};
			usingCertCount = (Long) getHibernateTemplate().execute(callback);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long="
				+ usingCertCount);
		return usingCertCount;
	}

	/**
	 * Counts live Cert rows, not archive rows, whose upper-cased subject and template name match
	 * and whose status is Use, Undown or Hold. subject must be non-null because it is upper-cased
	 * before binding.
	 */
	public long getCount4CertApply(String subject, String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String subject=" + subject
				+ ", String ctmlName=" + ctmlName);
		final String hsql = "select count(cert.certsn) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert"
				+ " where cert.subjectuppercase=? and cert.ctmlname=? and cert.certstatus in(?,?,?)";
		List list = getHibernateTemplate().find(
				hsql,
				new Object[] { subject.toUpperCase(), ctmlName, "Use",
						"Undown", "Hold" });
		// count() gives a single Long row, so the first list element is the result.
		long count = (Long) list.get(0);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + count);
		return count;
	}

	public int getMaxCdpID() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		final String hsql = "select max(cert.cdpid) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert";
		List list = getHibernateTemplate().find(hsql);
		// max() returns null when the cert table is empty, which gives 0.
		Integer maxValue = (Integer) list.get(0);
		int maxCdpID = maxValue == null ? 0 : maxValue.intValue();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + maxCdpID);
		return maxCdpID;
	}

	/**
	 * Counts live Cert rows with the given template name. The result is a Long taken from the
	 * single row.
	 */
	public long getCertCountByCtmlName(String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String ctmlName=" + ctmlName);
		final String hsql = "select count(cert.certsn) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert where "
				+ "cert.ctmlname=?";
		List list = getHibernateTemplate().find(hsql, ctmlName);
		long count = (Long) list.get(0);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + count);
		return count;
	}

	/**
	 * Returns live Cert entities for one template, starting at the zero-based firstResult.
	 * fetchSize is passed only as the JDBC fetch size; no maximum row count is set on this query.
	 */
	public List getCertListByCtmlName(final String ctmlName,
			final int firstResult, final int fetchSize) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String ctmlName=" + ctmlName
				+ ", int firstResult=" + firstResult + ", int fetchSize="
				+ fetchSize);
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(final Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				String hsql = "select cert from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert where "
						+ "cert.ctmlname=?";
				Query query = session.createQuery(hsql);
				query.setString(0, ctmlName);
				query.setFirstResult(firstResult);
				query.setFetchSize(fetchSize);
				List list = query.list();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
						+ list);
				return list;
			}
		};
		List returnList = getHibernateTemplate().executeFind(callback);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Turns the string paging fields of the params into ints and delegates to the four-argument
	 * query. Returns null when cert is null.
	 */
	public List query(CertQueryParams cert) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertQueryParams cert=" + cert);
		if (cert != null && !cert.equals("")) {
			String firstResult = cert.getFromIndex();
			String maxResult = cert.getRowCount();
			// The boolean is turned into a string and compared with "true", so exactQuery simply
			// mirrors getExactQuery().
			String isQuery = Boolean.toString(cert.getExactQuery());
			int firstResultCount = 0;
			int maxResultCount = 0;
			boolean exactQuery = false;
			if (isQuery != null) {
				if (isQuery.equals("true")) {
					exactQuery = true;
				}
			}
			// Paging applies only when both fields are present; otherwise both stay 0, which
			// downstream means no paging. A non-numeric value throws NumberFormatException.
			if (firstResult != null && maxResult != null) {
				firstResultCount = Integer.parseInt(firstResult);
				maxResultCount = Integer.parseInt(maxResult);
				// A zero or negative row count becomes 0, which the delegate treats as "return
				// every match".
				if (maxResultCount < 1) {
					maxResultCount = 0;
				}
			}
			List result = this.query(cert, firstResultCount, maxResultCount,
					exactQuery);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + result);
			return result;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + null);
		return null;
	}

	/**
	 * Runs the filtered search inside a Hibernate callback. The result list holds the total match
	 * count first and the CertInfo array for the requested page second.
	 */
	public List query(final CertQueryParams cert, final int fromIndex,
			final int rowCount, final boolean exactQuery) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertQueryParams cert=" + cert
				+ ", int fromIndex=" + fromIndex + ", int rowCount="
				+ rowCount + ", boolean exactQuery=" + exactQuery);
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(final Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				List result = new ArrayList();

				// The same condSql is appended to both the count and the select statements, so the
				// total reflects all matches regardless of paging.
				String querySql = "from CertArch as c ";
				String orderSql = " order by c.createtime desc ";
				String countSql = "select count(*) from CertArch c ";
				String condSql = "where 1=1 ";
				// i is the next positional parameter index. value and type are keyed by it, where
				// type "L" binds a Long, "I" binds an Integer and anything else binds a String.
				int i = 0;

				CertInfo[] records = null;
				long realcount = 0;
				boolean orderby = true; // 默认是要排序的

				InternalConfig internalConfig = InternalConfig.getInstance();
				// Sorting by createtime descending is applied only when the internal configuration
				// value R23 equals "true", ignoring case.
				if ("true".equalsIgnoreCase(internalConfig
						.getValue("R23"))) {
					orderby = true;
				} else {
					orderby = false;
				}

				// With no criteria object, an empty list is returned and no query is run.
				if (cert == null) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
							+ result);
					return result;
				}

				Map value = new HashMap();
				Map type = new HashMap();
				
				String createTimeBegin = cert.getCreateTimeBegin();
				if (createTimeBegin != null && !createTimeBegin.equals("")) {
					// Time bounds are inclusive and bound as Long, so the text must parse as a
					// long or NumberFormatException is thrown.
					condSql += " and c.createtime" + ">=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(createTimeBegin));
				}
				
				String createTimeEnd = cert.getCreateTimeEnd();
				if (createTimeEnd != null && !createTimeEnd.equals("")) {
					condSql += " and c.createtime" + "<=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(createTimeEnd));
				}
				
				//归档时间
				String arcTimeBegin = cert.getArcTimeBegin();
				if (arcTimeBegin != null && !arcTimeBegin.equals("")) {
					condSql += " and c.archivetime" + ">=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(arcTimeBegin));
				}
				String arcTimeEnd = cert.getArcTimeEnd();
				if (arcTimeEnd != null && !arcTimeEnd.equals("")) {
					condSql += " and c.archivetime" + "<=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(arcTimeEnd));
				}

				String ctmlName = cert.getCtmlName();
				if (ctmlName != null && !ctmlName.equals("")) {
					// Splits on a literal '|'. For example, "A|B|C" adds "in (?,?,?)" with A, B
					// and C bound at i, i+1 and i+2, while a single name uses equality.
					String[] ctmls = ctmlName.split("\\" + "|");
					if (ctmls.length != 1) {
						String sql_piece_in = "";

						for (int xi = 0; xi < ctmls.length; xi++) {
							
							sql_piece_in += ",?";
							type.put(i, "S");
							value.put(i++, ctmls[xi]);
						}

						// Drops the leading comma, turning ",?,?" into "?,?".
						sql_piece_in = sql_piece_in.substring(1);

						condSql += " and c.ctmlname in ("
								+ sql_piece_in + ")";
					} else {
						condSql += " and c.ctmlname" + "=?  ";
						type.put(i, "S");
						value.put(i++, ctmlName);
					}
				}

				String subject = cert.getSubject();
				if (subject != null && !subject.equals("")) {
					// A fuzzy search wraps the escaped, upper-cased subject in %, giving a
					// contains match; for example "cn=a_b" becomes "%CN=A\_B%". An exact search
					// compares the upper-cased value directly.
					if (!exactQuery) {
						condSql += " and c.subjectuppercase" + " like ?";
						type.put(i, "S");
						value.put(i++, "%"
								+ setEscape4(subject.toUpperCase()) + "%");
					} else {
						condSql += " and c.subjectuppercase" + "=?";
						type.put(i, "S");
						value.put(i++, subject.toUpperCase());
					}
				}
				String commonname = cert.getCommonname();
				if (commonname != null && !commonname.equals("")) {
					condSql += " and c.commonname" + "=?  ";
					type.put(i, "S");
					value.put(i++, commonname);
				}
				// applicant and certSN are upper-cased before binding, but commonname is compared
				// exactly as given.
				String applicant = cert.getApplicant();
				if (applicant != null && !applicant.equals("")) {
					condSql += " and c.applicant" + "=?  ";
					type.put(i, "S");
					value.put(i++, applicant.toUpperCase());
				}

				String certSN = cert.getCertSN();
				if (certSN != null && !certSN.equals("")) {
					condSql += " and c.certsn" + "=?  ";
					type.put(i, "S");
					value.put(i++, certSN.toUpperCase());
				}

				String certStatus = cert.getCertStatus();
				String[] vals = null;
				if (certStatus != null && !"".equals(certStatus)) {
					// Status uses the same '|' split as the template name, for example "Use|Hold"
					// becomes "in (?,?)".
					vals = certStatus.split("\\|");
					if (vals.length != 1) {
						String sql_piece_in = "";

						for (int xi = 0; xi < vals.length; xi++) {
							sql_piece_in += ",?";
							type.put(i, "S");
							value.put(i++, vals[xi]);
						}
						sql_piece_in = sql_piece_in.substring(1);

						condSql += " and c.certstatus in ("
								+ sql_piece_in + ")";
					} else {
						condSql += " and c.certstatus" + "=?  ";
						type.put(i, "S");
						value.put(i++, certStatus);
					}
				}

				// The cpdid field is matched against the cdpid column and bound as an Integer.
				String cpdid = cert.getCpdid();
				if (cpdid != null && !cpdid.equals("")) {
					condSql += " and c.cdpid" + "=?  ";
					type.put(i, "I");
					value.put(i++, Integer.parseInt(cpdid));
				}

				// notBefore and notAfter are exact matches on long values, not ranges.
				String notBefore = cert.getNotBefore();
				if (notBefore != null && !notBefore.equals("")) {
					condSql += " and c.notbefore" + "=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(notBefore));
				}

				String notAfter = cert.getNotAfter();
				if (notAfter != null && !notAfter.equals("")) {
					condSql += " and c.notafter" + "=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(notAfter));
				}

				String validity = cert.getValidity();
				if (validity != null && !validity.equals("")) {
					condSql += " and c.validity" + "=?  ";
					type.put(i, "I");
					value.put(i++, Integer.parseInt(validity));
				}

				// isValid is bound as a Long, so the text must be numeric.
				String isvalid = cert.getIsvalid();
				if (isvalid != null && !isvalid.equals("")) {
					condSql += " and c.isValid" + "=?  ";
					type.put(i, "L");
					value.put(i++, Long.parseLong(isvalid));
				}

				countSql += condSql;

				Query queryCount = session.createQuery(countSql);

				// Binds parameters in the same order their placeholders were appended to condSql,
				// so index j always lines up with its type and value.
				for (int j = 0; j < i; j++) {
					String t = (String) type.get(j);
					if ("L".equals(t)) {
						queryCount.setLong(j, (Long) value.get(j));
					} else if ("I".equals(t)) {
						queryCount.setInteger(j, (Integer) value.get(j));
					} else {
						queryCount.setString(j, (String) value.get(j));
					}
				}
				// count(*) returns one Long, read through uniqueResult.
				realcount = (Long) queryCount.uniqueResult();

				querySql += condSql;

				// The ordering clause is added only to the row query, never to the count query.
				if (orderby) {
					querySql += orderSql;
				}
				Query query = session.createQuery(querySql);

				for (int j = 0; j < i; j++) {
					String t = (String) type.get(j);
					if ("L".equals(t)) {
						query.setLong(j, (Long) value.get(j));
					} else if ("I".equals(t)) {
						query.setInteger(j, (Integer) value.get(j));
					} else {
						query.setString(j, (String) value.get(j));
					}
				}
				
				// fromIndex is one-based: 1 gives offset 0 and 11 gives offset 10, while 0 or
				// negative values give 0. When rowCount is 0, paging is skipped and every match is
				// returned.
				int tmpfromIndex = fromIndex;
				if(rowCount != 0){
					//起始位置
					if (tmpfromIndex <= 0) {
						tmpfromIndex = 0;
					} else {
						tmpfromIndex = tmpfromIndex - 1;
					}
					query.setFirstResult(tmpfromIndex);
					query.setMaxResults(rowCount);
				}
				
				List certInfos = query.list();
				
				if (certInfos != null && certInfos.size() > 0) {
					records = new CertInfo[certInfos.size()];
					for (int k = 0; k < certInfos.size(); k++) {
						CertArch cert = (CertArch) certInfos.get(k);
						records[k] = new CertInfo();
						records[k].setCertSN(cert.getCertsn());
						records[k].setDoublecertsn(cert.getDoublecertsn());
						records[k].setSubject(cert.getSubject());
						records[k].setCommonname(cert.getCommonname());
						records[k].setNotBefore(cert.getNotbefore());
						records[k].setNotAfter(cert.getNotafter());
						records[k].setValidity(cert.getValidity());
						records[k].setAuthCode(cert.getAuthcode());
						// cdpid is unboxed with longValue, so a record with a null cdpid raises
						// NullPointerException here.
						records[k].setCdpid(cert.getCdpid().longValue());
						records[k].setCtmlName(cert.getCtmlname());
						records[k].setCertStatus(cert.getCertstatus());
						records[k].setCreateTime(cert.getCreatetime());
						records[k].setApplicant(cert.getApplicant());
						records[k].setOldSN(cert.getOldsn());
						records[k].setArchivetime(cert.getArchivetime());
					}
				}
				
				// Element 0 is the total match count. Element 1 is the page array, which stays
				// null when the page is empty.
				result.add(Long.valueOf(realcount));
				result.add(records);

				session.close();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
						+ result);
				return result;
			}
		};
		List returnList = getHibernateTemplate().executeFind(callback);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * Puts a backslash before each % and _ so LIKE treats them literally. The replacement "\\\\%"
	 * produces "\%"; for example "50%_X" becomes "50\%\_X".
	 */
	protected String setEscape4(String dn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String dn=" + dn);
		if (dn.indexOf("%") >= 0)
			dn = dn.replaceAll("%", "\\\\%");
		if (dn.indexOf("_") >= 0)
			dn = dn.replaceAll("_", "\\\\_");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + dn);
		return dn;
	}

	/**
	 * Uses get, so like findById it returns null when no archive row has this serial number.
	 */
	public CertArch load(String sn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String sn=" + sn);
		CertArch certArch = (CertArch) this.getHibernateTemplate().get(
				"cn.com.talvevo.pki.ca.cert.dao.model.CertArch", sn);
		CertArch returnCertArch = certArch;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertArch=" + returnCertArch);
		return returnCertArch;
	}
}

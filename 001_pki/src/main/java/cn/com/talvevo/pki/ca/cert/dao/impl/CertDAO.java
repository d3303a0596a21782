/*
 * Stores and searches certificate rows through Hibernate, mostly via Spring's HibernateTemplate
 * and HibernateCallback, so each query runs in a template-managed session. Beyond plain load,
 * persist, merge and delete, it builds filtered, paged HQL searches from a CertQueryParams object
 * and returns them as a two-element list of a total count and a CertInfo array, which
 * queryCertEntity then fills with stored certificate bodies from the certEntityDAO bean. Two
 * static counters, the total and the non-revoked certificate counts, plus per-CA counts kept in
 * AddCASubjectPool, act as caches: zero means not loaded, the count getters fill them with raw
 * JDBC counts, persist adds to them, and the clean methods reset them to zero. Time comparisons
 * use the current moment formatted as yyyyMMddHHmmssSSS and read as a 17-digit long.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertEntityDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.cert.manager.query.INamedQuery;
import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;
import cn.com.talvevo.pki.ca.cert.manager.query.IQuery;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.BusinessConfigLoader;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Gets its session factory and template from HibernateDaoSupport, so getHibernateTemplate() and
 * getSession() work only after a SessionFactory or template has been injected.
 */
public class CertDAO extends HibernateDaoSupport implements ICertDAO {

	/**
	 * Most methods log a BEGIN line with their arguments and an END line with elapsed milliseconds
	 * and the result at info level; whole result lists are written through toString, so large
	 * result sets produce long log lines.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertDAO.class);

	/**
	 * Static, so every CertDAO instance shares it. 0 means not yet loaded, and getCertCount
	 * queries the database whenever it is 0. The loaded value covers rows in both the cert and the
	 * certarc tables.
	 */
	private static long certCount = 0;	//证书总数
	/**
	 * Also static and loaded lazily when 0. It counts only cert-table rows whose certstatus is
	 * neither Revoke nor UndownRevoke, so archived rows in certarc are not part of it.
	 */
	private static long usingCertCount = 0;	//非吊销证书数量

	/**
	 * 刷新静态缓存中的证书总数
	 */
	public void cleanCertCount(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Resetting to 0 under the class lock makes the next getCertCount call recount from the
		// database; persist leaves a 0 untouched, so the cache stays unloaded until that call.
		synchronized(CertDAO.class)
		{
			certCount = 0;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 刷新static变量中的非吊销证书数量
	 *
	 */
	public void cleanUsingCertCount(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Same reset for the non-revoked count, which makes the next getUsingCertCount call
		// recount.
		synchronized(CertDAO.class)
		{
			usingCertCount = 0;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/** (non-Javadoc)
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertDAO#count(cn.com.talvevo.pki.ca.cert.manager.query.IQuery)
	 */
	public int count(IQuery query) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "IQuery query=" + query);

		// Paramed count queries return Long, while named ones are read as any Number. A query string
		// whose aggregate type differs fails at the cast.
		if(query instanceof IParamedQuery) {
			// Positional form: the values from getParams() are bound in order to the ?
			// placeholders of the query string.
			IParamedQuery pQuery = (IParamedQuery)query;
			List list =
				this.getHibernateTemplate().find(pQuery.getQueryString(), pQuery.getParams());
			int returnint = ((Long) list.get(0)).intValue();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int=" + returnint);
			return returnint;
		}

		// Any IQuery that is not an IParamedQuery is cast to INamedQuery, so another
		// implementation fails here with ClassCastException. Names and values are paired by
		// position.
		INamedQuery nQuery = (INamedQuery)query;
		List list = this.getHibernateTemplate().findByNamedParam(
				nQuery.getQueryString(), nQuery.getNames(), nQuery.getParams());
		int returnint = ((Number)list.get(0)).intValue();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int=" + returnint);
		return returnint;
	}

	/**
	 * 根据IQuery执行查询
	 */
	public List find(IQuery query) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "IQuery query=" + query);
		// Same dispatch as count, but the whole result list is returned without paging.
		if(query instanceof IParamedQuery) {
			IParamedQuery pQuery = (IParamedQuery)query;
			List list =
				this.getHibernateTemplate().find(pQuery.getQueryString(), pQuery.getParams());

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + list);
			return list;
		}

		INamedQuery nQuery = (INamedQuery)query;
		List returnList = this.getHibernateTemplate().findByNamedParam(
				nQuery.getQueryString(), nQuery.getNames(), nQuery.getParams());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + returnList);
		return returnList;
	}

	/**
	 *
	 * @param query IQuery
	 * @param offset int
	 * @param maxResult int
	 * @return List
	 */
	public List find(final IQuery query, final int offset, final int maxResult) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "IQuery query=" + query + ", int offset=" + offset + ", int maxResult=" + maxResult);

		// The callback is needed because paging is set on the Query object itself, which the
		// template's find methods do not expose.
		HibernateCallback callback = new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:" + "Session session=" + session);
						Query hbQuery = session.createQuery(query
								.getQueryString());
						if (query instanceof IParamedQuery) {
							Object[] params = ((IParamedQuery) query)
									.getParams();
							// Hibernate 3 positional parameters are zero-based, so params[0] binds
							// the first ?.
							for (int i = 0; i < params.length; i++) {
								hbQuery.setParameter(i, params[i]);
							}
						} else {
							String[] names = ((INamedQuery) query).getNames();
							Object[] params = ((INamedQuery) query)
									.getParams();
							// The loop runs over names, so params must hold at least as many
							// entries as names.
							for (int i = 0; i < names.length; i++) {
								hbQuery.setParameter(names[i], params[i]);
							}
						}

						// offset is a zero-based row index here, unlike the one-based fromIndex of
						// query(CertQueryParams, ...). Example: offset 20 with maxResult 10
						// returns the 21st to 30th rows of the result.
						hbQuery.setFirstResult(offset);
						hbQuery.setMaxResults(maxResult);

						Object returnObject = hbQuery.list();

						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
						return returnObject;
					}

				};

		// executeFind requires the callback to return a List, which hbQuery.list() does.
		List returnList =  this.getHibernateTemplate().executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + returnList);
		return returnList;
	}

	/**
	 *根据sn加载证书
	 */
	public Cert load(String sn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String sn=" + sn);
		// HibernateTemplate.load may hand back an uninitialized proxy; an unknown sn then fails
		// with ObjectNotFoundException when the proxy is first used rather than at this call.
		Cert returnCert = this.getHibernateTemplate().load(Cert.class, sn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Cert=" + returnCert);
		return returnCert;
	}

	/**
	 * 持久化证书对象
	 */
	public Cert persist(Cert cert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Cert cert=" + cert);
		// Subject and applicant must be non-null, since both are upper-cased here. subjectUpper is
		// the column that query() and cmsQuery() compare the upper-cased search subject against.
		String subject = cert.getSubject();
		cert.setSubjectUpper(subject.toUpperCase());
		cert.setApplicantUpper(cert.getApplicant().toUpperCase());
		// The common name is parsed out of the subject DN and stored in its own column, so a
		// search by commonName can use plain equality.
		String commonName = X509NameParser.getCN(subject);
		cert.setCommonName(commonName);
        // One timestamp fills both createTime and authCodeUpdateTime, so a new row starts with
        // them equal. Its 17 digits run from year down to milliseconds, which keeps numeric order
        // equal to time order and fits in a long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String strNow =  sdf.format(new Date());
        cert.setCreateTime(Long.valueOf(strNow));
        cert.setAuthCodeUpdateTime(Long.valueOf(strNow));
		// persist makes this very instance managed, so the same object comes back with the derived
		// fields set above.
		this.getHibernateTemplate().persist(cert);
		// The counters are bumped only when already loaded. A 0 cache stays 0, so the next getter
		// recounts the whole table instead of reporting 1.
		synchronized(CertDAO.class)
		{
			if (certCount != 0)
				certCount++;
			if (usingCertCount != 0)
				usingCertCount ++;
		}
		// Adds one to the per-CA count held in AddCASubjectPool for this certificate's catype.
		long count = AddCASubjectPool.getInstance().getCaCertCount(cert.getCatype());
		AddCASubjectPool.getInstance().setCaCertCount(cert.getCatype(), count + 1);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Cert=" + cert);
		return cert;
	}

	/**
	 * 删除证书对象
	 */
	public Cert delete(Cert cert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Cert cert=" + cert);
		// Only the row is removed. certCount, usingCertCount and the per-CA pool count keep their
		// values until the clean methods reset them.
		getHibernateTemplate().delete(cert);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Cert=" + cert);
		return cert;
	}

	/**
	 * 更新证书对象
	 */
	public Cert merge(Cert detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Cert detachedInstance=" + detachedInstance);
		// merge copies the detached state onto a persistent instance and returns that instance.
		// The argument itself stays detached, so callers should go on using the returned Cert.
		Cert returnCert =
			this.getHibernateTemplate().merge(detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Cert=" + returnCert);
		return returnCert;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertDAO#attachDirty(cn.com.talvevo.pki.ca.cert.dao.model.Cert)
	 */
	public void attachDirty(Cert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Cert instance=" + instance);
		// saveOrUpdate chooses insert or update from the entity's identifier and version state and
		// attaches this very instance to the session.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void attachClean(Cert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Cert instance=" + instance);
		// LockMode.NONE reattaches an unmodified detached instance without a version check or a
		// database call. Changes made to it before this call are not written.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	/**
	 * 查找某个时间以前日期过期的证书
	 */
	public List findByTime(long time) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long time=" + time);
		// time is concatenated as a long, so the HQL holds only digits. notAfter is compared in
		// the same 17-digit timestamp form used elsewhere in this class.
		List list =
			this.getHibernateTemplate().find(
					"from Cert  where  notAfter<" + time);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + list);
		return list;
	}
	/**
	 * 查找过期时间在指定区间内的证书
	 */
	public List findByYear(long startyear,long endyear) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long startyear=" + startyear + ", long endyear=" + endyear);
		// Half-open range: notAfter at least startyear and below endyear, so adjacent ranges do
		// not overlap.
		List list =
			this.getHibernateTemplate().find(
					"from Cert  where  notAfter>="+startyear+" and notAfter<"+endyear);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + list);
		return list;
	}
	
	public List archCert(long archDay){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long archDay=" + archDay);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String strNow =  sdf.format(new Date());
		// Three bounds are meant here: notAfter no later than archDay, before the current
		// timestamp, and not 0. strNow is inserted as bare digits, so it compares as a number.
		List list = this.getHibernateTemplate().find(
					"from Cert  where  notAfter<=" + archDay + "and notAfter <" + strNow + "and notAfter <> 0");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + list);	
		return list;
	}
	
	public List archCert(CertArchRequest certArchRequest,final int fromIndex, final int rowCount){
		
		// The base filter matches archCert(long). Extra conditions are appended with ?
		// placeholders, and their values go into params in the same order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String strNow =  sdf.format(new Date());
        String hql = "from Cert  where  notAfter<=" + certArchRequest.getArchDay() + " and notAfter <" + strNow + " and notAfter <> 0";
        List params = new ArrayList();
        // A null status or the literal AllStatus adds no status filter.
        if(certArchRequest.getCertStatus() != null && !"AllStatus".equals(certArchRequest.getCertStatus())) {
  			hql = hql + " and certstatus=?";
  			params.add(certArchRequest.getCertStatus());
        }
		// A template name containing | is treated as a request for several names and adds no
		// ctmlName filter here, whereas query() splits such a value into an IN list.
		if(certArchRequest.getCtmlName() != null && certArchRequest.getCtmlName().indexOf("|")==-1) {
  			hql = hql + " and ctmlName=?";
  			params.add(certArchRequest.getCtmlName());
		}
        // Takes a session straight from HibernateDaoSupport instead of a template callback and
        // closes it after listing.
        Session session = this.getSession();
        Query query = session.createQuery(hql);
        for (int i = 0; i < params.size(); i++) {
        	query.setParameter(i, params.get(i));
        }
    	// Here fromIndex is zero-based and negative values clamp to 0. rowCount 0 turns paging off
    	// and returns every match. Example: fromIndex 5 with rowCount 10 returns the sixth to
    	// fifteenth rows.
    	int tmpfromIndex = fromIndex;
    	if (rowCount != 0)
    	{
    		if(tmpfromIndex <= 0)
    			tmpfromIndex = 0;
    		
    		query.setFirstResult(tmpfromIndex);
			query.setMaxResults(rowCount);
    	}
    	List list = query.list();
        session.close();
		return list;
	}
	
	public List findByMonth(long startmonth,long endmonth) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long startmonth=" + startmonth + ", long endmonth=" + endmonth);
		List list =
			this.getHibernateTemplate().find(
					"from Cert  where  notAfter >="+startmonth+" and notAfter<"+endmonth);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + list);
		return list;
	}

	/**
	 * Synchronized on this DAO instance, so concurrent batch reads through the same bean run one
	 * at a time.
	 */
	public synchronized List getCaAllCert(final int startNo, final int batchNo)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "int startNo=" + startNo + ", int batchNo=" + batchNo);
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws
					HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:" + "Session session=" + session);
				// Only certificates whose notafter is later than the current 17-digit timestamp
				// are returned, that is, those not yet expired.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		        String strNow =  sdf.format(new Date());

				StringBuffer sqlBuffer = new StringBuffer();

				sqlBuffer.append("select cert from Cert cert where 1=1");

				sqlBuffer.append(" and cert.notafter>:notafterPram");

				Query certQuery = session.createQuery(sqlBuffer.
													  toString());

				certQuery.setParameter("notafterPram", Long.
									   parseLong(strNow));

				// startNo is a zero-based row offset and batchNo the page size. No ORDER BY is
				// given, so the page boundaries depend on the order in which the database returns
				// rows.
				certQuery.setFirstResult(startNo);
				certQuery.setMaxResults(batchNo);

				Object returnObject = certQuery.list();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
				return returnObject;
			}
		};

		List results = this.getHibernateTemplate().executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + results);
		return results;
	}

	/**
	 * Applies the same not-yet-expired filter as getCaAllCert without paging, and returns the
	 * complete list of Cert objects rather than a number.
	 */
	public List countCaAllCert()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws
					HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:" + "Session session=" + session);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		        String strNow =  sdf.format(new Date());

				StringBuffer sqlBuffer = new StringBuffer();

				sqlBuffer.append("select cert from Cert cert where 1=1");

				sqlBuffer.append(" and cert.notafter>:notafterPram");

				Query certQuery = session.createQuery(sqlBuffer.
													  toString());

				certQuery.setParameter("notafterPram", Long.
									   parseLong(strNow));

				Object returnObject = certQuery.list();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
				return returnObject;
			}
		};

		List results = this.getHibernateTemplate().executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + results);
		return results;
	}

	/**
	 * 返回用于发证所需要判重的证书的总数
	 * @return long
	 */
	public static synchronized long getStaticCertCount()
	{
		// Returns the cached value without loading it, so 0 may mean the certificates have not
		// been counted yet rather than that there are none.
		return certCount;
	}

	/**
	 * 返回用于发证所需要判重的证书的总数
	 * @return long 总数
	 */
	public long getCertCount() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The 0 check reads the static field outside the class lock; the database count runs only
		// when the cache is empty.
		if (certCount == 0)
		{

			HibernateCallback callback  = new HibernateCallback() {
				public Object doInHibernate(Session session) throws
						HibernateException, SQLException {
					long beginTime = System.currentTimeMillis();
					log.info("BEGIN INPARAM:" + "Session session=" + session);
					String certSql = null;
					String arcCertSql = null;
					// Oracle gets a first_rows optimizer hint, and every other dbType value runs
					// the plain count. The dbType comparison ignores case.
					DBConfigBean dbConfig = DBConfigBean.getInstance();
					if(dbConfig.getDbType().equalsIgnoreCase("oracle")){
						certSql = "select /*+first_rows*/ count(certSN) from cert";
						arcCertSql = "select /*+first_rows*/ count(certsn) from certarc";
					}
					else{
						certSql = "select count(certSN) from cert";
						arcCertSql = "select count(certsn) from certarc";
					}
					// Raw JDBC on the session's connection counts certSN in cert and certsn in
					// certarc with one Statement. The sum is the total, so archived certificates
					// still count. Example: 120 live rows plus 30 archived rows give 150.
					Connection connection = session.connection();
					Statement st = connection.createStatement();
					ResultSet rs = st.executeQuery(certSql);
					rs.next();
					// This local certCount shadows the static field. Only the returned Long is
					// stored into the field below.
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
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
					return returnObject;
				}
			};

	// The database call runs while holding the class lock, so persist, the clean methods and the
	// static counter methods wait for it.
	synchronized(CertDAO.class){
			certCount = ((Long)this.getHibernateTemplate().execute(callback)).longValue();
	}

		}
		// The flag is set on every call, whether the value came from the cache or from the
		// database.
		BusinessConfigLoader.certCountFlag = true;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "long=" + certCount);
		return certCount;
	}

	public long getCertCount(final String caType)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String caType=" + caType);
		// Per-CA counts live in the AddCASubjectPool singleton. A null or 0 entry triggers a
		// recount for that caType.
		if (AddCASubjectPool.getInstance().getCaCertCount(caType) == null || AddCASubjectPool.getInstance().getCaCertCount(caType).longValue() == 0)
		{
			HibernateCallback callback = new HibernateCallback() {
				public Object doInHibernate(Session session) throws
						HibernateException, SQLException {
					long beginTime = System.currentTimeMillis();
					log.info("BEGIN INPARAM:" + "Session session=" + session);
					String certSql = null;
					String arcCertSql = null;
					DBConfigBean dbConfig = DBConfigBean.getInstance();
					if(dbConfig.getDbType().equalsIgnoreCase("oracle")){
						certSql = "select /*+first_rows*/ count(certSN) from cert where catype=?";
						arcCertSql = "select /*+first_rows*/ count(certsn) from certarc where catype=?";
					}
					else{
						certSql = "select count(certSN) from cert where catype=?";
						arcCertSql = "select count(certsn) from certarc where catype=?";
					}
					Connection connection = session.connection();
					// caType is bound as a PreparedStatement parameter. The same count runs
					// against cert and then certarc, and the two results are summed.
					PreparedStatement st = connection.prepareStatement(certSql);
					st.setString(1, caType);
					ResultSet rs = st.executeQuery();
					rs.next();
					long certCount = rs.getLong(1);
					rs.close();
					st.close();
					st = connection.prepareStatement(arcCertSql);
					st.setString(1, caType);
					rs = st.executeQuery();
					rs.next();
					long arcCertCount = rs.getLong(1);
					long count = certCount + arcCertCount;
					rs.close();
					st.close();
					connection.close();

					Object returnObject = new Long(count);

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
					return returnObject;
				}
			};

			long caCount = ((Long)getHibernateTemplate().execute(callback)).longValue();
			// Stores the fresh count in the pool. The value returned below is read back from the
			// pool, not taken from caCount directly.
			AddCASubjectPool.getInstance().setCaCertCount(caType, caCount);
		}
		long returnlong = AddCASubjectPool.getInstance().getCaCertCount(caType);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "long=" + returnlong);
		return returnlong;
	}

	/**
	 * 返回非吊销证书的总数
	 * @return 非吊销证书的总数
	 */
	public static synchronized long getStaticUsingCertCount()
	{
		// Raw cached value, which is 0 while the count has not been loaded.
		return usingCertCount;
	}
	/**
	 * 正在使用的证书总数+1
	 * @param isdouble boolean
	 */
	public static synchronized void addUsingCertCount(boolean isdouble)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "boolean isdouble=" + isdouble);
		// Adds exactly one whatever isdouble is; the flag is only logged. Unlike persist, this
		// adds even when the cache is 0.
		usingCertCount += 1;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	/**
	 * 正在使用的证书总数－1
	 * @param isdouble
	 */
	public static synchronized void reduceUsingCertCount(boolean isdouble)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "boolean isdouble=" + isdouble);
		// Subtracts exactly one whatever isdouble is. getUsingCertCount reloads only when the
		// value is exactly 0.
		usingCertCount -= 1;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 返回非吊销证书的总数
	 * @return 非吊销证书的总数
	 */
	public long getUsingCertCount() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Reloads only when the cache is exactly 0.
		if (usingCertCount == 0)
		{
			HibernateCallback callback = new HibernateCallback() {
				public Object doInHibernate(Session session) throws
						HibernateException, SQLException {
					long beginTime = System.currentTimeMillis();
					log.info("BEGIN INPARAM:" + "Session session=" + session);
					String certSql = null;
					String certSql2 = null;
					String arcCertSql = null;
					String arcCertSql2 = null;
					DBConfigBean dbConfig = DBConfigBean.getInstance();
					// Revoked states are excluded by string comparison: any certstatus other than
					// Revoke and UndownRevoke, including Hold and Undown, counts as in use.
					// certarc is not consulted here, unlike in getCertCount.
					if(dbConfig.getDbType().equalsIgnoreCase("oracle")){
						certSql = "select /*+first_rows*/ count(certSN) from cert where certstatus!='Revoke' and certstatus!='UndownRevoke'";
					}
					else{
						certSql = "select count(certSN) from cert where certstatus!='Revoke' and certstatus!='UndownRevoke'";
					}

					Connection connection = session.connection();
					Statement st = connection.createStatement();
					ResultSet rs = st.executeQuery(certSql);
					rs.next();
					long count = rs.getLong(1);
					rs.close();
					st.close();
					connection.close();
					Object returnObject = new Long(count);

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
					return returnObject;
				}
			};

			// The JDBC count runs inside the class lock, so the static addUsingCertCount and
			// reduceUsingCertCount calls wait for it.
			synchronized(CertDAO.class)
			{
				usingCertCount = ((Long)this.getHibernateTemplate().execute(callback)).longValue();
			}

		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "long=" + usingCertCount);
		return usingCertCount;
	}

	/**
	 * 用于证书申请判重的证书总数，当前未实现，固定返回0
	 * @param subject String
	 * @return long
	 */
	public long getCount4CertApply(String subject, String ctmlName)
	{
		System.out.println("---------getCount4CertApply-------");
		return 0;
	}

	/**
	 * 返回最大的Cdpid号
	 * @return int
	 */
	public int getMaxCdpID()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// max over an empty table yields null, which is mapped to 0 here. cdpid is read as an
		// Integer, so the mapped property type must be Integer.
		String hsql = "select max(cert.cdpid) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert";
		List list = this.getHibernateTemplate().find(hsql);
		Integer maxValue = (Integer)list.get(0);
		int maxCdpID = maxValue == null ? 0 : maxValue.intValue();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int=" + maxCdpID);
		return maxCdpID;
	}

	/**
	 * 获得某个多证件发证策略下所有已申请的证书数量
	 * @param ctmlName String 多证件发证策略名字
	 * @return long 指定的多证件发证策略下已申请的证书数量
	 */
	public long getCertCountByCtmlName(String ctmlName)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String ctmlName=" + ctmlName);
		// HQL count(...) returns a Long in Hibernate 3, hence the cast of the single row.
		String hsql = "select count(cert.certSN) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert where cert.ctmlname=?";
		List list = this.getHibernateTemplate().find(hsql, ctmlName);
		long count = ((Long)list.get(0)).longValue();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "long=" + count);
		return count;
	}

	public List getCertListByCtmlName(final String ctmlName, final int firstResult, final int fetchSize)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String ctmlName=" + ctmlName + ", int firstResult=" + firstResult + ", int fetchSize=" + fetchSize);
		HibernateCallback callback = new HibernateCallback()
		{
			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:" + "Session session=" + session);
				// Every matching row from firstResult onward is returned. setFetchSize only sets
				// the JDBC fetch batch size and does not cap the result the way setMaxResults
				// would.
				String hsql = "from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert where cert.ctmlName=?";
				Query query = session.createQuery(hsql);
				query.setString(0, ctmlName);
				query.setFirstResult(firstResult);
				query.setFetchSize(fetchSize);
				List list = query.list();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + list);
				return list;
			}
		};
		List returnList = this.getHibernateTemplate().executeFind(callback);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + returnList);
		return returnList;
	}
	
	//统计指定多证件发证策略下当前有效证书的数量
	public List getCertList(String ctmlName)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String ctmlName=" + ctmlName);
		// The five values fill the placeholders in order: the template name, the current 17-digit
		// timestamp, then the statuses Use, Undown and Hold. The returned list holds one Long.
		String hsql = "select count(cert.certSN) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert where cert.ctmlname=? and cert.notafter>? and cert.status in(?,?,?)";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String strNow =  sdf.format(new Date());
		Object[] params = new Object[]{ctmlName, Long.parseLong(strNow), "Use", "Undown", "Hold"};
		List list = this.getHibernateTemplate().find(hsql, params);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + list);
		return list;
	}

	public List query(CertQueryParams cert)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "CertQueryParams cert=" + cert);
		// Null params give a null result rather than an empty list.
		List result = null;
	 	if (cert==null || cert.equals(""))
	 	{
	 		long endTime = System.currentTimeMillis() - beginTime;
	 		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + result);
	 		return result;
	 	}

	  // fromIndex and rowCount arrive as strings and are parsed only when both are set; a
	  // non-numeric value throws NumberFormatException. A rowCount below 1 becomes 0, which turns
	  // paging off in the four-argument query.
	  String firstResult = cert.getFromIndex();
		String maxResult = cert.getRowCount();
		// Boolean.toString never yields null, so exactQuery simply mirrors getExactQuery().
		String isQuery = Boolean.toString(cert.getExactQuery());
		int firstResultCount = 0;
		int maxResultCount = 0;
		boolean exactQuery = false;
		if (isQuery!=null && isQuery.equals("true"))
		{
			exactQuery = true;
		}
		if (firstResult!=null && maxResult!=null)
		{
			firstResultCount = Integer.parseInt(firstResult);
			maxResultCount = Integer.parseInt(maxResult);
			if (maxResultCount<1)
			{
				maxResultCount = 0;
			}
		}
		// Delegates to the four-argument query, whose result is [Long total, CertInfo[] page].
		result = query(cert, firstResultCount, maxResultCount, exactQuery);
	 	long endTime = System.currentTimeMillis() - beginTime;
	 	log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + result);
	 	return result;
	 }
	 
	 
	 /**
	  * Parses paging and exactness the same way as query(CertQueryParams), but delegates to the
	  * count-only cmsQuery, so the result holds only the total.
	  */
	 public List cmsQuery(CertQueryParams cert)
	 {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "CertQueryParams cert=" + cert);
		List result = null;
		if (cert != null && !cert.equals(""))
		{
			String firstResult = cert.getFromIndex();
			String maxResult = cert.getRowCount();
			String isQuery = Boolean.toString(cert.getExactQuery());
			int firstResultCount = 0;
			int maxResultCount = 0;
			boolean exactQuery = false;
			if (isQuery != null && isQuery.equals("true"))
			{
				exactQuery = true;
			}
			if (firstResult != null && maxResult != null)
			{
				firstResultCount = Integer.parseInt(firstResult);
				maxResultCount = Integer.parseInt(maxResult);
				if (maxResultCount < 1)
				{
					maxResultCount = 0;
				}
			}
			result = cmsQuery(cert,firstResultCount, maxResultCount, exactQuery);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + result);
			return result;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + result);
		return result;
	 } 
	 
	 public List queryCertEntity(CertQueryParams cert)
	  {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "CertQueryParams cert=" + cert);
		List result = null;
		// Reuses query(), which puts the total at index 0 and a CertInfo array, or null when the
		// page is empty, at index 1.
		result = query(cert);
		ApplicationContext context = CAApplicationContext.getInstance();
		ICertEntityDAO certEntityDAO = (ICertEntityDAO) context.getBean("certEntityDAO");
		// result is null only when the params were null. In that case nothing is filled in and
		// null is returned.
		Long certSize = result != null ? (Long) result.get(0) : null;
		if (result != null && certSize != null)
		{
			CertInfo[] certInfos = null;
			// Each CertInfo gets its stored body loaded from certEntityDAO by certSN, plus a
			// second body when a double-cert serial is present. Missing entities leave the fields
			// unset. That is one load per certificate, and two for dual certificates, on each
			// page.
			if (0 != certSize.longValue() && result.get(1) != null)
			{
				certInfos = (CertInfo[])result.get(1);
				for (int i = 0; i < certInfos.length; i++)
				{
					String certsn = certInfos[i].getCertSN();
					CertEntity certEntity = certEntityDAO.load(certsn);
					if (certEntity != null)
					{
						certInfos[i].setCertEntity(certEntity.getEntity());
					}
					if (certInfos[i].getDoublecertsn() != null){
						String doubleCertsn = certInfos[i].getDoublecertsn();
						CertEntity doubleCertEntity = certEntityDAO.load(doubleCertsn);
						if (doubleCertEntity != null){
							certInfos[i].setDoubleCertEntity(doubleCertEntity.getEntity());
						}
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + result);
		return result;
	 } 
	 
	 public List cmsQuery(final CertQueryParams cert, final int fromIndex, final int rowCount, final boolean exactQuery)
	 {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "CertQueryParams cert=" + cert + ", int fromIndex=" + fromIndex + ", int rowCount=" + rowCount + ", boolean exactQuery=" + exactQuery);
		// Builds the same WHERE clause as query() but runs only the count query, returning a
		// one-element list with the total.
		HibernateCallback callback = new HibernateCallback() {
					  public Object doInHibernate(Session session) throws
							  HibernateException, SQLException {
						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:" + "Session session=" + session);
							 List result = new ArrayList();
							 String querySql = "from Cert as c ";
							 String orderSql = " order by c.createTime desc ";
							 String countSql = "select count(*) from Cert c ";
							 String isfilterFlag = cert.getFilterFlag();
							 
				  		 		String condSql = "";
							 // Only the string false, in any case, lifts the isWaiting='0'
							 // restriction; null or any other value keeps it.
							 if (isfilterFlag!=null && isfilterFlag.equalsIgnoreCase("false")){
								 condSql = "where 1=1";
							 }
							 else{
								 condSql = "where 1=1 and c.isWaiting='0'";
							 }
							 int i = 0;
							 CertInfo[] records = null;
							 long realcount = 0;
							 boolean orderby = true;
							 
							if (cert == null)
							{
								long endTime = System.currentTimeMillis() - beginTime;
								log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + result);
								return result;
							}
							// value and type are keyed by the zero-based placeholder index i,
							// which grows by one for each ? appended, so both maps follow
							// placeholder order.
							Map value = new HashMap();
							Map type = new HashMap();
											 
									 boolean useOptTime = cert.isUseOpttime();
									 if(useOptTime){
										 String createTimeBegin = cert.getCreateTimeBegin();
										 if(createTimeBegin != null && !createTimeBegin.equals("")){
											 condSql = condSql + " and c.createTime" + ">=?  ";
											 type.put(i, "S");
											 value.put(i++, createTimeBegin);
										 }
										 String createTimeEnd = cert.getCreateTimeEnd();
										 if(createTimeEnd != null && !createTimeEnd.equals("")){
											 condSql = condSql + " and c.createTime" + "<=?  ";
											 type.put(i, "S");
											 value.put(i++, createTimeEnd);
										 }
									 }
									 
									 String ctmlName = cert.getCtmlName();
									 if (ctmlName!=null&&!ctmlName.equals("")){
										 //支持多个的多证策略名称查询。
										 String[] ctmls = null;
										 // Example: A|B|C splits into three names and builds
										 // ,?,?,? whose leading comma is then cut, giving
										 // c.ctmlName in (?,?,?) with three string parameters. A
										 // single name uses equality instead.
										 ctmls = ctmlName.split("\\|");
										 if (ctmls.length!=1){
											 String sql_piece_in = "";
											 for (int xi=0; xi<ctmls.length; xi++){
												 sql_piece_in = sql_piece_in + ",?";
												 type.put(i, "S");
												 value.put(i++, ctmls[xi]);
											 }
											 sql_piece_in = sql_piece_in.substring(1);
											 condSql = condSql + " and c.ctmlName in (" + sql_piece_in + ")";
										 }
										 else{
											 condSql = condSql + " and c.ctmlName" + "=?  ";
											 type.put(i, "S");
											 value.put(i++, ctmlName);
										 }
									 }
									 
									 String certStatus = cert.getCertStatus();
									 if (certStatus!=null&&!certStatus.equals("")){
										 //支持多个的证书状态查询。
										 String[] vals = null;
										 vals = certStatus.split("\\|");
										 if (vals.length!=1){
											 String sql_piece_in = "";
											 for (int xi=0; xi<vals.length; xi++){
												 sql_piece_in = sql_piece_in + ",?";
												 type.put(i, "S");
												 value.put(i++, vals[xi]);
											 }
											 sql_piece_in = sql_piece_in.substring(1);
											 condSql = condSql + " and c.status in (" + sql_piece_in + ")";
										 }
										 else{
											 condSql = condSql + " and c.status" + "=?  ";
											 type.put(i, "S");
											 value.put(i++, certStatus);
										 }
									 }
									 
									 String subject = cert.getSubject();
									 if(subject != null && !subject.equals("")){
										 if (exactQuery==false){
											 // A non-exact subject search is a contains match on
											 // the upper-cased column: the value is upper-cased,
											 // its LIKE wildcards are escaped by setEscape4, and
											 // it is wrapped in %. An exact search compares the
											 // whole upper-cased subject.
											 condSql=condSql +" and c.subjectUpper"+" like ?  escape '\\'  " ;
											 type.put(i, "S");
											 value.put(i++, "%"+setEscape4(subject.toUpperCase())+"%");
										 }
										 else{
											 condSql=condSql +" and c.subjectUpper"+"=?";
											 type.put(i, "S");
											 value.put(i++, subject.toUpperCase());
										 }
									 }
									 
									 String commonname = cert.getCommonname();
									 if(commonname != null && !commonname.equals("")){
										 condSql = condSql + " and c.commonName" + "=?  ";
										 type.put(i, "S");
										 value.put(i++, commonname);
									 }
									 
									 // applicant and certSN are upper-cased before binding, while
									 // commonName is matched as given.
									 String applicant = cert.getApplicant();
									 if(applicant != null && !applicant.equals("")){
										 condSql = condSql + " and c.applicant" + "=?  ";
										 type.put(i, "S");
										 value.put(i++, applicant.toUpperCase());
									 }
									 
									 String certSN = cert.getCertSN();
									 if(certSN != null && !certSN.equals("")){
										 condSql = condSql + " and c.certSN" + "=?  ";
										 type.put(i, "S");
										 value.put(i++, certSN.toUpperCase());
									 }						
									 
									 // cpdid is bound as an int, and notBefore, notAfter and
									 // isvalid as longs, so their strings must be numeric or
									 // binding throws NumberFormatException.
									 String cpdid = cert.getCpdid();
									 if(cpdid != null && !cpdid.equals("")){
										 condSql = condSql + " and c.cdpid" + "=?  ";
										 type.put(i, "I");
										 value.put(i++, cpdid);
									 }
									 
									 String notBefore = cert.getNotBefore();
									 if(notBefore != null && !notBefore.equals("")){
										 condSql = condSql + " and c.notbefore" + "=?  ";
										 type.put(i, "L");
										 value.put(i++, notBefore);
									 }
									 
									 String notAfter = cert.getNotAfter();
									 if(notAfter != null && !notAfter.equals("")){
										 condSql = condSql + " and c.notafter" + "=?  ";
										 type.put(i, "L");
										 value.put(i++, notAfter);
									 }
									 
									 String validity = cert.getValidity();
									 if(validity != null && !validity.equals("")){
										 condSql = condSql + " and c.validity" + "=?  ";
										 type.put(i, "I");
										 value.put(i++, validity);
									 }
									 
									 String isvalid = cert.getIsvalid();
									 if(isvalid != null && !isvalid.equals("")){
										 condSql = condSql + " and c.isValid" + "=?  ";
										 type.put(i, "L");
										 value.put(i++, isvalid);
									 }
							 
							 countSql = countSql + condSql;
							 Query queryCount = null;
							 try
							 {
								 queryCount = session.createQuery(countSql);
							 }
							 catch(Exception e)
							 {
								 log.error("",e);
							 }
							 for(int j=0;j<i;j++)
							 {
								 String t = (String)type.get(j);
								 if("L".equals(t))
								 {
									 queryCount.setLong(j, Long.parseLong((String)value.get(j)));
								 }
								 else
								 if("I".equals(t))
								 {
									 queryCount.setInteger(j, Integer.parseInt((String)value.get(j)));
								 }
								 else
								 {
									 queryCount.setString(j, (String)value.get(j));
								 }
							 }
							 realcount = ((Long)(queryCount.uniqueResult()))
											   .longValue();
							 
							 // Only the count is added, so this result has a single element.
							 result.add(Long.valueOf(realcount));
			  
				    	session.close();
	
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + result);
						return result;
					  }
			 };
			 
			 List returnList = this.getHibernateTemplate().executeFind(callback);
			 
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + returnList);
			 return returnList;
	 }
	 
	 
	 /**
	  * Runs two queries with the same conditions and parameters: a count over all matches and a
	  * page of Cert rows. It returns [Long total, CertInfo[] page], and the page entry is null
	  * when no row falls in the page.
	  */
	 public List query(final CertQueryParams cert, final int fromIndex, final int rowCount, final boolean exactQuery)
	 {
		 long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:" + "CertQueryParams cert=" + cert + ", int fromIndex=" + fromIndex + ", int rowCount=" + rowCount + ", boolean exactQuery=" + exactQuery);
		 HibernateCallback callback = new HibernateCallback() {
					  public Object doInHibernate(Session session) throws
							  HibernateException, SQLException {
						long beginTime = System.currentTimeMillis();
						log.info("BEGIN INPARAM:" + "Session session=" + session);
							 List result = new ArrayList();
							 String querySql = "from Cert as c ";
							 String orderSql = " order by c.createTime desc ";
							 String countSql = "select count(*) from Cert c ";
							 String isfilterFlag = cert.getFilterFlag();
							 
				  		 		String condSql = "";
							 if (isfilterFlag!=null && isfilterFlag.equalsIgnoreCase("false")){
								 condSql = "where 1=1";
							 }
							 else{
								 condSql = "where 1=1 and c.isWaiting='0'";
							 }
							 int i = 0;
							 CertInfo[] records = null;
							 long realcount = 0;
							 boolean orderby = true;
							 //读取后台配置文件中的参数R23
							 InternalConfig internalConfig = InternalConfig.getInstance();
							 // Ordering by createTime descending is added only when the internal
							 // config value R23 equals true, ignoring case.
							 if("true".equalsIgnoreCase(internalConfig.getValue("R23")))
							 {
								 orderby = true;
							 }
							 else
							 {
								 orderby = false;
							 }
							 
							if (cert == null)
							{
								long endTime = System.currentTimeMillis() - beginTime;
								log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + result);
								return result;
							}
							Map value = new HashMap();
							Map type = new HashMap();
											 
									 boolean useOptTime = cert.isUseOpttime();
									 if(useOptTime){
										 String createTimeBegin = cert.getCreateTimeBegin();
										 if(createTimeBegin != null && !createTimeBegin.equals("")){
											 condSql = condSql + " and c.createTime" + ">=?  ";
											 type.put(i, "S");
											 value.put(i++, createTimeBegin);
										 }
										 String createTimeEnd = cert.getCreateTimeEnd();
										 if(createTimeEnd != null && !createTimeEnd.equals("")){
											 condSql = condSql + " and c.createTime" + "<=?  ";
											 type.put(i, "S");
											 value.put(i++, createTimeEnd);
										 }
									 }
									 
									 String ctmlName = cert.getCtmlName();
									 if (ctmlName!=null&&!ctmlName.equals("")){
										 //支持多个的多证策略名称查询。
										 String[] ctmls = null;
										 ctmls = ctmlName.split("\\|");
										 if (ctmls.length!=1){
											 String sql_piece_in = "";
											 for (int xi=0; xi<ctmls.length; xi++){
												 sql_piece_in = sql_piece_in + ",?";
												 type.put(i, "S");
												 value.put(i++, ctmls[xi]);
											 }
											 sql_piece_in = sql_piece_in.substring(1);
											 condSql = condSql + " and c.ctmlName in (" + sql_piece_in + ")";
										 }
										 else{
											 condSql = condSql + " and c.ctmlName" + "=?  ";
											 type.put(i, "S");
											 value.put(i++, ctmlName);
										 }
									 }
									 
									 String certStatus = cert.getCertStatus();
									 if (certStatus!=null&&!certStatus.equals("")){
										 //支持多个的证书状态查询。
										 String[] vals = null;
										 vals = certStatus.split("\\|");
										 if (vals.length!=1){
											 String sql_piece_in = "";
											 for (int xi=0; xi<vals.length; xi++){
												 sql_piece_in = sql_piece_in + ",?";
												 type.put(i, "S");
												 value.put(i++, vals[xi]);
											 }
											 sql_piece_in = sql_piece_in.substring(1);
											 condSql = condSql + " and c.status in (" + sql_piece_in + ")";
										 }
										 else{
											 condSql = condSql + " and c.status" + "=?  ";
											 type.put(i, "S");
											 value.put(i++, certStatus);
										 }
									 }
									 
									 String subject = cert.getSubject();
									 if(subject != null && !subject.equals("")){
										 if (exactQuery==false){
											 DBConfigBean dbConfigBean = DBConfigBean.getInstance();
											  String dbtype = dbConfigBean.getDbType().toUpperCase();
											  // For a GBASE database the LIKE gets no ESCAPE
											  // clause. Other databases declare backslash as the
											  // escape character, matching what setEscape4
											  // inserts.
											  if (dbtype.equalsIgnoreCase("GBASE")){
												  condSql=condSql +" and c.subjectUpper"+" like ? " ;
											  }else{
												  condSql=condSql +" and c.subjectUpper"+" like ?  escape '\\'  " ;
											  }
											 
											 type.put(i, "S");
											 value.put(i++, "%"+setEscape4(subject.toUpperCase())+"%");
										 }
										 else{
											 condSql=condSql +" and c.subjectUpper"+"=?";
											 type.put(i, "S");
											 value.put(i++, subject.toUpperCase());
										 }
									 }
									 
									 String commonname = cert.getCommonname();
									 if(commonname != null && !commonname.equals("")){
										 condSql = condSql + " and c.commonName" + "=?  ";
										 type.put(i, "S");
										 value.put(i++, commonname);
									 }
									 
									 String applicant = cert.getApplicant();
									 if(applicant != null && !applicant.equals("")){
										 condSql = condSql + " and c.applicant" + "=?  ";
										 type.put(i, "S");
										 value.put(i++, applicant.toUpperCase());
									 }
									 
									 String certSN = cert.getCertSN();
									 if(certSN != null && !certSN.equals("")){
										 condSql = condSql + " and c.certSN" + "=?  ";
										 type.put(i, "S");
										 value.put(i++, certSN.toUpperCase());
									 }						
									 
									 String cpdid = cert.getCpdid();
									 if(cpdid != null && !cpdid.equals("")){
										 condSql = condSql + " and c.cdpid" + "=?  ";
										 type.put(i, "I");
										 value.put(i++, cpdid);
									 }
									 
									 String notBefore = cert.getNotBefore();
									 if(notBefore != null && !notBefore.equals("")){
										 condSql = condSql + " and c.notbefore" + "=?  ";
										 type.put(i, "L");
										 value.put(i++, notBefore);
									 }
									 
									 String notAfter = cert.getNotAfter();
									 if(notAfter != null && !notAfter.equals("")){
										 condSql = condSql + " and c.notafter" + "=?  ";
										 type.put(i, "L");
										 value.put(i++, notAfter);
									 }
									 
									 String validity = cert.getValidity();
									 if(validity != null && !validity.equals("")){
										 condSql = condSql + " and c.validity" + "=?  ";
										 type.put(i, "I");
										 value.put(i++, validity);
									 }
									 
									 String isvalid = cert.getIsvalid();
									 if(isvalid != null && !isvalid.equals("")){
										 condSql = condSql + " and c.isValid" + "=?  ";
										 type.put(i, "L");
										 value.put(i++, isvalid);
									 }
							 
							 countSql = countSql + condSql;
							 Query queryCount = null;
							 try
							 {
								 queryCount = session.createQuery(countSql);
							 }
							 catch(Exception e)
							 {
								 log.error("",e);
							 }
							 // This binding loop and the one for the page query must stay in step
							 // with the condition-building code above.
							 for(int j=0;j<i;j++)
							 {
								 String t = (String)type.get(j);
								 if("L".equals(t))
								 {
									 queryCount.setLong(j, Long.parseLong((String)value.get(j)));
								 }
								 else
								 if("I".equals(t))
								 {
									 queryCount.setInteger(j, Integer.parseInt((String)value.get(j)));
								 }
								 else
								 {
									 queryCount.setString(j, (String)value.get(j));
								 }
							 }
							 realcount = ((Long)(queryCount.uniqueResult()))
											   .longValue();
							 
							 // The page query reuses condSql, so its placeholders and bindings are
							 // the same as the count query's.
							 querySql = querySql + condSql;
							 if(orderby)
							   querySql = querySql + orderSql;
			  
							   Query query = null;
							   try
							   {
								   query = session.createQuery(querySql);
							   }
							   catch(Exception e) 
							   {
								   log.error("",e);
							   }
							   for(int j=0;j<i;j++)
							   {
								 String t = (String)type.get(j);
								 if("L".equals(t))
								 {
								     query.setLong(j, Long.parseLong((String)value.get(j)));
								 }
								 else
								 if("I".equals(t))
								 {
									 query.setInteger(j, Integer.parseInt((String)value.get(j)));
								 }
								 else
								 {
									 query.setString(j, (String)value.get(j));
								 }
							   }
				    	
				    	// fromIndex is one-based here: 1 and below map to row 0, and larger values
				    	// have one subtracted. Example: fromIndex 21 with rowCount 10 sets
				    	// firstResult 20 and returns the 21st to 30th matches. rowCount 0 returns
				    	// all matches.
				    	int tmpfromIndex = fromIndex;
						if (rowCount != 0)
						{
							if(tmpfromIndex <= 0)
								tmpfromIndex = 0;
							else
								tmpfromIndex -= 1;
							
							query.setFirstResult(tmpfromIndex);
							query.setMaxResults(rowCount);
						}
						
						List certInfos = query.list();
			  
						if (certInfos!=null && certInfos.size()>0)
						{
						  // Each Cert is copied field by field into a CertInfo. cdpid is unboxed
						  // with longValue and isWaiting is converted with toString.
						  records = new CertInfo[certInfos.size()];
						  for(int k=0;k<certInfos.size();k++)
						  {
							Cert cert = (Cert)certInfos.get(k);
							records[k] = new CertInfo();
							records[k].setCertSN(cert.getCertSN());
							records[k].setDoublecertsn(cert.getDoubleCertSN());
							records[k].setSubject(cert.getSubject());
							records[k].setCommonname(cert.getCommonName());
							records[k].setNotBefore(cert.getNotbefore());
							records[k].setNotAfter(cert.getNotafter());
							records[k].setValidity(cert.getValidity());
							records[k].setAuthCode(cert.getAuthCode());
							records[k].setCdpid(cert.getCdpid().longValue());
							records[k].setCtmlName(cert.getCtmlName());
							records[k].setCertStatus(cert.getStatus());
							records[k].setCreateTime(cert.getCreateTime());							
							records[k].setApplicant(cert.getApplicant());
							records[k].setOldSN(cert.getOldSN());	
							Character iswaiting = cert.getIsWaiting();
							records[k].setIswaiting(iswaiting.toString());
							records[k].setCa_id(cert.getCa_id());
							records[k].setCatype(cert.getCatype());
						  }
						}
		
						 // Index 0 is the total over all matching rows, not the page size, and
						 // index 1 is the page or null.
						 result.add(Long.valueOf(realcount));
						 result.add(records);
				    	session.close();
	
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + result);
						return result;
					  }
			 };
			 
			 List returnList = this.getHibernateTemplate().executeFind(callback);
			 
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + returnList);
			 return returnList;
	 }
	 
	 /**
		 * 对于参数值中的特殊字符进行修改，以便于可以在oracle中被当成普通字符执行;
		 * 加入处理数据库有回执(escape)命令;
		 *
		 * @param dn
		 * @return
		 */
		protected String setEscape4(String dn) {
			long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:" + "String dn=" + dn);
			// Backslashes are doubled first, so the backslashes added for % and _ afterwards are
			// not doubled again. Example: 50%_OFF becomes 50\%\_OFF, and a\b becomes a\\b.
			if (dn.indexOf("\\") >= 0) {
				dn = dn.replaceAll("\\\\", "\\\\\\\\");
			}
			if (dn.indexOf("%") >= 0) {
				dn = dn.replaceAll("%", "\\\\%");
			}
			if (dn.indexOf("_") >= 0) {
				dn = dn.replaceAll("_", "\\\\_");
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + dn);
			return dn;
		}

	 /** (non-Javadoc)
	 * 创建动态更新证书表
	 * @param notafterPram
	 * @param certStatus
	 * @return
	 */
 	public synchronized int countBatchCertUpdateCertSize(final long notafterPram,final String certStatus)
		{
			 // Counts by loading every matching Cert and returning the list size rather than
			 // issuing a count query, so memory use grows with the number of matches.
			 long beginTime = System.currentTimeMillis();
			 log.info("BEGIN INPARAM:" + "long notafterPram=" + notafterPram + ", String certStatus=" + certStatus);
			 HibernateCallback callback = new HibernateCallback() {
						  public Object doInHibernate(Session session) throws
								  HibernateException, SQLException {
							long beginTime = System.currentTimeMillis();
							log.info("BEGIN INPARAM:" + "Session session=" + session);

							 StringBuffer sqlBuffer = new StringBuffer();

							 sqlBuffer.append("select cert from Cert cert where 1=1");

							 sqlBuffer.append(" and cert.notafter>:notafterPram ");
							 // certStatus must be non-null. Only Use, Hold and Undown add a status
							 // filter, and any other value counts all unexpired certificates. The
							 // same check guards the binding below, so the clause and its
							 // parameter always appear together.
							 if(certStatus.equals("Use") || certStatus.equals("Hold") || certStatus.equals("Undown")){
							 	sqlBuffer.append(" and cert.status =:certStatus");
							 }
							 Query certQuery = session.createQuery(sqlBuffer.
																   toString());

							 // notafterPram is bound as a Long and compared with strict
							 // greater-than.
							 certQuery.setParameter("notafterPram", Long.
													valueOf(notafterPram));
							 if(certStatus.equals("Use") || certStatus.equals("Hold") || certStatus.equals("Undown")){
							 	certQuery.setParameter("certStatus", certStatus);
							 }
							 Object returnObject = certQuery.list();

							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
							return returnObject;
						  }
				 };

				 List results = this.getHibernateTemplate().executeFind(callback);
				 int returnint = results.size();
				 long endTime = System.currentTimeMillis() - beginTime;
				 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int=" + returnint);
				 return returnint;
		 	}


	 /** (non-Javadoc)
	 * 取有效期(notAfter)大于设定时间(notafterPram)的证书
	 * @param notafterPram
	 * @param startNo
	 * @param batchNo
	 * @return
	 * 创建动态更新证书表
	 */
	public synchronized List getBatchCertUpdateList(final long notafterPram,final String certStatus,final int startNo, final int batchNo)
		{
			 long beginTime = System.currentTimeMillis();
			 log.info("BEGIN INPARAM:" + "long notafterPram=" + notafterPram + ", String certStatus=" + certStatus + ", int startNo=" + startNo + ", int batchNo=" + batchNo);
			 HibernateCallback callback = new HibernateCallback() {
						  public Object doInHibernate(Session session) throws
								  HibernateException, SQLException {
							long beginTime = System.currentTimeMillis();
							log.info("BEGIN INPARAM:" + "Session session=" + session);
							 StringBuffer sqlBuffer = new StringBuffer();

							 sqlBuffer.append("select cert from Cert cert where 1=1");

							 sqlBuffer.append(" and cert.notafter>:notafterPram ");
							 // Same status rule as countBatchCertUpdateCertSize, so for equal
							 // arguments the pages together cover the rows that method counts.
							 if(certStatus.equals("Use") || certStatus.equals("Hold") || certStatus.equals("Undown")){
							 	sqlBuffer.append(" and cert.status =:certStatus");
							 }
							 Query certQuery = session.createQuery(sqlBuffer.
																   toString());

							 certQuery.setParameter("notafterPram",Long.
													valueOf(notafterPram));
							 if(certStatus.equals("Use") || certStatus.equals("Hold") || certStatus.equals("Undown")){
							 	certQuery.setParameter("certStatus", certStatus);
							 }
							 // startNo is a zero-based offset and batchNo the page size. With no
							 // ORDER BY, stable pages depend on the database returning rows in a
							 // consistent order.
							 certQuery.setFirstResult(startNo);
							 certQuery.setMaxResults(batchNo);

							 Object returnObject = certQuery.list();

							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
							return returnObject;
						  }
				 };

				 List certList = this.getHibernateTemplate().executeFind(
						 callback);

				// An empty result returns the shared immutable Collections.EMPTY_LIST, so callers
				// must not add to it.
				if(certList == null || certList.size() == 0)
				{
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + Collections.EMPTY_LIST);
					return Collections.EMPTY_LIST;
				}
				List certInfoList = new ArrayList(certList.size());

				for(int i=0;i<certList.size();i ++)
				{
					Cert cert = (Cert)certList.get(i);
					// Conversion to CertInfo is left to CertOptTools.cert2CertInfo, not the
					// field-by-field copy used in query().
					CertInfo certInfo = CertOptTools.cert2CertInfo(cert);
					certInfoList.add(certInfo);
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + certInfoList);
				return certInfoList;
		 	}

		 	/** (non-Javadoc)
			 * 创建动态更新中取证书最大序列号
			 * @return
			 * 创建动态更新证书表
			 */
			public synchronized Long getMaxCertSN()
			{
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:");
				 HibernateCallback callback = new HibernateCallback() {
							  public Object doInHibernate(Session session) throws
									  HibernateException, SQLException {
								long beginTime = System.currentTimeMillis();
								log.info("BEGIN INPARAM:" + "Session session=" + session);

								 StringBuffer sqlBuffer = new StringBuffer();

								 // Takes max over the certSN property; the value is read back as a
								 // String and parsed as a decimal long.
								 sqlBuffer.append("select max(certSN) from Cert cert");

								 Query certQuery = session.createQuery(sqlBuffer.
																	   toString());

								 Object returnObject = certQuery.list();

								 long endTime = System.currentTimeMillis() - beginTime;
								 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
								 return returnObject;
							  }
					 };

					 List results = this.getHibernateTemplate().executeFind(callback);

					 // A null max means the table has no rows, and 0 is returned then.
					 if(results.get(0) == null) {
						 long endTime = System.currentTimeMillis() - beginTime;
						 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + 0L);
						 return 0L;
					 }

					 Long returnLong = Long.parseLong((String) results.get(0));

					 long endTime = System.currentTimeMillis() - beginTime;
					 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + returnLong);
					 return returnLong;
			 }

			/** (non-Javadoc)
			 * 创建动态更新中取双证书最大序列号
			 * @return
			 * 创建动态更新证书表
			 */
			public synchronized Long getMaxDoubleCertSN()
			{
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:");
				 HibernateCallback callback = new HibernateCallback() {
							  public Object doInHibernate(Session session) throws
									  HibernateException, SQLException {
								long beginTime = System.currentTimeMillis();
								log.info("BEGIN INPARAM:" + "Session session=" + session);
								 StringBuffer sqlBuffer = new StringBuffer();

								 // Same as getMaxCertSN but over doubleCertSN. Because max skips
								 // nulls, the result is null, and so 0, also when no row has a
								 // double serial.
								 sqlBuffer.append("select max(doubleCertSN) from Cert cert");

								 Query certQuery = session.createQuery(sqlBuffer.
																	   toString());

								 Object returnObject = certQuery.list();

								 long endTime = System.currentTimeMillis() - beginTime;
								 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object=" + returnObject);
								 return returnObject;
							  }
					 };

					 List results = this.getHibernateTemplate().executeFind(callback);
					 if(results.get(0) == null) {
						 long endTime = System.currentTimeMillis() - beginTime;
						 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + 0L);
						 return 0L;
					 }

					 Long returnLong = Long.parseLong((String) results.get(0));

					 long endTime = System.currentTimeMillis() - beginTime;
					 log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + returnLong);
					 return returnLong;
			 	}

			/**
			 * 返回指定CA类型下最大的Cdpid号
			 * @return
			 */
			public int getMaxCdpID(String caType)
			{
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:" + "String caType=" + caType);
				// Same query as getMaxCdpID() limited to one catype through a positional
				// parameter. The result is unboxed from Integer directly.
				String hsql = "select max(cert.cdpid) from cn.com.talvevo.pki.ca.cert.dao.model.Cert cert where cert.catype=?";
				List list = this.getHibernateTemplate().find(hsql, caType);
				int maxCdpID = ((Integer)list.get(0)).intValue();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int=" + maxCdpID);
				return maxCdpID;
			}
}

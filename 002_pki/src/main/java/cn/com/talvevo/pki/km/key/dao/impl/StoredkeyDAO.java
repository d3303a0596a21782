/*
 * Stores, fetches and removes Storedkey rows through Spring's Hibernate support, and reports key
 * counts. persist stamps the current generation time and pads mid-length private key strings to a
 * fixed width through pad. findReuqireKey hands out one key of a given algorithm and size and then
 * deletes it through delete, so each stored key is given out once. findRequireKeyList only reads,
 * and getCountForKeyInfoApply builds a SQL count query on the fly and runs it over the session's
 * raw JDBC connection. Every public method logs its inputs on entry and its elapsed milliseconds
 * on exit.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.IStoredkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;
import cn.com.talvevo.pki.km.key.dao.model.Storedkey;
import cn.com.talvevo.pki.km.util.DateTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * getHibernateTemplate() only works after HibernateDaoSupport has been given a SessionFactory or
 * HibernateTemplate, normally when the bean is wired.
 */
public class StoredkeyDAO extends HibernateDaoSupport implements
		IStoredkeyDAO {

	private static final Logger log = LoggerFactory.getLogger(StoredkeyDAO.class);

	// fixed width the private key string is padded to
	private static final int PADS_LENGTH = 1000 * 2 + 1;

	public void persist(Storedkey transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Storedkey transientInstance={}",
				transientInstance);

		// Any genTime the caller set is overwritten, so stored keys always carry the time of this
		// call.
		long genTime = DateTools.getNowDateLong();
		transientInstance.setGenTime(genTime);

		String prvKeyStr = transientInstance.getPriKey(); // 私钥
		// Only lengths 1000 through 2000 are padded; for example, a 1500-character key becomes
		// 2001 characters ending in 501 spaces, while 999 or 2001 characters are stored unchanged.
		// A null private key throws NullPointerException here, before anything is written.
		if (prvKeyStr.length() > 999 &&  prvKeyStr.length() < 2001) {
			String padPrvKeyStr = pad(prvKeyStr);
			transientInstance.setPriKey(padPrvKeyStr);
		}

		getHibernateTemplate().persist(transientInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}

	public void attachDirty(Storedkey instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Storedkey instance={}", instance);

		// Inserts a transient instance or updates a detached one; unlike persist, this neither
		// sets genTime nor pads the private key.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}

	public void attachClean(Storedkey instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Storedkey instance={}", instance);

		// LockMode.NONE reattaches a detached instance to the session without a version check or a
		// database lock, treating its state as unchanged.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}

	public void delete(final String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String id={}", id);

		try {
			HibernateCallback callback = new HibernateCallback() {
				// Runs as a bulk HQL delete, so the entity is not loaded first; an id that matches
				// no row deletes nothing and raises no error.
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					long beginTime = System.currentTimeMillis();
					log.info("BEGIN INPARAM:Session session={}", session);

					//HQL
					final String hsql = "delete from cn.com.talvevo.pki.km.key.dao.model.Storedkey storedkey where storedkey.id=?";
					Query query = session.createQuery(hsql);
					query.setString(0, id);
					// 设置参数结束 		
					Object obj = query.executeUpdate();

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:{}" +
						" OUTPARAM:Object={}",
						endTime, obj);

					return obj;
				}
			};
			getHibernateTemplate().execute(callback);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}
    
	public Storedkey merge(Storedkey detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Storedkey detachedInstance={}",
				detachedInstance);

		// merge copies the detached state onto a managed instance and returns that instance;
		// callers should keep using the returned object rather than the argument.
		Storedkey result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{}" +
			" OUTPARAM:Storedkey={}",
			endTime, result);

		return result;
	}

	public Storedkey findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:java.lang.String id={}",
				id);

		// get returns null when no row has this id rather than throwing.
		Storedkey instance = (Storedkey) getHibernateTemplate().get(
				"cn.com.talvevo.pki.km.key.dao.model.Storedkey", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{}" +
			" OUTPARAM:Storedkey={}",
			endTime, instance);

		return instance;
	}
    
    public List<Storedkey> findByExample(Storedkey instance) {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:Storedkey instance={}",
    			instance);

    	// Matches on the example's non-null property values only, so leaving a field null removes
    	// it from the filter.
    	List<Storedkey> results = getHibernateTemplate().findByExample(instance);
    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:{}" +
    		" OUTPARAM:List<Storedkey>={}",
    		endTime, results);

    	return results;
    }
    
	/**
	 * Synchronized on this DAO instance so that two calls on the same bean cannot interleave their
	 * select and delete steps.
	 */
	public synchronized Storedkey findReuqireKey(String keyAlg, int keySize) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String keyAlg={}, int keySize={}",
				keyAlg, keySize);

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session={}", session);

				//HQL
				final String hsql = "from cn.com.talvevo.pki.km.key.dao.model.Storedkey storedkey where storedkey.keyAlg=? and storedkey.keySize=?";
				Query query = session.createQuery(hsql);
				query.setString(0, keyAlg);
				query.setInteger(1, keySize);
				// Only one matching row is fetched; which one is not fixed, since the query has no
				// ordering.
				query.setMaxResults(1);
            // 设置参数结束 		
   				List list = query.list();

   				long endTime = System.currentTimeMillis() - beginTime;
   				log.info("END TOTALTIME:{}"+
   					" OUTPARAM:Object={}",
   					endTime, list);

   				return list;
   			}
   		};
   		// executeFind requires the callback to return a List, which the inner doInHibernate does.
   		List list = getHibernateTemplate().executeFind(callback);
   		Storedkey result = null;
   		if (list != null && list.size() > 0) {
   			result = (Storedkey) list.get(0);
   			//删除
   			this.delete(result.getId());
   		}
   		
   		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:{}" +
        		" OUTPARAM:Storedkey={}",
        		endTime, result);

        return result;
    }
    
	/**
	 * Same filter as findReuqireKey, but up to maxCount rows are returned and none are deleted.
	 */
	public List<Storedkey> findRequireKeyList(final String keyAlg, final int keySize, final int maxCount) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String keyAlg={}, int keySize={}, int maxCount={}",
				new Object[] {keyAlg, keySize, maxCount});

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session={}", session);

				//HQL
				final String hsql = "from cn.com.talvevo.pki.km.key.dao.model.Storedkey storedkey where storedkey.keyAlg=? and storedkey.keySize=?";
				Query query = session.createQuery(hsql);
				query.setString(0, keyAlg);
				query.setInteger(1, keySize);
				query.setMaxResults(maxCount);
				// 设置参数结束 		
				List list = query.list();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:{}" +
					" OUTPARAM:Object={}",
					endTime, list);

				return list;
			}
      };
      List<Storedkey> list = getHibernateTemplate().executeFind(callback);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:{}" +
      		" OUTPARAM:List<Storedkey>={}",
      		endTime, list);

      return list;
	}
    
	/**
	 * Returns StatisticKey objects despite the raw List type, one per result row holding
	 * algorithm, size and count.
	 */
	public List getCountForKeyInfoApply(final Map queryInfo) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Map queryInfo={}", queryInfo);
		
		  HibernateCallback callback = new HibernateCallback() {
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
        	long beginTime = System.currentTimeMillis();
        	log.info("BEGIN INPARAM:Session session={}",
        			session);
        	
        	String sqlSelect = null,
        		   sqlWhere = "where 1=1",
        		   sqlGroup = "";
        	final BackDBConfigBean dbConfig = BackDBConfigBean.getInstance();
        	// The Oracle branch adds a first_rows optimizer hint; the table name is compared
        	// without regard to case, so other databases get the lower-case name.
        	if ("oracle".equalsIgnoreCase(dbConfig.getBdbType())) {
        		sqlSelect = "select /*+first_rows*/ " +
        			     "storedKey.keyAlg, storedKey.keySize, count(storedkey.id) from storedKey";
        	} else {
        		sqlSelect = "select storedKey.keyAlg, storedKey.keySize, count(storedKey.id) from storedkey storedKey";
        	}

            // values bound to the ? placeholders of the where clause, in order
            List<Object> paramList = new ArrayList<Object>();
            // Each filter appends its placeholders in the same order that it adds values to
            // paramList, which keeps placeholder positions and bound values aligned.
            if (queryInfo.get("whereKeyAlgo") != null) {
            	sqlWhere += " and storedKey.keyAlg=?";
            	paramList.add(queryInfo.get("whereKeyAlgo"));
            }
            if (queryInfo.get("whereKeySize") != null) {
            	sqlWhere += " and storedKey.keySize=?";
            	paramList.add(queryInfo.get("whereKeySize"));
            }
            // The time range applies only when both bounds are present; a start time without an
            // end time, or the reverse, is ignored.
            if (queryInfo.get("whereStartTime") != null && queryInfo.get("whereEndTime") != null) {
           		sqlWhere += " and storedKey.genTime" +
           			        " between ? and ?";
           		paramList.add(queryInfo.get("whereStartTime"));
           		paramList.add(queryInfo.get("whereEndTime"));
            }
            // Grouping keys are tested only for being non-null, and their values are ignored;
            // setting both groupKeyAlgo and groupKeySize gives "group by storedKey.keyAlg,
            // storedKey.keySize".
            if (queryInfo.get("groupKeyAlgo") != null) {
            	if (sqlGroup.length() == 0) { //为空
            		sqlGroup = "group by storedKey.keyAlg";
            	} else {
            		sqlGroup += ", storedKey.keyAlg";
            	}
            }
            if (queryInfo.get("groupKeySize") != null) {
            	if (sqlGroup.length() == 0) { //为空
            		sqlGroup = "group by storedKey.keySize";
            	} else {
            		sqlGroup += ", storedKey.keySize";
            	}
            }
            if (queryInfo.get("groupTimeType") != null) {
            	if (sqlGroup.length() == 0) { //为空
            		sqlGroup = "group by storedKey.genTime";
            	} else {
            		sqlGroup += ", storedKey.genTime";
            	}
            }
            // For example, whereKeyAlgo set to "RSA" with groupKeyAlgo set gives "select ... from
            // storedkey storedKey where 1=1 and storedKey.keyAlg=? group by storedKey.keyAlg",
            // with "RSA" bound to the single placeholder.
            String sql = sqlSelect + " " + sqlWhere + " " + sqlGroup;

            // Plain JDBC is used on the session's own connection because the query is native SQL
            // assembled as text rather than HQL.
            Connection connection = session.connection();
            PreparedStatement st = connection.prepareStatement(sql);
            for (int i = 0; i < paramList.size(); i++) {
            	// JDBC parameter indexes start at 1, hence i + 1.
            	st.setObject(i + 1, paramList.get(i));
            }
            ResultSet rs = st.executeQuery();
            List<StatisticKey> statisticKeyList = new ArrayList<StatisticKey>();
            while (rs.next()) {
            	StatisticKey statisticKey = new StatisticKey();
            	// Columns are read by position, so they must follow the select order: algorithm,
            	// size, count.
            	statisticKey.setKeyAlgo(rs.getString(1));
            	statisticKey.setKeySize(rs.getInt(2));
            	statisticKey.setKeyCount(rs.getLong(3));

            	statisticKeyList.add(statisticKey);
            }
    
            rs.close();
            st.close();
            connection.close();

            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:{}" +
            		" OUTPARAM:Object={}",
            		endTime, statisticKeyList);

            return statisticKeyList;
        }
 		};
    	List<StatisticKey> statisticKeyList = (List<StatisticKey>) getHibernateTemplate().execute(callback);

	    long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END TOTALTIME:{}" +
	    		" OUTPARAM:List={}",
	    		endTime, statisticKeyList);
	
	    return statisticKeyList;
	}

	/**
	 * Copies the string's bytes, in the platform default charset, into a 2001-byte buffer filled
	 * with spaces, then decodes it back. If the byte length exceeds 2001, arraycopy throws
	 * IndexOutOfBoundsException; with one byte per character, persist's 2000-character limit keeps
	 * it within range.
	 */
	private String pad(String str) {
		long beginTime = System.currentTimeMillis();
		// Only the length is logged, so the key text is not written to the log.
		log.info("BEGIN INPARAM:String str.length={}", str.length());

		byte[] data = str.getBytes();
		byte[] padData = new byte[PADS_LENGTH];
		Arrays.fill(padData, (byte) ' ');
		System.arraycopy(data, 0, padData, 0, data.length);
		String returnString = new String(padData);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{}" +
			" OUTPARAM:String.length={}",
			endTime, returnString.length());

		return returnString;
	}
	
		      }

/*
 * Counts keys in the archivedkey, storedkey and currentkey tables, either as one total or grouped
 * by key algorithm and key size, with the two caId variants limited to one caid. Every public
 * method builds an anonymous HibernateCallback and hands it to getHibernateTemplate().execute,
 * which calls doInHibernate with a Session. The callback reads the database type from that table's
 * config singleton, picks the Oracle-hinted or plain SQL, runs it with raw JDBC over
 * session.connection() and returns a Long or a List of StatisticKey. The outer method and the
 * callback each log their own BEGIN and END lines with elapsed milliseconds.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.IKeyCountDAO;
import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * 对密钥统计的DAO层实现
 *
 */
public class KeyCountDAO extends HibernateDaoSupport implements IKeyCountDAO{

	/**
	 * Static, so the anonymous callbacks reach it through the enclosing class as well as the outer
	 * methods.
	 */
	private static final Logger log = LoggerFactory.getLogger(KeyCountDAO.class);
	
	/**
	 * 获取归档密钥总数
	 * @return 密钥总数
	 */
	@Override
	public long getArchivedKeyCount() {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		// The INPARAM list is empty because the method takes no arguments.
		log.info("BEGIN INPARAM:");
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // Called from inside execute with the Session the template supplies; the Object it
            // returns is what the outer method casts back to Long.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		// This beginTime shadows the outer one, so the callback's END line times only the
        		// work inside doInHibernate.
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
				ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
				// The literal is the receiver, so a null type from the config falls to the plain
				// SQL instead of throwing, and the match ignores case, so "Oracle" and "ORACLE"
				// both pick the hinted query. Only ArchiveDBConfigBean's type decides this,
				// matching the archivedkey table read here.
				if ("oracle".equalsIgnoreCase(dbConfig.getAdbType())) {
                	//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ count(keyid) from archivedkey";
				}
				else {
					// count(keyid) counts only rows whose keyid is not null, unlike count(*),
					// which would count every row.
					sql = "select count(keyid) from archivedkey";
	            }
				
            	// The JDBC connection is taken from the Hibernate session, so the SQL names the
            	// table directly rather than going through Hibernate's mapping.
            	Connection connection = session.connection();
				Statement st = connection.createStatement();
				//通过创建statement对象实现sql语句的查询
				ResultSet rs = st.executeQuery(sql);
				// A count with no GROUP BY yields exactly one row, holding 0 on an empty table, so
				// one next() call reaches the result without a loop.
				rs.next();
				// JDBC column indexes start at 1; column 1 is the only one selected, the count.
				long count = rs.getLong(1);
				rs.close();
				st.close();
				connection.close();
				// Boxed because doInHibernate must return an Object.
				Object returnObject = new Long(count);

                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };
        
        // 执行查询并取得返回结果
        Long keyCount = (Long) getHibernateTemplate().execute(callback);
        
        // This span brackets the whole execute call, callback included, so it is never shorter
        // than the time the callback logged.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + keyCount);
        // The Long from the callback is auto-unboxed to the primitive return type here.
        return keyCount;
	}

	/**
	 * 获取存储密钥的总数
	 * @return 密钥总数
	 */
	@Override
	public long getStoredKeyAllCount() {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // Same flow as getArchivedKeyCount, but over storedkey, counting the id column, with
            // the hint chosen from BackDBConfigBean's getBdbType.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		BackDBConfigBean dbConfig = BackDBConfigBean.getInstance();
				if ("oracle".equalsIgnoreCase(dbConfig.getBdbType())) {
                	//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ count(id) from storedkey";
                }
				else {
					// StoredKeyCountDAO.getStoredKeyAllCount runs this same SQL under the same
					// config check, so both return the same total.
					sql = "select count(id) from storedkey";
	            }

				Connection connection = session.connection();
				Statement st = connection.createStatement();
				//通过创建statement对象实现sql语句的查询
				ResultSet rs = st.executeQuery(sql);
				rs.next();
				long count = rs.getLong(1);
				rs.close();
				st.close();
				connection.close();

				Object returnObject = new Long(count);

                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };
        
        // 执行查询并取得返回结果
        Long keyCount = (Long) getHibernateTemplate().execute(callback);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + keyCount);
        return keyCount;
	}

	/**
	 * 获取当前密钥总数
	 * @return 密钥总数
	 */
	@Override
	public long getCurrentKeyCount() {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // Same flow as getArchivedKeyCount, but over currentkey, with the hint chosen from
            // CurrentDBConfigBean's getCdbType.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		CurrentDBConfigBean dbConfig = CurrentDBConfigBean.getInstance();
				if ("oracle".equalsIgnoreCase(dbConfig.getCdbType())) {
                	//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ count(keyid) from currentkey";
                }
				else {
					sql = "select count(keyid) from currentkey";
	            }
				
				Connection connection = session.connection();
				Statement st = connection.createStatement();
				//通过创建statement对象实现sql语句的查询
				ResultSet rs = st.executeQuery(sql);
				rs.next();
				long count = rs.getLong(1);
				rs.close();
				st.close();
				connection.close();
				
				Object returnObject = new Long(count);

                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };
        
        // 执行查询并取得返回结果
        Long keyCount = (Long) getHibernateTemplate().execute(callback);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + keyCount);
        return keyCount;
	}

	/**
	 * 根据颁发机构ID按密钥算法和长度统计归档密钥数量
	 * @param caId 定义的颁发机构
	 * @return StatisticKey的集合
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<StatisticKey> getArchivedKeyCountByCAID(final String caId) {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		// caId is written by string concatenation, so a null value shows in the log as "null".
		log.info("BEGIN INPARAM:String caId=" + caId);
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // The callback can read caId only because the method parameter is declared final.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
				// The grouped query returns one row per distinct (keyalg, keysize) pair among the
				// archived keys of that caid.
				if ("oracle".equalsIgnoreCase(dbConfig.getAdbType())) {
                	//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ keyalg, keysize, count(keyid) from archivedkey where caid=?"
							+ " group by keyalg, keysize";
                }
				else {
					sql = "select keyalg, keysize, count(keyid) from archivedkey where caid=?"
							+ " group by keyalg, keysize";
	            }
				
				Connection connection = session.connection();
				// A PreparedStatement binds caId to the single ? placeholder, so the value never
				// becomes part of the SQL text.
				PreparedStatement st = connection.prepareStatement(sql);
				//通过预编译语句绑定颁发机构ID实现sql语句的查询
				st.setString(1, caId);
				ResultSet rs = st.executeQuery();
				// Stays empty when no archived key has this caid, so the caller gets an empty
				// list, not null.
				List<StatisticKey> statisticKeyList = new ArrayList<StatisticKey>();
				// No ORDER BY is given, so list order is whatever order the database returns the
				// groups in. Example: archived keys RSA/2048, RSA/2048 and SM2/256 for one caid
				// give two entries, RSA 2048 with count 2 and SM2 256 with count 1.
				while (rs.next()) {
					StatisticKey statisticKey = new StatisticKey();
					statisticKey.setKeyAlgo(rs.getString(1));
					// Per JDBC, getInt returns 0 for SQL NULL, so a group whose keysize is null
					// appears with size 0, while getString keeps a null keyalg as null.
					statisticKey.setKeySize(rs.getInt(2));
					statisticKey.setKeyCount(rs.getLong(3));
					statisticKeyList.add(statisticKey);
            	}
				rs.close();
				st.close();
				connection.close();
				
				// The list's toString, one entry per StatisticKey, is what the END log line below
				// prints.
				Object returnObject = statisticKeyList;

                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };
        
        // 执行查询并取得返回结果
        List<StatisticKey> statisticKeyList = (List<StatisticKey>) getHibernateTemplate().execute(callback);
        
        long endTime = System.currentTimeMillis() - beginTime;
        // The whole list is logged, so this line grows with the number of groups.
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<StatisticKey>=" + statisticKeyList);
		
		return statisticKeyList;
	}

	/**
	 * 按密钥算法和长度统计存储密钥数量
	 * @return StatisticKey的集合
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<StatisticKey> getStoredKeyCountBySizeAndAlg() {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // There is no caid filter here and nothing to bind, so a plain Statement is used.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		BackDBConfigBean dbConfig = BackDBConfigBean.getInstance();
				if ("oracle".equalsIgnoreCase(dbConfig.getBdbType())) {
                	//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ keyalg, keysize, count(id) from storedkey group by keyalg, keysize";
                }
				else {
					// Counting id, the same column as getStoredKeyAllCount, means the counts in
					// this list add up to that total when both read the same table state, since
					// GROUP BY also gathers null keyalg or keysize values into their own groups.
					sql = "select keyalg, keysize, count(id) from storedkey group by keyalg, keysize";
	            }

				Connection connection = session.connection();
				Statement st = connection.createStatement();
				//通过创建statement对象实现sql语句的查询
				ResultSet rs = st.executeQuery(sql);
				// Empty, not null, when storedkey has no rows.
				List<StatisticKey> statisticKeyList = new ArrayList<StatisticKey>();
				while (rs.next()) {
					StatisticKey statisticKey = new StatisticKey();
					statisticKey.setKeyAlgo(rs.getString(1));
					statisticKey.setKeySize(rs.getInt(2));
					statisticKey.setKeyCount(rs.getLong(3));
					statisticKeyList.add(statisticKey);
            	}
				rs.close();
				st.close();
				connection.close();
				
				Object returnObject = statisticKeyList;

                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };
        
        // 执行查询并取得返回结果
        List<StatisticKey> statisticKeyList = (List<StatisticKey>) getHibernateTemplate().execute(callback);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<StatisticKey>=" + statisticKeyList);
		
		// Order follows the database's group order, since the SQL has no ORDER BY.
		return statisticKeyList;
	}

	/**
	 * 根据颁发机构ID按密钥算法和长度统计当前密钥数量
	 * @param caId 定义的颁发机构ID
	 * @return StatisticKey的集合
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<StatisticKey> getCurrentKeyCountByCAID(final String caId) {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caId=" + caId);
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // Same flow as getArchivedKeyCountByCAID, but over currentkey, with the hint chosen
            // from CurrentDBConfigBean's getCdbType.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		CurrentDBConfigBean dbConfig = CurrentDBConfigBean.getInstance();
				if ("oracle".equalsIgnoreCase(dbConfig.getCdbType())) {
                	//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ keyalg, keysize, count(keyid) from currentkey where caid=?"
							+ " group by keyalg, keysize";
                }
				else {
					sql = "select keyalg, keysize, count(keyid) from currentkey where caid=?"
							+ " group by keyalg, keysize";
	            }
				
				Connection connection = session.connection();
				PreparedStatement st = connection.prepareStatement(sql);
				//通过预编译语句绑定颁发机构ID实现sql语句的查询
				st.setString(1, caId);
				ResultSet rs = st.executeQuery();
				// Adding up the counts in this list gives the number of current keys with this
				// caid and a non-null keyid.
				List<StatisticKey> statisticKeyList = new ArrayList<StatisticKey>();
				while (rs.next()) {
					StatisticKey statisticKey = new StatisticKey();
					statisticKey.setKeyAlgo(rs.getString(1));
					statisticKey.setKeySize(rs.getInt(2));
					statisticKey.setKeyCount(rs.getLong(3));
					statisticKeyList.add(statisticKey);
            	}
				rs.close();
				st.close();
				connection.close();
				
				
				Object returnObject = statisticKeyList;
				
                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };	
        
        // 执行查询并取得返回结果
        List<StatisticKey> statisticKeyList = (List<StatisticKey>) getHibernateTemplate().execute(callback);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<StatisticKey>=" + statisticKeyList);
		
		// Empty when the caid has no current keys.
		return statisticKeyList;
	}	
	
}

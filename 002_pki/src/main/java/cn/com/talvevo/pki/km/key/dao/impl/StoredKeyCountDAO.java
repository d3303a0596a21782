/*
 * Counts keys in the storedkey table, either as one total or as one StatisticKey per key algorithm
 * and key size pair, and runs the same SQL as the storedkey methods of KeyCountDAO. Each method
 * wraps its query in a HibernateCallback that getHibernateTemplate().execute runs with a Session.
 * Inside, BackDBConfigBean's getBdbType picks the Oracle-hinted or plain SQL, which then runs over
 * raw JDBC. The outer method and the callback each log BEGIN and END lines with their own elapsed
 * milliseconds.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.IStoredKeyCountDAO;
import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;

import java.sql.Connection;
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
 * 对存储密钥统计的DAO层实现
 *
 */
public class StoredKeyCountDAO extends HibernateDaoSupport implements IStoredKeyCountDAO{

	private static final Logger log = LoggerFactory.getLogger(StoredKeyCountDAO.class);
	
	/**
	 * 获取存储密钥总数
	 * @return 密钥总数
	 */
	@Override
	public long getStoredKeyAllCount() {
		// 记录方法开始执行时间
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 定义一个回调函数
		HibernateCallback callback = new HibernateCallback(){
            // Runs inside execute with the template's Session; the Long it returns becomes the
            // method's result after the cast below.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		
        		BackDBConfigBean DBConfig = BackDBConfigBean.getInstance();
				// The literal is the receiver, so a null type falls to the plain SQL instead of
				// throwing, and case is ignored, so "ORACLE" also matches.
				if ("oracle".equalsIgnoreCase(DBConfig.getBdbType())) {
					//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ count(id) from storedkey";
                }
				else {
					sql = "select count(id) from storedkey";
	            }

				Connection connection = session.connection();
				Statement st = connection.createStatement();
				//通过创建statement对象实现sql语句的查询
				ResultSet rs = st.executeQuery(sql);
				// A count with no GROUP BY returns exactly one row, 0 on an empty table, so a
				// single next() reaches it.
				rs.next();
				long count = rs.getLong(1);
				rs.close();
				st.close();
				connection.close();

				// Boxed because doInHibernate returns Object.
				Object returnObject = new Long(count);

                // 记录方法执行结束时间
                long endTime = System.currentTimeMillis() - beginTime;
            	log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
                return returnObject;
            }
        };
        
        // 执行查询并取得返回结果
        Long keyCount = (Long) getHibernateTemplate().execute(callback);
        
        // This span covers the whole execute call, so it is never shorter than the callback's
        // logged time.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + keyCount);
        // The Long is auto-unboxed to the primitive return type.
        return keyCount;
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
            // The counts across the returned list add up to getStoredKeyAllCount for the same
            // table state, because both count id over every row. Example: stored keys RSA/1024,
            // RSA/2048 and RSA/2048 give entries 1 and 2, summing to the total of 3.
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
            	// 记录方法开始执行时间
            	long beginTime = System.currentTimeMillis();
        		log.info("BEGIN INPARAM:Session session=" + session);
        		String sql = null;
        		BackDBConfigBean DBConfig = BackDBConfigBean.getInstance();
				if ("oracle".equalsIgnoreCase(DBConfig.getBdbType())) {
					//如果数据库类型为oracle则采用first_rows来优化
					sql = "select /*+first_rows*/ keyalg, keysize, count(id) from storedkey group by keyalg, keysize";
                }
				else {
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
					// Per JDBC, a null keysize reads as 0.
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
        // The full list is logged through its toString, so this line grows with the number of
        // groups.
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<StatisticKey>=" + statisticKeyList);
		
		return statisticKeyList;
	}

}

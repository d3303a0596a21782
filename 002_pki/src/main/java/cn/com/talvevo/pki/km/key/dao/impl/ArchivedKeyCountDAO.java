/*
 * Counts archived keys in the archivedkey table, either in total or grouped by algorithm and size
 * for one CA id. It uses plain JDBC on the connection of the Hibernate session that Spring's
 * HibernateTemplate hands to each callback. Both methods build their SQL on each call from the
 * archive database type. For Oracle a first_rows optimizer hint is added, and otherwise the same
 * query runs without it. Each method logs entry and elapsed time both inside its callback and
 * around the template call.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.IArchivedKeyCountDAO;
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
 * <p>Title:归档密钥统计</p>
 */
public class ArchivedKeyCountDAO extends HibernateDaoSupport implements IArchivedKeyCountDAO {
	private static final Logger log = LoggerFactory.getLogger(ArchivedKeyCountDAO.class);

	/**
	 * 归档密钥总数统计
	 */
	public long getArchivedKeyCount() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		HibernateCallback callback = new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log
						.info("BEGIN INPARAM:Session session=" + session);
				String sql = null;
				ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
				// Calling equalsIgnoreCase on the literal means a null database type falls through
				// to the query without the hint instead of throwing.
				if ("oracle".equalsIgnoreCase(dbConfig.getAdbType()))   {
					sql = "select /*+first_rows*/ count(keyid) from archivedkey";
				}else{					
					sql = "select count(keyid) from archivedkey";
				}
				
				Connection connection = session.connection();
				Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery(sql);
				// A count without GROUP BY returns exactly one row, so next() is called once
				// without checking its result. An empty table gives 0.
				rs.next();
				long count = rs.getLong(1);
				rs.close();
				st.close();
				connection.close();
				// The count is boxed so the callback can return it as an Object. The outer method
				// casts it back to Long and unboxes it.
				Object returnObject = new Long(count);
				long endTime = System.currentTimeMillis()- beginTime;
				log.info("END TOTALTIME:"
						+ endTime
						+ " OUTPARAM:Object="
						+ returnObject);
				return returnObject;
			}
		};
		// execute runs the callback with a session and returns its result. The cast holds because
		// this callback returns a Long.
		Long keyCount = (Long) this.getHibernateTemplate().execute(callback);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"
				+ endTime
				+ " OUTPARAM:long=" + keyCount);
		return keyCount.longValue();
	}
	/**
	 * 统计按CAID分的归档密钥数
	 */
	public List<StatisticKey> getArchivedKeyCountByCAID(final String caId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caId=" + caId);
		HibernateCallback callback = new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log
						.info("BEGIN INPARAM:Session session=" + session);
				String sql = null;
				ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
				if ("oracle".equalsIgnoreCase(dbConfig.getAdbType()))   {
					// Grouping by both columns gives one row per algorithm/size pair. For example,
					// rows (RSA,1024), (RSA,1024) and (RSA,2048) for the CA give two results, with
					// counts 2 and 1.
					sql = "select /*+first_rows*/ keyalg, keysize, count(keyid) " +
					"from archivedkey where caid=? group by keyalg, keysize";
				}else{
		  		    sql = "select keyalg, keysize, count(keyid) " +
					"from archivedkey where caid=? group by keyalg, keysize";
				}
			
				Connection connection = session.connection();
				PreparedStatement st = connection.prepareStatement(sql);
				// The CA id is bound as a parameter. A CA with no archived keys yields an empty
				// list, not null.
				st.setString(1, caId);
				ResultSet rs = st.executeQuery();
				List<StatisticKey> statisticKeyList = new ArrayList<StatisticKey>();
				while(rs.next()) {
					StatisticKey statisticKey = new StatisticKey();
					// The column positions follow the SELECT order: algorithm, size, count.
					statisticKey.setKeyAlgo(rs.getString(1));
					statisticKey.setKeySize(rs.getInt(2));
					statisticKey.setKeyCount(rs.getLong(3));
					statisticKeyList.add(statisticKey);
				}
				rs.close();
				st.close();
				connection.close();
				
				long endTime = System.currentTimeMillis()- beginTime;
				log
						.info("END TOTALTIME:"
								+ endTime
								+ " OUTPARAM:Object="
								+ statisticKeyList);
				return statisticKeyList;
			}
		};
		// An unchecked cast, which matches the list the callback builds.
		List<StatisticKey> statisticKeyList = (List<StatisticKey>) this.getHibernateTemplate().execute(callback);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"
				+ endTime
				+ " OUTPARAM:List<StatisticKey>=" + statisticKeyList);
		return statisticKeyList;
	}

	
}

/*
 * Counts rows of the currentkey table through plain JDBC on the Hibernate session's connection,
 * either over the whole table, per key algorithm and size for one CA id, or as one total for one
 * CA id. Each public method builds a HibernateCallback and runs it through
 * getHibernateTemplate().execute, which hands it a session. The callback picks its SQL by the
 * database type in CurrentDBConfigBean (Oracle gets a first_rows hint), reads the ResultSet,
 * closes the result set, statement and connection, and returns a boxed value that the outer method
 * casts back.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.ICurrentKeyCountDAO;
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
 * @description 获得当前密钥数量加载数据的实现类
 */

public class CurrentKeyCountDAO extends HibernateDaoSupport implements
		ICurrentKeyCountDAO {

	private static final Logger log = LoggerFactory
			.getLogger(CurrentKeyCountDAO.class);

	/**
	 * 获取当前所有密钥的统计总数方法
	 */
	public long getCurrentKeyCount() {
		// The outer start time is taken before execute, so the final log covers the template's
		// session handling as well as the query.
		final long t0 = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		HibernateCallback callback = new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long t = System.currentTimeMillis();
				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());
				String sql = null;
				CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean
						.getInstance();

				// The literal comes first, so a null database type falls into the else branch
				// instead of throwing.
				if ("oracle".equalsIgnoreCase(dbConfigBean.getCdbType())) {
					sql = "select /*+first_rows*/ count(keyid) from currentkey";
				} else {
					sql = "select count(keyid) from currentkey";
				}
				Connection conn = session.connection();
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				// A count with no group by always yields exactly one row, so a single next()
				// positions the cursor on it.
				rs.next();
				long count = rs.getLong(1);
				//关闭
				rs.close();
				stmt.close();
				conn.close();
				// doInHibernate must return an Object, so the count is boxed here and unboxed by
				// the caller.
				Object object = new Long(count);
				long t1 = System.currentTimeMillis() - t;
				log.info(new StringBuilder("END TOTALTIME:").append(t1)
						.append(" OUTPARAM:Object=").append(object).toString());
				return object;
			}
		};
		// The cast must match the Long built inside the callback.
		Long keyCount = ((Long) getHibernateTemplate().execute(callback))
				.longValue();
		long t2 = System.currentTimeMillis() - t0;
		log.info(new StringBuilder("END TOTALTIME:").append(t2)
				.append(" OUTPARAM:long=").append(keyCount).toString());
		return keyCount;

	}

	/**
	 * 根据Caid获取统计签发的密钥数量
	 */
	public List<StatisticKey> getCurrentKeyCountByCAID(final String caId) {
		final long t0 = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String caId=").append(caId)
				.toString());
		HibernateCallback callback = new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				long t = System.currentTimeMillis();
				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());
				String sql = null;
				CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean
						.getInstance();

				if ("oracle".equalsIgnoreCase(dbConfigBean.getCdbType())) {
					// Grouping yields one row per algorithm and key size pair, with the CA id
					// bound as a parameter rather than joined into the text.
					sql = "select /*+first_rows*/ keyalg, keysize, count(keyid) from currentkey where caid=? group by keyalg, keysize";
				} else {
					sql = "select keyalg, keysize, count(keyid) from currentkey where caid=? group by keyalg, keysize";
				}
				Connection conn = session.connection();
				PreparedStatement stmt = conn.prepareStatement(sql);
				// The one placeholder is at index 1.
				stmt.setString(1, caId);
				ResultSet rs = stmt.executeQuery();

				// The list stays empty when no key carries this CA id.
				List statisticKeyList = new ArrayList();
				while (rs.next()) {
					StatisticKey statisticKey = new StatisticKey();
					statisticKey.setKeyAlgo(rs.getString(1));
					// With one RSA 1024 key and two RSA 2048 keys, the loop adds two entries, with
					// counts 1 and 2.
					statisticKey.setKeySize(rs.getInt(2));
					statisticKey.setKeyCount(rs.getLong(3));
					statisticKeyList.add(statisticKey);
				}
				//关闭
				rs.close();
				stmt.close();
				conn.close();

				// 打印方法执行结束日志
				long t1 = System.currentTimeMillis() - t;
				log.info(new StringBuilder("END TOTALTIME:").append(t1)
						.append(" OUTPARAM:Object=").append(statisticKeyList)
						.toString());

				return statisticKeyList;
			}
		};
		// The list built in the callback holds only StatisticKey objects, so this unchecked cast
		// holds.
		List<StatisticKey> statisticKeyList = (List<StatisticKey>) getHibernateTemplate()
				.execute(callback);
		// 打印方法执行结束日志
		long t2 = System.currentTimeMillis() - t0;
		log.info(new StringBuilder("END TOTALTIME:").append(t2)
				.append(" OUTPARAM:List<StatisticKey>=").append(
						statisticKeyList).toString());
		return statisticKeyList;
	}

	/**
	 * Runs the same grouped query as getCurrentKeyCountByCAID but folds all groups into a single
	 * total instead of a list.
	 */
	public Long getCmsCurrentKeyCountByCAID(final String caId) {
		final long t0 = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String caId=").append(caId)
				.toString());
		HibernateCallback callback = new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				long t = System.currentTimeMillis();
				log.info(new StringBuilder("BEGIN INPARAM:Session session=")
						.append(session).toString());
				String sql = null;
				CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean
						.getInstance();

				if ("oracle".equalsIgnoreCase(dbConfigBean.getCdbType())) {
					sql = "select /*+first_rows*/ keyalg, keysize, count(keyid) from currentkey where caid=? group by keyalg, keysize";
				} else {
					sql = "select keyalg, keysize, count(keyid) from currentkey where caid=? group by keyalg, keysize";
				}
				Connection conn = session.connection();
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, caId);
				ResultSet rs = stmt.executeQuery();

				// Starting from null rather than 0 means a CA id with no keys returns null, not
				// zero.
				Long count = null;
				try {
					while (rs.next()) {
						// Each pass adds the count of one (keyalg, keysize) group, so the value
						// returned is the sum over all groups; with groups of 3 and 5 keys, the
						// result is 8.
						count = (count == null ? 0L : count.longValue()) + rs.getLong(3);
					}

				} catch (Exception e) {
					// An exception while reading is printed and swallowed, so the method returns
					// whatever sum was reached before it.
					e.printStackTrace();

				}

				//关闭
				rs.close();
				stmt.close();
				conn.close();

				// 打印方法执行结束日志
				long t1 = System.currentTimeMillis() - t;
				log.info(new StringBuilder("END TOTALTIME:").append(t1)
						.append(" OUTPARAM:Object=").append(count).toString());
				return count;
			}
		};

		// The value can be null when no rows matched; the cast passes null through unchanged.
		Long totalCount = (Long) getHibernateTemplate().execute(callback);
		// 打印方法执行结束日志
		long t2 = System.currentTimeMillis() - t0;
		log.info(new StringBuilder("END TOTALTIME:").append(t2).append(
				" OUTPARAM:List<StatisticKey>=").append(totalCount).toString());
		return totalCount;
	}
}

/*
 * Produces stored-key statistics and fetches a single operation-log object through named iBATIS
 * statements. The statistics query chooses between two statement variants by the JDBC driver class
 * of the injected data source, which must be a c3p0 ComboPooledDataSource.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.dao.IStoredKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyParams;
import cn.com.talvevo.pki.core.IDAException;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class StoredKeyDao extends SqlMapClientDaoSupport implements IStoredKeyDao {
	private static final Logger log = LoggerFactory.getLogger(StoredKeyDao.class);

	public List statisticForList(StoredKeyParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:StoredKeyParams params=" + params);

		if (params == null) {
			List returnList = new ArrayList();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + returnList);

			return returnList;
		}

		List<StoredKeyBean> beanList = null;

		try {
			// If the data source is any other type, the cast throws ClassCastException, which the
			// catch below wraps as IDAException 10020001.
			ComboPooledDataSource dataSource = (ComboPooledDataSource) this.getDataSource();

			// The driver class name is compared exactly; any other driver, or a null driver class,
			// falls through to the generic statisticStoredKey statement.
			if ("oracle.jdbc.driver.OracleDriver".equals(dataSource.getDriverClass())) {
				beanList = getSqlMapClientTemplate().queryForList(
						"statisticStoredKey_oracle", params);
			} else {
				beanList = getSqlMapClientTemplate().queryForList(
						"statisticStoredKey", params);
			}

			if (beanList == null) {
				beanList = new ArrayList<StoredKeyBean>();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10020001", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List=" + beanList);

		return beanList;
	}

	/**
	 * Has no null check, logging or exception wrapping: params goes straight to selectOptObject,
	 * and no matching row gives null.
	 */
	public Object queryForObject(OperationLogParams params)
			throws IDAException {
		OperationLogBean obj = (OperationLogBean) getSqlMapClientTemplate()
				.queryForObject("selectOptObject", params);

		return obj;
	}
}

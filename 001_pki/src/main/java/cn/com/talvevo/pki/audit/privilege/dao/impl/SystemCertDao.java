/*
 * Loads one system certificate row through the iBATIS statement selectSystemCert and returns it as
 * a SystemCertBean. When the parameter is null or no row matches, it returns a new empty bean
 * instead of null. Entry and exit are logged with the elapsed milliseconds.
 */
package cn.com.talvevo.pki.audit.privilege.dao.impl;

import cn.com.talvevo.pki.audit.privilege.dao.ISystemCertDao;
import cn.com.talvevo.pki.audit.privilege.dao.model.SystemCertBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SystemCertDao extends SqlMapClientDaoSupport implements ISystemCertDao {
	private static final Logger log = LoggerFactory.getLogger(SystemCertDao.class);
	/**
	 * <p>创建SystemCertDao实例</p>
	 */
	public SystemCertDao() {
		
	}

	/**
	 * <p>
	 * Description: 查询系统证书 当查询参数为null或查询无结果时 返回一个新建对象
	 * </p>
	 * 
	 * @param params 查询参数
	 * @return SystemCertBean 对象 类型是Object
	 * 
	 * @exception Exception
	 *                <p>
	 *                系统最高父异常
	 *                </p>
	 */
	@Override
	public Object queryForObject(Object params) throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Object params=" + params);

		Object returnObject;
		// A null parameter skips the database call entirely, but still gets the same timing log
		// before the empty bean is returned.
		if (params == null) {
			returnObject = new SystemCertBean();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object="
					+ returnObject);
			return returnObject;
		}

		SystemCertBean systemCertBean = null;
		// The statement's result mapping must produce a SystemCertBean, or this cast throws
		// ClassCastException.
		systemCertBean = (SystemCertBean) getSqlMapClientTemplate()
				.queryForObject("selectSystemCert", params);

		// The template yields null when no row matches; the fresh bean lets callers use getters
		// without a null check.
		if (systemCertBean == null)
			systemCertBean = new SystemCertBean();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Object="
				+ systemCertBean);
		return systemCertBean;
	}
	
}

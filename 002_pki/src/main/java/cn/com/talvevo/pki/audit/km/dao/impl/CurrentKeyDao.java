/*
 * Reads current-key records and their statistics through named iBATIS statements run on the
 * Spring-injected SqlMapClientTemplate. Each list method returns an empty list when params is
 * null. Otherwise most of them change the caller's params object in place before the query: the
 * order flag from config item R3, a normalized certificate serial and an upper-cased database
 * type. A null statement result becomes an empty list, and statement failures are logged and
 * rethrown as IDAException with a fixed code. The paged query reads everything instead of one page
 * when the export flag is set.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Every method reads through getSqlMapClientTemplate, so a SqlMapClient must be injected through
 * SqlMapClientDaoSupport before any call.
 */
public class CurrentKeyDao extends SqlMapClientDaoSupport implements
		ICurrentKeyDao {
	/** 日志对象 */
	private static final Logger log = LoggerFactory
			.getLogger(CurrentKeyDao.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao#queryForList(cn.com.talvevo.pki
	 * .audit.km.dao.model.CurrentKeyParams)
	 */
	public List queryForList(CurrentKeyParams params) throws IDAException {
		// Unpaged read of selectCurrentKey. The paged overload below prepares params the same way,
		// so a change to this preparation usually belongs in both.
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:CurrentKeyParams params=" + params);

		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		// 配置项R3为true时排序，否则不排序
		boolean orderby = true;
		// 读取配置文件R3的值
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		// Only a case-insensitive "true" turns ordering on. A missing R3 value (null) or any other
		// text, such as "yes", gives false, so the initial true is always overwritten.
		if ("true"
				.equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);

		if (params.getCertSn() != null) {
			// Removes every space and upper-cases the serial, so " ab 12 cd" becomes "AB12CD"
			// before it reaches the SQL. A null serial is left as it is.
			String certSn = params.getCertSn().replaceAll(" ", "").toUpperCase();
			params.setCertSn(certSn);
		}
		// 设置数据库类型，分页用
		CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean.getInstance();
		// The database type comes from the current-database configuration and is stored on params
		// before the query runs, because the statement depends on it.
		String dbtype = dbConfigBean.getCdbType().toUpperCase();
		params.setDBType(dbtype);

		List<CurrentKeyBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			// 当前密钥查询的sql名字叫selectCurrentKey
			beanList = this.getSqlMapClientTemplate().queryForList(
					"selectCurrentKey", params);
			// Replacing null here means callers always receive a non-null list on success.
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			// The same code, 10030001, is used by the paged overload, so the two cannot be told
			// apart by code alone.
			throw new IDAException("10030001",
					e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/**
	 * Prepares params exactly like the unpaged query. skipResults and maxResults go to the
	 * template's paged queryForList, so skip 20 with max 10 returns at most rows 21 to 30 of the
	 * result.
	 */
	@SuppressWarnings("unchecked")
	public List queryForList(CurrentKeyParams params, int skipResults,
			int maxResults) throws IDAException {
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:CurrentKeyParams params=" + params
				+ ", int skipResults=" + skipResults + ", int maxResults="
				+ maxResults);

		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		// 配置项R3为true时排序，否则不排序
		boolean orderby = true;
		// 读取配置文件R3的值
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		if ("true"
				.equalsIgnoreCase(internalConfig.getValue("R3"))) {
			orderby = true;
		} else {
			orderby = false;
		}
		params.setOrderBy(orderby);

		if (params.getCertSn() != null) {
			String certSn = params.getCertSn().replaceAll(" ", "").toUpperCase();
			params.setCertSn(certSn);
		}
		// 设置数据库类型，分页用
		CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean.getInstance();
		String dbtype = dbConfigBean.getCdbType().toUpperCase();
		params.setDBType(dbtype);

		List<CurrentKeyBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			// 当前密钥查询的sql名字叫selectCurrentKey
			// 根据前台传入的参数判断是否是导出excel
			if (params.isImpExcel()) {
				// For export the paging arguments are ignored and the whole result is returned.
				beanList = this.getSqlMapClientTemplate().queryForList(
						"selectCurrentKey", params);
			} else {
				beanList = this.getSqlMapClientTemplate().queryForList(
						"selectCurrentKey", params, skipResults, maxResults);
			}

			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("10030001",
					e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);

		return beanList;
	}

	/**
	 * Statistics read of statSelectCurrentKey. Unlike the list queries, it does not set the R3
	 * order flag. It also rewrites subject when the archive database is SQL Server.
	 */
	@Override
	public List statSelectCurrentKey(CurrentKeyParams params)
			throws IDAException {
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:CurrentKeyParams params=" + params);

		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}
		ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
		// This branch is chosen from the archive database type, while the type stored on params
		// below comes from the current-database configuration.
		if ("sqlserver".equalsIgnoreCase(dbConfig.getAdbType())) {
			// SQL Server下对subject中的方括号进行转义
			String subject = params.getSubject();
			String subject1 = subject;
			// An empty or null subject goes to the query unchanged.
			if ("".equals(subject) || subject == null)
				;
			else {
				if (subject.indexOf("[]") >= 0) {
					subject1 = subject.replace("]", "[[]]");
				}
				// When subject contains an opening bracket, subject1 is rebuilt from the original
				// subject with each "[" turned into "[[]", so "a[b" becomes "a[[]b". This replaces
				// whatever the previous step assigned.
				if (subject.indexOf("[") >= 0) {
					subject1 = subject.replace("[", "[[]");
				}
				params.setSubject(subject1);
			}
		}

		if (params.getCertSn() != null) {
			String certSn = params.getCertSn().replaceAll(" ", "").toUpperCase();
			params.setCertSn(certSn);
		}
		// 设置数据库类型
		CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean.getInstance();
		String dbtype = dbConfigBean.getCdbType().toUpperCase();
		params.setDBType(dbtype);

		List<CurrentKeyBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			// 当前密钥统计查询的sql名字叫statSelectCurrentKey
			beanList = this.getSqlMapClientTemplate().queryForList(
					"statSelectCurrentKey", params);
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			// Code 10040001 is shared with statisticForList.
			throw new IDAException(
					"10040001", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao#statisticForList(cn.com.talvevo
	 * .pki.audit.km.dao.model.CurrentKeyParams)
	 */
	public List statisticForList(CurrentKeyParams params) throws IDAException {
		// Passes params to the statement without R3, serial or database-type preparation.
		// getGroupKeyID selects one of two grouping statements.
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:CurrentKeyParams params=" + params);

		// 判断传入参数是否为空，如果为空则直接返回结果运行结束
		if (params == null) {
			List returnList = new ArrayList();
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		}

		List<CurrentKeyBean> beanList = null; // 定义返回列表用于存放所查询到的结果
		try {
			boolean groupKeyId = params.getGroupKeyID();
			if (groupKeyId) {
				// 用密钥更新的次数分组
				beanList = this.getSqlMapClientTemplate().queryForList(
						"statisticCurrentKeyUseCount", params);
			} else {
				// 用证书申请次数分组
				beanList = this.getSqlMapClientTemplate().queryForList(
						"statisticCurrentKeyApplyCount", params);
			}
			// Both grouping statements share this null-to-empty fallback and the error code below.
			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(
					"10040001", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
		return beanList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao#queryForObject(cn.com.talvevo.pki
	 * .audit.km.dao.model.OperationLogParams)
	 */
	public Object queryForObject(OperationLogParams params) throws IDAException {
		// Runs selectOptObject with operation-log params and returns only the first row, or null
		// when no row matches. params is not checked for null here, and template exceptions pass
		// through without being wrapped as IDAException.
		long beginTime = System.currentTimeMillis(); // 获取开始时间
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);
		List<OperationLogBean> objList = this.getSqlMapClientTemplate()
				.queryForList("selectOptObject", params);
		if (objList.size() > 0) {
			Object returnObject = objList.get(0);
			long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
					+ returnObject);
			return returnObject;
		}
		long endTime = System.currentTimeMillis() - beginTime; // 获取结束时间
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
				+ ((Object) null));
		return null;
	}

}

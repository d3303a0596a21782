/*
 * Stores, updates, reattaches, merges, deletes and looks up archived custom-extension records for
 * certificates. Each method delegates to a single HibernateTemplate call and logs its input and
 * elapsed milliseconds. Lookups use either the composite CertSelfextId key or the certSN part of
 * that key.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertSelExtArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelExtArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfextId;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 证书中自定义扩展信息存档对象操作类
 *
 * 类标识名：CertSelExtArchDAO 类名：CertSelExtArchDAO
 *
 * 功能描述：证书中自定义扩展信息存档对象操作方法集合
 */
public class CertSelExtArchDAO extends HibernateDaoSupport implements
		ICertSelExtArchDAO {
	private static final Logger log = LoggerFactory
			.getLogger(CertSelExtArchDAO.class);
	/**
	 * 持久化证书中自定义扩展信息
	 *
	 * @param certSelfext
	 *            证书中证书中自定义扩展信息对象
	 */
	public void persist(CertSelExtArch certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertSelExtArch certSelExtARC=" + certSelfext);
		// persist makes the given instance managed; the insert itself may be deferred until the
		// session flushes.
		this.getHibernateTemplate().persist(certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	/**
	 * 更新证书中自定义扩展信息
	 *
	 * @param certSelfext
	 *            证书中证书中自定义扩展信息对象
	 */
	public void attachDirty(CertSelExtArch certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertSelExtArch certSelExtARC=" + certSelfext);
		// saveOrUpdate inserts or updates depending on whether the object's identifier marks it as
		// new.
		this.getHibernateTemplate().saveOrUpdate(certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}
	/**
	 * 将证书中自定义扩展信息对象重新关联到会话（不加锁）
	 *
	 * @param certSelfext
	 *            证书中证书中自定义扩展信息对象
	 */
	public void attachClean(CertSelExtArch certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertSelExtArch certSelExtARC=" + certSelfext);
		// Locking with LockMode.NONE reattaches an unmodified detached object to the session
		// without a version check or database lock.
		this.getHibernateTemplate().lock(certSelfext, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 删除证书中自定义扩展信息存档
	 *
	 * @param certSelfext
	 *            证书中证书中自定义扩展信息对象
	 */
	public void delete(CertSelExtArch certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertSelExtArch certSelExtARC=" + certSelfext);
		this.getHibernateTemplate().delete(certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	/**
	 * 合并证书中自定义扩展信息存档
	 *
	 * @param certSelfext
	 *            证书中证书中自定义扩展信息对象
	 * @return CertSelExtArch 合并后的对象
	 */
	public CertSelExtArch merge(CertSelExtArch certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertSelExtArch certSelExtARC=" + certSelfext);
		// The returned object is the managed copy carrying the merged state; the argument itself
		// stays detached, so callers should keep using the result.
		CertSelExtArch result = this.getHibernateTemplate().merge(
				certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertSelExtArch=" + result);
		return result;
	}

	/**
	 * 按序号查询证书中自定义扩展信息存档，没有找到时，返回null
	 *
	 * @param id
	 *            证书id
	 * @return CertSelExtArch 查询到的存档对象
	 */
	public CertSelExtArch findById(CertSelfextId id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertSelfextId id=" + id);
		// get is addressed by entity name rather than by class, and returns null when no row has
		// this id.
		CertSelExtArch certSelfext = (CertSelExtArch) this.getHibernateTemplate().get(
				"cn.com.talvevo.ida.ca.certmanager.dao.model.CertSelExtArch",
				id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertSelExtArch="+certSelfext);
		return certSelfext;
	}

	/**
	 * 按证书序列号查询证书中自定义扩展信息存档列表
	 *
	 * @param certSN
	 *            证书序列号
	 * @return List 查询到的存档对象列表
	 */
	public List findByCertSN(String certSN) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// The single positional parameter is bound to certSN and compared with the certSN
		// component of the composite id; an unknown serial yields an empty list.
		List returnList = this.getHibernateTemplate().find(
				"from CertSelExtArch e where id.certSN=?", certSN);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

}

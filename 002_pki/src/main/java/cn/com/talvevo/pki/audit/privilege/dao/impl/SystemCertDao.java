/*
 * Looks up one system certificate through the iBATIS statement "selectSystemCert". When the
 * argument is null or no row matches, it returns an empty SystemCertBean instead of null.
 */
package cn.com.talvevo.pki.audit.privilege.dao.impl;

import cn.com.talvevo.pki.audit.privilege.dao.ISystemCertDao;
import cn.com.talvevo.pki.audit.privilege.dao.model.SystemCertBean;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SystemCertDao extends SqlMapClientDaoSupport implements ISystemCertDao {
	@Override
	public Object queryForObject(Object obj) throws Exception {
		if(obj==null){
			return new SystemCertBean();
		}
		SystemCertBean obj2 = null;
		obj2 = (SystemCertBean) this.getSqlMapClientTemplate().queryForObject("selectSystemCert", obj);
		// Callers detect "not found" by the empty bean's null certSn.
		if (obj2 == null) {
			obj2 = new SystemCertBean();
		}
		return obj2;
	}

}

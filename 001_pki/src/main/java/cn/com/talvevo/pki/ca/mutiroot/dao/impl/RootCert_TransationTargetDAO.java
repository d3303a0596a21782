package cn.com.talvevo.pki.ca.mutiroot.dao.impl;

import cn.com.talvevo.pki.ca.ctml.dao.ICtmlDAO;
import cn.com.talvevo.pki.ca.mutiroot.dao.IRootCertDAO;
import cn.com.talvevo.pki.ca.mutiroot.dao.IRootCert_TransactionTargetDAO;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries out a root-certificate replacement in three ordered steps through two injected DAOs. It
 * deletes the row with the old id when the new row reuses it, persists the new row, then has the
 * CTML DAO move references from the old caid to the new one. Any failure in a step is logged and
 * rethrown as an IDAException whose message comes from an ExceptionManager key specific to that
 * step. Both DAOs must be set through the setters before add is called.
 */
public class RootCert_TransationTargetDAO implements
		IRootCert_TransactionTargetDAO {

	private static final Logger log = LoggerFactory.getLogger(RootCert_TransationTargetDAO.class);	
	
	private IRootCertDAO rootCertDao = null;
	private ICtmlDAO ctmlDao = null;
	ExceptionManager em = ExceptionManager.getInstance();

	public void add(RootCert rootCert, Integer old_caId) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert rootCert=" + rootCert
				+ ", Integer old_caId=" + old_caId);
		try {
			// Deletion happens only when the ids are equal, so with old 4 and new 4 the row for 4
			// is removed first. This frees the key, because persisting a second row with caid 4
			// would otherwise collide.
			if (old_caId != null && old_caId.equals(rootCert.getCaid())) {
				rootCertDao.delete(old_caId);
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.rootcert.deleterootcerterror"),
					e);
		}
		try {
			// Runs after the delete so that a reused caid is free.
			rootCertDao.persist(rootCert);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.rootcert.addrootcerterror"),
					e);
		}
		try {
			// Receives old_caId as given, including null, and the new row's caid.
			ctmlDao.updateCAId(old_caId, rootCert.getCaid());
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.updatectmlerr"),
					e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public IRootCertDAO getRootCertDao() {
		return rootCertDao;
	}

	public void setRootCertDao(final IRootCertDAO rootCertDao) {
		this.rootCertDao = rootCertDao;
	}

	public ICtmlDAO getCtmlDao() {
		return ctmlDao;
	}

	public void setCtmlDao(final ICtmlDAO ctmlDao) {
		this.ctmlDao = ctmlDao;
	}

}

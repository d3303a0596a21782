/*
 * Turns pending tasks into certificate revocations. getPendingtaskForExec passes the operation
 * type straight to the DAO's findByTime and logs the elapsed time. revokeCert takes one task,
 * marks its certificate "Revoke", writes a revoked-certificate record built from the certificate
 * and the task, and then removes the task. The three DAOs come in through setters and must be set
 * before either method runs.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.manager.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.IRevokedcertDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.IPendingtaskDAO;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.manager.IPendingtaskManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PendingtaskManager implements IPendingtaskManager {
	private static final Logger log = LoggerFactory.getLogger(PendingtaskManager.class);

	private IPendingtaskDAO pendingTaskDAO;
	private ICertDAO certDAO;
	private IRevokedcertDAO revokedCertDAO;

	public List<Pendingtask> getPendingtaskForExec(String optType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String optType=" + optType);
		List<Pendingtask> returnList = this.pendingTaskDAO.findByTime(optType);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Pendingtask>="
				+ returnList);
		return returnList;
	}

	public void revokeCert(Pendingtask pendingtask) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Pendingtask pendingtask=" + pendingtask);
		String certSN = pendingtask.getCertsn();

		Cert cert = null;
		// A failed load is logged and handled like a missing certificate: the task is deleted and
		// the method returns normally, so that serial is not tried again.
		try {
			cert = this.certDAO.load(certSN);
		} catch (Exception ex) {
			log.error("", ex);
			this.pendingTaskDAO.delete(pendingtask);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		if (cert == null) {
			this.pendingTaskDAO.delete(pendingtask);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		// From here on, any DAO exception reaches the caller before the task delete runs, so the
		// task stays pending.
		cert.setStatus("Revoke");
		this.certDAO.attachDirty(cert);

		// cdpid, reason code and reason text come from the task; CA id, CA type and notAfter come
		// from the loaded certificate.
		Revokedcert revokedCert = new Revokedcert();
		revokedCert.setCertSN(certSN);
		revokedCert.setCdpid(pendingtask.getCdpid());
		revokedCert.setCa_id(cert.getCa_id());
		revokedCert.setCatype(cert.getCatype());
		revokedCert.setReason(pendingtask.getReasonid());
		revokedCert.setReasonDesc(pendingtask.getReasondesc());
		revokedCert.setNotafter(cert.getNotafter());
		this.revokedCertDAO.persist(revokedCert);

		this.pendingTaskDAO.delete(pendingtask);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public IPendingtaskDAO getPendingTaskDAO() {
		return this.pendingTaskDAO;
	}

	public void setPendingTaskDAO(IPendingtaskDAO pendingTaskDAO) {
		this.pendingTaskDAO = pendingTaskDAO;
	}

	public ICertDAO getCertDAO() {
		return this.certDAO;
	}

	public void setCertDAO(ICertDAO certDAO) {
		this.certDAO = certDAO;
	}

	public IRevokedcertDAO getRevokedCertDAO() {
		return this.revokedCertDAO;
	}

	public void setRevokedCertDAO(IRevokedcertDAO revokedCertDAO) {
		this.revokedCertDAO = revokedCertDAO;
	}
}

/*
 * Works through every stored pending key entry and sets the key status of its certificate from the
 * entry's operation type. Each entry is handled on its own. A load failure or a status-update
 * failure stores the error message against the serial through update and moves on, which leaves
 * the entry in place. Only an entry that gets through both steps is deleted.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.manager;

import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.IPendingKeyDAO;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.PendingKey;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.List;

public class AutoUpdateKeyStatusManager {
	private IPendingKeyDAO pendingKeyDAO;
	private ICertManager certManager;
	private ICertDAO certDAO;

	public void autoUpdateKeyStatus() throws IDAException {
		List<PendingKey> pendingKeyList = this.pendingKeyDAO.findALL();
		for (int i = 0; i < pendingKeyList.size(); i++) {
			String certSN = pendingKeyList.get(i).getCertsn();
			String optType = pendingKeyList.get(i).getOpttype();
			CertInfo certInfo = null;
			try {
				// Only the operation type that maps to STOPUSE below loads through loadArch; every
				// other type uses load.
				if (!(optType.equals("证书归档"))) {
					certInfo = this.certManager.load(certSN);
				} else {
					certInfo = this.certManager.loadArch(certSN);
				}
			} catch (Exception ex) {
				this.pendingKeyDAO.update(certSN, ex
						.getMessage());
				continue;
			}
			try {
				// Two types both map to REVOKED. A type matching none of these branches changes no
				// status yet still reaches the delete below.
				if ("证书注销".equals(optType)) {
					this.certManager.updateKeyStatus(certInfo, "REVOKED");
				} else if ("证书冻结".equals(optType)) {
					this.certManager.updateKeyStatus(certInfo, "HOLD");
				} else if ("证书解冻".equals(optType)) {
					this.certManager.updateKeyStatus(certInfo, "USING");
				} else if ("证书更新".equals(optType)) {
					this.certManager.updateKeyStatus(certInfo, "REVOKED");
				} else if ("证书归档".equals(optType)) {
					this.certManager.updateKeyStatus(certInfo, "STOPUSE");
				}
			} catch (Exception ex) {
				// When there is a cause, the stored text is the outer message, a space and the
				// cause message, so "save failed" with cause "timeout" becomes "save failed
				// timeout".
				String msg = ex.getMessage();
				if (ex.getCause() != null) {
					msg = new StringBuilder(String.valueOf(msg)).append(" ")
							.append(ex.getCause().getMessage()).toString();
				}
				this.pendingKeyDAO.update(certInfo.getCertSN(), msg);
				continue;
			}
			this.pendingKeyDAO.delete(certSN);
		}
	}

	public IPendingKeyDAO getPendingKeyDAO() {
		return this.pendingKeyDAO;
	}

	public void setPendingKeyDAO(IPendingKeyDAO pendingKeyDAO) {
		this.pendingKeyDAO = pendingKeyDAO;
	}

	public ICertManager getCertManager() {
		return this.certManager;
	}

	public void setCertManager(ICertManager certManager) {
		this.certManager = certManager;
	}

	public ICertDAO getCertDAO() {
		return this.certDAO;
	}

	public void setCertDAO(ICertDAO certDAO) {
		this.certDAO = certDAO;
	}
}

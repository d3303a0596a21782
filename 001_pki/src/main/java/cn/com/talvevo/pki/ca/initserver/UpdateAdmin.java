/*
 * Issues an administrator certificate from a request and stores it through the system certificate
 * manager. The constructor only saves its four strings; run or add does the work. Each first
 * builds an UpdateAdminCert, keeps its P7Bxp in the p7bxp field, and then stores that result's
 * user certificate. run chooses the storage slot from adminType; add stores the certificate as an
 * additional admin system certificate.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCertConvertor;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAdmin {
	private static final Logger log = LoggerFactory
			.getLogger(UpdateAdmin.class);

	/**
	 * Text parsed with Integer.decode, so "0x1E" and "30" both give 30; text that does not parse
	 * fails with code 8103.
	 */
	private String validity;

	private String p10;

	private String adminType;

	private String DN;

	/**
	 * Holds the issued result after run or add; the setter can preset it, and run leaves it
	 * unchanged for an unknown adminType.
	 */
	private P7Bxp p7bxp;

	public P7Bxp getP7bxp() {
		return p7bxp;
	}

	public void setP7bxp(P7Bxp p7bxp) {
		this.p7bxp = p7bxp;
	}

	/**
	 * Stores the arguments without checking them; null or bad values only fail later, in run or
	 * add.
	 */
	public UpdateAdmin(String validity, String p10, String adminType, String DN) {

		this.validity = validity;
		this.p10 = p10;
		this.adminType = adminType;
		this.DN = DN;
	}

	/**
	 * Steps: issue, then store. Each failure has its own code: 8103 for issuing, and 8104, 8110 or
	 * 8105 for storing the super, system or audit admin certificate. A null adminType throws
	 * NullPointerException at the first comparison.
	 */
	public void run() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		UpdateAdminCert updateCert = null;
		// The match ignores case, so "super_admin" selects this branch; all three issuing branches
		// build the certificate the same way.
		if (adminType.equalsIgnoreCase("SUPER_ADMIN")) {
			try {
				updateCert = new UpdateAdminCert(DN, Integer.decode(validity),
						p10);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8103", e);
			}
			p7bxp = updateCert.getP7bxp();
		} else if (adminType.equalsIgnoreCase("AUDIT_ADMIN")) {
			try {
				updateCert = new UpdateAdminCert(DN, Integer.decode(validity),
						p10);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8103", e);
			}
			p7bxp = updateCert.getP7bxp();
		} else if (adminType.equalsIgnoreCase("SYSTEM_ADMIN")) {
			try {
				updateCert = new UpdateAdminCert(DN, Integer.decode(validity),
						p10);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8103", e);
			}
			p7bxp = updateCert.getP7bxp();
		}
		// Storing is a separate step from issuing. Only the three known types are stored;
		// any other type stores nothing.
		if (adminType.equalsIgnoreCase("SUPER_ADMIN")) {
			ISystemCertManager manager = SystemCertManagerFactory
					.newInstance();
			// newInstance, initialize and getUserCert sit outside the try, so their exceptions
			// propagate without an IDAException code.
			manager.initialize();
			X509Cert certs = p7bxp.getUserCert();
			try {
				manager.setSuperAdminCert(certs);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8104", ex);
			}
		} else if (adminType.equalsIgnoreCase("SYSTEM_ADMIN")) {
			ISystemCertManager manager = SystemCertManagerFactory
					.newInstance();
			manager.initialize();
			X509Cert certs = p7bxp.getUserCert();
			try {
				manager.setSystemAdminCert(certs);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8110", ex);
			}
		} else if (adminType.equalsIgnoreCase("AUDIT_ADMIN")) {
			ISystemCertManager manager = SystemCertManagerFactory
					.newInstance();
			manager.initialize();
			X509Cert certs = p7bxp.getUserCert();
			try {
				manager.setAuditAdminCert(certs);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8105", ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Issues the certificate for any adminType and converts it with SystemCertConvertor before
	 * adding it; an issuing failure gives 8103 and a storing failure gives 8111.
	 */
	public void add() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		UpdateAdminCert updateCert = null;
		try {
			updateCert = new UpdateAdminCert(DN, Integer.decode(validity),
					p10);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8103", e);
		}
		p7bxp = updateCert.getP7bxp();
		ISystemCertManager manager = SystemCertManagerFactory
				.newInstance();
		manager.initialize();
		X509Cert certs = p7bxp.getUserCert();
		try {
			// The certificate is converted before storing, whereas run passes the X509Cert
			// straight to the manager.
			manager.addAdminSystemCert(
					SystemCertConvertor.convert2SystemCert(certs));
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8111", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}

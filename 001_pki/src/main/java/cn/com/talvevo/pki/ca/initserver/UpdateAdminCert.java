/*
 * Issues a renewed certificate from a caller-supplied P10 request. The constructor stores the DN,
 * validity and request, then runs doUpdate. doUpdate hands them to GenCertFromP10 together with
 * the internal setting under key R13 and keeps the resulting P7Bxp for getP7bxp. Any failure is
 * logged and rethrown as an IDAException whose text comes from ExceptionManager.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAdminCert {
	private static final Logger log = LoggerFactory
			.getLogger(UpdateAdminCert.class);
	private String p7bStr;
	private GenP10 genP10;
	private String p10;
	private P7Bxp p7bxp;
	private int validity;
	private String newCertDN;

	/**
	 * Constructor
	 */
	public UpdateAdminCert(String DN, int validity, String p10)
			throws IDAException {
		newCertDN = DN;
		this.validity = validity;
		this.p10 = p10;

		// Runs during construction, so a successfully built object already holds the chain, and a
		// failed update means no object is returned.
		doUpdate();		
	}

	private void genP10() throws IDAException {
		long t_begin = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");

		long t_total = System.currentTimeMillis() - t_begin;
		log.info("END TOTALTIME:" + t_total + " ");
	}

	public void doUpdate() throws IDAException {
		long t_begin = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");
		ExceptionManager em=ExceptionManager.getInstance();
		
		GenCertFromP10 genCertFromP10;
		try {
			genCertFromP10 = new GenCertFromP10(newCertDN, p10,
					InternalConfig.getInstance().getValue("R13"), Integer
							.toString(validity), "");
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(em.getErrDesc("m.UpdateAdminCert.doUpdateErr"), ex);
		}
		p7bxp = genCertFromP10.getP7bXp();

		long t_total = System.currentTimeMillis() - t_begin;
		log.info("END TOTALTIME:" + t_total + " ");
	}

	/**
	 * Returns the DN given to the constructor, not a serial number.
	 */
	public String getNewCertSN() {
		return newCertDN;
	}

	public P7Bxp getP7bxp() {
		return p7bxp;
	}

	public void setP7bxp(P7Bxp p7bxp) {
		this.p7bxp = p7bxp;
	}
}

/*
 * Builds a SystemCert from an X509Cert, filling only serial, subject, start time, validity and
 * encoded bytes; all other fields stay null for the caller to set.
 */
package cn.com.talvevo.pki.km.sysinfo.dao.model;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.util.time.JITTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemCertConvertor {
	private static final Logger log = LoggerFactory.getLogger(SystemCertConvertor.class);
	public static SystemCert convert2SystemCert(X509Cert cert){
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:X509Cert cert="+ cert);
    	SystemCert systemCert = new SystemCert();
		// The BigInteger serial is written in base 16 and uppercased, so serial 2748 becomes
		// "ABC".
		systemCert.setCertSN(cert.getSerialNumber().toString(16).toUpperCase());
		systemCert.setSubject(cert.getSubject());
		long notBefore = cert.getNotBefore().getTime();
		long notAfter = cert.getNotAfter().getTime();
		// Divides by 86,400,000 ms per day using integer division, so a span of 365 days and 23
		// hours yields 365.
		long validity = (notAfter - notBefore) / (1000 * 60 * 60 * 24);
		systemCert.setNotBefore(JITTime.getDateTime(cert.getNotBefore()));
		systemCert.setValidity((int)validity);
		try {
			// If encoding fails, the error is logged, certEntity stays null, and the record is
			// still returned.
			systemCert.setCertEntity(cert.getEncoded());
		} catch (Exception ex) {
			log.error("", ex);
		}
    	
    	long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:SystemCert=" +systemCert);
		return systemCert;
	}
}

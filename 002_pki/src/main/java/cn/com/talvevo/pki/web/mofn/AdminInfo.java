/*
 * Holds one certificate's serial number, DN, Base64 text, validity dates and an isOver flag, all
 * as strings. Setting the Base64 text also parses the certificate and fills both validity dates,
 * so the dates follow whichever certificate was set last.
 */
package cn.com.talvevo.pki.web.mofn;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminInfo {

	private static final Logger log = LoggerFactory.getLogger(AdminInfo.class);
	private String certSN;
	private String certDN;
	private String certEntity;
	private String notBefore;
	private String notAfter;
	private String isOver;
	public String getIsOver() {
		return isOver;
	}
	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}
	public String getCertDN() {
		return certDN;
	}
	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}
	public String getCertEntity() {
		return certEntity;
	}
	/**
	 * Stores the text before parsing it, so on a PKIException the new text stays stored while
	 * notBefore and notAfter keep their earlier values and can disagree with certEntity.
	 */
	public void setCertEntity(String certEntity) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certEntity=" + certEntity);
		this.certEntity = certEntity;
		try {
			X509Cert x509Cert = new X509Cert(Base64.decode(certEntity));
			// Dates become minute-precision text in year-month-day hour:minute order, using the
			// JVM's default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			notBefore = dateFormat.format(x509Cert.getNotBefore());
			notAfter = dateFormat.format(x509Cert.getNotAfter());
		} catch (PKIException e) {
			log.error("",e);
			e.printStackTrace();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	public String getCertSN() {
		return certSN;
	}
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
	public String getNotAfter() {
		return notAfter;
	}
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}
	public String getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}
}

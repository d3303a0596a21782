/*
 * Collects the subject names of CA certificates held in a key store, once for each lifetime of the
 * shared instance. The constructor uses the communication key store from CA configuration when the
 * CA is initialised; otherwise it uses a fixed local path and password. It walks every alias and
 * keeps the subject of each certificate whose basic constraints mark it as a CA. An exception ends
 * the scan but keeps the subjects gathered so far. clear() drops the instance so the next
 * getInstance() rescans.
 */
package cn.com.talvevo.pki.web.ca.login;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

import java.util.ArrayList;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrustCertInfo {
	private static final Logger	log				= LoggerFactory.getLogger(TrustCertInfo.class);
	
	private static TrustCertInfo	instance;
	private ArrayList<String>		trustCertSubjectList;			// 信任CA根证书主题列表
	
	public static TrustCertInfo getInstance() {
		if (instance == null) {
			synchronized (TrustCertInfo.class) {
				if (instance == null) {
					instance = new TrustCertInfo();
				}
			}
		}
		return instance;
	}
	
	public static void clear() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		instance = null;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	private TrustCertInfo() {
		try {
			trustCertSubjectList = new ArrayList<String>();
			String alias = null;
			X509Cert issuerCert = null;
			String keyStorePath = null;
			String keyStorePassword = null;
			CAConfigBean cAConfigBean = CAConfigBean.getInstance();
			// The isCaInit flag alone decides between the configured key store and the local
			// default.
			if (cAConfigBean.isCaInit()) {
				CAKeyStoreConfigBean ksConfig = CAKeyStoreConfigBean.getInstance();
				keyStorePath = ksConfig.getCommKeyStore();
				keyStorePassword = ksConfig.getCommKeyStorePassword();
			} else {
				keyStorePath = "./keystore/cacerts";
				keyStorePassword = "changeit";
			}
			KeyStoreManager ksm = new KeyStoreManager();
			Enumeration aliasEmu = ksm.alias(keyStorePath, keyStorePassword);
			String subject = null;
			while (aliasEmu.hasMoreElements()) {
				alias = (String) aliasEmu.nextElement();
				issuerCert = ksm.getCertEntry(keyStorePath, new String(keyStorePassword), alias);
				// Aliases for which getCertEntry returns null are skipped.
				if (issuerCert == null) continue;

				BasicConstraintsExt basic = issuerCert.getBasicConstraints();
				// Certificates without a basic constraints extension, or with the CA flag false,
				// such as end-entity certificates, are left out.
				if (basic == null || !basic.getIsCA()) continue;
				subject = issuerCert.getSubject();
				// Subjects are not deduplicated; two CA entries with the same subject add it
				// twice.
				trustCertSubjectList.add(subject);
			}
		} catch (Exception ex) {
			log.error("", ex);
		}
	}
	
	/**
	 * Returns the list itself, not a copy, so a caller's changes are seen by every later reader.
	 */
	public ArrayList<String> getTrustCertSubjectList() {
		return trustCertSubjectList;
	}
	
	public void setTrustCertSubjectList(ArrayList<String> trustCertSubjectList) {
		this.trustCertSubjectList = trustCertSubjectList;
	}
}

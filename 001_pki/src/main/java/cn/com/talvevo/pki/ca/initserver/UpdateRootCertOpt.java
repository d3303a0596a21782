/*
 * Renews the root CA signing certificate: the constructor gathers the validity, key settings and
 * current root certificate and picks a crypto session, and doUpdate then runs the whole renewal in
 * order. doUpdate backs up the signing keystore and makes a new key pair in software or on a
 * hardware device. It then issues a new self-signed certificate plus two cross certificates
 * linking the old and new keys, and stores them in keystores, the system record and files. It then
 * applies a pending backup license, optionally publishes the certificates to LDAP/AD and records
 * the new root. The certificate and key fields are filled by one call and read by the next, so
 * doUpdate's order must be kept.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistPointExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.keystore.KeyEntry;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.ca.console.servercontrol.ImportLicense;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class UpdateRootCertOpt {
    private static final Logger log = LoggerFactory.getLogger(UpdateRootCertOpt.class);
	/**
	 * New self-signed root certificate built by generateAllCert; it stays null until then, so the
	 * keystore, file and publish steps in doUpdate must run after it.
	 */
	X509Cert newCert;
	/**
	 * Cross certificate signed by the old private key over the new public key, with the new
	 * subject and the old subject caSubject as issuer.
	 */
	X509Cert O_NCert;
	/**
	 * Cross certificate signed by the new private key over the old public key, with the old
	 * subject caSubject and the new subject as issuer.
	 */
	X509Cert N_OCert;
	/**
	 * Current root key pair read from RootCertConfig at the start of doUpdate; its private key
	 * signs O_NCert.
	 */
	JKeyPair oldKeyPair;
	/**
	 * New key pair halves set by genNewKeyPair; each certificate this class generates is either
	 * issued for publicKey or signed with privateKey.
	 */
	JKey publicKey;
	JKey privateKey;
	/**
	 * Session picked in the constructor for the new signing device; it generates hardware keys,
	 * parses the PKCS#10 request and signs newCert and N_OCert.
	 */
	Session session;
	KeyStoreManager ksManager;
	/**
	 * Key slot for hardware keys; stays 0 unless the constructor gets a non-empty rootKeyID.
	 */
	int newKeyID = 0;
	/**
	 * Certificate lifetime in days, parsed in the constructor.
	 */
	int validity = 0;
	private SystemCert systemCert;
    private CAKeyStoreConfigBean keyStoreConfig;
	private String signingDevice;
    private String caSubject;
    private ISystemCertManager manager;
    private String keyStorePath;
    private String keyType;
    private String keySize;
    private String password;
    private String SignatureAlgName;
    private CAConfigBean caConfig = null;
    /**
     * End of the old root certificate's validity; both cross certificates expire then, so they
     * cover only the old root's remaining life.
     */
    private Date oldCertNotAfter;
    /**
     * Subject for the new root, taken from the backup license when present, else the current root
     * subject; see getNewCaSubject.
     */
    private String newCaSubject;
    /**
     * Expiry computed in the constructor as now plus validity days and stored by saveMutiRootCert.
     * GenerateNewCert computes the certificate's own expiry later, so the two can differ by the
     * time between the calls.
     */
    Date notAfter = null;

	/**
	 * validity is a day count and must parse as an int. rootKeyID may be null or empty, which
	 * leaves key slot 0. An empty caSigningAlg falls back to a SHA256/SM3 algorithm chosen by
	 * keyType.
	 */
	public UpdateRootCertOpt(String validity, String rootKeyID,
			String rootDevice, String keystroePath, String keyType,
			String keySize, String password, String caSigningAlg) throws Exception {
		keyStoreConfig =CAKeyStoreConfigBean.getInstance();
		this.keyStorePath=keystroePath;
		this.keyType = keyType;
		this.keySize = keySize;
		this.password = password;
		this.signingDevice = rootDevice;
		// A non-numeric validity or rootKeyID makes Integer.parseInt throw NumberFormatException
		// before any session is opened.
		this.validity = Integer.parseInt(validity);
        caConfig = CAConfigBean.getInstance();
       
        manager = SystemCertManagerFactory.newInstance();
        // The manager must be initialized before getRootCert reads the current root record below.
        manager.initialize();
        if((caSigningAlg!=null)&&(!(caSigningAlg.equals("")))){
            SignatureAlgName = caSigningAlg;
        }else{
        	if (keyType.equalsIgnoreCase("RSA")) {
        		SignatureAlgName = "SHA256withRSAEncryption";
        	}else if (keyType.equalsIgnoreCase("SM2")) {
        		SignatureAlgName = "SM3withSM2Encryption";
        	} else {
        		SignatureAlgName = "SHA256withECDSA";
        	}
        }
		if (!((rootKeyID == null)||(rootKeyID.equals("")))) {
			newKeyID = Integer.parseInt(rootKeyID);
		}
		systemCert = manager.getRootCert();
		try {
			SessionPool sessionPool = SessionPool.getInstance();
			// Only the JSJY05B_LIB device gets a session keyed by keyType; every other device,
			// JSOFT_LIB included, uses the SOFT session. An open failure is rethrown as code 8201.
			if (signingDevice.equalsIgnoreCase("JSJY05B_LIB")) {
				session = sessionPool.getSession(keyType);
			} else {
				session = sessionPool.getSession("SOFT");
			}
		} catch (Exception e) {
            log.error("", e);
			throw new IDAException("8201", e);
		}
        caSubject = systemCert.getSubject();
        X509Cert oldCert = new X509Cert(systemCert.getCertEntity());
        oldCertNotAfter = oldCert.getNotAfter();
        // Adds validity days to now: with validity 365 the stored notAfter lies 365 days ahead,
        // and a negative value puts it in the past.
        Calendar newCertNotAfterC = Calendar.getInstance();
        newCertNotAfterC.setTime(new Date());
        newCertNotAfterC.add(Calendar.DAY_OF_MONTH, this.validity);
        notAfter = newCertNotAfterC.getTime();
        Calendar oldCertNotAfterC = Calendar.getInstance();
        oldCertNotAfterC.setTime(oldCertNotAfter);
        // Must stay last, because getNewCaSubject falls back to the subject of systemCert, which
        // is set above.
        getNewCaSubject();
	}
	
	/**
	 * Records the new root in the rootCertManager store after a refresh. When internal config
	 * value R31 is "true", the current PRI entry is first updated with the old keystore backup
	 * path and the new record gets caId maxCaId + 1, so older roots keep their ids. Otherwise the
	 * new record reuses the current PRI caId. Both branches pass currentCaId to addRootCert.
	 */
	void saveMutiRootCert(String oldKeyStoreFile) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String oldKeyStoreFile="+oldKeyStoreFile);
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		rootCertManager.refresh();
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig.getValue("R31");
		// maxCaId is the highest id in use and currentCaId the id of the PRI root; with maxCaId 3
		// and R31 "true" the new root becomes caId 4.
		int maxCaId = rootCertManager.getCurrentCaId();
		int currentCaId = rootCertManager.getExtOrRootCurrentCaId("PRI");
		if (mutiRootCert.equalsIgnoreCase("true")) {
			rootCertManager.updateRootCert(Integer.toString(currentCaId), oldKeyStoreFile);
			RootCert rootCertInfo = new RootCert();
			rootCertInfo.setDeviceType(signingDevice);
			// A key id is stored only for the JSJY05B_LIB device, whose key sits in slot newKeyID;
			// software keys are reached through the keystore path and password.
			if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
				String keyId = Integer.toString(newKeyID);
				rootCertInfo.setKeyId(keyId);
			}
			String keystorefile = keyStoreConfig.getSigningKeyStore();
			rootCertInfo.setKeystorePath(keystorefile);
			rootCertInfo.setKeystorePassword(keyStoreConfig.getSigningKeyStorePassword());
			// notAfter is stored as a 17-digit number running from year down to milliseconds, so
			// numeric order matches time order.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String notAfterStr = sdf.format(this.notAfter);			
			long notAfter = Long.parseLong(notAfterStr);
			rootCertInfo.setNotafter(notAfter);
			rootCertInfo.setCaid(maxCaId + 1);
			rootCertInfo.setSubject(newCaSubject);
			rootCertInfo.setKeyAlg(keyType);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("PRI");
			rootCertManager.addRootCert(rootCertInfo, currentCaId);
		} else {
			RootCert rootCertInfo = new RootCert();
			rootCertInfo.setDeviceType(signingDevice);
			if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
				String keyId = Integer.toString(newKeyID);
				rootCertInfo.setKeyId(keyId);
			}
			String keystorefile = keyStoreConfig.getSigningKeyStore();
			rootCertInfo.setKeystorePath(keystorefile);
			rootCertInfo.setKeystorePassword(keyStoreConfig.getSigningKeyStorePassword());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String notAfterStr = sdf.format(this.notAfter);			
			long notAfter = Long.parseLong(notAfterStr);
			rootCertInfo.setNotafter(notAfter);
			rootCertInfo.setCaid(currentCaId);
			rootCertInfo.setSubject(newCaSubject);
			rootCertInfo.setKeyAlg(keyType);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("PRI");
			rootCertManager.addRootCert(rootCertInfo, currentCaId);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Runs the renewal end to end and returns true or throws. Errors are wrapped in IDAException
	 * with a stage code: 8202 to 8207, or 8218 for the license step. When key generation or
	 * certificate generation fails, the backup made by saveOldJKSFile is copied back over the
	 * signing keystore; a keystore-writing failure does the same and rethrows unchanged. LDAP/AD
	 * publishing errors are only logged.
	 */
	public boolean doUpdate() throws Exception {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		RootCertConfig rootCertConfig =RootCertConfig.getInstance();		
		String oldJKSFileName = "";
		try {
			// Loads the current signing keystore so RootCertConfig can return the old public and
			// private keys below.
			rootCertConfig.readSigningCertKeyStore();
		} catch (Exception e) {
            log.error("", e);
			throw new IDAException("8202", e);
		}

		try {
			oldKeyPair = new JKeyPair(rootCertConfig.getPubKey(),
					rootCertConfig.getPrvKey());
		} catch (Exception e1) {
            log.error("", e1);
			throw new IDAException("8203", e1);
		}

		try{
			boolean isExsitFile = false;
			// The backup is made only when the signing keystore file exists; oldJKSFileName then
			// holds the timestamped copy used by the rollbacks below.
			File file = new File(keyStoreConfig.getSigningKeyStore());
			if(file.exists()){
				isExsitFile = true;
			}
			if(isExsitFile){
				oldJKSFileName = saveOldJKSFile(keyStoreConfig.getSigningKeyStore());
			}
		} catch (Exception e) {
            log.error("", e);
			throw new IDAException("8204", e);
		}
			
		try {
			// genNewKeyPair deletes every alias at keyStorePath before making the new key; on
			// failure the backup is copied back over the configured signing keystore.
			genNewKeyPair();
		} catch (Exception e) {
            log.error("", e);
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(keyStoreConfig.getSigningKeyStore());
			copy(oldFile, curfile);
			throw new IDAException("8205", e);
		}
		
		try {
			generateAllCert();
		} catch (Exception e) {
            log.error("", e);
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(keyStoreConfig.getSigningKeyStore());
			copy(oldFile, curfile);
			throw new IDAException("8206", e);
		}
		
		try {
			// A software key is written with its certificate into the keystore file; for a
			// hardware key the certificate is bound to slot newKeyID.
			if (signingDevice.equals("JSOFT_LIB")) {
				ksManager.setKeyCertWithSoftLib(keyStorePath, password, newCert);
			} else {
				ksManager.setKeyCertWithHardLib(newKeyID, keyStorePath, password,
						newCert);
			}
		    InternalConfig internalConfig =InternalConfig.getInstance();
		    // Unless internal config value R22 is "true", the new certificate is also added as a
		    // trusted entry in the communication keystore.
		    String useOutsideCA=internalConfig.getValue("R22");
			if(!useOutsideCA.equalsIgnoreCase("true")){		
			    ksManager.setTrustCert(keyStoreConfig.getCommKeyStore(),
					keyStoreConfig.getCommKeyStorePassword(), newCert);	
			}		
		} catch (Exception e) {
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(keyStoreConfig.getSigningKeyStore());
			copy(oldFile, curfile);
			throw e;
		}

		// From here on, failures no longer restore the keystore backup. The system record keeps
		// the key slot only for hardware keys; JSOFT_LIB passes null.
		if (signingDevice.equals("JSOFT_LIB")) {
			manager.setRootCert(newCert,null);
		} else {
			manager.setRootCert(newCert, Integer.toString(newKeyID));
		}
		
		try{
			// Writes DER copies of the three certificates to fixed paths under ./keystore,
			// relative to the working directory.
			saveCertToFile(newCert,"./keystore/new.cer");
			saveCertToFile(O_NCert,"./keystore/O_N.cer");
			saveCertToFile(N_OCert,"./keystore/N_O.cer");
		}catch(Exception e){
            log.error("", e);
			throw new IDAException("8207",e);			
		}	
		
        try {
            // Must run after the certificates exist and before saveMutiRootCert; when a backup
            // license is present it replaces the active license and may rewrite extension CA
            // subjects.
            updateLicense();
        } catch(Exception e) {
        	log.error("",e);
            throw new IDAException("8218",e);
        }
        CAConfigBean.getInstance();
        DistributeConfigBean distributeConfigBean =
            DistributeConfigBean.getInstance();            
        boolean needLDAPPublish = distributeConfigBean.isCaCertLdapPublish();
        boolean needADPublish = distributeConfigBean.isCaCertADPublish();
        if(needLDAPPublish || needADPublish){ //如果需要才需要发布
            ApplicationContext context = CAApplicationContext.getInstance();
            IssueCertManager issueManager = (IssueCertManager)context.getBean("issueCertManager");
            // One CertInfo is reused for all three publications, and each block sets all four
            // fields, so nothing carries over from the previous certificate. Each publication is
            // independent, and a failure only logs.
            CertInfo certInfo = new CertInfo();
            try{
                certInfo.setCertEntity(newCert.getEncoded());
                certInfo.setCertSN(newCert.getStringSerialNumber());
                certInfo.setSubject(newCert.getSubject());
                certInfo.setCatype("PRI");
                issueManager.issueCaCertToLdap(certInfo);
            }catch(Exception ex) {
            	log.error("",ex);
            }
            try{
                certInfo.setCertEntity(O_NCert.getEncoded());
                certInfo.setCertSN(O_NCert.getStringSerialNumber());
                certInfo.setSubject(O_NCert.getSubject());
                certInfo.setCatype("PRI");
                issueManager.issueCaCertToLdap(certInfo);
            } catch(Exception ex) {
            	log.error("",ex);
            }
            try{
                certInfo.setCertEntity(N_OCert.getEncoded());
                certInfo.setCertSN(N_OCert.getStringSerialNumber());
                certInfo.setSubject(N_OCert.getSubject());
                certInfo.setCatype("PRI");
                issueManager.issueCaCertToLdap(certInfo);
            } catch(Exception ex) {
            	log.error("",ex);
            }            
        }		
		
		// Runs last, after publishing, and passes the backup file name so that in R31 mode it is
		// attached to the retiring root entry.
		saveMutiRootCert(oldJKSFileName);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"boolean="+true);
		return true;
	}
	
	/**
	 * Copies the keystore file to a timestamped sibling and returns that path. The last four
	 * characters are cut off as the .jks suffix, so ./keystore/ca.jks becomes ./keystore/ca
	 * followed by 17 timestamp digits and .jks. A path shorter than four characters makes
	 * substring throw.
	 */
	private String saveOldJKSFile(String filePath) throws IDAException{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String filePath="+filePath);
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(date);
		String newFilePath = filePath.substring(0, filePath.length() - 4)+dateStr +".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file,filenew);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"String="+newFilePath);
		return newFilePath;
	}
	/**
	 * Copies src over dst, creating or truncating dst, and wraps any failure in IDAException. Both
	 * streams are closed in the finally block even when reading or writing fails.
	 */
	private static void copy(File src, File dst) throws IDAException{ 
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"File src="+src+", File dst="+dst);
	    try{ 
	      InputStream in = null; 
	      OutputStream out = null; 
	      try { 
	        in = new BufferedInputStream(new FileInputStream(src)); 
	        out = new BufferedOutputStream(new FileOutputStream(dst)); 
	   
	        byte[] buffer = new byte[in.available()]; 
	        while (in.read(buffer) > 0){
	          out.write(buffer); 
	        }
	      } finally { 
	    	  if (in != null) {
	    		  in.close();
	    	  }
	        if (out != null) {
	        	out.close();
	        }
	      } 
	    } catch(Exception ex) { 
	    	log.error("",ex);
	        throw new IDAException("copy file failsed ",ex);
	    } 
	    long endTime=System.currentTimeMillis()-beginTime;
	    log.info("END TOTALTIME:"+endTime+" ");
	  } 	

	/**
	 * Builds a new in-memory JKS holding the new root certificate under the alias caSubject and
	 * writes it over the signing keystore file. For JSOFT_LIB the private key is stored with the
	 * certificate as its one-element chain, protected by the signing keystore password. For other
	 * devices only the certificate is stored, and the hardware slot newKeyID is recorded in the
	 * keystore config.
	 */
	private void genKeyStore() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Certificate cert = null;
		Certificate tmpCert = null;
		KeyStore keyStore;
		try {
			keyStore = KeyStore.getInstance("JKS");
			// load(null, null) initialises an empty keystore, which KeyStore requires before any
			// entry can be set.
			keyStore.load(null, null);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(newCert
					.getEncoded());
			CertificateFactory certFac = CertificateFactory
					.getInstance("X.509");
			// The library certificate is re-parsed through the JDK X.509 factory because KeyStore
			// entries take java.security.cert.Certificate objects.
			cert = certFac.generateCertificate(inputStream);
			Certificate[] CertList = { cert };
			if (signingDevice.equalsIgnoreCase("JSOFT_LIB")) {
				Key priKey = Parser.convertKey(privateKey);
				char[] password = keyStoreConfig
						.getSigningKeyStorePassword().toCharArray();
				keyStore.setKeyEntry(caSubject, priKey, password, CertList);
			} else {
				keyStoreConfig.setCaSigningKeyID(newKeyID);
				keyStore.setCertificateEntry(caSubject, cert);			
			}
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("产生KeyStore错误", ex);
		}
		FileOutputStream out = null;
		try {
			String signingKeyStorePath = keyStoreConfig.getSigningKeyStore();
			char[] signingKeyStorePassword = keyStoreConfig.getSigningKeyStorePassword()
					.toCharArray();
			out = new FileOutputStream(new File(signingKeyStorePath));
			keyStore.store(out, signingKeyStorePassword);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("产生KeyStore文件错误", ex);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				log.error("",ex);
			}
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Builds newCert, then O_NCert, then N_OCert. All three need publicKey and privateKey from
	 * genNewKeyPair, and O_NCert also needs oldKeyPair, so this must run after both are set. Each
	 * stage wraps its failure in its own message.
	 */
	private void generateAllCert() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			byte[] newCert_Der = GenerateNewCert();
			newCert = new X509Cert(newCert_Der);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时产生新证书失败", ex);
		}

		try {
			// Old key signs the new key: the issuer is the old subject caSubject and the subject
			// is the new one.
			byte[] O_NCert_Der = generateAcrossCert(caSubject, publicKey,
					oldKeyPair);
			O_NCert = new X509Cert(O_NCert_Der);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时产生过渡证书O_NCert失败", ex);
		}

		try {
			// New key signs the old key: the subject is caSubject and the issuer is the new
			// subject.
			byte[] N_OCert_Der = generateAcrossCert(caSubject, oldKeyPair
					.getPublicKey());
			N_OCert = new X509Cert(N_OCert_Der);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时产生过渡证书N_OCert失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Issues the self-signed new root: subject and issuer are both newCaSubject, the key is
	 * publicKey, and privateKey signs through session with SignatureAlgName. Validity runs from
	 * now for validity days. Each add helper adds its extension only when CAConfigBean enables it,
	 * so the extension set follows the CA configuration.
	 */
	private byte[] GenerateNewCert() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		X509CertGenerator cert = new X509CertGenerator();
		// The serial number comes from CodeGenerator.generateRefCode(0); the two cross
		// certificates draw theirs the same way.
		String SN = CodeGenerator.generateRefCode(0);
		
		try {
			cert.setSerialNumber(SN);
			cert.setIssuer(newCaSubject);
			cert.setSubject(newCaSubject);
			cert.setPublicKey(publicKey);
		    Calendar currentC = new GregorianCalendar();	
		    Date notBefore = new Date();
		    currentC.setTime(notBefore);
			currentC.add(Calendar.DAY_OF_YEAR, validity);
			Date notAfter = currentC.getTime();
			cert.setNotBefore(notBefore);
			cert.setNotAfter(notAfter);
			cert.setSignatureAlg(SignatureAlgName);
			addAuthorityKeyIdentifier(cert);
			addBasicConstraints(cert);
			addCertificatePolicy(cert);
			addCRLDistPointExt(cert);
			addSubjectKeyIdentifier(cert);
			addKeyUsageExt(cert);
			byte[] returnbyteArray=cert.generateX509Cert(privateKey, session);
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"byte[]="+returnbyteArray);
			return returnbyteArray;
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时产生新证书失败", ex);
		}
	}

	/**
	 * Issues N_OCert: a CA certificate for pubKey, the old public key, with subject name, issued
	 * by newCaSubject and signed by the new privateKey through session. It carries three
	 * extensions whatever CAConfigBean says: the authority key id of the new key, the subject key
	 * id of pubKey and basic constraints with the CA flag.
	 */
	private byte[] generateAcrossCert(String name, JKey pubKey)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String name="+name+", JKey pubKey="+pubKey);
		X509CertGenerator cert = new X509CertGenerator();
		String BaseDN = "";
		String SN = CodeGenerator.generateRefCode(0);
		Date nowDate = new Date();
		
		try {
			cert.setSerialNumber(SN);
			cert.setSubject(name);
			RootCertConfig rootCertConfig =RootCertConfig.getInstance();	
			rootCertConfig.getRootCert();
			cert.setIssuer(newCaSubject);
			cert.setNotBefore(nowDate);
			// Ends when the old root certificate ends, taken from oldCertNotAfter.
			cert.setNotAfter(oldCertNotAfter);
			cert.setPublicKey(pubKey);
			cert.setSignatureAlg(SignatureAlgName);
			AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
					publicKey);
			SubjectKeyIdentifierExt subKeyID = new SubjectKeyIdentifierExt(pubKey);
			BasicConstraintsExt basicConstanExt = new BasicConstraintsExt(true);
			Vector vector = new Vector();
			vector.add(authKeyID);
			vector.add(subKeyID);
			vector.add(basicConstanExt);
			cert.setExtensiond(vector);
			byte[] returnbyteArray= cert.generateX509Cert(privateKey, session);
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"byte[]="+returnbyteArray);
			return returnbyteArray;
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，产生过渡证书失败", ex);
		}
	}
	
	/**
	 * Issues O_NCert: subject newCaSubject, issuer name (the old subject), public key pubKey (the
	 * new key), signed by the old private key. The signature algorithm is copied from the current
	 * root certificate instead of SignatureAlgName, because the old key signs here and keyType may
	 * name a different key type.
	 */
	private byte[] generateAcrossCert(String name, JKey pubKey,
			JKeyPair oldjkeypair) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String name="+name+", JKey pubKey="+pubKey+", JKeyPair oldjkeypair="+oldjkeypair);
		X509CertGenerator cert = new X509CertGenerator();
		String BaseDN = "";
		String SN = CodeGenerator.generateRefCode(0);
		Date nowDate = new Date();
		
		try {
			cert.setSerialNumber(SN);
			cert.setSubject(newCaSubject);
			RootCertConfig rootCertConfig =RootCertConfig.getInstance();	
			X509Cert rootCert = rootCertConfig.getRootCert();
			cert.setIssuer(name);
			cert.setNotBefore(nowDate);
			cert.setNotAfter(oldCertNotAfter);
			cert.setPublicKey(pubKey);
			cert.setSignatureAlg(rootCert.getSignatureAlgName());
			// The authority key id is built from the old public key to match the signer.
			AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
					oldjkeypair.getPublicKey());
			SubjectKeyIdentifierExt subKeyID = new SubjectKeyIdentifierExt(pubKey);
			BasicConstraintsExt basicConstanExt = new BasicConstraintsExt(true);
			Vector vector = new Vector();
			vector.add(authKeyID);
			vector.add(subKeyID);
			vector.add(basicConstanExt);
			cert.setExtensiond(vector);
			Session sessionTemp = null;
			try {
				// The session comes from the keystore configuration's signing device and key type,
				// not from the constructor's rootDevice and keyType, since the old private key
				// signs here. An open failure is wrapped here and then wrapped again by the outer
				// catch.
				if (keyStoreConfig.getCaSigningDevice().equalsIgnoreCase("JSJY05B_LIB"))
				{
					sessionTemp = SessionPool.getInstance().getSession(keyStoreConfig.getSigningKeyType());
				}else{
					sessionTemp = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("open session failsed in updateRootCertOpt", ex);
			}
			byte[] returnbyteArray=cert.generateX509Cert(oldjkeypair.getPrivateKey(), sessionTemp);
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"byte[]="+returnbyteArray);
			return returnbyteArray;
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，产生过渡证书失败", ex);
		}
	}

	/**
	 * Creates the new root key pair and sets publicKey and privateKey, plus ksManager, which
	 * doUpdate reuses to store the certificate. Every alias in the keystore at keyStorePath is
	 * deleted first.
	 */
	private void genNewKeyPair() throws Exception {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ksManager = new KeyStoreManager();
		Enumeration<String> enmueration = ksManager.alias(keyStorePath,password);
		while (enmueration.hasMoreElements()) {
			String alias= enmueration.nextElement();
			ksManager.delEntry(keyStorePath, password, alias);
		}
		String p10string = null;
		KeyEntry keyEntry = null;
		// JSOFT_LIB: the keystore manager makes the key pair inside the keystore file and returns
		// a PKCS#10 request for newCaSubject. The public key is parsed back from that request, and
		// the private key is read from the keystore entry.
		if (signingDevice.equals("JSOFT_LIB")) {
			try {
				p10string = ksManager.genP10Request4UpdateWithSoftLib(keyStorePath,
						password, newCaSubject, keyType, Integer
								.parseInt(keySize));
				keyEntry = new KeyEntry();
				keyEntry = ksManager.getKeyEntry(keyStorePath, password);
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("更新CA签名证书时，获得密钥对实体失败", ex);
			}
			
			try {
				PKCS10 pkcs10 = new PKCS10(session);
				pkcs10.load(p10string.getBytes());
				publicKey = pkcs10.getPubKey();
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("更新CA签名证书时，获得公钥失败", ex);
			}
			
			try {
				privateKey = keyEntry.getKey();
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("更新CA签名证书时，获得私钥失败", ex);
			}
		} else {
			// Hardware: the mechanism name follows keyType, with anything other than RSA or SM2
			// treated as ECDSA. The key goes to slot newKeyID, marked not exportable.
			Mechanism genKeyM = null;
			if (keyType.equalsIgnoreCase("RSA")) {
				genKeyM = new Mechanism("RSA");
			} else if (keyType.equalsIgnoreCase("SM2")) {
				genKeyM = new Mechanism("SM2");
			} else {
				genKeyM = new Mechanism("ECDSA");
			}
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setKeyNum(newKeyID);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
			// keySize must parse as an int; a NumberFormatException propagates, and doUpdate turns
			// it into code 8205 after restoring the backup.
			JKeyPair keyPair = session.generateKeyPair(genKeyM, Integer
					.parseInt(keySize));
			publicKey = keyPair.getPublicKey();
			privateKey = keyPair.getPrivateKey();
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Writes newCert as a base64 PKCS#7 bundle named rootcert.p7b in the signing keystore's
	 * directory. When the keystore path has no parent part it uses the working directory, so a
	 * keystore path of ca.jks gives ./rootcert.p7b.
	 */
	private void saveRootCert() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		byte rootCerts[] = null;
		X509Cert[] Certs = { newCert };
		P7B p7b = new P7B();
		try {
			rootCerts = p7b.generateP7bData_B64(Certs);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，产生CA签名证书失败", ex);
		}
		String filePath = "";
		File file = new File(keyStoreConfig.getSigningKeyStore());
		if (file.getParent() == null) {
			filePath = "./rootcert.p7b";
		} else {
			filePath = file.getParent() + "/rootcert.p7b";
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(filePath));
			out.write(rootCerts);
			out.close();
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("存储根证书错误", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds a certificate policies extension from the ';'-separated config string, where each entry
	 * is either an OID alone or OID=qualifier. Nothing is added while the extension is disabled in
	 * CAConfigBean.
	 */
	private void addCertificatePolicy(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isCertificatePolicy_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			String certPoli = caConfig.getCertificatePolicies();
			String[] certPoliValues = certPoli.split("[;]");
			CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();
			// Entries are split on ';' and blank ones are skipped. policyCount counts the added
			// policies, so a qualifier goes to the policy of its own entry.
			int policyCount = 0;
			// Example: "1.2.3=q1; ;4.5.6" adds policy 1.2.3 with qualifier q1 at index 0, skips
			// the blank entry, then adds 4.5.6 without a qualifier at index 1; an entry "1.2.3="
			// adds the policy with no qualifier.
			for (int i = 0; i < certPoliValues.length; i++) {
				String certPoliValue = certPoliValues[i];
				if (certPoliValue == null || certPoliValue.trim().equals("")) {
					continue;
				} else {
					policyCount++;
					int index = certPoliValue.indexOf("=");
					String policyID = "2.5.29.32";
					String policyValue;
					if (index != -1) {// 形如policyID=policyValue
						policyID = certPoliValue.substring(0, index);
						policyValue = certPoliValue.substring(index + 1);
						certPolicies.addPolicy(policyID.trim());
						if (policyValue == null || policyValue.trim().equals("")) {
							continue;
						} else {
							certPolicies.getPolicy(policyCount - 1).addPolicyQualifierinfo(
									policyValue.trim());
						}
					} else {// 整个值作为policyID
						policyID = certPoliValue.substring(0);
						certPolicies.addPolicy(policyID.trim());
					}
				}
			}
			if (caConfig.isCertificatePolicy_IsCritical()) {
				certPolicies.setCritical(true);
			}
			x509CertGenerator.addExtensiond(certPolicies);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，添加证书策略失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds an authority key identifier built from the new publicKey when enabled; on the
	 * self-signed newCert it names the same key as the subject key identifier.
	 */
	private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(
					publicKey);
			if (caConfig.isAuthorityKeyIdentifier_IsCritical()) {
				AuthKeyIDExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(AuthKeyIDExt);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，添加证书AuthorityKeyIdentifier失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the subject key identifier of the new publicKey when enabled, marked critical only if
	 * configured.
	 */
	private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(
					publicKey);
			if (caConfig.isSubjectKeyIdentifier_IsCritical()) {
				subKeyExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(subKeyExt);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，添加证书SubjectKeyIdentifier失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds CA basic constraints when enabled, with a path length only when the configured value
	 * parses as zero or more.
	 */
	private void addBasicConstraints(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isBasicConstraints_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			int Len = 0;
			try {
				// Example: "2" sets path length 2. Empty or non-numeric text fails to parse and
				// becomes -1, which, like any negative value, leaves the length out.
				Len = Integer.parseInt(caConfig.getBasicConstraints_PathLength());
			} catch (Exception ex) {
				log.error("",ex);
				Len = -1;
			}
			BasicConstraintsExt basicCon = null;
			if (Len >= 0) {
				basicCon = new BasicConstraintsExt(true, Len);
			} else {
				basicCon = new BasicConstraintsExt(true);
			}
			if (caConfig.isBasicConstraints_IsCritical()) {
				basicCon.setCritical(true);
			}
			x509CertGenerator.addExtensiond(basicCon);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，添加证书BasicConstraints失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Builds a CRL distribution points extension with up to three entries, in the order DN, LDAP
	 * URI, plain URI, each included only when its publish flag is on. Every name embeds the CRL
	 * number from internal config value R37. When R30 is "true", each entry also gets six reason
	 * flags and newCaSubject as CRL issuer.
	 */
	private void addCRLDistPointExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isCdp_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			InternalConfig internalConfig =InternalConfig.getInstance();
			String flag = internalConfig.getValue("R30");
			// R37 must parse as an int, or the whole extension fails with IDAException.
			int cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
			DistributeConfigBean crlConfig =DistributeConfigBean.getInstance();
			DistributionPointExt disPointDN = null;// DN方式添加
			DistributionPointExt disPointURI = null;// URI方式添加
			DistributionPointExt disPointLDAPURI = null;
			List CDPExtList = new ArrayList();
			int disPointCount = 0;
			if (crlConfig.isCdpDNPublish()) {
				String DN = crlConfig.getCdpDNPath();
				if (DN == null)
					DN = "";
				String BaseDN = caConfig.getBaseDN();
				String CDPstr;
				// Example: with R37 at 1, DN path OU=crl and base DN O=ca the name is
				// CN=CRL1,OU=crl,O=ca; an empty path gives CN=CRL1,O=ca.
				if (DN.trim().equals(""))//DN为空
					CDPstr = "CN=CRL" + cdpid_num + "," + BaseDN;				
				else//DN不为空
					CDPstr = "CN=CRL" + cdpid_num + "," + DN + "," + BaseDN;
				disPointDN = new DistributionPointExt();	
				// Name type 4 marks a directory name and 6 a URI, as in the X.509 GeneralName
				// tags.
				disPointDN.setDistributionPointName(4,
						CDPstr);
				if (flag.equalsIgnoreCase("true")) {
					disPointDN.addReasonFlags("unUsed");
					disPointDN.addReasonFlags("keyCompromise");
					disPointDN.addReasonFlags("caCompromise");
					disPointDN.addReasonFlags("superSeded");
					disPointDN.addReasonFlags("cessationOfOperation");
					disPointDN.addReasonFlags("certificateHold");
					disPointDN.setCRLIssuer(newCaSubject);
				}
				CDPExtList.add(disPointDN);				
				disPointCount++;
			}
			
            String cdpLdapUri = crlConfig
                .getCdpLdapUri();
            if (crlConfig.isCdpLdapUriPublish()) {
                String ldapPath = null;
                String useLDAP =crlConfig.getLDAPType();
                // The LDAP path is used when the LDAP type setting is "true", otherwise the AD
                // path; a null path counts as empty.
                if ("true".equalsIgnoreCase(useLDAP)) {
                    ldapPath = crlConfig
                        .getCrlLdapPath();
                }
                else {
					ldapPath = crlConfig
					.getCrlADPath();
                }
                if (ldapPath == null)
                    ldapPath = "";
                String BaseDN = caConfig.getBaseDN();
                String crlEnding = internalConfig
                    .getValue("R12");
                String LDAPURIstr = null;
                // A '/' is appended to the LDAP URI base when missing, then the DN and the R12
                // text follow; with base B, an empty path, CRL number 1 and base DN O=ca the
                // result is B/CN=CRL1,O=ca plus the R12 text.
                if (!cdpLdapUri.endsWith("/"))
                    cdpLdapUri = cdpLdapUri + "/";
                if (ldapPath.equalsIgnoreCase(""))
                    LDAPURIstr = cdpLdapUri + "CN=CRL" + cdpid_num + "," +
                    BaseDN + crlEnding;
                else
                    LDAPURIstr = cdpLdapUri + "CN=CRL" + cdpid_num + "," +
                    ldapPath +
                    "," + BaseDN + crlEnding;
                disPointLDAPURI = new DistributionPointExt();
                disPointLDAPURI.setDistributionPointName(6,
                    LDAPURIstr);
                //若配置了撤销原因代码，则为该disPoint设置撤销原因代码
				if (flag.equalsIgnoreCase("true")) {
					disPointLDAPURI.addReasonFlags("unUsed");
					disPointLDAPURI.addReasonFlags("keyCompromise");
					disPointLDAPURI.addReasonFlags("caCompromise");
					disPointLDAPURI.addReasonFlags("superSeded");
					disPointLDAPURI.addReasonFlags("cessationOfOperation");
					disPointLDAPURI.addReasonFlags("certificateHold");
					disPointLDAPURI.setCRLIssuer(newCaSubject);
				}                
                CDPExtList.add(disPointLDAPURI);
                disPointCount++;
            }			
			String URI = crlConfig.getCdpUri();
			if (crlConfig.isCdpUriPublish()) {
				String URIstr;
				// Example: a base of /crls or /crls/ with CRL number 1 gives /crls/crl1.crl either
				// way.
				if (URI.endsWith("/")) {
					URIstr = URI + "crl" + cdpid_num + ".crl";
				} else {
					URIstr = URI + "/crl" + cdpid_num + ".crl";
				}
				
				disPointURI = new DistributionPointExt();
				disPointURI.setDistributionPointName(6,
						URIstr);
				//若配置了撤销原因代码，则为该disPoint设置撤销原因代码
				if (flag.equalsIgnoreCase("true")) {
					disPointURI.addReasonFlags("unUsed");
					disPointURI.addReasonFlags("keyCompromise");
					disPointURI.addReasonFlags("caCompromise");
					disPointURI.addReasonFlags("superSeded");
					disPointURI.addReasonFlags("cessationOfOperation");
					disPointURI.addReasonFlags("certificateHold");
					disPointURI.setCRLIssuer(newCaSubject);
				}
				
				CDPExtList.add(disPointURI);
				disPointCount++;
			}
			// With no publish flag on, no extension is added at all.
			if (disPointCount == 0)
				return;
			
			DistributionPointExt[] dispointArray = new DistributionPointExt[disPointCount];
			CDPExtList.toArray(dispointArray);
			CRLDistPointExt CRLExt = new CRLDistPointExt();
			CRLExt.setDistributionPointExts(dispointArray);
			if (caConfig.isCdp_IsCritical()) {
				CRLExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(CRLExt);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，添加证书CRL扩展失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds a key usage extension with one usage for each flag enabled in CAConfigBean, marked
	 * critical only if configured. If the extension is enabled but no usage flag is set, it is
	 * still added with no usages.
	 */
	private void addKeyUsageExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isKeyUsage_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			KeyUsageExt keyUsage = new KeyUsageExt();
			if (caConfig.isKeyUsage_DIGITAL_SIGNATURE()) {
				keyUsage.addKeyUsage("digitalSignature");
			}
			if (caConfig.isKeyUsage_NON_REPUDIATION()) {
				keyUsage.addKeyUsage("nonRepudiation");
			}
			if (caConfig.isKeyUsage_KEY_ENCIPHERMENT()) {
				keyUsage.addKeyUsage("keyEncipherment");
			}
			if (caConfig.isKeyUsage_DATA_ENCIPHERMENT()) {
				keyUsage.addKeyUsage("dataEncipherment");
			}
			if (caConfig.isKeyUsage_KEY_AGREEMENT()) {
				keyUsage.addKeyUsage("keyAgreement");
			}
			if (caConfig.isKeyUsage_KEY_CERT_SIGN()) {
				keyUsage.addKeyUsage("keyCertSign");
			}
			if (caConfig.isKeyUsage_CRL_SIGN()) {
				keyUsage.addKeyUsage("cRLSign");
			}
			if (caConfig.isKeyUsage_IsCritical()) {
				keyUsage.setCritical(true);
			}
			x509CertGenerator.addExtensiond(keyUsage);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，添加证书KeyUsage扩展失败", ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Writes the certificate's DER encoding to fileName, replacing any existing file; failures
	 * become IDAException.
	 */
	public void saveCertToFile(X509Cert cert,String fileName) throws IDAException{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509Cert cert="+cert+", String fileName="+fileName);
		try {
			FileOutputStream fileOut = new FileOutputStream(fileName);
			fileOut.write(cert.getEncoded());
		} catch(Exception ex) {
			log.error("",ex);
			throw new IDAException("更新CA签名证书时，保存CA签名证书失败",ex);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
    /**
     * Sets newCaSubject from the backup license ./license_bak.lce when that file exists, using
     * system value 2 normalised by X509NameParser.dealSTofLicense. Without the file the current
     * root subject is kept, so the renewed root keeps its name. systemCert must be loaded first,
     * and a license read failure becomes code 8217.
     */
    public void getNewCaSubject() throws IDAException {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        File file = new File("./license_bak.lce");
        if (file.exists()) {
            try {
                IDAFormula licence = IDAFormula.getInstance("./license_bak.lce");
                newCaSubject = licence.getSystemValue2();
                newCaSubject = X509NameParser.dealSTofLicense(newCaSubject);
            } catch(Exception e) {
            	log.error("",e);
                throw new IDAException("8217",e);
            }
        } else {
        	newCaSubject = systemCert.getSubject();
        }
    	long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
    }
	
	/**
	 * Applies a pending backup license: getLicenseInfo compares it with the active ./license.lce,
	 * then the backup is copied over the active file and deleted. The comparison must come before
	 * the copy, since the copy overwrites a file it reads. Without a backup file nothing happens.
	 */
	public void updateLicense() throws Exception {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		File fileLocal = new File("./license_bak.lce");
		if(fileLocal.exists()){
	        File fileNew = new File("./license.lce");
	        getLicenseInfo();
			copy(fileLocal, fileNew);
			fileLocal.delete();
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Reads the active and the backup license and stores the backup's system value 2 as the PRI
	 * subject in AddCASubjectPool, empty if it cannot be read. When the active license has the
	 * custom value 扩展CA主题, that value maps to ADD1 and the numbered CA entries start at ADD2;
	 * otherwise they start at ADD1.
	 */
	public void getLicenseInfo() throws Exception{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		IDAFormula license = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicense = IDAFormula.getInstance("./license_bak.lce");
		String newSubject = "";
		try{
			newSubject = newLicense.getSystemValue2();
		}catch(Exception e1){
			log.error("",e1);
		}
		AddCASubjectPool.getInstance().setSebject("PRI",newSubject);
		String oldExtSubject = "";
		String newExtSubject = "";
		try{
			oldExtSubject = license.getCustomValue("扩展CA主题");
		}catch(Exception e){
			log.error("",e);
		}
		try{
			newExtSubject = newLicense.getCustomValue("扩展CA主题");
		}catch(Exception e1){
			log.error("",e1);
		}
		if(!(oldExtSubject.equalsIgnoreCase("")) && (oldExtSubject != null)){
			Boolean flag = ExtCAConfigBean.getInstance("ADD1").isExtCAinit();
			// ADD1 is rewritten only while it is not yet initialised and the old and new values
			// differ, ignoring case.
			if(!flag && !oldExtSubject.equalsIgnoreCase(newExtSubject)){
				changeSubject("ADD1", newExtSubject);
			}
			checkSubject(license, newLicense, true);			
		}else {
			checkSubject(license, newLicense, false);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Points extension CA falg at a new subject: updates AddCASubjectPool and the
	 * ExtCAKeyStoreConfigBean, then saves the bean through ConfigBeanSetter under the lower-cased
	 * name, so ADD2 writes ./config/ca/addCAconfigs/add2/add2.xml. A save failure is only logged.
	 */
	private void changeSubject(String falg, String subject) throws Exception{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String falg="+falg+", String subject="+subject);
		AddCASubjectPool.getInstance().setSebject(falg, subject);
		falg.toLowerCase();
		String newFilePath1 = "./config/ca/addCAconfigs/"+ falg.toLowerCase() + "/"
				+ falg.toLowerCase() + ".xml";
		ExtCAKeyStoreConfigBean config = ExtCAKeyStoreConfigBean.getInstance(falg);
		config.setExtCaSubject(subject);
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
		try {
			setter.set(newFilePath1, falg);
		} catch (Exception e1) {
			log.error("", e1);
			e1.printStackTrace();
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Walks the numbered entries CA1, CA2 and so on in both licenses and rewrites each matching
	 * extension CA whose subject changed and that is not yet initialised. With exit true the
	 * target shifts by one, so CAi goes to ADD(i+1), because ADD1 holds 扩展CA主题. count is the
	 * AddCASubjectPool size minus one, read once on entry.
	 */
	private void checkSubject(IDAFormula license, IDAFormula newLicense, boolean exit) throws Exception{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"IDAFormula license="+license+", IDAFormula newLicense="+newLicense+", boolean exit="+exit);
		int count = AddCASubjectPool.getInstance().getSubjectMap().size() -1;
		int i=1;
		// 逐个比较新旧许可证中的扩展CA主题，直到旧许可证中取不到为止
		while (true) {
			String subject = "";
			String newSubject = "";
			try {
				subject = license.getCustomValue("CA"+i);
				newSubject = newLicense.getCustomValue("CA"+i);
				Boolean flag = true;
				if(exit){
					// The init state is read from the ADD bean that the entry maps to; an
					// initialised extension CA keeps its subject.
					flag = ExtCAConfigBean.getInstance("ADD"+ (i+1)).isExtCAinit();
					if(!flag && !subject.equalsIgnoreCase(newSubject)){
						changeSubject("ADD"+ (i+1), newSubject);
					}
				}else{
					flag = ExtCAConfigBean.getInstance("ADD"+i).isExtCAinit();
					if(!flag && !subject.equalsIgnoreCase(newSubject)){
						changeSubject("ADD"+i, newSubject);
					}
				}										
			} catch (Exception e) {
				// The walk ends at the first exception in the loop body, such as a failed read of
				// CA i from either license. If i has reached count (count - 1 when exit is true),
				// the remaining CA entries of the new license get new config files through
				// ImportLicense until a read throws.
				log.error("",e);
				ImportLicense importLicense = new ImportLicense();
				if (exit) {
					if (i >= count -1) {
						while (true) {
							String newaddsubject = "";
							try {
								newaddsubject = newLicense.getCustomValue("CA"+i);
							} catch (Exception e1) {
								log.error("", e1);
								break;
							}
							importLicense.makeConfigFile("ADD"+(i+1),newaddsubject);
							i++;
						}
						
					}
				}else {
					// Example: a pool size of 3 gives count 2. With exit false, CA1 is compared,
					// then reading CA2 from the old license throws at i 2; since 2 >= 2, the new
					// CA2 becomes ADD2, the read of the new CA3 throws, and the method returns.
					if (i >= count) {
						while (true) {
							String newaddsubject = "";
							try {
								newaddsubject = newLicense.getCustomValue("CA"+i);
							} catch (Exception e1) {
								log.error("", e1);
								break;
							}
							importLicense.makeConfigFile("ADD"+i, newaddsubject);
							i++;
						}
					}
						
				}
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			i++;
		}
	}
}

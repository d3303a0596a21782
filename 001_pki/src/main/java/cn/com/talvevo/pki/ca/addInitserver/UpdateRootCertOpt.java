/*
 * Renews a CA root signing key. It loads the current root certificate and key pair, backs up the
 * signing keystore file, and generates a new key pair either in software or on the device named by
 * the signing-device string. It then issues a self-signed certificate for the new subject, plus
 * two cross certificates that link the old and new keys. The constructor must run first because it
 * opens the session, reads the old certificate's expiry and fixes the signature algorithm;
 * doUpdate then drives every later step. State passes between steps through instance fields:
 * genNewKeyPair fills the new keys and ksManager, generateAllCert fills the three certificates,
 * and later steps write them to the keystore, the database, .cer files, optional directory
 * publication and the multi-root table.
 */
package cn.com.talvevo.pki.ca.addInitserver;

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
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.keystore.KeyEntry;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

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

/**
 * Holds the state of one root-key renewal in plain instance fields with no synchronization, so one
 * instance serves one caller at a time.
 */
public class UpdateRootCertOpt {
    private static final Logger log = LoggerFactory
            .getLogger(UpdateRootCertOpt.class);
    /**
     * Self-signed certificate for the new key under newCaSubject, set by generateAllCert, then
     * stored in the keystore, saved to file and published.
     */
    X509Cert newCert;
    /**
     * Cross certificate whose subject is newCaSubject and whose key is the new public key, signed
     * with the old private key.
     */
    X509Cert O_NCert; 
    /**
     * Cross certificate whose subject is the old caSubject and whose key is the old public key,
     * signed with the new private key.
     */
    X509Cert N_OCert;
    /**
     * Old root key pair read from the configured signing keystore in doUpdate; it must be set
     * before generateAllCert runs.
     */
    JKeyPair oldKeyPair;	
    /**
     * New public key, filled by genNewKeyPair either from a PKCS#10 request (software path) or
     * from the device session (hardware path).
     */
    JKey publicKey;
    /**
     * New private key; it signs the new certificate and N_OCert through session.
     */
    JKey privateKey;
    /**
     * Session chosen in the constructor: a pool session keyed by the key type for JSJY05B_LIB, and
     * the SOFT session for any other device string.
     */
    Session session;
    /**
     * Created by genNewKeyPair and reused in doUpdate to write the new certificate into the
     * keystore, so it is null until key generation has run.
     */
    KeyStoreManager ksManager;
    /**
     * Key number on the signing device; it stays 0 when no rootKeyID is given. It is used for
     * hardware key generation, the keystore write and the database records.
     */
    int newKeyID = 0;
    /**
     * Validity of the new certificate, in days.
     */
    int validity = 0;  
    /**
     * Stored record of the current root certificate for the CA type; it supplies the old subject
     * and the old expiry.
     */
    private SystemCert systemCert;
    private ExtCAKeyStoreConfigBean keyStoreConfig;
    private String signingDevice;
    private String caSubject;
    private ISystemCertManager manager;
    private String keyStorePath;   
    private String keyType ;                      
    private String keySize ; 
    private String password;
    private String SignatureAlgName;
    private ExtCAConfigBean caConfig = null;
    /**
     * Expiry of the old certificate. Both cross certificates end on this date, so they cover only
     * the old root's remaining lifetime.
     */
    private Date oldCertNotAfter; 
    /**
     * Subject and issuer of the new self-signed certificate; it may differ from caSubject.
     */
    private String newCaSubject;
    
    /**
     * Expiry computed in the constructor as now plus validity days. Only the multi-root record
     * uses it; GenerateNewCert computes its own expiry at the moment it runs, so the certificate's
     * date can be slightly later than this one.
     */
    Date notAfter=null;
    /**
     * Reads the CA type's keystore and CA configuration, resolves the signature algorithm and the
     * signing session, and records the old certificate's subject and expiry. validity, and
     * rootKeyID when it is non-empty, must parse as integers, otherwise NumberFormatException is
     * thrown. A failure to obtain a session is rethrown as IDAException 8201.
     */
    public UpdateRootCertOpt(String validity, String rootKeyID, String rootDevice, String keystroePath, String keyType, String keySize, String password, String caSigningAlg, String caType, String newrootDN) throws Exception {
		keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caType);
		this.keyStorePath = keystroePath;
		this.keyType = keyType;
		this.keySize = keySize;
		this.password = password;
		this.signingDevice = rootDevice;
		this.validity = Integer.parseInt(validity);
		caConfig = ExtCAConfigBean.getInstance(caType);
		
		manager = SystemCertManagerFactory.newInstance();
		manager.initialize();
		// An explicit algorithm takes precedence. Otherwise the algorithm follows keyType
		// case-insensitively: "sm2" gives SM3withSM2Encryption, and any type other than RSA or SM2
		// falls to SHA256withECDSA. keyType must be non-null on this branch.
		if (caSigningAlg != null && !caSigningAlg.equals("")) {
			SignatureAlgName = caSigningAlg;
		} else {
			if (keyType.equalsIgnoreCase("RSA")) {
				SignatureAlgName = "SHA256withRSAEncryption";
			} else if (keyType.equalsIgnoreCase("SM2")) {
				SignatureAlgName = "SM3withSM2Encryption";
			} else {
				SignatureAlgName = "SHA256withECDSA";
			}
		}
		
		if (rootKeyID != null && !rootKeyID.equals("")) {  
			newKeyID = Integer.parseInt(rootKeyID);	
		} 
		// Current root certificate record for this CA type; its subject becomes caSubject, and its
		// certificate entity gives oldCertNotAfter.
		systemCert = manager.getAddrootCert(caType);                                              
		try{	
			SessionPool sessionPool = SessionPool.getInstance();
			// Only JSJY05B_LIB, compared case-insensitively, gets a session keyed by key type;
			// every other device string, including JSOFT_LIB, uses the SOFT session.
			if (signingDevice.equalsIgnoreCase("JSJY05B_LIB")) {
				session = sessionPool.getSession(keyType);              
			} else {
				session = sessionPool.getSession("SOFT");       
			}
		} catch(Exception e){
			log.error("", e);
			throw new IDAException("8201",e);
		}
		this.caSubject = systemCert.getSubject();
		X509Cert oldCert = new X509Cert(systemCert.getCertEntity());
		this.oldCertNotAfter = oldCert.getNotAfter();
		// 新证书的到期时间：当前时间加有效期天数
		Calendar c5=Calendar.getInstance();
		c5.setTime(new Date());
		c5.add(Calendar.DATE,this.validity);		
		notAfter=c5.getTime();
		Calendar c6=Calendar.getInstance();
		c6.setTime(oldCertNotAfter);
		newCaSubject = newrootDN;
	}
    /**
     * 获得多根环境的标识
     * 更新密钥对操作时，存入多根表
     */
    void saveMutiRootCert(String oldKeyStoreFile, String caType) throws IDAException {
    	// Records the new root in the root-certificate table after doUpdate's database update. The
    	// record is marked USING and carries the device, the keystore path and password from
    	// configuration, the new subject, the key algorithm and the constructor's notAfter as a
    	// yyyyMMddHHmmssSSS number.
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String oldKeyStoreFile=" + oldKeyStoreFile + ", String caType=" + caType);
		
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		rootCertManager.refresh();
        InternalConfig internalConfig = InternalConfig.getInstance();
        // R31 must be present in the internal configuration because its value is compared with
        // equalsIgnoreCase below; "true" selects the multi-root branch.
        String mutiRootCert=internalConfig.getValue("R31");
        //添加到多根表时，要跟进证书类型来进行更新
        int currentCaId_extNow = rootCertManager.getExtOrRootCurrentCaId(caType);
       // Multi-root branch: the current record is first updated with the backup keystore path,
       // then a new record gets a caid one above getCurrentCaId(), so 5 becomes 6. The else branch
       // skips that update and reuses the CA type's current id for the new record.
       if (mutiRootCert.equalsIgnoreCase("true")){
    	   	//更新ROOT的当前证书表中当前证书的状态为等待使用状态,添加ROOT多根证书表
    	   rootCertManager.updateRootCert(Integer.toString(currentCaId_extNow),oldKeyStoreFile);  
			
				int currentCaId = rootCertManager.getCurrentCaId();	
			 //向数据库中添加新的证书记录
				RootCert rootCertInfo = new RootCert();
				rootCertInfo.setDeviceType(signingDevice);
				// Only keys on JSJY05B_LIB get a key ID recorded; software keys are located
				// through the keystore path and password instead.
				if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
					String keyId = Integer.toString(newKeyID);
					rootCertInfo.setKeyId(keyId);
				}
				String fileName = this.keyStoreConfig.getExtSigningKeyStore();
				rootCertInfo.setKeystorePath(fileName);
				rootCertInfo.setCertStatus("USING");
				rootCertInfo.setCaType(caType);
				rootCertInfo.setKeystorePassword(this.keyStoreConfig.getExtSigningKeyStorePassword());
				// The pattern yields 17 digits for a four-digit year, which fits in a long (up to
				// 19 digits), so parseLong cannot overflow here.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String str = sdf.format(this.notAfter);
				long notAfter = Long.parseLong(str);
				//证书的到期时间
				rootCertInfo.setNotafter(notAfter);
				rootCertInfo.setCaid(currentCaId + 1);
				rootCertInfo.setSubject(newCaSubject);
				//证书的公钥算法类型
				rootCertInfo.setKeyAlg(keyType);
				rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);  
       }else{
    	   RootCert rootCertInfo = new RootCert();
    	   rootCertInfo.setDeviceType(signingDevice);
   		if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
   			String keyId = Integer.toString(newKeyID);
   			rootCertInfo.setKeyId(keyId);
   		}
   				rootCertInfo.setCertStatus("USING");
   				rootCertInfo.setCaType(caType);
   				String fileName = this.keyStoreConfig.getExtSigningKeyStore();
   				rootCertInfo.setKeystorePath(fileName);
   				rootCertInfo.setKeystorePassword(this.keyStoreConfig.getExtSigningKeyStorePassword());
   				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
   				String str = sdf.format(this.notAfter);
   				long notAfter = Long.parseLong(str);
   			//证书的到期时间
	   		rootCertInfo.setNotafter(notAfter);
	   		// Same caid as the current record for this CA type, unlike the multi-root branch,
	   		// which allocates the next id.
	   		rootCertInfo.setCaid(currentCaId_extNow);
	   		rootCertInfo.setSubject(newCaSubject);
	   		//证书的公钥算法类型
   			rootCertInfo.setKeyAlg(keyType);
   			rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow); 
       }
	    long endTime =System.currentTimeMillis()-beginTime;
	    log.info("END TOTALTIME:"+endTime+" ");
	}
    /**
     * Runs the renewal in a fixed order: read the old keys, back up the keystore file, generate
     * the new key pair, build the certificates, write the keystore, update the database, save the
     * .cer files, publish, and record the multi-root row. Failures up to the keystore write copy
     * the backup over the configured keystore path; later failures leave the new keystore and
     * database entries in place. Returns true on success and throws on every failure.
     */
    public boolean doUpdate(String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);
		ExtRootCertConfig rootCertConfig =ExtRootCertConfig.getInstance(caType);
		try {
			// Loads the old signing keystore so that getPubKey and getPrvKey below return the old
			// root keys; a failure maps to 8202.
			rootCertConfig.readSigningCertKeyStore(caType);
		} catch (Exception ex) {
			log.error("", ex);
			
			throw new IDAException("8202",ex);
		}

		String oldJKSFileName;
		try{
			oldKeyPair = new JKeyPair(rootCertConfig.getPubKey(), rootCertConfig.getPrvKey());
			// Stays empty when there is no existing keystore file to back up.
			oldJKSFileName = "";
			
		}catch(Exception ex){
			log.error("", ex);
			throw new IDAException("8203",ex);
		}
		
		try {
			boolean isExsitFile = false;
			// A backup is made only when the configured keystore file exists; a path shorter than
			// four characters makes saveOldJKSFile throw, which is reported here as 8204.
			File file = new File(this.keyStoreConfig.getExtSigningKeyStore());
			if (file.exists())
				isExsitFile = true;
			//备份同名的旧文件
			if (isExsitFile)
				oldJKSFileName = saveOldJKSFile(this.keyStoreConfig.getExtSigningKeyStore());
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8204",ex);
		}
		
		try {
			//开始更新密钥对操作
			genNewKeyPair();
		} catch (Exception ex) {
			log.error("", ex);
			//出现异常，需要copy以前的证书到此目录下
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(this.keyStoreConfig.getExtSigningKeyStore());
			// genNewKeyPair may already have emptied the keystore, so the backup is copied back
			// before 8205 is reported; if the copy itself fails, its IDAException propagates
			// instead.
			copy(oldFile, curfile);	
			throw new IDAException("8205",ex);
		}
		//产生证书
		try {
			// Depends on publicKey, privateKey and oldKeyPair from the previous steps.
			generateAllCert(caType);
		} catch (Exception ex) {
			log.error("", ex);
			//出现异常，需要copy以前的证书到此目录下
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(this.keyStoreConfig.getExtSigningKeyStore());
			copy(oldFile, curfile);	
			throw new IDAException("8206",ex);
		}
		
		//放到keyStore里面  			
		try {
			//密钥替换
			if (signingDevice.equals("JSOFT_LIB")){
				// JSOFT_LIB is matched exactly here, while the constructor matches JSJY05B_LIB
				// case-insensitively; any other string takes the hardware path with newKeyID.
				// ksManager is non-null because genNewKeyPair has run.
				ksManager.setKeyCertWithSoftLib(keyStorePath, password, newCert );
			}else{
				ksManager.setKeyCertWithHardLib(newKeyID, keyStorePath, password, newCert );
			}
		} catch (Exception ex) {
			//出现异常，需要copy以前的证书到此目录下	
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(this.keyStoreConfig.getExtSigningKeyStore());
			copy(oldFile, curfile);	
			// Rethrown unchanged rather than wrapped in a numbered IDAException.
			throw ex;
		}
		//开始更新数据库
		if (signingDevice.equals("JSOFT_LIB")) {
			// Software keys pass a null key ID; device keys pass newKeyID as a string.
			this.manager.setExtrootCert(newCert, null, caType,newCaSubject);
		} else {
			this.manager.setExtrootCert(newCert, Integer.toString(newKeyID), caType,newCaSubject);
		}
		
		// Writes ./keystore/<type>/<type>_new.cer, _O_N.cer and _N_O.cer with the CA type
		// lowercased, so type ROOT gives ./keystore/root/root_new.cer; the directory must already
		// exist. A failure here is 8207, and nothing done earlier is undone.
		try{
			//证书，表示交叉签发所生成的证书。
			saveCertToFile(newCert, ("./keystore/" + caType.toLowerCase() + "/"+ caType.toLowerCase() + "_new.cer"));
			saveCertToFile(O_NCert, ("./keystore/" + caType.toLowerCase() + "/"+ caType.toLowerCase() + "_O_N.cer"));
			saveCertToFile(N_OCert, ("./keystore/" + caType.toLowerCase() + "/"+ caType.toLowerCase() + "_N_O.cer"));
		}catch(Exception ex){
			log.error("", ex);
			throw new IDAException("8207",ex);
			
		}
		CAConfigBean.getInstance();
		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean.getInstance(caType);
		boolean needLDAPPublish = distributeConfigBean.isExtCaCertLdapPublish();
		boolean needADPublish = distributeConfigBean.isExtCaCertADPublish();
		// Publication runs when either LDAP or AD publishing is enabled. Each certificate is sent
		// separately, and a failure is only logged, so it stops neither the other certificates nor
		// the method.
		if (needLDAPPublish
				|| needADPublish) {
			ApplicationContext context = CAApplicationContext.getInstance();
			IssueCertManager issueManager = (IssueCertManager) context.getBean("issueCertManager");

			// One CertInfo is reused, with every field overwritten before each issueCaCertToLdap
			// call.
			CertInfo certInfo = new CertInfo();
			try{
				certInfo.setCertEntity(newCert.getEncoded());
				certInfo.setCertSN(newCert.getStringSerialNumber());
				certInfo.setSubject(newCert.getSubject());
				certInfo.setCatype(caType);
				issueManager.issueCaCertToLdap(certInfo);
			}catch(Exception ex){
				log.error("", ex);			
			}
			try{
				certInfo.setCertEntity(O_NCert.getEncoded());
				certInfo.setCertSN(O_NCert.getStringSerialNumber());
				certInfo.setSubject(O_NCert.getSubject());
				certInfo.setCatype(caType);
				issueManager.issueCaCertToLdap(certInfo);
			}catch(Exception ex){
				log.error("", ex);	
			}
			try{
				certInfo.setCertEntity(N_OCert.getEncoded());
				certInfo.setCertSN(N_OCert.getStringSerialNumber());
				certInfo.setSubject(N_OCert.getSubject());
				certInfo.setCatype(caType);
				issueManager.issueCaCertToLdap(certInfo);
			}catch(Exception ex){
				log.error("", ex);	
			}		
		}
		
		//在update数据库当中更新完之后，进行多根数据库操作
		saveMutiRootCert(oldJKSFileName,caType);
    	long endTime =System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"boolean="+true);
		return true;	
	}
    /**
     * Copies the keystore to a timestamped sibling file and returns the new path. It drops the
     * last four characters and appends _<yyyyMMddHHmmssSSS>.jks, so ./keystore/root/root.jks
     * becomes ./keystore/root/root_<17 digits>.jks. Millisecond stamps keep repeated backups
     * apart.
     */
    private String saveOldJKSFile(String filePath) throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String filePath=" + filePath);

    	String newFilePath;
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(date);
		// Assumes a four-character extension such as .jks; a path shorter than four characters
		// throws StringIndexOutOfBoundsException.
		newFilePath = filePath.substring(0, filePath.length()-4) + "_" + dateStr + ".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file, filenew);
    	long endTime =System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"String="+newFilePath);
		return newFilePath;
    }

    // file copy ,file's type is any
    private static void copy(File src, File dst) throws IDAException {
    	
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:"+"File src="+src+", File dst="+dst+"");
    	
    	// Overwrites dst with the bytes of src and closes input, then output, in the finally
    	// block; any I/O error is rethrown as an IDAException.
    	try {
    		InputStream in = null;
	    	OutputStream out = null;
	    	
			try {
				in = new BufferedInputStream(new FileInputStream(src));	
				out = new BufferedOutputStream(new FileOutputStream(dst));
				
				// The buffer is sized from the byte count available when the stream opens. For an
				// empty source that count is 0, read returns 0, and the loop ends at once, leaving
				// an empty destination.
				byte[] buffer = new byte[in.available()];
				while (in.read(buffer) > 0)
					out.write(buffer);
			} finally {
				if (null != in)
					in.close();
				if (null != out)
					out.close();
			}
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("copy file failsed ",ex);
		}
    	long endTime =System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * Builds a fresh, empty JKS in memory and writes it over the configured signing keystore path,
     * so any earlier entries in that file are lost. For JSOFT_LIB it stores the new private key
     * with a one-certificate chain; for other devices it records newKeyID in the configuration and
     * stores only the certificate. The alias is the old caSubject.
     */
    private void genKeyStore() throws IDAException {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	
    	Certificate cert=null;
    	Certificate tmpCert=null;
    	KeyStore keyStore;
    	
    	try {
			//装载keyStore
    		keyStore = KeyStore.getInstance("JKS");			
    		keyStore.load(null, null);
    	
    		//添加新证书到证书库里面
			ByteArrayInputStream inputStream = new ByteArrayInputStream(newCert.getEncoded());	
			CertificateFactory certFac = CertificateFactory.getInstance("X.509");
			cert = certFac.generateCertificate(inputStream);
			Certificate[] CertList = new Certificate[] {cert};

			if (signingDevice.equalsIgnoreCase("JSOFT_LIB")) {
				// Parser.convertKey turns the library JKey into a JCA Key that KeyStore can hold.
				Key priKey = Parser.convertKey(this.privateKey);
				char[] password = keyStoreConfig.getExtSigningKeyStorePassword()
						.toCharArray();
				keyStore.setKeyEntry(this.caSubject, priKey, password,
						CertList);
			} else {
				keyStoreConfig.setExtCaSigningKeyID(this.newKeyID);			
				keyStore.setCertificateEntry(this.caSubject, cert);
			}
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("产生KeyStore错误",ex);
		}
				
		FileOutputStream out = null;
	
		try {
			String signingKeyStorePath = keyStoreConfig.getExtSigningKeyStore();
			char[] signingKeyStorePassword = keyStoreConfig.getExtSigningKeyStorePassword().toCharArray();
			out = new FileOutputStream(new File(signingKeyStorePath));
			keyStore.store(out, signingKeyStorePassword);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("产生KeyStore文件错误",ex);	
		} finally {
			try{
				if (null != out )	out.close();
			} catch (IOException ex2){log.error("", ex2);}
		}
       		
    	long endTime =System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
	}

    /* 产生所有的证书，包括新证书、原证书为新密钥签发的证书(O_NCert)和新密钥为原公钥签发的证书(N_OCert) */
	private void generateAllCert(String caType) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String caType=" + caType);

		// All three certificates rely on the new key fields. Each failure is wrapped with its own
		// message, and a certificate field set earlier stays set if a later one fails.
		try {
			byte[] newCert_Der = GenerateNewCert(caType);
			newCert = new X509Cert(newCert_Der);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生新证书失败", ex);
		}

		try {
			// O_NCert: the four-argument overload receives the old caSubject as the issuer name
			// and signs the new public key with oldKeyPair.
			byte[] O_NCert_Der = generateAcrossCert(this.caSubject, this.publicKey, oldKeyPair, caType);
			O_NCert = new X509Cert(O_NCert_Der);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生过渡证书O_NCert失败",ex);
		}

		try {
			// N_OCert: the three-argument overload takes the old public key as the subject key and
			// signs it with the new private key.
			byte[] N_OCert_Der = generateAcrossCert(this.caSubject,
					this.oldKeyPair.getPublicKey(), caType);
			N_OCert = new X509Cert(N_OCert_Der);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生过渡证书N_OCert失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	// 产生新证书
	private byte[] GenerateNewCert(String caType) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String caType=" + caType);

		// Builds a self-signed certificate whose issuer and subject are both newCaSubject, signed
		// with the new private key through this.session. Extensions are added in the order AKI,
		// basic constraints, policies, CRL distribution points, SKI, key usage, each only when
		// enabled in caConfig.
		X509CertGenerator cert = new X509CertGenerator();
		String SN = CodeGenerator.generateRefCode(0);
		try {
			cert.setSerialNumber(SN);

			cert.setIssuer(newCaSubject);

			cert.setSubject(newCaSubject);

			cert.setPublicKey(this.publicKey);

			// Validity runs from now for validity days, so 3650 adds 3650 days to the current
			// time.
			Calendar currentC = new GregorianCalendar();
			Date notBefore = new Date();
			currentC.setTime(notBefore);
			currentC.add(Calendar.DAY_OF_YEAR, validity);
			Date notAfter = currentC.getTime();
			cert.setNotBefore(notBefore);
			cert.setNotAfter(notAfter);

			cert.setSignatureAlg(this.SignatureAlgName);

			// addExtensions
			addAuthorityKeyIdentifier(cert);
			addBasicConstraints(cert);
			addCertificatePolicy(cert);
			addCRLDistPointExt(cert, caType);
			addSubjectKeyIdentifier(cert);
			addKeyUsageExt(cert);

			byte[] returnbyteArray = cert.generateX509Cert(this.privateKey,
					this.session);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "byte[]="
					+ returnbyteArray);

			return returnbyteArray;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生新证书失败", ex);
		}
	}

	// 产生过渡证书：用新私钥为原公钥签发证书(N_OCert)
	private byte[] generateAcrossCert(String name, JKey pubKey, String caType) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String name=" + name + ", JKey pubKey="
				+ pubKey + ", String caType=" + caType);

		// Subject is name (the old caSubject) with the old public key, and the issuer is
		// newCaSubject. The certificate is signed with the new private key under SignatureAlgName.
		// AKI comes from the new public key, SKI from the subject key, and basic constraints are
		// built with true and no path length.
		X509CertGenerator cert = new X509CertGenerator();
		String BaseDN = "";
		String SN = CodeGenerator.generateRefCode(0);
		Date nowDate = new Date();
		try {

			cert.setSerialNumber(SN);

			cert.setSubject(name);

			ExtRootCertConfig rootCertConfig = ExtRootCertConfig
					.getInstance(caType);
			rootCertConfig.getRootCert();
			cert.setIssuer(newCaSubject);

			cert.setNotBefore(nowDate);

			// 过渡证书的到期时间为原证书的到期时间。
			cert.setNotAfter(oldCertNotAfter);

			cert.setPublicKey(pubKey);

			cert.setSignatureAlg(this.SignatureAlgName);

			AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
					this.publicKey);
			SubjectKeyIdentifierExt subKeyID = new SubjectKeyIdentifierExt(
					pubKey);

			BasicConstraintsExt basicConstanExt = new BasicConstraintsExt(true);
			Vector vector = new Vector();
			vector.add(authKeyID);
			vector.add(subKeyID);
			vector.add(basicConstanExt);
			cert.setExtensiond(vector);

			byte[] returnbyteArray = cert.generateX509Cert(this.privateKey,
					this.session);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "byte[]="
					+ returnbyteArray);

			return returnbyteArray;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，产生过渡证书失败", ex);
		}
	}
	
	// 产生过渡证书：用原私钥为新公钥签发证书(O_NCert)
	private byte[] generateAcrossCert(String name, JKey pubKey, JKeyPair oldjkeypair, String caType) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String name=" + name + ", JKey pubKey="
				+ pubKey + ", JKeyPair oldjkeypair=" + oldjkeypair
				+ ", String caType=" + caType);

		// Mirror of the other overload: the subject is newCaSubject with the new public key, the
		// issuer is name (the old caSubject), and AKI comes from the old public key. The
		// certificate is signed with the old private key, and its signature algorithm is read from
		// the old root certificate rather than SignatureAlgName.
		X509CertGenerator cert = new X509CertGenerator();
		String BaseDN = "";
		String SN = CodeGenerator.generateRefCode(0);
		Date nowDate = new Date();
		try {
			cert.setSerialNumber(SN);

			cert.setSubject(newCaSubject);

			// Issuer的值为原有根证书的订阅者的值。
			ExtRootCertConfig rootCertConfig = ExtRootCertConfig
					.getInstance(caType);
			X509Cert rootCert = rootCertConfig.getRootCert();
			cert.setIssuer(name);

			cert.setNotBefore(nowDate);

			// 过渡证书的到期时间为原证书的到期时间。
			cert.setNotAfter(this.oldCertNotAfter);

			cert.setPublicKey(pubKey);

			cert.setSignatureAlg(rootCert.getSignatureAlgName());

			AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
					oldjkeypair.getPublicKey());
			SubjectKeyIdentifierExt subKeyID = new SubjectKeyIdentifierExt(
					pubKey);

			BasicConstraintsExt basicConstanExt = new BasicConstraintsExt(true);
			Vector vector = new Vector();
			vector.add(authKeyID);
			vector.add(subKeyID);
			vector.add(basicConstanExt);
			cert.setExtensiond(vector);

			// The session follows the device and key type configured for the CA, not the
			// constructor's device argument, because this certificate is signed with the old key.
			// JSJY05B_LIB gets a session keyed by the configured key type; any other device gets
			// SOFT.
			Session sessionTemp = null;
			try {
				if (keyStoreConfig.getExtCaSigningDevice().equalsIgnoreCase(
						"JSJY05B_LIB")) {
					sessionTemp = SessionPool.getInstance().getSession(
							keyStoreConfig.getExtSigningKeyType());
				} else {
					sessionTemp = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("open session failsed in updateRootCertOpt",ex);
			}

			byte[] returnbyteArray = cert.generateX509Cert(
					oldjkeypair.getPrivateKey(), sessionTemp);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "byte[]="
					+ returnbyteArray);

			return returnbyteArray;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，产生过渡证书失败", ex);
		}
	}

	// 产生一对新密钥，jks文件原有的条目都删除。
	private void genNewKeyPair() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Every alias in the keystore at keyStorePath is deleted first. After this point the file
		// no longer holds the old entries, which is why doUpdate restores the backup on later
		// failures.
		ksManager = new KeyStoreManager();
		//从keystore中获取别名列表
		Enumeration<String> enmueration = ksManager.alias(keyStorePath, password);
		while (enmueration.hasMoreElements()) {
			String alias = enmueration.nextElement();
			ksManager.delEntry(keyStorePath, password, alias);
		}

		String p10string = null;
		KeyEntry keyEntry = null;
		
		//软件产生p10
		if (signingDevice.equals("JSOFT_LIB")) {
			
			try {
				// On the software path, ksManager generates the key inside the keystore and
				// returns a PKCS#10 request for newCaSubject. The public key is parsed back from
				// that request, and the private key is read from the keystore entry. keySize must
				// parse as an integer.
				p10string = ksManager.genP10Request4UpdateWithSoftLib(keyStorePath, password, newCaSubject, keyType, Integer.parseInt(keySize));
				keyEntry = new KeyEntry();
				keyEntry = ksManager.getKeyEntry(keyStorePath, password);
			}catch(Exception ex) {
				log.error("", ex);
				throw new IDAException("更新CA签名证书时，获得密钥对实体失败",ex);
			}

			try {
				PKCS10 pkcs10 = new PKCS10(session);
				pkcs10.load(p10string.getBytes());
				publicKey = pkcs10.getPubKey();
			}catch(Exception ex){
				log.error("", ex);
				throw new IDAException("更新CA签名证书时，获得公钥失败",ex);
			}

			try {
				privateKey = keyEntry.getKey();
			}catch (Exception ex2) {
				log.error("", ex2);
				throw new IDAException("更新CA签名证书时，获得私钥失败",ex2);
			}

		} else {
		// 硬件产生密钥对
		//根据密钥类型选择算法
			Mechanism genKeyM = null;
			// Chooses the device mechanism from keyType with the same fallback as the constructor:
			// RSA, SM2, otherwise ECDSA.
			if (keyType.equalsIgnoreCase("RSA")) {
				genKeyM = new Mechanism("RSA");
			} else if (keyType.equalsIgnoreCase("SM2")) {
				genKeyM = new Mechanism("SM2");
			} else {
				genKeyM = new Mechanism("ECDSA");
			}

			GenKeyAttribute attr = new GenKeyAttribute();

			// The pair is generated under key number newKeyID and marked non-exportable.
			attr.setKeyNum(newKeyID);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
			JKeyPair keyPair = this.session.generateKeyPair(genKeyM,Integer.parseInt(keySize));
			this.publicKey = keyPair.getPublicKey();
			this.privateKey = keyPair.getPrivateKey();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

    /**
     * Parses caConfig's policy string. Entries are separated by ';', and each is either policyId
     * or policyId=qualifier; blank entries are skipped. "1.2.3=q1;;1.2.4" adds policy 1.2.3 with
     * qualifier q1 and policy 1.2.4.
     */
    private void addCertificatePolicy(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509CertGenerator x509CertGenerator="
				+ x509CertGenerator);

		try {
			if (!caConfig.isCertificatePolicy_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}
			String certPoli = caConfig.getCertificatePolicies();
			String[] certPoliValues = certPoli.split("[;]");

			CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();

			int policyCount = 0;
			for (int i = 0; i < certPoliValues.length; i++) {
				String certPoliValue = certPoliValues[i];
				if (certPoliValue == null || certPoliValue.trim().equals(""))
					continue;
				// policyCount rises once per non-blank entry, and each such entry adds exactly one
				// policy, so policyCount - 1 is the index of the policy just added.
				policyCount++;

				int index = certPoliValue.indexOf("=");
				String policyID = "2.5.29.32";
				if (index != -1) {
					// policyID=policyValue
					policyID = certPoliValue.substring(0, index);

					String policyValue = certPoliValue.substring(index + 1);

					certPolicies.addPolicy(policyID.trim());
					// An empty qualifier after '=' leaves that policy without a qualifier.
					if (policyValue == null || policyValue.trim().equals(""))
						continue;

					certPolicies.getPolicy(policyCount - 1).addPolicyQualifierinfo(
							policyValue.trim());

				} else {
					// policyID
					policyID = certPoliValue.substring(0);
					certPolicies.addPolicy(policyID.trim());
				}
			}

			if (caConfig.isCertificatePolicy_IsCritical())
				certPolicies.setCritical(true);

			x509CertGenerator.addExtensiond(certPolicies);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书策略失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * The identifier comes from the new public key; since the certificate is self-signed, the
	 * authority and subject identifiers describe the same key.
	 */
	private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator)throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509CertGenerator x509CertGenerator="
				+ x509CertGenerator);

		try {
			if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}
			AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(
					publicKey);
			if (caConfig.isAuthorityKeyIdentifier_IsCritical())
				AuthKeyIDExt.setCritical(true);

			x509CertGenerator.addExtensiond(AuthKeyIDExt);

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书AuthorityKeyIdentifier失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509CertGenerator x509CertGenerator="
				+ x509CertGenerator);

		try {
			if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}

			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(
					publicKey);
			if (caConfig.isSubjectKeyIdentifier_IsCritical())
				subKeyExt.setCritical(true);

			x509CertGenerator.addExtensiond(subKeyExt);

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书SubjectKeyIdentifier失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private void addBasicConstraints(X509CertGenerator x509CertGenerator)throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509CertGenerator x509CertGenerator="
				+ x509CertGenerator);

		try {
			if (!caConfig.isBasicConstraints_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}

			int Len = 0;
			try {
				// A missing or non-numeric path length becomes -1, which builds the extension
				// without a length. "0" passes a path length of 0, while "" builds it without one.
				Len = Integer.parseInt(caConfig.getBasicConstraints_PathLength());
			} catch (Exception ex1) {
				log.error("", ex1);
				Len = -1;
			}

			BasicConstraintsExt basicCon = null;
			if (Len >= 0) {
				basicCon = new BasicConstraintsExt(true, Len);
			} else {
				basicCon = new BasicConstraintsExt(true);
			}
			if (caConfig.isBasicConstraints_IsCritical())
				basicCon.setCritical(true);

			x509CertGenerator.addExtensiond(basicCon);

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书BasicConstraints失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Builds up to three distribution points, each when its publish flag is set, in the order
	 * directory name, LDAP URI, plain URI, and adds them as one CRL distribution point extension.
	 * R37 supplies the CRL number used in every name and must parse as an integer. R30 equal to
	 * "true" adds the same six reason flags and newCaSubject as CRL issuer to each point.
	 */
	private void addCRLDistPointExt(X509CertGenerator x509CertGenerator, String caType)throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509CertGenerator x509CertGenerator="
				+ x509CertGenerator + ", String caType=" + caType);

		try {
			if (!caConfig.isCdp_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}
			InternalConfig internalConfig = InternalConfig.getInstance();
			String flag = internalConfig.getValue("R30");
			int cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
			ExtDistributeConfigBean crlConfig = ExtDistributeConfigBean.getInstance(caType);

			DistributionPointExt disPointDN = null;
			DistributionPointExt disPointURI = null;
			DistributionPointExt disPointLDAPURI = null;

			List CDPExtList = new ArrayList();
			int disPointCount = 0;

			// CDP DN
			if (crlConfig.isExtCdpDNPublish()) {
				String DN = crlConfig.getExtCdpDNPath();
				if (DN == null) {
					DN = "";
				}
				String BaseDN = caConfig.getBaseDN();
				String CDPstr;
				// With cdpid_num 3, DN "OU=crl" and BaseDN "O=Org,C=CN", the name is
				// CN=CRL3,OU=crl,O=Org,C=CN; an empty DN drops the middle part.
				if (DN.trim().equals("")) {
					CDPstr ="CN=CRL" + cdpid_num + "," + BaseDN;
				}else{
					CDPstr ="CN=CRL" + cdpid_num + "," + DN + "," + BaseDN;
				}
				disPointDN = new DistributionPointExt();
				// 4：目录名形式
				disPointDN.setDistributionPointName(4,CDPstr);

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
				disPointCount += 1;
			}

			String cdpLdapUri = crlConfig.getExtCdpLdapUri();

			// CDP LDAP URI
			if (crlConfig.isExtCdpLdapUriPublish()) {
				String ldapPath = null;
				String useLDAP = crlConfig.getExtLDAPType();
				// An LDAP type string of "true" selects the LDAP CRL path; anything else selects
				// the AD path.
				if ("true".equalsIgnoreCase(useLDAP)) {
					ldapPath = crlConfig.getExtCrlLdapPath();
				} else {
					ldapPath = crlConfig.getExtCrlADPath();
				}
				if (ldapPath == null) {
					ldapPath = "";
				}
				String BaseDN = caConfig.getBaseDN();
				String crlEnding = internalConfig.getValue("R12");
				String LDAPURIstr = null;
				// A trailing slash is added when missing, then the name is appended in the same
				// CN=CRL<n>,path,BaseDN form, followed by the R12 suffix from the internal
				// configuration.
				if (!(cdpLdapUri.endsWith("/"))) {
					cdpLdapUri = (cdpLdapUri + "/");
				}
				if (ldapPath.equalsIgnoreCase("")) {
					LDAPURIstr = (cdpLdapUri + "CN=CRL" + cdpid_num + "," + BaseDN + crlEnding);
				}else {
				LDAPURIstr = (cdpLdapUri + "CN=CRL" + cdpid_num + "," + ldapPath + "," + BaseDN + crlEnding);
				}
				disPointLDAPURI = new DistributionPointExt();
				// 6：URI形式
				disPointLDAPURI.setDistributionPointName(
						6, LDAPURIstr);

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
				disPointCount += 1;
			}

			String URI = crlConfig.getExtCdpUri();

			// CDP URI
			if (crlConfig.isExtCdpUriPublish()) {
				String URIstr;
				// With cdpid_num 3, a base URI without a trailing slash yields <base>/crl3.crl;
				// with a trailing slash, no extra slash is inserted.
				if (URI.endsWith("/")) {
					URIstr = (URI + "crl" + cdpid_num + ".crl");
				} else {
					URIstr = (URI + "/" + "crl" + cdpid_num + ".crl");
				}
				disPointURI = new DistributionPointExt();
				disPointURI.setDistributionPointName(
						6, URIstr);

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
				disPointCount += 1;
			}

			// When no publish flag is set, the method returns without adding the extension and
			// without the END log line.
			if (disPointCount == 0) {
				return;
			}
			// The array is sized from disPointCount, which equals the list size, so toArray fills
			// it exactly.
			DistributionPointExt[] dispointArray = new DistributionPointExt[disPointCount];
			CDPExtList.toArray(dispointArray);

			CRLDistPointExt CRLExt = new CRLDistPointExt();
			CRLExt.setDistributionPointExts(dispointArray);
			if (caConfig.isCdp_IsCritical())
				CRLExt.setCritical(true);

			x509CertGenerator.addExtensiond(CRLExt);

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书CRL扩展失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Adds each usage enabled in caConfig; if the extension is enabled but no usage flag is set,
	 * an empty KeyUsage is still added.
	 */
	private void addKeyUsageExt(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509CertGenerator x509CertGenerator="
				+ x509CertGenerator);

		try {
			if (!caConfig.isKeyUsage_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}
			KeyUsageExt keyUsage = new KeyUsageExt();

			if (caConfig.isKeyUsage_DIGITAL_SIGNATURE())
				keyUsage.addKeyUsage("digitalSignature");
			if (caConfig.isKeyUsage_NON_REPUDIATION())
				keyUsage.addKeyUsage("nonRepudiation");
			if (caConfig.isKeyUsage_KEY_ENCIPHERMENT())
				keyUsage.addKeyUsage("keyEncipherment");
			if (caConfig.isKeyUsage_DATA_ENCIPHERMENT())
				keyUsage.addKeyUsage("dataEncipherment");
			if (caConfig.isKeyUsage_KEY_AGREEMENT())
				keyUsage.addKeyUsage("keyAgreement");
			if (caConfig.isKeyUsage_KEY_CERT_SIGN())
				keyUsage.addKeyUsage("keyCertSign");
			if (caConfig.isKeyUsage_CRL_SIGN())
				keyUsage.addKeyUsage("cRLSign");

			if (caConfig.isKeyUsage_IsCritical())
				keyUsage.setCritical(true);

			x509CertGenerator.addExtensiond(keyUsage);

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书KeyUsage扩展失败", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Writes the certificate's encoded bytes to fileName, replacing any existing file. The parent
	 * directory must exist, and any failure is rethrown as an IDAException.
	 */
	public void saveCertToFile(X509Cert cert, String fileName)throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "X509Cert cert=" + cert + ", String fileName="
				+ fileName);

		try (FileOutputStream fileOut = new FileOutputStream(fileName)) {
			fileOut.write(cert.getEncoded());
			
		} catch (Exception ex){
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，保存CA签名证书失败", ex);
		} 
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}

/*
 * Renews the root CA of type "EXT". It creates a new signing key pair and a self-signed root
 * certificate under the subject read from the license file. It also builds two cross certificates
 * linking the old and new keys, then stores, caches, publishes and records the results. The
 * constructor gathers the old certificate, the device session, the new subject and the validity;
 * doUpdate then backs up the keystore file, generates keys (genNewKeyPair), builds certificates
 * (generateAllCert with its extension helpers), saves them to the keystore and to files, updates
 * the license, optionally publishes to LDAP/AD and writes the root record in saveMutiRootCert.
 * Fields carry state between these steps, so keys must exist before certificates are built, and a
 * failure during key or certificate generation copies the backup file back over the keystore.
 */
package cn.com.talvevo.pki.ca.extInitserver;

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
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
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
 * One instance serves one renewal: the constructor fills the configuration fields and doUpdate
 * fills the key and certificate fields in sequence, so the private helpers rely on earlier steps
 * having set publicKey, privateKey, oldKeyPair and newCert.
 */
public class UpdateRootCertOpt {
	private static final Logger log = LoggerFactory.getLogger(UpdateRootCertOpt.class);

	/**
	 * Self-signed certificate for newCaSubject, built in GenerateNewCert and signed with the new
	 * private key.
	 */
	X509Cert newCert;
	/**
	 * Cross certificate signed with the old private key: issuer is the old subject, subject is
	 * newCaSubject, and public key is the new key.
	 */
	X509Cert O_NCert;
	/**
	 * Cross certificate signed with the new private key: issuer is newCaSubject, subject is the
	 * old subject, and public key is the old key.
	 */
	X509Cert N_OCert;
	/**
	 * Old pair read from the EXT signing keystore in doUpdate; its private key signs O_NCert and
	 * its public key goes into N_OCert.
	 */
	JKeyPair oldKeyPair;
	/**
	 * New key halves, set by genNewKeyPair either from the P10 request and key entry (soft
	 * library) or from the device session.
	 */
	JKey publicKey;
	JKey privateKey;
	/**
	 * Session opened in the constructor for the new key; it is used for key generation, P10
	 * parsing and every signature made with privateKey.
	 */
	Session session;
	/**
	 * Created in genNewKeyPair and reused in doUpdate to store the new certificate, so
	 * genNewKeyPair must run first.
	 */
	KeyStoreManager ksManager;
	/**
	 * Key slot number on the device; stays 0 when no rootKeyID is given.
	 */
	int newKeyID = 0;
	/**
	 * Validity of the new certificate in days.
	 */
	int validity = 0;
	/**
	 * Current EXT root record taken from the manager in the constructor; its subject and
	 * certificate describe the old CA.
	 */
	private SystemCert systemCert; 
	private ExtCAKeyStoreConfigBean keyStoreConfig;
	private String signingDevice;         //密钥存储设备
	/**
	 * Subject of the old CA, used as issuer of O_NCert, as subject of N_OCert and as the keystore
	 * alias in genKeyStore.
	 */
	private String caSubject;
	private ISystemCertManager manager;
	private String keyStorePath;  //秘钥存储路径
	private String keyType;  //密钥算法
	private String keySize;  //密钥长度
	private String password;  //秘钥对容器口令
	private String SignatureAlgName;
	private ExtCAConfigBean caConfig = null;
	/**
	 * Expiry of the old certificate; both cross certificates end on this date rather than after
	 * the new validity.
	 */
	private Date oldCertNotAfter;
	/**
	 * Subject of the new CA, read from the license by getNewCaSubject; it is used in the new
	 * certificate, the P10 request and the CRL issuer.
	 */
	private String newCaSubject;
	/**
	 * Now plus validity days, fixed in the constructor and stored as the root record's notAfter in
	 * saveMutiRootCert; GenerateNewCert computes its own value from the clock at signing time.
	 */
	Date notAfter = null;
	 
	/**
	 * 功能说明：数据初始化
	 * 
	 */
	public UpdateRootCertOpt(String validity,String rootKeyID,String rootDevice,String keystroePath,String keyType,String keySize,String password,String caSigningAlg) throws Exception {
		keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
		this.keyStorePath =keystroePath;
		this.keyType=keyType;
		this.keySize=keySize;
		this.password=password;
		this.signingDevice = rootDevice;
		// validity must parse as an int, so a non-numeric string throws NumberFormatException
		// before any certificate data is read.
		this.validity = Integer.parseInt(validity);
		 
		this.caConfig = ExtCAConfigBean.getInstance("EXT");

		manager = SystemCertManagerFactory.newInstance();
		// The manager must be initialized before getExtrootCert supplies the old certificate below
		// and before doUpdate caches the new one through it.
		manager.initialize();
		// When no algorithm is given, it is chosen from keyType. RSA uses SHA256withRSAEncryption,
		// SM2 uses SM3withSM2Encryption, and any other type falls through to SHA256withECDSA.
		if (caSigningAlg != null && !caSigningAlg.equals("")) {
			this.SignatureAlgName = caSigningAlg;
		} else {
			if (keyType.equalsIgnoreCase("RSA")) {
				SignatureAlgName = "SHA256withRSAEncryption";
			}else if(keyType.equalsIgnoreCase("SM2")){
				SignatureAlgName = "SM3withSM2Encryption";
			} else {
				SignatureAlgName = "SHA256withECDSA";
			}
		}
		 //设置公钥、私钥密钥序号
		if(rootKeyID!=null&&!rootKeyID.equals("")){
		// A non-numeric rootKeyID throws NumberFormatException; a null or empty one leaves
		// newKeyID at 0.
		newKeyID = Integer.parseInt(rootKeyID);
		}

		
		systemCert = manager.getExtrootCert();
		
		try {
			SessionPool sessionPool = SessionPool.getInstance();
			// Only the hardware device value gets a session keyed by the algorithm; every other
			// device, the soft library included, uses the SOFT session. Failures surface as
			// IDAException 8201.
			if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
				this.session = sessionPool.getSession(keyType); 
			}else{
				this.session = sessionPool.getSession("SOFT");//签名服务密钥设备 软密码卡
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8201",e);
		}

		//补充过渡证书NOTAFTER
		caSubject = systemCert.getSubject();
		// Parses the stored encoding of the current root to read its notAfter, which becomes the
		// end date of both cross certificates.
		X509Cert oldCert = new X509Cert(systemCert.getCertEntity());
		this.oldCertNotAfter = oldCert.getNotAfter();
		
		//新证书有效期
		Calendar newCertNotAfterC = Calendar.getInstance();
		newCertNotAfterC.setTime(new Date());
		// Example: a validity of 3650 adds 3650 calendar days to the current instant and keeps the
		// time of day.
		newCertNotAfterC.add(Calendar.DATE, this.validity);
		notAfter = newCertNotAfterC.getTime();
		//老证书剩余有效期
		Calendar oldCertNotAfterC = Calendar.getInstance();
		oldCertNotAfterC.setTime(oldCertNotAfter);
		// newCaSubject is read last; any failure reading the license aborts construction with
		// 8217.
		this.getNewCaSubject();
	}
	
	
	
	/**
	 * 功能说明：CA变更,修改系统配置相关信息描述
	 * @throws IDAException
	 * 
	 */
	void saveMutiRootCert(String oldKeyStoreFile) throws IDAException {
		// Called at the end of doUpdate with the backup keystore name, which is empty when no
		// keystore file existed. It writes a RootCert row for the new key. When R31 equals "true",
		// the existing EXT root entry is first updated with the backup file and the new row gets
		// the next CA id.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oldKeyStoreFile="+oldKeyStoreFile);

		ApplicationContext context=CAApplicationContext.getInstance();
		IRootCertManager rootCertManager =(IRootCertManager)context.getBean("rootCertManager");
		// refresh reloads the manager's data before the current CA ids are read.
		rootCertManager.refresh();
		//获取配置
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig.getValue("R31");
		int currentCaId_extNow = rootCertManager.getExtOrRootCurrentCaId("EXT");
		if(mutiRootCert.equalsIgnoreCase("true")){
			//更新冗余根证书
			rootCertManager.updateRootCert(Integer.toString(currentCaId_extNow),oldKeyStoreFile);
			// getCurrentCaId is read after updateRootCert, and the new row takes that id plus one;
			// for example 4 gives caid 5.
			int currentCaId=rootCertManager.getCurrentCaId();
			RootCert rootCertInfo=new RootCert();
			rootCertInfo.setDeviceType(this.signingDevice);
			// Only the hardware device has a key slot to record; for other devices the key id
			// stays unset.
			if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
				String keyId = Integer.toString(newKeyID);
				rootCertInfo.setKeyId(keyId);
			}
			String fileName = keyStoreConfig.getExtSigningKeyStore();
			rootCertInfo.setKeystorePath(fileName);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("EXT");
			rootCertInfo.setKeystorePassword(keyStoreConfig.getExtSigningKeyStorePassword());
			// Formats notAfter as yyyyMMddHHmmssSSS and parses it as a long: 17 digits with the
			// year first, so numeric order follows time order, well inside the long range.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String str = sdf.format(this.notAfter);
			long notAfter = Long.parseLong(str);
			rootCertInfo.setNotafter(notAfter);
			rootCertInfo.setCaid(currentCaId+1);
			rootCertInfo.setSubject(this.newCaSubject);
			rootCertInfo.setKeyAlg(this.keyType);
			//添加根证书数据
			rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
			
		}else{
			RootCert rootCertInfo=new RootCert();
			rootCertInfo.setDeviceType(this.signingDevice);
			if(signingDevice.equalsIgnoreCase("JSJY05B_LIB")){
				String keyId = Integer.toString(newKeyID);
				rootCertInfo.setKeyId(keyId);
			}
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("EXT");
			String fileName = keyStoreConfig.getExtSigningKeyStore();
			rootCertInfo.setKeystorePath(fileName);
		
			rootCertInfo.setKeystorePassword(keyStoreConfig.getExtSigningKeyStorePassword());
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String str = sdf.format(this.notAfter);
			long notAfter = Long.parseLong(str);
			rootCertInfo.setNotafter(notAfter);
			// In this branch the new row is given the current EXT CA id, with no preceding
			// updateRootCert call.
			rootCertInfo.setCaid(currentCaId_extNow);
			rootCertInfo.setSubject(this.newCaSubject);
			rootCertInfo.setKeyAlg(this.keyType);
			rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}


	/**
	 * 功能说明：更新CA签名证书
	 * @throws Exception
	 * 
	 */
	public boolean doUpdate() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 读取证书源
		ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance("EXT");
		try {
			// Loads the old signing keystore so that getPubKey and getPrvKey below return the old
			// pair; a failure here stops before any file is changed (8202).
			rootCertConfig.readSigningCertKeyStore("EXT");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8202",e);
		}

		// 获取老密钥对
		String oldJKSFileName;
		try {
			oldKeyPair = new JKeyPair(rootCertConfig.getPubKey(), rootCertConfig
					.getPrvKey());
			// Stays empty when no keystore file exists, in which case no backup is made.
			oldJKSFileName = "";
		} catch (Exception e1) {
			log.error("", e1);
			throw new IDAException("8203",e1);
		}

		// 保存历史jks文件
		try {
			boolean isExsitFile = false;
			File file = new File(keyStoreConfig.getExtSigningKeyStore());
			if (file.exists()) {
				isExsitFile = true;
			}
			if (isExsitFile) {
				// Backup copy with a timestamped name; the error paths below copy it back over the
				// keystore file.
				oldJKSFileName = saveOldJKSFile(keyStoreConfig
						.getExtSigningKeyStore());
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8204",e);
		}

		// 生成新密钥对
		try {
			// genNewKeyPair deletes every entry from the keystore before generating, so on failure
			// the backup file is copied back before rethrowing as 8205.
			genNewKeyPair();
		} catch (Exception e) {
			log.error("", e);
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(keyStoreConfig.getExtSigningKeyStore());
			copy(oldFile, curfile);
			throw new IDAException("8205",e);
		}

		// 生成新证书
		try {
			// Certificate generation needs both the new key pair and oldKeyPair; on failure the
			// keystore file is restored the same way (8206).
			generateAllCert();
		} catch (Exception e) {
			log.error("", e);
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(keyStoreConfig.getExtSigningKeyStore());
			copy(oldFile, curfile);
			throw new IDAException("8206",e);
		}

		// 保存证书,证书库
		// 设置和保存密钥证书信息
		try {
				// The soft-library value uses setKeyCertWithSoftLib; other devices pass slot
				// newKeyID to setKeyCertWithHardLib. A failure restores the backup and rethrows
				// the original exception without wrapping it.
				if (signingDevice.equals("JSOFT_LIB")) {
					ksManager.setKeyCertWithSoftLib(keyStorePath, password, newCert);
				} else {
					ksManager.setKeyCertWithHardLib(newKeyID, keyStorePath, password, newCert);
				}
		} catch (Exception e) {
			File oldFile = new File(oldJKSFileName);
			File curfile = new File(keyStoreConfig.getExtSigningKeyStore());
			copy(oldFile, curfile);
			throw e;
		}
		    
			// 设置内存缓存证书
		   if (signingDevice.equals("JSOFT_LIB")) {
			manager.setExtrootCert(newCert, null);
		} else {
			manager.setExtrootCert(newCert, Integer.toString(newKeyID));
		}
		   try {

			// Writes DER encodings to fixed paths under ./keystore, relative to the working
			// directory, replacing earlier files of the same name.
			saveCertToFile(newCert, "./keystore/ext_new.cer");
			saveCertToFile(O_NCert, "./keystore/ext_O_N.cer");
			saveCertToFile(N_OCert, "./keystore/ext_N_O.cer");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8207",e);
		}
		   try {
			// Runs after the new certificate is stored and cached, so a failure reported as 8218
			// leaves those changes in place.
			updateLicense();
		} catch (Exception e) {
			log.error(
					"", e);
			throw new IDAException("8218",e);
		}
		   
	
		 //判断是否需要发布证书
		CAConfigBean.getInstance();
		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean.getInstance("EXT");
		boolean needLDAPPublish = distributeConfigBean.isExtCaCertLdapPublish();
		boolean needADPublish = distributeConfigBean.isExtCaCertADPublish();
		//发布证书到LDAP中
		if (needLDAPPublish || needADPublish) {
			ApplicationContext context=CAApplicationContext.getInstance();
			IssueCertManager issueManager =(IssueCertManager)context.getBean("issueCertManager");
			CertInfo certInfo = new CertInfo();
			try {
				certInfo.setCertEntity(newCert.getEncoded());
				certInfo.setCertSN(newCert.getStringSerialNumber());
				certInfo.setSubject(newCert.getSubject());
				certInfo.setCatype("EXT");
				issueManager.issueCaCertToLdap(certInfo);
			} catch (Exception ex) {
				log.error("", ex);
			}
			try {
				certInfo.setCertEntity(O_NCert.getEncoded());
				certInfo.setCertSN(O_NCert.getStringSerialNumber());
				certInfo.setSubject(O_NCert.getSubject());
				certInfo.setCatype("EXT");
				issueManager.issueCaCertToLdap(certInfo);
			} catch (Exception ex) {
				log.error("", ex);
			}
			try {
				certInfo.setCertEntity(N_OCert.getEncoded());
				certInfo.setCertSN(N_OCert.getStringSerialNumber());
				certInfo.setSubject(N_OCert.getSubject());
				certInfo.setCatype("EXT");
				issueManager.issueCaCertToLdap(certInfo);
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
		
		// Records the new root last, using the backup keystore name taken earlier.
		saveMutiRootCert(oldJKSFileName);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" +
				true);
		
		return true;
	}

	/**
	 * 功能说明：复制原密钥库文件
	 * @param filePath
	 *            原密钥库文件
	 * @return 新密钥库文件
	 * @throws IDAException
	 * 
	 */
	private String saveOldJKSFile(String filePath) throws IDAException {
		
		// Builds the backup name by dropping the last four characters of filePath and adding a
		// 17-digit timestamp plus .jks; for example ./keystore/ext.jks becomes ./keystore/ext
		// followed by the digits and .jks. A path shorter than four characters throws
		// StringIndexOutOfBoundsException.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String filePath="+filePath);
		
		String newFilePath = "";
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(date);
		newFilePath = filePath.substring(0, filePath.length() - 4) + dateStr
				+ ".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file, filenew);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
				newFilePath);
		
		return newFilePath;
	}

	/**
	 * 功能说明：拷贝文件
	 * @param src
	 *            源文件
	 * @param dst
	 *            目的文件
	 * @throws IDAException
	 * 
	 */
	private static void copy(File src, File dst) throws IDAException {
		
		// Copies src over dst, creating or truncating dst. The buffer is sized by available() and
		// the loop writes it while read returns a positive count; an empty source gives a
		// zero-length buffer, read returns 0 and dst ends up empty. Any error, including a missing
		// source, is wrapped in IDAException after the opened streams are closed.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:File src="+src+", File dst="+dst);
		
		try {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));

			byte[] buffer = new byte[in.available()];
			while (in.read(buffer) > 0) {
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
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("copy file failsed ", ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}

	/**
	 * 功能说明：存储证书到KeyStore
	 * @throws IDAException
	 * 
	 */
	private void genKeyStore() throws IDAException {
		 
		// Builds a fresh in-memory JKS with a single entry aliased by caSubject and writes it over
		// the EXT signing keystore file, so any entries already there are replaced.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Certificate cert = null; 
		Certificate tmpCert = null; 
		KeyStore keyStore ;
		try {
			keyStore = KeyStore.getInstance("JKS");
			// load(null, null) initializes an empty keystore; without it, setKeyEntry and store
			// throw KeyStoreException.
			keyStore.load(null, null);
			//证书1单独处理
			ByteArrayInputStream inputStream = new ByteArrayInputStream(newCert.getEncoded());
			CertificateFactory certFac = CertificateFactory.getInstance("X.509");
			 // Re-parses newCert through the JDK factory because KeyStore accepts only
			 // java.security.cert.Certificate objects.
			 cert = certFac.generateCertificate(inputStream);
            Certificate[] CertList =  { cert  };
			// Soft-library keys are stored as a private-key entry protected by the keystore
			// password; for device keys only the certificate is stored and the slot number is
			// saved in configuration.
			if (signingDevice.equalsIgnoreCase("JSOFT_LIB")) {
				Key priKey = Parser.convertKey(this.privateKey);
				char []password = keyStoreConfig.getExtSigningKeyStorePassword().toCharArray();
				keyStore.setKeyEntry(caSubject, priKey, password, CertList);
		    }else{
		    	keyStoreConfig.setExtCaSigningKeyID(newKeyID);
			    keyStore.setCertificateEntry(caSubject, cert);
		    }
		  	
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("产生KeyStore错误", ex);
		}
		FileOutputStream out = null;
		try {
			String signingKeyStorePath = keyStoreConfig.getExtSigningKeyStore();
			char[] signingKeyStorePassword = keyStoreConfig.getExtSigningKeyStorePassword().toCharArray();
			out = new FileOutputStream(new  File(signingKeyStorePath));
			// store writes the whole keystore, protected by the same password, over the file; the
			// stream is closed in finally even when storing fails.
			keyStore.store(out, signingKeyStorePassword);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("产生KeyStore文件错误", ex);
		}
		finally{
			try {
				if(out !=null){
				   out.close();
				}
			} catch (IOException ex2) {
				log.error("", ex2);
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：生成所有证书
	 * @throws IDAException
	 * 
	 */
	private void generateAllCert() throws IDAException {
		
		// Order matters: newCert first, then O_NCert signed with the old private key, then N_OCert
		// signed with the new one. Each failure is wrapped with its own message, and the later
		// certificates are not built.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		byte[] newCert_Der;
		byte[] O_NCert_Der;
		byte[] N_OCert_Der;
		// 生成新证书
		try {
			newCert_Der = GenerateNewCert();
			newCert = new X509Cert(newCert_Der);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生新证书失败", ex);
		}

		// 生成过渡证书1
		try {
			O_NCert_Der = this.generateAcrossCert(caSubject, publicKey,
					oldKeyPair);
			O_NCert = new X509Cert(O_NCert_Der);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生过渡证书O_NCert失败", ex);
		}

		// 生成过渡证书2
		try {
			N_OCert_Der = this.generateAcrossCert(caSubject, oldKeyPair.getPublicKey());
			N_OCert = new X509Cert(N_OCert_Der);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生过渡证书N_OCert失败", ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：产生新Root证书
	 * @return
	 * @throws IDAException
	 * 
	 */
	private byte[] GenerateNewCert() throws IDAException {
		
		// Self-signed: issuer and subject are both newCaSubject, and the signature uses the new
		// privateKey through session. The serial comes from CodeGenerator.generateRefCode(0).
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		X509CertGenerator cert = new X509CertGenerator();
		String SN = "";// 唯一序列号
		SN = CodeGenerator.generateRefCode(0);
		try {
			cert.setSerialNumber(SN);
			cert.setIssuer(newCaSubject);
			cert.setSubject(newCaSubject);
			cert.setPublicKey(publicKey);

			Calendar currentC = new GregorianCalendar();
			Date notBefore = new Date();
			currentC.setTime(notBefore);
			// 有效期为当前时间起validity天
			currentC.add(Calendar.DAY_OF_YEAR,validity);
			Date notAfter = currentC.getTime();

			cert.setNotBefore(notBefore);
			cert.setNotAfter(notAfter);
			cert.setSignatureAlg(this.SignatureAlgName);

			// Each helper adds its extension only when caConfig enables it, in this order; any
			// helper failure aborts generation.
			addAuthorityKeyIdentifier(cert);// 添加证书授权码标识
			addBasicConstraints(cert);// 添加Basic Constraints
			addCertificatePolicy(cert);// 添加新根证书的策略
			addCRLDistPointExt(cert);// 添加新CRL扩展
			addSubjectKeyIdentifier(cert);// 添加所有者密钥标识
			addKeyUsageExt(cert);// 添加密钥用法

			byte[] returnbyteArray = cert.generateX509Cert(privateKey,session);
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" +
					returnbyteArray);
			
			return returnbyteArray;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时产生新证书失败", ex);
		}
	}

	/**
	 * 功能说明：产生过渡证书(新根证书私钥签发)
	 * @param name
	 *            过渡证书的主题
	 * @param pubKey
	 *            所有者公钥
	 * @return
	 * @throws IDAException
	 * 
	 */
	private byte[] generateAcrossCert(String name, JKey pubKey)
			throws IDAException {
		
		// Produces N_OCert: issuer newCaSubject, subject name (the old subject) and public key
		// pubKey (the old key), signed by the new privateKey via session. Validity runs from now
		// to the old certificate's expiry, and only the key identifier and basic constraints
		// extensions are set, regardless of caConfig.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name="+name+", JKey pubKey="+pubKey);
		
		X509CertGenerator cert = new X509CertGenerator();
		String BaseDN = "";
		String SN = "";// 唯一序列号
		SN = CodeGenerator.generateRefCode(0);
		Date nowDate = new Date();// 获得现在的日期
		try {
			cert.setSerialNumber(SN);
			cert.setSubject(name);

			ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance("EXT");
			rootCertConfig.getRootCert();
		
			
			cert.setIssuer(newCaSubject);
			cert.setNotBefore(nowDate);
			cert.setNotAfter(oldCertNotAfter);
			cert.setPublicKey(pubKey);
			cert.setSignatureAlg(this.SignatureAlgName);
			// The authority key id comes from the new public key because the new key signs; the
			// subject key id comes from pubKey.
			AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
					publicKey);// 使用新公钥
			SubjectKeyIdentifierExt subKeyID = new SubjectKeyIdentifierExt(
					pubKey);
			// Marks the certificate as a CA, with no path length given.
			BasicConstraintsExt basicConstanExt = new BasicConstraintsExt(true);
			java.util.Vector vector = new Vector();
			vector.add(authKeyID);
			vector.add(subKeyID);
			vector.add(basicConstanExt);
			cert.setExtensiond(vector);

			byte[] returnbyteArray = cert.generateX509Cert(privateKey,session);
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" +
					returnbyteArray);
			
			return returnbyteArray;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，产生过渡证书失败", ex);
		}
	}
	
	
	/**
	 * 功能说明：产生过渡证书(用旧私钥签发新派生证书)
	 * @param name 
	 * 旧ca证书主题
	 * @param pubKey 新的所有者公钥
	 * @param oldjkeypair 旧证书秘钥对
	 * @return 证书数据
	 * @throws IDAException
	 * 
	 */
	private byte[] generateAcrossCert(String name, JKey pubKey, JKeyPair oldjkeypair)
	throws IDAException {
		
		// Produces O_NCert: issuer name (the old subject), subject newCaSubject and public key
		// pubKey (the new key), signed with the old private key. Like its partner, it ends when
		// the old certificate ends.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name="+name+", JKey pubKey="+pubKey+", JKeyPair oldjkeypair="+oldjkeypair);
		
		X509CertGenerator cert = new X509CertGenerator();
		String BaseDN = "";
		String SN = "";// 唯一序列号
		SN = CodeGenerator.generateRefCode(0);
		Date nowDate = new Date();// 获得现在的日期
		try {
			cert.setSerialNumber(SN);
			cert.setSubject(newCaSubject);//新ca证书主题
			ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance("EXT");
			X509Cert rootCert = rootCertConfig.getRootCert();
			cert.setIssuer(name);//旧ca证书主题
			cert.setNotBefore(nowDate);//截止日期与旧证书一致
			cert.setNotAfter(oldCertNotAfter);
			cert.setPublicKey(pubKey);
			// Uses the old root's signature algorithm rather than SignatureAlgName because the
			// signing key is the old one, and its algorithm can differ from the new keyType.
			cert.setSignatureAlg(rootCert.getSignatureAlgName());
			AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
					oldjkeypair.getPublicKey());
			SubjectKeyIdentifierExt subKeyID = new SubjectKeyIdentifierExt(
					pubKey);// 使用新公钥
			BasicConstraintsExt basicConstanExt = new BasicConstraintsExt(true);
			java.util.Vector vector = new Vector();
			vector.add(authKeyID);
			vector.add(subKeyID);
			vector.add(basicConstanExt);
			cert.setExtensiond(vector);
			Session sessionTemp = null;
			try {
				// Opens a separate session chosen by the device and key type held in the EXT
				// keystore configuration, instead of the session field, which follows the
				// constructor's device arguments.
				if(keyStoreConfig.getExtCaSigningDevice().equalsIgnoreCase("JSJY05B_LIB")){
					sessionTemp = SessionPool.getInstance().getSession(keyStoreConfig.getExtSigningKeyType());
				}else{
					sessionTemp = SessionPool.getInstance().getSession("SOFT");//签名服务密钥设备 软密码卡
				}

			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("open session failsed in updateRootCertOpt", ex);
			}
			
			byte[] returnbyteArray = cert.generateX509Cert(oldjkeypair.getPrivateKey(),sessionTemp);
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" +
					returnbyteArray);
			
			return returnbyteArray;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，产生过渡证书失败", ex);
		}
	}
    
	/*
	 * 功能说明：清空密钥库并生成新密钥对
	 */
	private void genNewKeyPair() throws Exception {
		 
		// Empties the keystore at keyStorePath, then creates the new pair either through the soft
		// library (P10 request plus key entry) or on the device session. It runs before any
		// certificate is built, and doUpdate restores the backup file if it throws.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 删除密钥库中旧对
		ksManager = new KeyStoreManager();
		// Every alias is deleted, so after this point the old entries exist only in the backup
		// copy.
		Enumeration<?> enmueration = ksManager.alias(keyStorePath, password);
		while (enmueration.hasMoreElements()) {
			String alias = (String) enmueration.nextElement();
			ksManager.delEntry(keyStorePath, password, alias);
		}
		//产生新对
		String p10string = null;
		KeyEntry keyEntry = null;
		if(signingDevice.equals("JSOFT_LIB")){
			try {
				// The P10 request is generated with newCaSubject; its public key is read back by
				// parsing the request, and the private key comes from the keystore entry.
				p10string = ksManager.genP10Request4UpdateWithSoftLib(keyStorePath, password, 
						newCaSubject, keyType,Integer.parseInt(keySize));
				keyEntry = new KeyEntry();
				keyEntry = ksManager.getKeyEntry(keyStorePath, password);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("更新CA签名证书时，获得密钥对实体失败", ex);
			}
			try {
				PKCS10 pkcs10 = new PKCS10(session);
				pkcs10.load(p10string.getBytes());
				publicKey = pkcs10.getPubKey();
			} catch (Exception ex) {
				 log.error("", ex);
				throw new IDAException("更新CA签名证书时，获得公钥失败", ex);
			}
			try {
				 privateKey = keyEntry.getKey();
			} catch (Exception ex) {
				 log.error("", ex);
				throw new IDAException("更新CA签名证书时，获得私钥失败", ex);
			}
		}else{
			Mechanism genKeyM = null;
			// The mechanism follows keyType the same way as the default signature algorithm: RSA,
			// SM2, otherwise ECDSA.
			if (keyType.equalsIgnoreCase("RSA")) {
				genKeyM = new Mechanism("RSA");
			}else if(keyType.equalsIgnoreCase("SM2")){
				genKeyM =new Mechanism("SM2");
			}else{
				genKeyM = new Mechanism("ECDSA");
			}
			GenKeyAttribute attr = new GenKeyAttribute();
			// The pair goes into slot newKeyID and is marked non-exportable; keySize must parse as
			// an int.
			attr.setKeyNum(newKeyID);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
			JKeyPair keyPair = session.generateKeyPair(genKeyM, Integer
					.parseInt(keySize));
			publicKey = keyPair.getPublicKey(); 
			privateKey = keyPair.getPrivateKey();
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：将新证书存储到rootcert.p7b
	 * @throws IDAException
	 * 
	 */
	private void saveRootCert() throws IDAException {
		 
		// Writes newCert alone as a Base64 P7B to rootcert.p7b in the keystore file's directory,
		// or in the working directory when the path has no parent; an existing file is replaced.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		byte[] rootCerts = null;
		X509Cert[] Certs = { newCert };
		P7B p7b = new P7B();
		try {
			rootCerts = p7b.generateP7bData_B64(Certs);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，产生CA签名证书失败", ex);
		}

		File file = new File(keyStoreConfig.getExtSigningKeyStore());
		String filePath = "";
		if (file.getParent() == null){
			filePath = "./rootcert.p7b";
		}else{
			filePath = file.getParent() + "/rootcert.p7b";
		}

		// 存储证书到rootcert.p7b
		try {
			FileOutputStream out = new FileOutputStream(new File(filePath));
			out.write(rootCerts);
			out.close();
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("存储根证书错误", ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}

	/**
	 * 功能说明：将Certificate Policies Extension加入证书
	 * @param x509CertGenerator
	 * @throws IDAException
	 * 
	 */
	private void addCertificatePolicy(X509CertGenerator x509CertGenerator)
			throws IDAException {
		
		// Reads the policies as a semicolon list of entries, each either an OID or OID=qualifier.
		// Blank entries are skipped without advancing policyIndex, so the index stays aligned with
		// the policies added. For example "1.2.3; ;1.2.4=q" adds 1.2.3 at index 0 and 1.2.4 at
		// index 1 with qualifier q.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);
		try {
			if (!caConfig.isCertificatePolicy_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			// 得到本证书支持的证书策略
			String certPoli = caConfig.getCertificatePolicies();
			String[] certPoliValues = certPoli.split("[;]");
			String certPoliValue;
			CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();
			int policyIndex = 0;
			for (int i = 0; i < certPoliValues.length; i++) {

				certPoliValue = certPoliValues[i];
				if (certPoliValue == null || certPoliValue.trim().equals(""))
					continue;
				String policyID;
				String policyValue;
				// Only the first = splits the entry, so a qualifier may itself contain =; an empty
				// qualifier adds the policy without one.
				int index = certPoliValue.indexOf("=");
				if (index == -1)// 没有等号
				{
					policyID = "2.5.29.32";
					policyID = certPoliValue.substring(0);
					certPolicies.addPolicy(policyID.trim());

				} else// 有等号
				{
					policyID = certPoliValue.substring(0, index);
					policyValue = certPoliValue.substring(index + 1);
					certPolicies.addPolicy(policyID.trim());
					if (policyValue != null && !policyValue.trim().equals(""))
						certPolicies.getPolicy(policyIndex).addPolicyQualifierinfo(
								policyValue.trim());
				}
				policyIndex++;

			}
			// Criticality is applied once, to the whole extension.
			if (caConfig.isCertificatePolicy_IsCritical()) {
				certPolicies.setCritical(true);
			}

			x509CertGenerator.addExtensiond(certPolicies);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书策略失败", ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：将AuthorityKeyIdentifier加入证书
	 * @param x509CertGenerator
	 * @throws IDAException
	 * 
	 */
	private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		
		// Builds the identifier from the new publicKey, which fits the self-signed certificate
		// where the issuer key is the subject key; like the other helpers, it returns without
		// change when its config flag is off.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);
		
		try {
			if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(
					publicKey);
			if (caConfig.isAuthorityKeyIdentifier_IsCritical()) {
				AuthKeyIDExt.setCritical(true);
			}

			x509CertGenerator.addExtensiond(AuthKeyIDExt);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书AuthorityKeyIdentifier失败",
					ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：将SubjectKeyIdentifier加入证书
	 * @param x509CertGenerator
	 * @throws IDAException
	 * 
	 */
	private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		
		// Identifies the new publicKey, which genNewKeyPair must already have set.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

		try {
			if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(
					publicKey);
			if (caConfig.isSubjectKeyIdentifier_IsCritical()) {
				subKeyExt.setCritical(true);
			}

			x509CertGenerator.addExtensiond(subKeyExt);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书SubjectKeyIdentifier失败",
					ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：将BasicConstraints加入证书
	 * @param x509CertGenerator
	 * @throws IDAException
	 * 
	 */
	private void addBasicConstraints(X509CertGenerator x509CertGenerator)
			throws IDAException {
		
		// Always marks the certificate as a CA. A path length that fails to parse, such as null or
		// empty, becomes -1, and any negative value omits the limit; for example "0" gives a CA
		// with path length 0.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

		try {
			if (!caConfig.isBasicConstraints_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				
				return;
			} 

			int Len = 0;
				try {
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

				if (caConfig.isBasicConstraints_IsCritical()) {
					basicCon.setCritical(true);
				}

			x509CertGenerator.addExtensiond(basicCon);

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书BasicConstraints失败", ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}

	/**
	 * 功能说明：将CRL Distribution Point Extension加入证书
	 * @param x509CertGenerator
	 * @throws IDAException
	 * 
	 */
	private void addCRLDistPointExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		 
		// Builds up to three distribution points (DN, LDAP URI and plain URI), each behind its own
		// publish flag and all numbered with the R37 value. When R30 equals "true", each point
		// also gets the six reason flags and newCaSubject as CRL issuer.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

		try {
			if (!caConfig.isCdp_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");

				return;
			}
			InternalConfig internalConfig = InternalConfig.getInstance();
			String flag = internalConfig
					.getValue("R30");
			// R37 must hold an integer; otherwise the NumberFormatException is wrapped in
			// IDAException.
			int cdpid_num = Integer.parseInt(internalConfig
					.getValue("R37"));
			ExtDistributeConfigBean crlConfig = ExtDistributeConfigBean.getInstance("EXT");

			DistributionPointExt disPointDN = null;
			DistributionPointExt disPointURI = null;
			DistributionPointExt disPointLDAPURI = null;
			List CDPExtList = new ArrayList();
			int disPointCount = 0;

				// 获得DN--开始在CDPExtList中加入disPointDN对象
				if (crlConfig.isExtCdpDNPublish()) {
					String DN = crlConfig.getExtCdpDNPath();
					if (DN == null) {
						DN = "";
					}

					String CDPstr;
					String BaseDN = caConfig.getBaseDN();
					if (DN.trim().equals("")) {
						// Example: number 3, an empty DN path and base "O=Org,C=CN" give
						// "CN=CRL3,O=Org,C=CN"; a DN path of "OU=crl" is inserted before the base.
						CDPstr = "CN=CRL" + cdpid_num + "," + BaseDN;
					} else {
						CDPstr = "CN=CRL" + cdpid_num + "," + DN + ","
								+ BaseDN;
					}

					disPointDN = new DistributionPointExt();

					disPointDN.setDistributionPointName(
							4, CDPstr);
					if (flag
							.equalsIgnoreCase("true")) {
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
				}// 添加了disPointDN对象

				// 获得LDAP
				String cdpLdapUri = crlConfig.getExtCdpLdapUri();
				if (crlConfig.isExtCdpLdapUriPublish()) {
					String ldapPath = null;
					String useLDAP = crlConfig.getExtLDAPType();
					// The LDAP type setting chooses between the LDAP and AD CRL paths.
					if ("true".equalsIgnoreCase(useLDAP)) {
						ldapPath = crlConfig.getExtCrlLdapPath();
					} else {
						ldapPath = crlConfig.getExtCrlADPath();
					}
					if (ldapPath == null) {
						ldapPath = "";
					}
					String BaseDN = caConfig.getBaseDN();
					String crlEnding = internalConfig
							.getValue("R12");
					String LDAPURIstr = null;
					// 如果LDAP URI 后面没有/，系统给添加上
					if (!cdpLdapUri.endsWith("/")) {
						cdpLdapUri = cdpLdapUri + "/";
					}
					if (ldapPath.equalsIgnoreCase("")) {
						// The R12 value is appended after the base DN; a path, when set, goes
						// between the CRL name and the base.
						LDAPURIstr = cdpLdapUri + "CN=CRL"
								+ cdpid_num + "," + BaseDN + crlEnding;
					} else {
						LDAPURIstr = cdpLdapUri + "CN=CRL"
								+ cdpid_num + "," + ldapPath + "," + BaseDN
								+ crlEnding;
					}

					disPointLDAPURI = new DistributionPointExt();
					disPointLDAPURI.setDistributionPointName(
							6, LDAPURIstr);
					if (flag
							.equalsIgnoreCase("true")) {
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

				}// 添加了disPointLDAPURI对象

				// 获得URI，系统自动加上.crl后缀
				String URI = crlConfig.getExtCdpUri();
				if (crlConfig.isExtCdpUriPublish()) {
					String URIstr;
					// A slash is added only when missing; for example base "crls" and number 3
					// give "crls/crl3.crl".
					if (URI.endsWith("/")) {

						URIstr = URI + "crl" + cdpid_num
								+ ".crl";
					}else{
						URIstr = URI+"/" + "crl" + cdpid_num
						+ ".crl";
					}

					disPointURI = new DistributionPointExt();
					disPointURI.setDistributionPointName(
							6, URIstr);
					if (flag
							.equalsIgnoreCase("true")) {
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
				}// 添加了disPointURI对象
			// With no enabled point the method returns here, before criticality is read and
			// without adding an extension.
			if (disPointCount == 0)
				return;
			
			// The array is sized by the counter, which equals the list size, so toArray fills it
			// in insertion order: DN, LDAP, URI.
			DistributionPointExt[] dispointArray = new DistributionPointExt[disPointCount];
			CDPExtList.toArray(dispointArray);
			CRLDistPointExt CRLExt = new CRLDistPointExt();
			CRLExt.setDistributionPointExts(dispointArray);
			if (caConfig.isCdp_IsCritical()) {
				CRLExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(CRLExt);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书CRL扩展失败", ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}

	/**
	 * 功能说明：将KeyUsageExt加入证书
	 * @param x509CertGenerator
	 * @throws IDAException
	 * 
	 */
	private void addKeyUsageExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		 
		// Adds one usage name per enabled flag in a fixed order; when the extension is enabled but
		// no flag is set, an empty key usage extension is still added.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

		try {
			if (!caConfig.isKeyUsage_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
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
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，添加证书KeyUsage扩展失败", ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：存储证书到文件
	 * @param cert
	 *            证书实体
	 * @param fileName
	 *            存储文件名
	 * @throws IDAException
	 * 
	 */
	public void saveCertToFile(X509Cert cert, String fileName)
			throws IDAException {
		
		// Writes the DER encoding to fileName, creating or replacing the file; relative names
		// resolve against the working directory.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert cert="+cert+", String fileName="+fileName);

		try {

			FileOutputStream fileOut = new FileOutputStream(fileName);
			fileOut.write(cert.getEncoded());
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("更新CA签名证书时，保存CA签名证书失败", ex);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：从License获取新根证书名字
	 * @throws IDAException
	 * 
	 */
	public void getNewCaSubject() throws IDAException {
		
		// Prefers ./license_bak.lce when it exists and otherwise reads ./license.lce, both
		// relative to the working directory; the subject is the custom value read below, and any
		// read failure becomes 8217.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		File file = new File("./license_bak.lce");
		if (file.exists()) {
			IDAFormula licence;
			try {
				licence = IDAFormula.getInstance("./license_bak.lce");
				newCaSubject = licence.getCustomValue("扩展CA主题");
			} catch (Exception e) {
				 log.error("", e);
				throw new IDAException("8217",e);
			}
		} else {
			IDAFormula licence;
			try {
				licence = IDAFormula.getInstance("./license.lce");
				newCaSubject = licence.getCustomValue("扩展CA主题");
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8217",e);
			}
		}
		
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能说明：更新老License
	 * @throws IDAException
	 * 
	 */
	public void updateLicense() throws IDAException {
	
		// Acts only when ./license_bak.lce exists. It reads the backup's subject (system value 2,
		// normalized by X509NameParser) and its key algorithm. Only if both match the current root
		// certificate and the configured signing key type does it copy the backup over
		// ./license.lce and delete the backup; otherwise both files stay as they are.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		File fileLocal = new File("./license_bak.lce");
		if (fileLocal.exists()) {

			File fileNew = new File("./license.lce");
			String CASubject = "";
			String keyType = "";
			IDAFormula licence = null;
		
			try {
				licence = IDAFormula.getInstance("./license_bak.lce");
				CASubject = licence.getSystemValue2();
				CASubject = X509NameParser.dealSTofLicense(CASubject);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8217",e);
			}
			// This local keyStoreConfig hides the field; it is the CAKeyStoreConfigBean, not the
			// EXT keystore configuration.
			CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
			.getInstance();
			try {
				keyType = licence.getCustomValue("CA密钥算法");
			} catch (Exception e) {
				log.error("", e);
				// When reading the key algorithm throws, the configured type is used, which makes
				// the key type check below pass.
				keyType = keyStoreConfig.getSigningKeyType();
			}

			// The comparison uses RootCertConfig's root certificate, not ExtRootCertConfig.
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			
			//备份License与当前根证书主题和密钥算法一致时替换License
			if (CASubject.equalsIgnoreCase(rootCertConfig.getRootCert()
					.getSubject())
					&& keyStoreConfig.getSigningKeyType().equalsIgnoreCase(
							keyType)) {

				// The copy runs before the delete, so a failed copy throws and keeps the backup.
				copy(fileLocal, fileNew);
				fileLocal.delete();

			}

		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		
	}
	
}

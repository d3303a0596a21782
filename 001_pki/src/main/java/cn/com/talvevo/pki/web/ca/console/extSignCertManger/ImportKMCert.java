/*
 * Web console action that imports either a CA signing certificate chain or trust certificates into
 * the CA's JKS keystores, and keeps timestamped backups of each keystore it replaces. input
 * decides whether the import form may be shown. execute does the work: it copies keystore paths
 * and passwords from the config singletons into fields, reads the uploaded file, and orders a
 * PKCS#7 chain with orderCert. It then writes the certificates through ExtCommonCertMgr. Except on
 * a first signing import, writes go to a "_Temp.jks" copy; saveOldJKSFile then backs up and
 * deletes the live file before the copy is moved over it. A signing import also records the
 * certificate through saveMutiRootCert and may promote a pending license file. Success and most
 * failures are written to the operation log.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.Tool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.tempBeans.ExtCAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Fields are bound per request. execute branches on certType: "root" imports the signing chain
 * into the external signing keystore, and any other value, null included, adds trust certificates
 * to the common keystore.
 */
public class ImportKMCert extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(ImportKMCert.class);
	private static final long serialVersionUID = -1548809076619862839L;
	// 同步页面信息
	private String message;
	private String actionType;
	private String messageSuccess;
	private File filePath;
	private String contentType;
	private String fileName;
	private File kmckeystoreFile;
	private String certType;
	private boolean initstatus;

	public boolean isInitstatus() {
		return initstatus;
	}

	public void setInitstatus(boolean initstatus) {
		this.initstatus = initstatus;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public File getKmckeystoreFile() {
		return kmckeystoreFile;
	}

	public void setKmckeystoreFile(File kmckeystoreFile) {
		this.kmckeystoreFile = kmckeystoreFile;
	}

	/**
	 * 对证书重新排序
	 * 
	 * @param Certs
	 * @return
	 */
	private X509Cert[] orderCert(X509Cert[] Certs) throws PKIException {
		// Returns the chain in leaf-to-root order and throws PKIException when the certificates do
		// not form one unbroken single path. Certs must hold no null entries, since every
		// element's subject and issuer are read.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:X509Cert[] Certs=").append(Certs)
				.toString());
		// The chain is built from the root outward, filling newCerts from the last slot back.
		// Index 0 therefore ends up as the end-entity and the last index as the self-signed root.
		X509Cert[] newCerts = new X509Cert[Certs.length];
		String DN = null;
		// Finds the first certificate whose subject equals its issuer, compared ignoring case. If
		// there is none, DN stays null and no slot is ever filled, so a PKIException is thrown.
		for (int i = 0; i < newCerts.length; i++) {
			if (Certs[i].getSubject().equalsIgnoreCase(Certs[i].getIssuer())) {
				DN = Certs[i].getSubject();
				break;
			}
		}
		for (int i = 0; i < newCerts.length; i++) {
			for (int j = 0; j < newCerts.length; j++) {
				// Pass 0 accepts only the self-signed certificate. Later passes require the issuer
				// to equal the previous subject and the subject to differ from it, so the root is
				// never chosen a second time.
				if (i == 0) {
					if (Certs[j].getIssuer().equalsIgnoreCase(DN)
							&& Certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				} else {
					if (Certs[j].getIssuer().equalsIgnoreCase(DN)
							&& (!(Certs[j].getSubject().equalsIgnoreCase(DN)))) {
						newCerts[newCerts.length - i - 1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				}
			}
		}
		// Any slot left empty means some pass found no child. For example, if two certificates are
		// both issued by the root, the first one matched is taken, the other is never placed, and
		// the exception is thrown.
		for (int i = 0; i < newCerts.length; i++) {
			if (newCerts[i] == null) {
				throw new PKIException("certificate chain is incomplete");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:X509Cert[]=").append(newCerts)
				.toString());
		return newCerts;

	}

	
	/**
	 * Name of the license custom value that updateLicense reads as the key type.
	 */
	private static final String RSAmod = "CA\u5bc6\u94a5\u7b97\u6cd5";

	public ImportKMCert() {
		super();
	}

	/**
	 * Registers the newly imported signing certificate with the root certificate manager. It reads
	 * rootKeyStorePath and rootKeyStorePassword, so execute must have set them first. id is the
	 * value returned by saveOldJKSFile, or 0 when no backup was made.
	 */
	void saveMutiRootCert(X509Cert x509Cert, int id) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder(
						"BEGIN INPARAM:X509Cert x509Cert=")
						.append(x509Cert).append(", int id=").append(id).toString());
		ApplicationContext context = CAApplicationContext
				.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		rootCertManager.refresh();
		InternalConfig internalConfig = InternalConfig.getInstance();
		// 获取mutiRootCertFalg标志位
		String mutiRootCert = internalConfig.getValue("R31");
		CAKeyStoreConfigTempBeanSetter setter = new CAKeyStoreConfigTempBeanSetter();
		// load() fills the ExtCAKeyStoreConfigTempBean singleton read next, which supplies the
		// device type, key ID and key algorithm for the record.
		setter.load();
		ExtCAKeyStoreConfigTempBean
				caKeyStoreConfigTempBean = ExtCAKeyStoreConfigTempBean
						.getInstance();

		String deviceType = caKeyStoreConfigTempBean.getExtCaSigningDevice();
		int currentCaId_extNow = id;
		Tool in = new Tool();
		// 有多根CA情况下
		if (mutiRootCert.equalsIgnoreCase("true")) {
			// 获取到当前ca的id
			int currentCaId = rootCertManager.getCurrentCaId();
			// In multi-root mode the record's CA id is the manager's current id plus one, while id
			// is still passed to addRootCert alongside the record.
			RootCert rootCertInfo = new RootCert();
			// Only the JSJY05B_LIB device stores a key ID; for other devices the key ID is not set
			// on the record.
			if (deviceType
					.equalsIgnoreCase("JSJY05B_LIB")) {
				String keyId = Integer.toString(
						caKeyStoreConfigTempBean.getExtCaSigningKeyID());
				rootCertInfo.setKeyId(keyId);
			}
			rootCertInfo.setDeviceType(deviceType);
			rootCertInfo.setKeystorePath(rootKeyStorePath);
			rootCertInfo.setKeystorePassword(
					rootKeyStorePassword);
			// notAfter is formatted as yyyyMMddHHmmssSSS and parsed into a long. For four-digit
			// years this gives a 17-digit number whose numeric order follows time order.
			// SimpleDateFormat uses the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date notAfter = x509Cert.getNotAfter();
			String str = sdf.format(notAfter);
			long notAfterLong = Long.parseLong(str);

			rootCertInfo.setNotafter(notAfterLong);
			rootCertInfo.setCaid(currentCaId + 1);
			rootCertInfo.setKeyAlg(
					caKeyStoreConfigTempBean.getExtSigningKeyType());
			String subject = x509Cert.getSubject();
			rootCertInfo.setSubject(subject);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("EXT");

			// 添加替换前和替换后的证书信息
			rootCertManager.addRootCert(rootCertInfo,
					currentCaId_extNow);
			// 无多根CA后进行替换
		} else {
			// Without multi-root, both the record's CA id and the addRootCert argument are the id
			// passed in.
			RootCert rootCertInfo = new RootCert();
			if (deviceType
					.equalsIgnoreCase("JSJY05B_LIB")) {
				String keyId = Integer.toString(
						caKeyStoreConfigTempBean.getExtCaSigningKeyID());
				rootCertInfo.setKeyId(keyId);
			}
			rootCertInfo.setDeviceType(deviceType);
			rootCertInfo.setKeystorePath(rootKeyStorePath);
			rootCertInfo.setKeystorePassword(
					rootKeyStorePassword);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date notAfter = x509Cert.getNotAfter();
			String str = sdf.format(notAfter);
			long notAfterLong = Long.parseLong(str);
			rootCertInfo.setNotafter(notAfterLong);
			rootCertInfo.setCaid(currentCaId_extNow);
			rootCertInfo.setKeyAlg(
					caKeyStoreConfigTempBean.getExtSigningKeyType());
			String subject = x509Cert.getSubject();
			rootCertInfo.setSubject(subject);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("EXT");
			rootCertManager.addRootCert(rootCertInfo,
					currentCaId_extNow);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Copies the keystore at filePath to a timestamped backup and then deletes the original, so
	 * the caller must copy a replacement into filePath afterwards. For root imports it returns the
	 * current EXT CA id; otherwise it returns 0.
	 */
	private int saveOldJKSFile(String filePath) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String filePath=").append(filePath)
				.toString());
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(date);
		// The last four characters, taken to be ".jks", are dropped. For example, "/d/ca.jks"
		// becomes "/d/ca" plus a 17-digit timestamp plus ".jks".
		String newFilePath = new StringBuilder(
				filePath.substring(0, filePath.length() - 4)).append(dateStr)
				.append(".jks").toString();
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		// 复制文件
		copy(file, filenew);
		// 更新数据库
		// 只有根CA的证书才需要更新数据库
		int currentCaId_extNow=0;
		if ("root".equals(certType)) {
			ApplicationContext context = CAApplicationContext
					.getInstance();
			IRootCertManager rootCertManager = (IRootCertManager) context
					.getBean("rootCertManager");
			rootCertManager.refresh();
			// The current EXT CA's record is pointed at the backup path before the original file
			// is deleted.
			currentCaId_extNow = rootCertManager.getExtOrRootCurrentCaId("EXT");
			rootCertManager.updateRootCert(Integer.toString(
					currentCaId_extNow), newFilePath);
			file.delete();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(currentCaId_extNow)
					.toString());
			return currentCaId_extNow;
		} else {
			file.delete();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(0)
					.toString());
			return 0;
		}

	}

	/**
	 * Returns "noinited" only when actionType is "init" and either isExtInitStatus() or
	 * getInitStatus() is false. In every other case it shows the import form. curPath, the
	 * breadcrumb text, is set on both paths.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if ("init".equals(actionType) && actionType != null
				&& actionType.equals("init")) {

			if (isExtInitStatus()) {
				if (getInitStatus() == true) {
				} else {
					curPath = new StringBuilder(getText("lab.serverWeihu")).append(
							">>").append(getText("lab.importCert")).toString();
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("noinited")
							.toString());
					return "noinited";
				}
			} else {
				curPath = new StringBuilder(getText("lab.serverWeihu")).append(
						">>").append(getText("lab.importCert")).toString();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("noinited")
						.toString());
				return "noinited";
			}
		}

		curPath = new StringBuilder(getText("lab.serverWeihu")).append(">>")
				.append(getText("lab.importCert")).toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
				.toString());
		return INPUT;
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// fileName must contain a dot. The suffix keeps the dot, so "chain.P7B" gives ".P7B", and
		// later checks compare it to ".p7b" ignoring case.
		String filehouzui = fileName.substring(fileName.lastIndexOf("."),fileName.length());
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		// The operation log request type separates signing imports from trust imports.
		if ("root".equals(certType)) {
			consoleOptLogger.setReqType("EXTIMPORTCASIGNCERT");
		} else {
			consoleOptLogger.setReqType("IMPORTKMCERT");
		}
		CAKeyStoreConfigBean keyStoreConfigBean = CAKeyStoreConfigBean
				.getInstance();
		ExtCAKeyStoreConfigBean keyStoreConfigBean1 = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		// Paths and passwords are reloaded on every call. The common keystore takes trust
		// certificates and the external signing keystore takes the signing chain. Backup naming
		// and saveMutiRootCert read these fields.
		this.keyStorePath = keyStoreConfigBean.getCommKeyStore();
		this.keyStorePassword = keyStoreConfigBean
				.getCommKeyStorePassword();
		this.rootKeyStorePath = keyStoreConfigBean1
				.getExtSigningKeyStore();
		this.rootKeyStorePassword = keyStoreConfigBean1
				.getExtSigningKeyStorePassword();

		if ("root".equals(certType)) { // 是导入根证书                					
			// A signing import accepts only a .p7b chain; any other suffix is rejected before the
			// file is read.
			if(!".p7b".equalsIgnoreCase(filehouzui)){
//				导入文件类型不对
				String[] errMsg = new String[2];
				errMsg[0] = "80009998";
				errMsg[1] = getText("errAction.8");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0],
						errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			}
			X509Cert keyCert = null;
			X509Cert[] certs = null;
			X509Cert[] trustCerts = null;
			// 判断导入文件是否存在
			if (filePath == null || !filePath.exists()) {
				// 没有文件
				String[] errMsg = new String[2];
				errMsg[0] = "80009996";
				errMsg[1] = getText("errAction.6");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0],
						errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			}
			try {
				FileInputStream fin = new FileInputStream(filePath);
				byte[] data = new byte[fin.available()];
				fin.read(data);
				fin.close();
				P7B p7b = new P7B();
				certs = p7b.parseP7b(data);
				// 对证书重新排序
				certs = orderCert(certs);
				// 填充密钥证书
				keyCert = certs[0];
				// 填充信任证书
				if (certs.length == 1) {
					// A one-certificate file serves as both the key certificate and the only trust
					// certificate.
					trustCerts = new X509Cert[1];
					trustCerts[0] = certs[0];
				} else {
					// Otherwise the trust certificates are the rest of the ordered chain, still
					// leaf-to-root. For example, [leaf, inter, root] gives key leaf and trust
					// [inter, root].
					trustCerts = new X509Cert[certs.length - 1];
					for (int i = 0; i < trustCerts.length; i++) {
						trustCerts[i] = certs[i + 1];
					}
				}
			} catch (IOException e1) {
				log.error("", e1);
				String[] errMsg = new String[2];
				errMsg[0] = "80009997";
				errMsg[1] = getText("errAction.7");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0],
						errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			} catch (PKIException e2) {
				// Parse failures and an incomplete chain from orderCert both end here, with a code
				// separate from the read failure above.
				log.error("", e2);
				String[] errMsg = new String[2];
				errMsg[0] = "80009995";
				errMsg[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0],
						errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			}
//			证书导入前本地jks备份
			String newFilePath = new StringBuilder(
					rootKeyStorePath.substring(0,
							rootKeyStorePath.length() - 4)).append("_Temp")
					.append(".jks").toString();
			// Whether this temp file exists decides the path, e.g. "/d/ext.jks" gives
			// "/d/ext_Temp.jks". When it is absent, the chain is written straight into the live
			// keystore after a timestamped copy. When it is present, the chain goes into the temp
			// file, which then replaces the live keystore.
			File tempFile = new File(newFilePath);
			if (!tempFile.exists()) {
				KeyStore keyStore = null;
				try {
					keyStore = KeyStore.getInstance("JKS");
					FileInputStream fin = new FileInputStream(
							keyStoreConfigBean1
									.getExtSigningKeyStore());
					// The keystore is opened with the external signing password. If loading fails,
					// the error is only logged, and the alias
					// scan below then fails and leaves rootCertAlias null.
					keyStore.load(fin, rootKeyStorePassword
							.toCharArray());
				} catch (Exception ex) {
					log.error("", ex);
				}
				// 判断entity是否存在
				String rootCertAlias = null;
				Vector<String> vector = new Vector<String>();
				try {
					// Every alias is checked, and the last one whose certificate subject equals
					// keyCert's subject, ignoring case, is kept. A chain whose end-entity has no
					// matching entry is rejected before any file is written.
					Enumeration enmueration = keyStore.aliases();// 枚举别名
					while (enmueration.hasMoreElements()) {
						String alias = (String) enmueration.nextElement();
						Certificate tmpCert = keyStore.getCertificate(alias);
						X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());
						if (x509Cert.getSubject().equalsIgnoreCase(
								keyCert.getSubject())) {
							rootCertAlias = alias;
						}
					}
				} catch (Exception ex) {
					log.error("", ex);
				}
				// 如果entity不存在
				if (rootCertAlias == null) {
					addActionError(new StringBuilder(getText("keystoreNotContainThisEntry"))
							.append("[")
							.append(keyCert.getSubject().toLowerCase()).append(
									"]").toString());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
				// This backup is only a copy; unlike saveOldJKSFile, the live keystore is left in
				// place and then written to directly.
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				String dateStr = dateFormat.format(date);
				String newPath = new StringBuilder(
						rootKeyStorePath.substring(0, rootKeyStorePath
								.length() - 4)).append(dateStr).append(".jks")
						.toString();
				File file = new File(rootKeyStorePath);
				File filenew = new File(newPath);
				// 1、复制文件
				try {
					copy(file, filenew);
				} catch (IDAException e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(
							consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}

				try {
					// ImportCert writes into the live signing keystore using the persisted device
					// settings. The external CA is then marked childCA and the external config is
					// saved. If that save fails, the method returns with an action error but no
					// operation log entry.
					ImportCert(rootKeyStorePath, keyCert, trustCerts);
					// 标记为子CA
					ExtCAConfigBean caConfigBean = ExtCAConfigBean
							.getInstance("EXT");
					caConfigBean.setExtCaType("childCA");
					// 保存配置文件
					try {
						ExtConfigFileMgr.saveConfig();
					} catch (IDAException e1) {
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat",
								consoleErrBean.getErrStr2()));
						errList = this.getErr(consoleErrBean.getError());
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
								.toString());
						return INPUT;
					}
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990";
					errMsg[1] = getText("errAction.0");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0],
							errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
			} else {
				try {
					// ImportChildCACert writes into the temp file using the device settings staged
					// in the temp bean and persists them to the external config. updateLicense
					// runs before the live file is swapped.
					ImportChildCACert(newFilePath, keyCert, trustCerts);
//					已经生成过证书，供更新离线license
					updateLicense();
				} catch (Exception ex) {
					log.error("", ex);
					ConsoleErrBean consoleErrBean = dealException(ex);
					addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(
							consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
				// 以下代码为直接更新替换文件，
				// 赋值前获取id 赋值前进行备份
				File fileold = new File(rootKeyStorePath);
				int id = 0;
				if (fileold.exists()) {
					try {
						id = saveOldJKSFile(rootKeyStorePath);
					} catch (Exception e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat",
								consoleErrBean.getErrStr2()));
						errList = this.getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(
								consoleErrBean.getErrStr2()[0],
								consoleErrBean.getErrStr2()[1],
								servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
								.toString());
						return INPUT;
					}
				}
				// 赋值
				// 复制文件,此处文件路径(原地址，目的地址）
				File newFile = new File(rootKeyStorePath);
				File file1 = new File(newFilePath);
				// 复制文件
				try {
					// Copying the temp file over the live path completes the swap. Between
					// saveOldJKSFile and this copy, the live content exists only as the
					// timestamped backup.
					copy(file1, newFile);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(
							consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
				// Deleting the temp file means the next signing import takes the first-import
				// branch unless a temp file is present again.
				if (file1.exists()) {
					file1.delete();
				}
				try {
					// Both configs are saved before saveMutiRootCert, which refreshes the root
					// certificate manager and reloads the temp bean.
					ConfigFileMgr.saveConfig();
					ExtConfigFileMgr.saveConfig();
					saveMutiRootCert(keyCert, id);
				} catch (IDAException e1) {
					log.error("", e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(
							consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
			}
			this.result = "signsuccess";
		} else { // 是导入信任证书
			X509Cert[] trustCerts = null;
			X509Cert trustCert = null;
			// For trust imports, any suffix other than .p7b is read whole and parsed by the
			// X509Cert constructor as one certificate.
			if(!".p7b".equalsIgnoreCase(filehouzui)){
				// 读取文件
				try {
					// A missing upload is turned into an IOException so that it shares the
					// not-found code and text with read failures. An unparsable certificate also
					// gets the same code and text.
					if (filePath == null) {
						throw new IOException("no certificate file uploaded");
					}
					FileInputStream fin = new FileInputStream(filePath);
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					trustCert = new X509Cert(data);
				} catch (IOException e1) {
					log.error("", e1);
					String[] errCode = new String[2];
					errCode[0] = "8399997";
					errCode[1] = getText("v.nofindfile");
					addActionError(getText("errMsgFormat", errCode));
					consoleOptLogger.saveOptLog(errCode[0], errCode[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				} catch (PKIException e2) {
					log.error("", e2);
					String[] errCode = new String[2];
					errCode[0] = "8399997";
					errCode[1] = getText("v.nofindfile");
					addActionError(getText("errMsgFormat", errCode));
					consoleOptLogger.saveOptLog(errCode[0], errCode[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
			}else{
				X509Cert keyCert = null;
				X509Cert[] certs = null;
				// 判断导入文件是否存在
				if (filePath == null || !filePath.exists()) {
					// 没有文件
					String[] errMsg = new String[2];
					errMsg[0] = "80009994";
					errMsg[1] = getText("errAction.4");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0],
							errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
				try {
					FileInputStream fin = new FileInputStream(filePath);
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();

					P7B p7b = new P7B();
					certs = p7b.parseP7b(data);
					// 对证书重新排序
					certs = orderCert(certs);
					// 填充密钥证书
					keyCert = certs[0];

					// 填充信任证书
					if (certs.length == 1) {
						trustCerts = new X509Cert[1];
						trustCerts[0] = certs[0];
					} else {
						// For a multi-certificate p7b, only certificates whose basic constraints
						// mark them as a CA are kept. An end-entity without the extension, or with
						// cA false, is left out; for example, [leaf, inter, root] becomes [inter,
						// root]. If no certificate qualifies, the array is empty.
						List tempList = new ArrayList();
						for (int i = 0; i < certs.length; i++) {
							if (certs[i].getBasicConstraints() != null) {
								if (certs[i].getBasicConstraints().getIsCA()) {
									tempList.add(certs[i]);
								}
							}
						}
						trustCerts = new X509Cert[tempList.size()];
						for (int i = 0; i < tempList.size(); i++) {
							trustCerts[i] = (X509Cert) tempList.get(i);
						}
					}
				} catch (IOException e1) {
					log.error("", e1);
					String[] errMsg = new String[2];
					errMsg[0] = "80009993";
					errMsg[1] = getText("errAction.3");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0],
							errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				} catch (PKIException e2) {
					log.error("", e2);
					String[] errMsg = new String[2];
					errMsg[0] = "80009992";
					errMsg[1] = getText("errAction.2");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0],
							errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}
			}
			// 备份keyStorePath，在备份文件下处理
			String newFilePath = new StringBuilder(
					keyStorePath.substring(0, keyStorePath.length() - 4))
					.append("_Temp").append(".jks").toString();
			// The common keystore is first copied to its _Temp.jks path, and certificates are
			// added to that copy with the common keystore password. A failed add therefore leaves
			// the live keystore as it was.
			String filepath = "";
			filepath = newFilePath;
			File tempFile = new File(filepath);
			// 证书导入前本地jks备份
			File file = new File(keyStorePath);
			try {
				copy(file, tempFile);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = this.getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean
						.getErrStr2()[0], consoleErrBean
						.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			}
			// 导入证书
			try {
				if(!".p7b".equalsIgnoreCase(filehouzui)){
					ExtCommonCertMgr.setTrustCert(filepath, this.keyStorePassword, trustCert);
				}else{
					ExtCommonCertMgr.setTrustCerts(filepath, this.keyStorePassword,trustCerts);
				}
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = this.getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean
						.getErrStr2()[0], consoleErrBean
						.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			}
			
			// 以下代码为直接更新替换文件，将添加证书成功的，备份文件，
			File fileold = new File(keyStorePath);
			// 赋值之前先备份
			if (fileold.exists()) {
				// certType is not "root" here, so saveOldJKSFile only backs up and deletes the
				// live file, and its return value of 0 is not used.
				try {
					saveOldJKSFile(keyStorePath);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(
							consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
							.toString());
					return INPUT;
				}

			}
			// 赋值
			// 复制文件,此处文件路径(原地址，目的地址）
			File newFile = new File(keyStorePath);
			File file1 = new File(newFilePath);
			// 复制文件
			try {
				copy(file1, newFile);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = this.getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean
						.getErrStr2()[0], consoleErrBean
						.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
						.toString());
				return INPUT;
			}
			if (file1.exists()) {
				file1.delete();
			}
			this.result = "trustsuccess";
		}
		// A null code and text record the operation log entry as a success.
		consoleOptLogger.saveOptLog(null, null, servletRequest
				.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("success")
				.toString());
		return SUCCESS;
	}

	/**
	 * Writes keyCert and trustCerts into the keystore at path using the device staged in the temp
	 * bean. JSJY05B_LIB binds the key certificate by key ID and JSOFT_LIB through the software
	 * lib; any other device value writes only the trust certificates. The staged device,
	 * algorithm, key ID, key size and key type are then copied into the external keystore config
	 * and saved, so ImportCert and saveMutiRootCert see them afterwards.
	 */
	public void ImportChildCACert(String path, X509Cert keyCert,
			X509Cert[] trustCerts) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder(
						"BEGIN INPARAM:String path=")
						.append(path).append(", X509Cert keyCert=").append(keyCert)
						.append(", X509Cert[] trustCerts=").append(trustCerts).toString());
		CAKeyStoreConfigTempBeanSetter setter = new CAKeyStoreConfigTempBeanSetter();
		setter.load();
		ExtCAKeyStoreConfigTempBean caKeyStoreConfigTempBean = ExtCAKeyStoreConfigTempBean
				.getInstance();
		ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		if ("JSJY05B_LIB".equals(caKeyStoreConfigTempBean
				.getExtCaSigningDevice())) {
			ExtCommonCertMgr.setKeyCertWithHardLibOfRoot(String
					.valueOf(caKeyStoreConfigTempBean.getExtCaSigningKeyID()),
					path, ksBean.getExtSigningKeyStorePassword(), keyCert);
		} else if ("JSOFT_LIB"
				.equals(caKeyStoreConfigTempBean.getExtCaSigningDevice())) {
			ExtCommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean
					.getExtSigningKeyStorePassword(), keyCert);
		}

		ExtCommonCertMgr.setTrustCerts(path, ksBean
				.getExtSigningKeyStorePassword(), trustCerts);
		ksBean.setExtCaSigningDevice(caKeyStoreConfigTempBean
				.getExtCaSigningDevice());
		ksBean.setExtCaSigningAlg(caKeyStoreConfigTempBean.getExtCaSigningAlg());
		ksBean.setExtCaSigningKeyID(caKeyStoreConfigTempBean
				.getExtCaSigningKeyID());
		ksBean.setExtSigningKeySize(caKeyStoreConfigTempBean
				.getExtSigningKeySize());
		ksBean.setExtSigningKeyType(caKeyStoreConfigTempBean
				.getExtSigningKeyType());
		ExtConfigFileMgr.saveConfig();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	/**
	 * Performs the same key-certificate and trust writes as ImportChildCACert, but takes the
	 * device, key ID and password from the persisted external keystore config and saves nothing.
	 * execute saves the config after it.
	 */
	public void ImportCert(String path, X509Cert keyCert, X509Cert[] trustCerts)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder(
						"BEGIN INPARAM:String path=")
						.append(path).append(", X509Cert keyCert=")
						.append(keyCert).append(", X509Cert[] trustCerts=")
						.append(trustCerts).toString());
	ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean
			.getInstance("EXT");
	if ("JSJY05B_LIB".equals(ksBean
			.getExtCaSigningDevice())) {
		ExtCommonCertMgr.setKeyCertWithHardLibOfRoot(String
				.valueOf(ksBean.getExtCaSigningKeyID()), path, ksBean
				.getExtSigningKeyStorePassword(), keyCert);
	} else if ("JSOFT_LIB"
			.equals(ksBean.getExtCaSigningDevice())) {
		ExtCommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean
				.getExtSigningKeyStorePassword(), keyCert);
	}
	ExtCommonCertMgr.setTrustCerts(path, ksBean
			.getExtSigningKeyStorePassword(), trustCerts);
	long endTime = System.currentTimeMillis() - beginTime;
	log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
}
	
	public void updateLicense() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Paths are relative to the process working directory. Without ./license_bak.lce the
		// method does nothing.
		File fileLocal = new File("./license_bak.lce");
		if (fileLocal.exists()) {// 有文件才需要拷贝
			File fileNew = new File("./license.lce");
			String CASubject = "";// License证书的主题
			String keyType = "";// RSA OR SM2
			IDAFormula licence = null;// 获得licence的类
			try {
				licence = IDAFormula
						.getInstance("./license_bak.lce");
				CASubject = licence.getSystemValue2();
				CASubject = X509NameParser.dealSTofLicense(CASubject);
			} catch (Exception e) {
				log.error("", e);
				// Failure to open the pending license or to read and normalise its subject is
				// rethrown as IDAException with code 8217.
				throw new IDAException("8217", e);
			}
			CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();

			try {
				// If the key type cannot be read, the configured signing key type is used instead.
				// That makes the key type check below always pass, leaving only the subject check.
				keyType = licence.getCustomValue(RSAmod);
			} catch (Exception e) {
				log.error("", e);
				keyType = keyStoreConfig.getSigningKeyType();
			}
			RootCertConfig rootCertConfig=RootCertConfig.getInstance();
			// The pending license replaces ./license.lce and is then deleted only when its subject
			// matches the root certificate subject and its key type matches the configured signing
			// key type, both ignoring case. Otherwise it stays in place for a later call.
			if (CASubject.equalsIgnoreCase(rootCertConfig
					.getRootCert().getSubject())
					&& (keyStoreConfig
							.getSigningKeyType().equalsIgnoreCase(keyType))) {
				copy(fileLocal, fileNew);
				fileLocal.delete();
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public String getActionType() {
		return actionType;
	}

	public File getFilePath() {
		return filePath;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}

	/**
	 * Writes the same field as setContentType.
	 */
	public void setFilePathContentType(String contentType) {
		this.contentType = contentType;

	}

	/**
	 * Writes the same fileName field as setFileName; execute takes the suffix from whichever
	 * setter ran last.
	 */
	public void setFilePathFileName(String fileName) {
		this.fileName = fileName;

	}
	/**
	 * Set to "signsuccess" or "trustsuccess" only when execute reaches the end of its branch.
	 */
	private String result;

	/**
	 * The external signing keystore path and password are set at the start of every execute and
	 * also read by saveMutiRootCert.
	 */
	private String rootKeyStorePath;

	private String rootKeyStorePassword;

	/**
	 * The common keystore path and password are refreshed by execute and used only by trust
	 * imports.
	 */
	private String keyStorePath;

	private String keyStorePassword;

	public String getMessageSuccess() {
		return messageSuccess;
	}

	public void setMessageSuccess(String messageSuccess) {
		this.messageSuccess = messageSuccess;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	private String next;

	public String getNext() {
		return this.next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	private String fileType = "p7b";

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}

/*
 * Prepares CA initialisation for one CA key. The constructors load that key's extended CA and
 * key-store settings, and the three-argument form also takes a pooled signing session and a system
 * certificate manager. initRootCert either creates the root certificate with that session and
 * registers it with the manager, or, after setUseKey(true), only checks that the signing key file
 * exists. deleteInitFile deletes ./config/ca/init.xml or keeps it as a backup.
 */
package cn.com.talvevo.pki.ca.addInitserver;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.config.res.StringManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.ConfigTool;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitServer {
	private static final Logger log = LoggerFactory.getLogger(InitServer.class);
	ISystemCertManager manager = null;
	boolean isInit = true;
	Session session;
	String deviceName;
	/**
	 * Chooses the initRootCert branch: false creates and registers a root certificate, true only
	 * checks the key file.
	 */
	boolean useKey = false;
	private ExtCAConfigBean caConfig;
	private ExtCAKeyStoreConfigBean extkeyStoreConfig;
	private String Subject;
	private StringManager sm = StringManager
			.getManager("cn.com.talvevo.pki.ca");
	private JITLogger logger;

	/**
	 * Leaves session, manager and Subject unset, so initRootCert with useKey false needs the
	 * three-argument constructor.
	 */
	public InitServer(String caType) throws IDAException {
		caConfig = ExtCAConfigBean.getInstance(caType);
		extkeyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caType);
		logger = JITLogManager.getSysLogger("CA");
	}

	/**
	 * optType "root" reads the device and key type from the extended key-store settings of
	 * caSubjectKey, and any other value reads them from the CA key-store settings. Device
	 * JSJY05B_LIB gets a session for the signing key type, other devices get the "SOFT" session,
	 * and any failure becomes IDAException 8802.
	 */
	public InitServer(String optType, String Subject, String caSubjectKey)
			throws IDAException {
		this.Subject = Subject;
		JCrypto.getInstance();
		if (optType.equals("root")) {
			try {
				ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
						.getInstance(caSubjectKey);
				String deviceName = caKeyStoreConfigBean
						.getExtCaSigningDevice();
				String signType = caKeyStoreConfigBean.getExtSigningKeyType();
				SessionPool sessionPool = SessionPool.getInstance();
				if (deviceName.equalsIgnoreCase("JSJY05B_LIB")) {
					session = sessionPool.getSession(signType);
				} else {
					session = sessionPool.getSession("SOFT");
				}
			} catch (Exception ex) {
				 log.error("",ex);
				// 连接加密机错误
				throw new IDAException("8802", ex);
			}
		} else {
			try {
				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
						.getInstance();
				String deviceName = caKeyStoreConfigBean.getCaCommDevice();
				String signType = caKeyStoreConfigBean.getSigningKeyType();
				SessionPool sessionPool = SessionPool.getInstance();
				if (deviceName.equalsIgnoreCase("JSJY05B_LIB")) {
					session = sessionPool.getSession(signType);
				} else {
					session = sessionPool.getSession("SOFT");
				}
			} catch (Exception ex) {
				 log.error("",ex);
				// 连接加密机错误
				throw new IDAException("8802", ex);
			}
		}
		caConfig = ExtCAConfigBean.getInstance(caSubjectKey);
		extkeyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
		manager = SystemCertManagerFactory.newInstance();
		logger = JITLogManager.getSysLogger("CA");
	}

	public void createConfigFile() throws IDAException {
	}

	public void createAuditConfigFile() throws IDAException {
	}

	public void initRootCert(String caSubjectKey) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caSubjectKey=" + caSubjectKey);
		if (!useKey) {
			InitRootCert initRootCert = new InitRootCert();
			// Exceptions from InitRootCert are rethrown as IDAException 8801.
			try {
				initRootCert.doInitRootCert(session, Subject, caSubjectKey);
			} catch (Exception e) {
				 log.error("",e);
				// 加密机内部错误
				throw new IDAException("8801", e);
			}
			logger.log("load root cert [OK]");
			X509Cert rootCert = new X509Cert(initRootCert.getRootCert());
			ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean
					.getInstance(caSubjectKey);
			String deviceName = keyStoreConfig.getExtCaSigningDevice();
			// JSOFT_LIB registers with no key ID; other devices pass the signing key ID as a
			// string, e.g. 3 becomes "3".
			if (deviceName.equalsIgnoreCase("JSOFT_LIB")) {
				// 软件算法库

				manager.initialize();
				manager.setExtrootCert(rootCert, null, caSubjectKey, Subject);

			} else {
				manager.initialize();
				manager.setExtrootCert(rootCert, String.valueOf(keyStoreConfig
						.getExtCaSigningKeyID()), caSubjectKey, Subject);
			}
		} else {
			String signKeyFile = extkeyStoreConfig.getExtSigningKeyStore();
			File file = new File(signKeyFile);
			// With useKey true nothing is created, and a missing key store file gives IDAException
			// 9999.
			if (!file.exists()) {
				// 密钥文件不存在,请先生成密钥文件
				throw new IDAException("9999",sm.getString("ca.console.init_usekey_file_doesnt_exit"));
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void deleteInitFile() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		File file = new File("./config/ca/init.xml");
		// If getYesOrNo returns false for the delete prompt (default "Y"), init.xml is kept as
		// init.xml.bak. Any older backup is removed first so the rename does not meet an existing
		// target.
		if (!ConfigTool.getYesOrNo(sm.getString("ca.console.init_del_initfile"), "Y")) {
			File tmp = new File("./config/ca/init.xml.bak");
			if (tmp.exists()) {
				tmp.delete();
			}
			file.renameTo(new File("./config/ca/init.xml.bak"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		// A failed delete is only logged, and the method still returns normally.
		if (!file.delete()) {
			// 删除文件失败，请手工删除init.xml文件
			logger.log("ca.console.init_del_initfile_err");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void setUseKey(boolean useKey) {
		this.useKey = useKey;
	}
}

/*
 * Prepares and installs the external root CA certificate during server initialization. The
 * two-argument constructor takes a crypto session from the shared SessionPool: the configured
 * signing key type when the device is JSJY05B_LIB, otherwise SOFT. It reads the external key-store
 * config when optType is "root" and the CA key-store config for any other value, then loads config
 * beans and a system cert manager. initRootCert uses that session and the subject to generate the
 * root certificate and hands it to the manager. deleteInitFile asks the user whether to delete
 * init.xml, and keeps it as a backup if they decline.
 */
package cn.com.talvevo.pki.ca.extInitserver;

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
	 * Selects what initRootCert does: false, the default, generates a new root certificate, and
	 * true only requires an existing signing key store file. Set it through setUseKey before
	 * calling initRootCert.
	 */
	boolean useKey = false;

	private ExtCAConfigBean caConfig;

	private ExtCAKeyStoreConfigBean extkeyStoreConfig;

	private String Subject;

	private StringManager sm = StringManager.getManager("cn.com.talvevo.pki.ca");
	
	private JITLogger logger;

	/**
	 * Loads only the config beans and the logger and leaves session and manager unset, though
	 * initRootCert's generating path uses both.
	 */
	public InitServer() throws IDAException {
		caConfig = ExtCAConfigBean.getInstance("EXT");
		extkeyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
		logger = JITLogManager.getSysLogger("CA");

	}

	public InitServer(String optType, String Subject) throws IDAException {
		this.Subject = Subject;
		JCrypto.getInstance();
		if(optType.equals("root")){
			try {

				ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
						.getInstance("EXT");
				String deviceName = caKeyStoreConfigBean.getExtCaSigningDevice();
				String signType = caKeyStoreConfigBean.getExtSigningKeyType();
				SessionPool sessionPool = SessionPool.getInstance();
				if (deviceName.equalsIgnoreCase("JSJY05B_LIB")) {
					session = sessionPool.getSession(signType);
				} else {
					session = sessionPool.getSession("SOFT");
				}
			} catch (Exception ex) {
				log.error("", ex);
				// Any failure while choosing a session is logged and rethrown with code 8802.
				throw new IDAException("8802", ex);
			}
			
		}else{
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
				log.error("", ex);
				throw new IDAException("8802", ex);
			}
		}
		caConfig = ExtCAConfigBean.getInstance("EXT");
		extkeyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
		manager = 
			SystemCertManagerFactory.newInstance();
		logger = JITLogManager.getSysLogger("CA");
	}

	public void createConfigFile() throws IDAException {

	}

	public void createAuditConfigFile() throws IDAException {

	}

	public void initRootCert() throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		if (!useKey) {
			// InitRootCert builds the root certificate from the session and subject chosen in the
			// constructor; a failure is logged and rethrown with code 8801.
			InitRootCert initRootCert = new InitRootCert();
			try {
				initRootCert.doInitRootCert(session, Subject);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8801", e);
			}
			logger.log("load root cert [OK]");
			X509Cert rootCert = new X509Cert(initRootCert
					.getRootCert());
            ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean
					.getInstance("EXT");
			String deviceName = keyStoreConfig.getExtCaSigningDevice();
			// For the JSOFT_LIB device the certificate is stored without a key ID; any other
			// device passes the configured external signing key ID as a string.
			if (deviceName.equalsIgnoreCase("JSOFT_LIB")) {
				manager.initialize();
				manager.setExtrootCert(rootCert, null);
			} else {
				manager.initialize();
				manager.setExtrootCert(rootCert,
						String.valueOf(keyStoreConfig.getExtCaSigningKeyID()));
			}
		} else {
			// With useKey set, this path only checks that the configured signing key store file
			// exists, and a missing file raises code 9999.
			String signKeyFile = extkeyStoreConfig.getExtSigningKeyStore();
			File file = new File(signKeyFile);
			if (!file.exists()) {
				throw new IDAException("9999", sm
						.getString("ca.console.init_usekey_file_doesnt_exit"));
			}
		}

		// Holds the elapsed milliseconds rather than a clock time.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	public void deleteInitFile() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		File file = new File("./config/ca/init.xml");
		// when the user declines deletion, keep the file as a backup instead
		if (!ConfigTool.getYesOrNo(sm
				.getString("ca.console.init_del_initfile"), "Y")) {
			// An existing backup is deleted first so that the rename can take the init.xml.bak
			// name.
			File tmp = new File("./config/ca/init.xml.bak");
			if (tmp.exists()) {
				tmp.delete();
			}
			file.renameTo(new File("./config/ca/init.xml.bak"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		// When the user confirms, which is the default answer Y, a failed delete is only logged
		// under its message key and is not thrown.
		if (!file.delete()) {
			logger.log("ca.console.init_del_initfile_err");
		}
		
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	public void setUseKey(boolean useKey) {
		this.useKey = useKey;
	}

}

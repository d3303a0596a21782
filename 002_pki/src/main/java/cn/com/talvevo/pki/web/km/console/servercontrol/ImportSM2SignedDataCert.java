/*
 * Imports a certificate for the SM2 signed-data key, either a PKCS#7 bundle or a single
 * certificate, and stores it in the configured key store or hardware key. execute() takes device,
 * key id, key store path and password from SM2SignedDataConfigBean. Once isGen is "true", it first
 * overlays those values with the temporary configuration and runs in update mode. It parses and
 * orders the chain, binds the leaf certificate according to the device, writes the CA certificates
 * as trust entries, sets isGen to "true" and saves the configuration. In update mode every write
 * goes to a temporary key store. That file is copied over the original after the original is
 * renamed as a timestamped backup.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.sm2signeddata.SM2SignedDataConfigBean;
import cn.com.talvevo.pki.km.config.tempBeans.SM2SignedDataTempConfigBean;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

/**
 * import sm2 signed data cert
 */
public class ImportSM2SignedDataCert extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory
		.getLogger(ImportSM2SignedDataCert.class);

	private static final long serialVersionUID = -3808248275043109454L;
	/**
	 * config status
	 */
	private String configStatus;
	/**
	 * file type
	 */
	private String fileType = "p7b";

	/**
	 * p7b file
	 */
	private File p7bFile;

	/**
	 * cer file
	 */
	private File cerFile;
	/**
	 * p7b file content type
	 */
	private String p7bFileContentType;

	/**
	 * cer file content type
	 */
	private String cerFileContentType;

	/**
	 * p7b file name
	 */
	private String p7bFileFileName;
	/**
	 * cer file name
	 */
	private String cerFileFileName;
	/**
	 * result
	 */
	private String result;
	/**
	 * cert type
	 */
	private String certType;

	/**
	 * sm2 signed data key device
	 */
	private String sm2SigndedDataKeyDevice;
	/**
	 * hard key id
	 */
	private String hardKeyId;
	/**
	 * key store path
	 */
	private String keyStorePath;
	/**
	 * key store password
	 */
	private String keyStorePassword;

	/**
	 * oper type
	 */
	private String operType;

	/**
	 * Only sets the breadcrumb path; it does no checks.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 动态为当前路径赋值
		curPath = getText("lab.systemkeep") + ">>"
				+ getText("lab.importsm2signeddatacert");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";

	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");

		consoleOptLogger.setAdminName(adminName);
		// The request type is set only when certType is "0". Otherwise log entries carry whatever
		// request type the logger holds by default.
		if ("0".equals(certType)) {
			consoleOptLogger.setReqType("IMPORTSM2SIGNEDDATACERT");
		}

		SM2SignedDataConfigBean sm2SignedDataBean = SM2SignedDataConfigBean
			.getInstance();
		// Update mode is chosen only when isGen is exactly "true". Because a successful import
		// sets isGen to "true", every later import runs in update mode.
		if (sm2SignedDataBean.getIsGen() != null
				|| ("").equals(sm2SignedDataBean.getIsGen()))
		{
			if (sm2SignedDataBean.getIsGen().equals("true")) {
				operType = "update";
			}
		}
		if ("update".equals(operType)) {
			try {
				// In update mode the temporary configuration is loaded and its six values are
				// copied into the live bean. The reads below therefore use the temporary device,
				// key id, key store and password.
				ConfigFileMgr.loadSM2SignedDataConfigTemp();
			} catch (Exception e1) {
				log.error("", e1);
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			SM2SignedDataTempConfigBean sm2SignedDataConfigTempBean = SM2SignedDataTempConfigBean
				.getInstance();
			sm2SignedDataBean
				.setSm2SignedDataDevice(sm2SignedDataConfigTempBean
					.getSm2SignedDataDevice());
			sm2SignedDataBean.setSm2SignedDataDN(sm2SignedDataConfigTempBean
				.getSm2SignedDataDN());
			sm2SignedDataBean
				.setSm2SignedDataKeyType(sm2SignedDataConfigTempBean
					.getSm2SignedDataKeyType());
			sm2SignedDataBean.setSm2SignedDataKeyID(sm2SignedDataConfigTempBean
				.getSm2SignedDataKeyID());
			sm2SignedDataBean
				.setSm2SignedDataKeyStorePassword(sm2SignedDataConfigTempBean
					.getSm2SignedDataKeyStorePassword());
			sm2SignedDataBean
				.setSm2SignedDataKeyStore(sm2SignedDataConfigTempBean
					.getSm2SignedDataKeyStore());

		}
		sm2SigndedDataKeyDevice = sm2SignedDataBean.getSm2SignedDataDevice();
		hardKeyId = sm2SignedDataBean.getSm2SignedDataKeyID();
		keyStorePath = sm2SignedDataBean.getSm2SignedDataKeyStore();
		keyStorePassword = sm2SignedDataBean.getSm2SignedDataKeyStorePassword();

		// 定义用户密钥证书
		X509Cert keyCert = null;
		// 定义P7b中证书链
		X509Cert certs[] = null;
		// 定义根证书链
		X509Cert trustCerts[] = null;
		try {
			// The same p7bFile upload is read whatever fileType is. The buffer size is taken from
			// available(), and a single read fills it.
			FileInputStream fin = new FileInputStream(p7bFile);
			byte data[] = new byte[fin.available()];
			fin.read(data);
			fin.close();
			if ("p7b".equals(fileType)) {
				P7B p7b = new P7B();
				certs = p7b.parseP7b(data);
				try {
					certs = orderCert(certs);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest
							.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
				// After orderCert the leaf is at index 0 and the self-signed root is last, so
				// certs[0] is the key certificate.
				keyCert = certs[0];
				// With several certificates, only those whose basic constraints mark them as CA
				// become trust certificates. A lone certificate is used as both the key
				// certificate and the trust certificate.
				if (certs.length != 1) {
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
				} else {
					trustCerts = new X509Cert[1];
					trustCerts[0] = certs[0];
				}
			} else {
				// Any fileType other than "p7b" parses the bytes as one certificate, leaves
				// trustCerts null and skips the trust-store step below.
				keyCert = new X509Cert(data);
			}
		} catch (IOException e) {
			log.error("", e);
			String err[] = new String[2];
			err[0] = "8399997";
			err[1] = "上传证书失败";
			addActionError(getText("errMsgFormat", err));
			consoleOptLogger.saveOptLog(err[0], err[1], servletRequest
				.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		} catch (PKIException e) {
			log.error("", e);
			String err[] = new String[2];
			err[0] = "8399997";
			err[1] = "上传证书失败";
			addActionError(getText("errMsgFormat", err));
			consoleOptLogger.saveOptLog(err[0], err[1], servletRequest
				.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		// 临时密钥库路径
		String newFilePath = keyStorePath.substring(0, keyStorePath.length() - 4)
				+ "Temp" + ".jks";
		// 定义最终写入的密钥库路径
		String filepath = keyStorePath;
		// In update mode every key store write goes to the temporary file. The original key store
		// is untouched until the move step at the end.
		if ("update".equals(operType)) {
			filepath = newFilePath;
		} else {
			filepath = keyStorePath;
		}
		// The key certificate is bound to the hardware key, or for the software device to the key
		// store's key entry. For the hardware key only the three listed error codes stop the
		// import; any other failure is logged and the import continues.
		if ("JSJY05B_LIB".equals(sm2SigndedDataKeyDevice)) {
			try {
				CommonCertMgr.setSM2SignedDAtaKeyCertWithHardLib(hardKeyId,
					filepath, keyStorePassword, keyCert);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				String err[] = consoleErrBean.getErrStr2();
				if (err[0].equalsIgnoreCase("83002017")
						|| err[0].equalsIgnoreCase("83002055")
						|| err[0]
							.equalsIgnoreCase("83002056")) {
					addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest
							.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
			}

		} else if ("JSOFT_LIB".equals(sm2SigndedDataKeyDevice)) {
			try {
				new KeyStoreManager().setKeyCertWithSoftLib(filepath,
					keyStorePassword, keyCert);
				SystemCertManagerFactory.newInstance().setSm2SignedDataCert(
					keyCert, null);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
		}
		// 根据文件类型存储根证书
		if ("p7b".equals(fileType)) {
			// Trust certificates go into the same key store file as the key certificate, which is
			// the temporary one in update mode.
			try {
				CommonCertMgr.setTrustCerts(filepath, keyStorePassword,
					trustCerts);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
		}
		// isGen is set before saving, so the saved configuration records the import as generated.
		// A failure in this first save is only printed and does not stop the import.
		sm2SignedDataBean.setIsGen("true");
		ConfigFileMgr configFileMgr = new ConfigFileMgr();
		try {
			configFileMgr.saveSM2SignedDataConfig();
		} catch (IDAException e1) {
			e1.printStackTrace();
		}
		// 更新时将临时文件转移到正式文件
		if ("update".equals(operType)) {
			// 更新配置文件
			try {
				configFileMgr.saveSM2SignedDataConfig();
			} catch (Exception e1) {
				log.error("", e1);
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			// 备份旧密钥库
			File fileold = new File(keyStorePath);
			// The old key store is renamed to a timestamped backup before the temporary file is
			// copied onto its path. After a successful copy the temporary file is deleted.
			if (fileold.exists()) {
				saveOldJKSFile(keyStorePath);
			}
			File newFile = new File(keyStorePath);
			File file = new File(newFilePath);
			try {
				copy(file, newFile);
			} catch (Exception e1) {
				log.error("", e1);
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			if (file.exists()) {
				file.delete();
			}

		}

		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		// On success, result carries the success marker, while the returned view is "input", the
		// same view the error paths return.
		result = "importsm2Gingneddatasuccess";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return "input";
	}

	/**
	 * 更新的时候备份原始文件
	 * 
	 * @param filePath
	 */
	private void saveOldJKSFile(String filePath) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String filePath=" + filePath);
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(date);
		String newFilePath = filePath.substring(0, filePath.length() - 4)
				+ dateStr + ".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		file.renameTo(filenew);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 给导入的证书进行排序
	 * 
	 * @param certs
	 *            待排序的证书队列
	 * @return 排序后的证书队列
	 * @throws Exception
	 */
	private X509Cert[] orderCert(X509Cert certs[]) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert[] certs=" + certs);
		X509Cert newCerts[] = new X509Cert[certs.length];
		// 查找根证书的DN
		String DN = null;
		for (int i = 0; i < newCerts.length; i++) {
			if ((certs[i].getSubject()).equalsIgnoreCase(certs[i].getIssuer())) {
				DN = certs[i].getSubject();
				break;
			}
		}
		if (DN == null) {
			throw new IDAException(ConsoleErrCodeConstant.P7B_ERR);
		}
		for (int i = 0; i < newCerts.length; i++) {
			for (int j = 0; j < newCerts.length; j++) {
				if (i == 0) {
					if ((certs[j].getIssuer()).equalsIgnoreCase(DN)
							&& certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = certs[j];
						DN = certs[j].getSubject();
						break;
					}
				} else {
					if ((certs[j].getIssuer()).equalsIgnoreCase(DN)
							&& !certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = certs[j];
						DN = certs[j].getSubject();
						break;
					}
				}
			}
		}
		// Every slot must be filled; otherwise the chain from root to leaf did not cover all
		// uploaded certificates.
		for (int i = 0; i < newCerts.length; i++) {
			if (newCerts[i] == null) {
				throw new Exception("certificate chain is incomplete");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert[]=" + newCerts);
		return newCerts;
	}

	public File getP7bFile() {
		return p7bFile;
	}

	public void setP7bFile(File file) {
		p7bFile = file;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public File getCerFile() {
		return cerFile;
	}

	public void setCerFile(File cerFile) {
		this.cerFile = cerFile;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getP7bFileContentType() {
		return p7bFileContentType;
	}

	public void setP7bFileContentType(String fileContentType) {
		this.p7bFileContentType = fileContentType;
	}

	public String getCerFileContentType() {
		return cerFileContentType;
	}

	public void setCerFileContentType(String cerFileContentType) {
		this.cerFileContentType = cerFileContentType;
	}

	public String getP7bFileFileName() {
		return p7bFileFileName;
	}

	public void setP7bFileFileName(String fileFileName) {
		this.p7bFileFileName = fileFileName;
	}

	public String getCerFileFileName() {
		return cerFileFileName;
	}

	public void setCerFileFileName(String cerFileFileName) {
		this.cerFileFileName = cerFileFileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

}

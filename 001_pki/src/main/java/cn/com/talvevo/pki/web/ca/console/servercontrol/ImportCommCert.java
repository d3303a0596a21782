/*
 * Imports a communication certificate for the CA from an uploaded file into the communication
 * keystore. input() only sets the page breadcrumb and, for configStatus "init", checks that the
 * system is initialized. execute() reads the keystore settings from CAKeyStoreConfigBean. It then
 * either adds one trust certificate (certType "1"), or installs a key certificate plus the P7B
 * chain, which orderCert arranges from leaf to root. Outside init mode the writes go to a separate
 * temporary keystore file, the old keystore is renamed to a timestamped backup, and the temporary
 * file is copied over it. Outcomes are recorded through a ConsoleOptLogger that carries the admin
 * name from the session.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CACommCertConfigTempBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request values arrive through the setters below before input() or execute() run; "input" is
 * returned after success as well, so the form page can show result.
 */
public class ImportCommCert extends ConsoleBaseAction {
	
	private static final Logger log = LoggerFactory.getLogger(ImportCommCert.class);
	private static final long serialVersionUID = -3808248275043109454L;
	/**
	 * "init" makes execute() write straight into the live keystore and return "success". Any other
	 * value, including null, goes through the temporary keystore and ends with "input".
	 */
	private String operType;
	/**
	 * Only the value "init" is checked, and only in input().
	 */
	private String configStatus;
	/**
	 * "1" selects the single trust-certificate import from cerFile; any other value, including
	 * null, selects the key-certificate import from p7bFile.
	 */
	private String certType;
	/**
	 * Defaults to "p7b". Any other value makes execute() parse the uploaded p7bFile as one
	 * certificate and skip writing trust certificates.
	 */
	private String fileType = "p7b";
	/**
	 * Read for both P7B and single-certificate uploads whenever certType is not "1".
	 */
	private File p7bFile;
	private File cerFile;
	private String p7bFileContentType;
	private String cerFileContentType;
	private String p7bFileFileName;
	private String cerFileFileName;
	/**
	 * Set to "success" only when an import finishes; error paths leave it untouched and add an
	 * action error instead.
	 */
	private String result;

	/**
	 * Filled in execute() from CAKeyStoreConfigBean and, outside init mode, replaced by the device
	 * and key ID of CACommCertConfigTempBean; it selects which CommonCertMgr call writes the key
	 * certificate.
	 */
	private String commKeyDevice;
	private String hardKeyId;
	private String keyStorePath;
	private String keyStorePassword;

	public String input(){
		
		final long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// The breadcrumb differs: the system maintenance path for "init", the CA initialization
		// path otherwise.
		if(("init").equals(this.configStatus)){
			this.curPath = getText("lab.systemkeep")+">>"+getText("lab.imporcommtcert");
			try {
				// Any exception from the inherited initialization check sends the user to the
				// "noinited" view instead of the form; the exception is only logged.
				checkIsInited();
			} catch (Exception e) {
				log.error("",e);
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=noinited");
				return "noinited";
			}
		} else {
			this.curPath = getText("lab.index")+">>"+
			getText("lab.cainit")+">>"+
			getText("lab.importcert");
		}
		final long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return "input";
	}

	public String execute() {
		
		final long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		/*初始化操作日志变量*/
		ConsoleOptLogger consoleOptLogger = null;
		// The operation log is created before any work so that the return paths below can save an
		// entry; success is logged with a null code and message.
		consoleOptLogger=ConsoleOptLoggerManager.newInstance();
		final String adminName=(String)session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("IMPORTCOMMCERT");
		
		// Device, hardware key ID, keystore path and password come from the live config. Path and
		// password stay in use even when the temporary config later replaces device and key ID.
		final CAKeyStoreConfigBean keyStoreConfigBean=CAKeyStoreConfigBean.getInstance();
		this.commKeyDevice = keyStoreConfigBean.getCaCommDevice();
		this.hardKeyId = Integer.toString(keyStoreConfigBean.getCaCommKeyID());
		this.keyStorePath = keyStoreConfigBean.getCommKeyStore();
		this.keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
		
		if (("1").equals(this.certType)) {
			/*导入信任证书*/
			X509Cert trustCert = null;
			byte[] data;
			try {
				// The whole file is read into one buffer sized by available(). An IOException, or
				// a PKIException from parsing, reports the same not-found message and returns to
				// the form.
				FileInputStream fin = new FileInputStream(this.cerFile);
				data = new byte[fin.available()];
				fin.read(data);
				fin.close();
				trustCert = new X509Cert(data);
			} catch (IOException e) {
				log.error("",e);
				final String[] err=new String[2];
				err[0]="8399997";
				err[1]=getText("v.nofindfile");
				addActionError(getText("errMsgFormat", err));
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			} catch (PKIException e) {
				log.error("",e);
				final String[] err=new String[2];
				err[0]="8399997";
				err[1]=getText("v.nofindfile");
				addActionError(getText("errMsgFormat", err));
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}

			// The certificate goes straight into the live keystore at keyStorePath; this path uses
			// no temporary file, backup or config save.
			try {
				CommonCertMgr.setTrustCert(this.keyStorePath,
						this.keyStorePassword, trustCert);
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean=dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}

			// A failure to write the success log entry is only logged, so the import still reports
			// success.
			try {
				consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
			} catch (Exception e) {
				log.error("",e);
			}
			this.result = "success";
			final long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		} else {
			/*导入通信证书，公钥证书和信任证书*/
			X509Cert keyCert = null;// 公钥证书
			X509Cert[] certs = null;// p7b中的所有证书
			X509Cert[] trustCerts = null;// 最终信任证书

			byte[] data;
			try {
				FileInputStream fin = new FileInputStream(this.p7bFile);
				data = new byte[fin.available()];
				fin.read(data);
				fin.close();
				// For P7B input the certificates are parsed and reordered leaf first. A P7B
				// without a self-signed certificate, or whose chain leaves a slot empty, fails in
				// orderCert and returns to the form with that error.
				if (("p7b").equals(this.fileType)) {
					P7B p7b = new P7B();
					certs = p7b.parseP7b(data);
					try {
						certs = this.orderCert(certs);
					} catch (Exception e) {
						log.error("",e);
						ConsoleErrBean consoleErrBean=dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
						this.errList = getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
						final long endTime=System.currentTimeMillis()-beginTime;
						log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
						return "input";
					}
					keyCert = certs[0];
					if(certs.length!=1){
						trustCerts = new X509Cert[certs.length - 1];
						for (int i = 0; i < trustCerts.length; i++) {
							trustCerts[i] = certs[i + 1];
						}
					}else{//如果p7b中只有公钥证书。
						// A lone certificate passes orderCert only if it is self-signed; it is
						// then used both as the key certificate and as its own trust certificate.
						trustCerts=new X509Cert[1];
						trustCerts[0]=certs[0];
					}
				} else {// cer格式
					// In this branch trustCerts stays null, which is why the trust-certificate
					// step below runs only for "p7b".
					keyCert = new X509Cert(data);
				}
			} catch (IOException e) {
				log.error("",e);
				final String[] err=new String[2];
				err[0]="8399997";
				err[1]=getText("action.upfilefailed");
				addActionError(getText("errMsgFormat", err));
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			} catch (PKIException e) {
				log.error("",e);
				final String[] err=new String[2];
				err[0]="8399997";
				err[1]=getText("action.upfilefailed");
				addActionError(getText("errMsgFormat", err));
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}

			// Drops the last four characters, expected to be ".jks", and appends "Temp.jks", so
			// "/ca/comm.jks" becomes "/ca/commTemp.jks". A path shorter than four characters
			// throws StringIndexOutOfBoundsException here.
			final String newFilePath = this.keyStorePath
					.substring(0, this.keyStorePath.length() - 4)
					+ "Temp" + ".jks";
			String filepath = "";
			CACommCertConfigTempBean commCertConfigTempBean = null;
			/*将公钥证书设置到jks中*/
			if ("init".equals(this.operType)) {
				// In init mode the live keystore is changed in place and commCertConfigTempBean
				// stays null; the later blocks that read it run only outside init mode.
				filepath = this.keyStorePath;
			} else {
				filepath = newFilePath;
				CAKeyStoreConfigTempBeanSetter setter = new CAKeyStoreConfigTempBeanSetter();
				try {
					// The temporary keystore configuration is loaded before
					// CACommCertConfigTempBean is read, because its device and key ID drive the
					// key-certificate write below.
					setter.load();
				} catch (IDAException e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean=dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());
					final long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
				commCertConfigTempBean = CACommCertConfigTempBean
						.getInstance();
				this.commKeyDevice = commCertConfigTempBean.getCaCommDevice();
				this.hardKeyId = String.valueOf(commCertConfigTempBean
						.getCaCommKeyID());
			}
			
			// The device name picks the write call: the hardware library also takes the key ID,
			// the soft library only the keystore. For any other device name no key certificate is
			// written and the flow continues.
			if ("JSJY05B_LIB".equals(this.commKeyDevice)) {
				try {
					CommonCertMgr.setKeyCertWithHardLib(this.hardKeyId, filepath,
							this.keyStorePassword, keyCert);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean=dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
					final long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
			} else if ("JSOFT_LIB".equals(this.commKeyDevice)) {
				try {
					CommonCertMgr.setKeyCertWithSoftLib(filepath,
							this.keyStorePassword, keyCert);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean=dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
					final long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
			}
			/*将信任证书设置到jks中*/
			if (("p7b").equals(this.fileType)) {

				// Trust certificates go into the same keystore file as the key certificate, which
				// is the temporary one outside init mode.
				try {
					CommonCertMgr.setTrustCerts(filepath,
							this.keyStorePassword, trustCerts);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean=dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
					final long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
			}
			
			/*将oldJks备份，然后用newJks替换oldJks*/
			if (!"init".equals(this.operType)) {
				/*将oldJks备份*/
				final File fileold = new File(this.keyStorePath);
				// The live keystore is renamed to a timestamped backup before the temporary
				// keystore is copied onto its path.
				if (fileold.exists())
					this.saveOldJKSFile(this.keyStorePath);

				/*用newJks替换oldJks*/
				File newFile = new File(this.keyStorePath);
				File file = new File(newFilePath);
				try {
					// copy() is inherited. On success the temporary file is deleted, so the next
					// import starts without it.
					this.copy(file, newFile);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean=dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
					final long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
				if (file.exists())
					file.delete();
			}
			if (!"init".equals(this.operType)) {
				// The live config bean takes device, key ID, key size and key type from the
				// temporary config, so saveConfig below persists the new communication key
				// settings along with the swapped keystore.
				final CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean
						.getInstance();
				ksBean.setCaCommDevice(commCertConfigTempBean
						.getCaCommDevice());
				ksBean.setCaCommKeyID(commCertConfigTempBean.getCaCommKeyID());
				ksBean.setCommKeySize(commCertConfigTempBean.getCommKeySize());
				ksBean.setCommKeyType(commCertConfigTempBean.getCommKeyType());
			}
			
			// The configuration is saved only after the trust certificates are written and the
			// keystore is swapped, so a failure in those steps returns with the configuration as
			// it was.
			try {
				ConfigFileMgr.saveConfig();
			} catch (IDAException e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean=dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				final long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			this.result = "success";
		}
		// Only the key-certificate path reaches here; init mode moves on with "success", and other
		// modes stay on the form with result set.
		if ("init".equals(this.operType)) {
			final long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
			return "success";
		} else {
			final long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}

	}
	/**
	 * 将旧的密钥库备份
	 * @param filePath
	 */
	private void saveOldJKSFile(String filePath) {
		// Builds the backup name by replacing the last four characters with a yyyyMMddHHmmssSSS
		// timestamp plus ".jks", so "/ca/comm.jks" becomes "/ca/comm", then 17 digits, then
		// ".jks". execute() calls this only when the file exists.
		final long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String filePath="+filePath);
		final Date date = new Date();
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		final String dateStr = dateFormat.format(date);
		final String newFilePath = filePath
				.substring(0, filePath.length() - 4)
				+ dateStr + ".jks";
		final File file = new File(filePath);
		final File filenew = new File(newFilePath);
		file.renameTo(filenew);
		
		final long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * 对证书从用户证书到根证书进行重新排序(第i个证书的Subject对应于第i-1个证书的Issuer)
	 *
	 * @param certs
	 * @return X509Cert[]
	 * @throws Exception
	 */
	private X509Cert[] orderCert(X509Cert[] certs) throws Exception {
		
		final long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert[] certs="+certs);
	
		final X509Cert[] newCerts = new X509Cert[certs.length];
		// 找到根证书
		String DN = null;
		// The first self-signed certificate, comparing subject and issuer without regard to case,
		// is taken as the root. With none, including for an empty array, IDAException with P7B_ERR
		// is thrown.
		for (int i = 0; i < newCerts.length; i++) {
			if (certs[i].getSubject().equalsIgnoreCase(certs[i].getIssuer())) {
				DN = certs[i].getSubject();
				break;
			}
		}
		if (DN == null) {
			throw new IDAException(ConsoleErrCodeConstant.P7B_ERR);
		}
		// 给证书重新排序
		for (int i = 0; i < newCerts.length; i++) {
			// Fills newCerts from the end. Round 0 puts the self-signed root in the last slot;
			// each later round puts the first certificate issued by the current DN, with a
			// different subject, one slot earlier, and then follows that certificate's subject.
			for (int j = 0; j < newCerts.length; j++) {
				if (i == 0) {
					if (certs[j].getIssuer().equalsIgnoreCase(DN)
							&& certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = certs[j];
						DN = certs[j].getSubject();
						break;
					}
				} else {
					if (certs[j].getIssuer().equalsIgnoreCase(DN)
							&& !certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = certs[j];
						DN = certs[j].getSubject();
						break;
					}
				}
			}
		}
		// A null slot means some round found no certificate to place. The method then throws
		// instead of returning a partial array that execute() would index.
		for (int i = 0; i < newCerts.length; i++) {
			if (newCerts[i] == null) {
				throw new Exception("certificate chain is incomplete");
			}
		}
		
		final long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:X509Cert[]="+newCerts);
		
		return newCerts;
	}

	public File getP7bFile() {
		return this.p7bFile;
	}

	public void setP7bFile(File file) {
		this.p7bFile = file;
	}

	public String getCertType() {
		return this.certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public File getCerFile() {
		return this.cerFile;
	}

	public void setCerFile(File cerFile) {
		this.cerFile = cerFile;
	}

	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOperType() {
		return this.operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getConfigStatus() {
		return this.configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getP7bFileContentType() {
		return this.p7bFileContentType;
	}

	public void setP7bFileContentType(String fileContentType) {
		this.p7bFileContentType = fileContentType;
	}

	public String getCerFileContentType() {
		return this.cerFileContentType;
	}

	public void setCerFileContentType(String cerFileContentType) {
		this.cerFileContentType = cerFileContentType;
	}

	public String getP7bFileFileName() {
		return this.p7bFileFileName;
	}

	public void setP7bFileFileName(String fileFileName) {
		this.p7bFileFileName = fileFileName;
	}

	public String getCerFileFileName() {
		return this.cerFileFileName;
	}

	public void setCerFileFileName(String cerFileFileName) {
		this.cerFileFileName = cerFileFileName;
	}

	public String getFileType() {
		return this.fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}

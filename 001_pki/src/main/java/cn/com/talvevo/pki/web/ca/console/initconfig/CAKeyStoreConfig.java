/*
 * Drives the web console page that configures the CA signing certificate and its key store,
 * working through the process-wide CAKeyStoreConfigBean and CAConfigBean singletons. input()
 * checks initialization state and the ./license.lce file, takes the root subject and key algorithm
 * from the license, and fills the form fields from the singletons through showConfigInfo.
 * execute() validates the submitted form, copies it into the singletons with saveConfigInforoot
 * and persists them with ConfigFileMgr.saveConfig. Only then does it either import an uploaded P7B
 * chain for a subordinate CA or back up the key store and have InitServer create the root
 * certificate, since those later steps read device, key store and password back from
 * CAKeyStoreConfigBean rather than from the form. updateSystemCtml separately replaces stored Ctml
 * records with ones decoded from XML files, and every public action method returns a result string
 * naming the next page.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.initserver.InitServer;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 配置CA签名证书及密钥库
 * configStatus: "init" selects the initialization pages (inputmanage), otherwise the management pages (input)
 * initStatus: once the CA is initialized only the key store password is updated
 */
public class CAKeyStoreConfig extends ConsoleBaseAction{
	private static final Logger log = LoggerFactory.getLogger(CAKeyStoreConfig.class);
	private static final long serialVersionUID = 7290863964896257000L;
	private String message;
	/**
	 * Set to "save" by showConfigInfo whenever input() prepares the form.
	 */
	private String actionType;
	
	//string to distinguish initstatus
	private String configStatus;

	//页面显示ca类型（rootCA or childCA)
	private String caType= "rootCA";

	//页面提交主题
	private String caSubject;
	/**
	 * Display copy of the subject; showConfigInfo fills both this and caSubject from the
	 * license-derived rootSubject.
	 */
	private String caSubjectdis;
	private String caSigningDevice;
	private int caSigningKeyID;//签名密钥索引
	/**
	 * Key store path; on the root CA path execute() copies an existing file at this path aside
	 * before the root certificate is generated.
	 */
	private String signingKeyStore;
	private String signingKeyStorePassword;
	/**
	 * For root CAs execute() requires this to lie between 365 and 10950 inclusive; subordinate CAs
	 * skip the check.
	 */
	private int signingCertValidity;
	private String signingKeyType = "RSA";
	/**
	 * RSA key size shown on the form; showConfigInfo fills it only when the stored key type is
	 * RSA, otherwise the stored size goes into signingECCKeySize.
	 */
	private int signingKeySize;
	private int signingECCKeySize;
	/**
	 * Any non-null value makes execute() stop after saving the configuration, skipping chain
	 * import and root certificate generation; the result page is still chosen as usual.
	 */
	private String onlyWriteXML;
	/**
	 * Holds the stored base DN with a leading comma, filled by showConfigInfo.
	 */
	private String baseDN;
	
	//子ca证书链保存路径地址
	private File caCertChainPath;
	//子CA证书链文件类型
	private String caCertChainPathContentType;
	//子CA证书链文件名
	private String caCertChainPathFileName;

	//摘要签名算法
	private String caSigningAlg;

	private String rootSubject;//根ca主题

	//------CA证书扩展配置---------
	private String authorityInfoAccess;
	private String certificatePolicies;
	private boolean authorityKeyIdentifier_IsExist;
	private boolean authorityKeyIdentifier_IsCritical;
	private boolean subjectKeyIdentifier_IsExist;
	private boolean subjectKeyIdentifier_IsCritical;
	private boolean keyUsage_IsExist;
	private boolean keyUsage_IsCritical;
	private boolean keyUsage_DIGITAL_SIGNATURE;
	private boolean keyUsage_NON_REPUDIATION;
	private boolean keyUsage_KEY_ENCIPHERMENT;
	private boolean keyUsage_DATA_ENCIPHERMENT;
	private boolean keyUsage_KEY_AGREEMENT;
	private boolean keyUsage_KEY_CERT_SIGN;
	private boolean keyUsage_CRL_SIGN;
	private boolean cDP_IsExist;
	private boolean cDP_IsCritical;
	private boolean basicConstraints_IsExist;
	private boolean basicConstraints_IsCritical;
	/**
	 * An empty string means no path length: showConfigInfo sets LengIsExist only for a non-empty
	 * stored value, and saveConfigInforoot stores "" when basic constraints are off.
	 */
	private String basicConstraints_PathLength;
	/**
	 * Criticality of the path length constraint, copied to and from CAConfigBean's
	 * BasicConstraintsPathLength_IsCritical.
	 */
	private boolean LengthIsCritical;
	private boolean LengIsExist;
	private boolean certificatePolicy_IsExist;
	private boolean certificatePolicy_IsCritical;

	/**
	 * Set to "success" only when execute() completes in init mode, where the returned result is
	 * inputmanage rather than success.
	 */
	private String result;
	
	//排序证书
	private X509Cert[] orderCert(X509Cert[] Certs) throws PKIException {
		// Rebuilds the chain leaf-first: it finds the self-signed root, then follows issuer to
		// subject, filling the output from its last slot backwards. Example: input [C, A, B] where
		// A is self-signed with subject R, B has issuer R and subject S, and C has issuer S; step
		// 0 puts A in slot 2, step 1 puts B in slot 1, step 2 puts C in slot 0, giving [C, B, A].
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert[] Certs=" + Certs);
		X509Cert[] newCerts = new X509Cert[Certs.length];
		String DN = null;
		// Subjects and issuers are compared ignoring case. If no certificate is self-signed, DN
		// stays null, equalsIgnoreCase(null) is false for every candidate, no slot is filled and
		// the null check below throws.
		for(int i = 0; i < newCerts.length; i++){
			if(Certs[i].getSubject().equalsIgnoreCase(Certs[i].getIssuer())){
				DN = Certs[i].getSubject();
				break;
			}
		}
		for(int i = 0; i < newCerts.length; i++){
			for(int j = 0; j < newCerts.length; j++){
				// Step 0 places the root itself; later steps require a subject different from DN
				// so the self-signed root is not picked again. Each step takes the first match, so
				// two certificates issued by the same subject leave a slot empty.
				if(i == 0){
					if(Certs[j].getIssuer().equalsIgnoreCase(DN) && Certs[j].getSubject().equalsIgnoreCase(DN))
					{
						newCerts[newCerts.length-i-1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				}
				else if(Certs[j].getIssuer().equalsIgnoreCase(DN) && !Certs[j].getSubject().equalsIgnoreCase(DN))
				{
					newCerts[newCerts.length-i-1] = Certs[j];
					DN = Certs[j].getSubject();
					break;
				}
			}
		}
		// A null slot means some certificate did not link into a single path from the root, such
		// as an unrelated certificate or a second branch; an empty input passes and yields an
		// empty array.
		for(int i = 0; i < newCerts.length; i++){
			if(newCerts[i] == null){
				throw new PKIException("certificate chain is incomplete");
			}
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:X509Cert[]=" + newCerts);
		return newCerts;
	}

	/**
	 * used to distinguish configStatus is "init" or add new ca manager
	 */
	public String input() {
		// Prepares the configuration form. In init mode it answers noinited when checkIsInited
		// throws; without a usable license it adds an error and returns the form page (inputmanage
		// in init mode, input otherwise). Otherwise it takes the root subject and key algorithm
		// from the license, loads the stored settings and returns input.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(configStatus != null && configStatus.equals("init")){//判断是否已经完成ca初始化 
			try {
				checkIsInited();
			} catch (IDAException e) {
				log.error("", e);
				// curPath is the breadcrumb shown on the page; the init path and the CA management
				// path differ.
				this.curPath = getText("lab.init") + ">>" + getText("lab.caInit")
						+ ">>" + getText("lab.caCertConfig");
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "noinited");
				return "noinited";//没有初始化成功，不能进行
			}
		}
		// Relative path, resolved against the process working directory; IDAFormula opens the same
		// file below.
		File file = new File("./license.lce");
		if(!file.exists()){
			String[] errMsg = new String[2];
			// The error code and localized text are combined through the errMsgFormat message.
			errMsg[0] = "80009996";
			errMsg[1] = getText("errAction.6");
			addActionError(getText("errMsgFormat", errMsg));
			if(configStatus != null && configStatus.equals("init")){
				this.curPath = getText("lab.init") + ">>" + getText("lab.caInit")
						+ ">>" + getText("lab.caCertConfig");
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "inputmanage");
				return "inputmanage";
			}
			this.curPath = getText("lab.addCaManager") +">>" +getText("lab.caconfigManage") + ">>" + getText("lab.caCertConfig");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + "input");
			return "input";
		}
		boolean contain;
		IDAFormula licenseAPI = null;
		try {
			// licenseAPI is non-null below only because any LicenseException returns before the
			// key algorithm lookup.
			licenseAPI = IDAFormula.getInstance("./license.lce");
			rootSubject = licenseAPI.getSystemValue2();
            // The license subject is normalized by X509NameParser before showConfigInfo turns it
            // into the default CA subject.
            rootSubject = X509NameParser.dealSTofLicense(rootSubject); 
			contain = true;
		} catch (LicenseException e) {
			log.error("", e);
			String[] errMsg = new String[2];
			errMsg[0] = "80009995";
			errMsg[1] = getText("errAction.5");
			addActionError(getText("errMsgFormat", errMsg));
			if(configStatus != null && configStatus.equals("init")){
				this.curPath = getText("lab.init") + ">>" + getText("lab.caInit")
						+ ">>" + getText("lab.caCertConfig");
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "inputmanage");
				return "inputmanage";
			}
			this.curPath = getText("lab.addCaManager") +">>" +getText("lab.caconfigManage") + ">>" + getText("lab.caCertConfig");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + "input");
			return "input";
		}
		
		
		try {
			// A first probe of the custom license field decides whether it exists; any exception
			// marks it absent, and signingKeyType then keeps its current value, which defaults to
			// RSA.
			licenseAPI.getCustomValue("CA\u5bc6\u94a5\u7b97\u6cd5");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if(contain) {
			try {
				// Read a second time to take the value; a failure here is only logged.
				signingKeyType = licenseAPI.getCustomValue("CA\u5bc6\u94a5\u7b97\u6cd5");
			} catch (Exception e) {
				log.error("", e);
			}
		}
		
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		// The chosen algorithm goes into the shared bean right away, before any submit; a null or
		// empty value falls back to RSA on both the form and the bean.
		if(signingKeyType != null && !signingKeyType.equals("")) {
			caKeyStoreConfigBean.setSigningKeyType(signingKeyType);
		} else {
			setSigningKeyType("RSA");
			caKeyStoreConfigBean.setSigningKeyType("RSA");
		}
		// showConfigInfo keeps the license-derived signingKeyType because it is non-empty by this
		// point.
		showConfigInfo();
		try {
			// initStatus is cleared when checkIsInited throws and otherwise keeps its prior value;
			// it picks the breadcrumb here and, in execute(), decides whether saveConfigInforoot
			// updates only the password.
			checkIsInited();
		} catch (IDAException e) {
			log.error("", e);
			this.initStatus = false; 
		}
		if (initStatus == false){
			this.curPath = getText("lab.init") + ">>" + getText("lab.caInit")
					+ ">>" + getText("lab.caCertConfig");
		}else{
			this.curPath = getText("lab.addCaManager") +">>" +getText("lab.caconfigManage") + ">>" + getText("lab.caCertConfig");
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:String=" + "input");
		return "input";
	}
	
	@Override
	public String execute() {
		// Applies the submitted form. Root CA input is validated first; the form is then copied
		// into the shared beans and saved to the configuration files before any key store work.
		// Each later failure adds an action error and returns input, leaving the steps already
		// done in place.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("lab.init") + ">>" + getText("lab.caInit")
				+ ">>" + getText("lab.caSigleCertConfig");
		if (!caType.equals("childCA")) {// 子ca 不校验密钥索引和有效期
			// For the JSJY05B_LIB device a negative key index is rejected; other devices accept
			// any index. hasErrors() covers both the field and action errors recorded so far.
			if (this.caSigningDevice.equalsIgnoreCase("JSJY05B_LIB")) {
				if (this.caSigningKeyID < 0) {
					addFieldError("" + this.caSigningKeyID,
							getText("errAction.caSigningKeyID"));
				}
			}
			// Example: 364 or 10951 fails, 365, 3650 and 10950 pass.
			if ((this.signingCertValidity > 10950 || this.signingCertValidity < 365)) {
				addActionError(getText("signingCertValidityInt"));
			}

			if (hasErrors()) {
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "input";
			}
		
		}
		// Runs for both CA types; saveConfigInforoot decides which values each type stores.
		saveConfigInforoot();
		
		try {
			// Writes the updated singleton beans out; a failure returns before any key store file
			// is touched.
			ConfigFileMgr.saveConfig();
		} catch (IDAException e1) {
			log.error("", e1);
			ConsoleErrBean consoleErrBean = dealException(e1);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + "input");
			return "input";
		}
		if(getOnlyWriteXML() == null) {//非空时跳过加载证书
			if (caType.equals("childCA")) {
				X509Cert keyCert = null;
				X509Cert[] certs = null;//证书链
				X509Cert[] trustCerts = null;
				P7B p7b = null;
				// The uploaded chain file is required for a subordinate CA; without it the method
				// returns input with the code below.
				if(caCertChainPath == null || !caCertChainPath.exists()){
					String[] errMsg = new String[2];
					errMsg[0] = "80009994";
					errMsg[1] = getText("errAction.4");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				try {
					FileInputStream fin = new FileInputStream(caCertChainPath);
	
					// The buffer is sized by available() and filled by one read, then parsed as a
					// whole P7B.
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
	
					p7b = new P7B();
					certs = p7b.parseP7b(data);
					// After ordering, certs[0] is the leaf, used as the key certificate, and the
					// last entry is the self-signed root.
					certs = orderCert(certs);// 排序证书
					keyCert = certs[0];
	
					// Only the action's signingKeyType changes here; the shared bean's key type is
					// not updated in this branch.
					if (keyCert.getPublicKey().getKeyType().equalsIgnoreCase("SM2_Public")
							|| keyCert.getPublicKey().getKeyType()
									.equalsIgnoreCase("SM2_Public")) {
						setSigningKeyType("SM2");
					} else {
						setSigningKeyType("RSA");
					}
	
					// Trust certificates are the chain minus the leaf: an ordered chain [C, B, A]
					// yields [B, A]. A single-certificate chain uses that certificate itself as
					// the trust list.
					if (certs.length != 1) {
						trustCerts = new X509Cert[certs.length - 1];
						for (int i = 0; i < trustCerts.length; i++) {
							trustCerts[i] = certs[i + 1];
						}
					} else {
						trustCerts = new X509Cert[1];
						trustCerts[0] = certs[0];
					}
	
				} catch (IOException e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009993";
					errMsg[1] = getText("errAction.3");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				} catch (PKIException e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009992";
					errMsg[1] = getText("errAction.2");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
	
				CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean.getInstance();
				// Only these two device names store the key certificate; for any other device this
				// step is skipped and only the trust certificates are written. The hardware
				// library also takes the key index, the software library only the key store path
				// and password.
				if ("JSJY05B_LIB".equals(ksBean
						.getCaSigningDevice())) {
					try {
						CommonCertMgr.setKeyCertWithHardLibOfRoot(
								String.valueOf(ksBean.getCaSigningKeyID()), ksBean
										.getSigningKeyStore(), ksBean
										.getSigningKeyStorePassword(), keyCert);
	
					} catch (Exception e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						String[] errStr2 = consoleErrBean.getErrStr2();
						// With code 80002017 execution continues to the trust certificate step;
						// any other code aborts with input.
						if (errStr2[0].equalsIgnoreCase("80002017")) {
							// 80002017 不作为错误处理
						} else {
							addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
							errList = getErr(consoleErrBean.getError());
							long endTime = System.currentTimeMillis()-beginTime;
							log.info("END TOTALTIME:" + endTime
									+ " OUTPARAM:String=" + "input");
							return "input";
	
						}
					}
				} else if ("JSOFT_LIB".equals(ksBean
						.getCaSigningDevice())) {
					try {
						CommonCertMgr.setKeyCertWithSoftLibOfRoot(ksBean
								.getSigningKeyStore(), ksBean
								.getSigningKeyStorePassword(), keyCert);
	
					} catch (Exception e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						String[] errStr2 = consoleErrBean.getErrStr2();
						if (errStr2[0].equalsIgnoreCase("80002017")) {
							// 80002017 不作为错误处理
						} else {
							addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
							errList = getErr(consoleErrBean.getError());
							long endTime = System.currentTimeMillis()-beginTime;
							log.info("END TOTALTIME:" + endTime
									+ " OUTPARAM:String=" + "input");
							return "input";
	
						}
					}
				}
				//设置信任证书
				try {
					// Written into the key store named in the shared bean, with the password from
					// the same bean.
					CommonCertMgr.setTrustCerts(ksBean.getSigningKeyStore(),
							ksBean.getSigningKeyStorePassword(), trustCerts);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				//将信任证书或者密匙证书加载到java对象中
				RootCertConfig rootCertConfig = RootCertConfig.getInstance();
				try {
					// Reloads the signing key store so RootCertConfig holds the certificates just
					// written, which is why it follows setTrustCerts; saveMutiRootCert then
					// records the leaf, and an exception in either aborts with input.
					rootCertConfig.readSigningCertKeyStore();
					//保存根证书信息
					saveMutiRootCert(keyCert);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
	
				System.out.println("load root cert [OK]");
			} else {
				try {
					// Root CA branch. The backup name drops the last four characters of the path
					// and appends an underscore, a timestamp and .jks, e.g. ca.jks becomes
					// ca_<yyyyMMddHHmmssSSS>.jks; a missing file means no backup.
					File file = new File(signingKeyStore);
					if (file.exists()) {
						// 备份已有的密钥库文件
						Date date = new Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						String dateStr = dateFormat.format(date);
						String newFilePath = signingKeyStore.substring(0, signingKeyStore.length() - 4) + "_" + dateStr + ".jks";
						File newFile = new File(newFilePath);
						copy(file, newFile);
					}
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009991";
					errMsg[1] = getText("errAction.1");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
	
				try {
					InitServer initServer = null;
					// Created with the role "root" and the form's subject; IDAException failures
					// are mapped through dealException, anything else gets a fixed error code.
					initServer = new InitServer("root",
							getCaSubject());
					initServer.initRootCert();
				} catch (Exception e) {
					log.error("", e);
					if (e instanceof IDAException) {
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
						errList = getErr(consoleErrBean.getError());
					} else {
						String[] errMsg = new String[2];
						errMsg[0] = "80009990";
						errMsg[1] = getText("errAction.0");
						addActionError(getText("errMsgFormat", errMsg));
					}
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
			}		
		}		
		
		// Init mode stores result "success" for the page and returns inputmanage; otherwise the
		// internal config value R22, compared ignoring case with "true", chooses between
		// importcommcert and success.
		if(configStatus != null && configStatus.equals("init")){
			result = "success";
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + "inputmanage");
			return "inputmanage";
		}else {
			InternalConfig internalConfig = InternalConfig.getInstance();
			String useOutsideCA = internalConfig.getValue("R22");
			if(useOutsideCA.equalsIgnoreCase("true")) {//使用外部的密匙证书
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "importcommcert");
				return "importcommcert";
			}else {
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "success");
				return "success";
			}
		}		
	}
	
	void updateSystemCtml(boolean isInsideCA) throws IDAException {	
		// Replaces the stored Ctml records with ones decoded from the XML files in
		// ./config/ca/ctmlinit_SM2. With isInsideCA false every stored record is deleted and every
		// file added. With it true the records named by internal config keys R13, R14 and R70 are
		// kept, and files named as R13 or R14 are not re-added. Lookup, read and add failures
		// become IDAException with codes 8301, 8302 and 8303.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:boolean isInsideCA=" + isInsideCA);
		
		String path = "./config/ca/ctmlinit_SM2";
		File file = new File(path);
		// The directory is listed once and reused by both branches.
		String[] files = file.list();
		ICtmlManager ctmlManager = null;
		try {
			ApplicationContext context = CAApplicationContext.getInstance();
			// The manager comes from the CA application context under the bean name ctmlBizz.
			ctmlManager = (ICtmlManager) context
					.getBean("ctmlBizz");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8301", e);
		}
		
		if(!isInsideCA) {
			String[]  ctmlNameList = ctmlManager.getCtmlNameList();
			ctmlManager.getCtmlList();
			for(int i=0; i<ctmlNameList.length; i++) {
				String ctmlName = ctmlNameList[i];
				ctmlManager.deleteCtmlByName(ctmlName);
			}
			
			for(int i=0; i<files.length; i++) {
				// The extension is taken from the last dot and compared case-sensitively, so only
				// names ending in lowercase .xml are loaded.
				String xml = files[i].substring(files[i].lastIndexOf("."), files[i].length());
				if(".xml".equals(xml)) {
					String newFile = path+"/"+files[i];
					FileInputStream fin = null;
					byte[] fileByte = null;
					try {
						fin = new FileInputStream(newFile);
						fileByte = new byte[fin.available()];
						fin.read(fileByte);
						fin.close();
					} catch (Exception e) {
						log.error("", e);
						throw new IDAException("8302", e);
					}
					
					Ctml ctml = new Ctml();
					ctml.decode(fileByte);
					try {
						ctmlManager.addCtml(ctml);
					} catch (Exception e) {
						log.error("", e);
						throw new IDAException("8303", e);
					}
				}
			}
		}else {
			String[]  ctmlNameList = ctmlManager.getCtmlNameList();
			ctmlManager.getCtmlList();
			InternalConfig internalConfig = InternalConfig.getInstance();
			String adminCtmlName = internalConfig.getValue("R13");
			String serverCtmlName = internalConfig.getValue("R14");
			String raServerCtmlName = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			// R70 may hold two names separated by ";": "a;b" protects both, "a;a" protects only a,
			// and a single "a" clears the second name; names after the second are ignored.
			String[] raServerCtmlNameArray = raServerCtmlName.split(";");
			if(raServerCtmlNameArray.length >= 2) {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if(raServerCtmlName.equals(raServerCtmlName1)) {
					raServerCtmlName1 = "";
				}
			}else {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
			
			for(int i=0; i<ctmlNameList.length; i++) {
				String ctmlName = ctmlNameList[i];
				// A stored record survives only if its name equals one of the protected names.
				if(!ctmlName.equals(adminCtmlName)
						&& !ctmlName.equals(serverCtmlName)
						&& !ctmlName.equals(raServerCtmlName)
						&& !ctmlName.equals(raServerCtmlName1)) {
					ctmlManager.deleteCtmlByName(ctmlName);
				}
			}
			
			for(int i=0; i<files.length; i++) {
				String xml = files[i].substring(files[i].lastIndexOf("."), files[i].length());
				if(".xml".equals(xml)) {
					String newFile = path+"/"+files[i];
					FileInputStream fin = null;
					byte[] fileByte = null;
					try {
						fin = new FileInputStream(newFile);
						fileByte = new byte[fin.available()];
						fin.read(fileByte);
						fin.close();
					} catch (Exception e) {
						log.error("", e);
						throw new IDAException("8302", e);
					}
					
					Ctml ctml = new Ctml();
					ctml.decode(fileByte);
					String ctmlName = ctml.getName();
					// Only the R13 and R14 names are skipped on re-add; the R70 names are not part
					// of this check.
					if(!ctmlName.equals(adminCtmlName) && !ctmlName.equals(serverCtmlName)) {
						try {
							ctmlManager.addCtml(ctml);
						} catch (Exception e) {
							log.error("", e);
							throw new IDAException("8303", e);
						}
					}
				}
			}
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	void saveMutiRootCert(X509Cert x509Cert) throws IDAException{
		// Records the imported certificate as a new root entry with device type, key store path,
		// password and key algorithm from the shared bean, the subject from this action's
		// caSubject field, status USING and type PRI.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert x509Cert=" + x509Cert);
		
		ApplicationContext context = CAApplicationContext.getInstance();
		CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		RootCert rootCertInfo = new RootCert();
		String deviceName = ksBean.getCaSigningDevice();
		rootCertInfo.setDeviceType(deviceName);
		// Only non-JSOFT_LIB devices carry a key index, so the key id stays unset for the software
		// library.
		if(!deviceName.equalsIgnoreCase("JSOFT_LIB")) {
			int tmp=ksBean.getCaSigningKeyID();
			String keyId = Integer.toString(tmp);
			rootCertInfo.setKeyId(keyId);
		}
		
		String fileName = ksBean.getSigningKeyStore();
		
		rootCertInfo.setKeystorePath(fileName);
		rootCertInfo.setKeystorePassword(ksBean.getSigningKeyStorePassword());
		Date notAfter = x509Cert.getNotAfter();
		// notAfter is stored as the number whose digits are the formatted date; yyyyMMddHHmmssSSS
		// gives 17 digits, which fits in a long.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str=sdf.format(notAfter);
		long notAfterLong=Long.parseLong(str);
		rootCertInfo.setNotafter(notAfterLong);
		rootCertInfo.setSubject(caSubject);
		rootCertInfo.setKeyAlg(ksBean.getSigningKeyType());
		rootCertInfo.setCertStatus("USING");
		rootCertInfo.setCaType("PRI");
		int currentCaId = rootCertManager.getCurrentCaId();
		// The new entry takes the next id, e.g. a current id of 3 gives caid 4.
		rootCertInfo.setCaid(currentCaId+1);
		rootCertManager.addRootCert(rootCertInfo);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	private void showConfigInfo(){
		// Copies the shared bean values into the form fields for display. Validity comes from
		// CAKeyStoreConfigBean except for an initialized subordinate CA, where it is read from the
		// root certificate record through SystemAdminMgr; a failure there only adds an error and
		// leaves the previous value.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		if(caConfigBean.isCaInit()){//判断是否已经进行ca初始化
			if (caConfigBean.getCaType().equals("rootCA")) {
				setSigningCertValidity(caKeyStoreConfigBean
						.getSigningCertValidity());
			} else {
				SystemAdminMgr sys = new SystemAdminMgr();
				try {
					SystemCert systemCert = sys.getRootCert();
					setSigningCertValidity(systemCert.getValidity());
				} catch (IDAException e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990";
					errMsg[1] = getText("errAction.getcarootfailed");
					addActionError(getText("errMsgFormat", errMsg));
				}
			}
		}else {
			setSigningCertValidity(caKeyStoreConfigBean
					.getSigningCertValidity());
		}
		
		setCaSigningDevice(caKeyStoreConfigBean.getCaSigningDevice());

		setCaSigningKeyID(caKeyStoreConfigBean.getCaSigningKeyID());

		setSigningKeyStore(caKeyStoreConfigBean.getSigningKeyStore());

		setSigningKeyStorePassword(caKeyStoreConfigBean
				.getSigningKeyStorePassword());
		// The form's key type wins when set, which keeps the value chosen in input().
		if(signingKeyType == null || signingKeyType.equals("")) {
			setSigningKeyType(caKeyStoreConfigBean.getSigningKeyType());
		}
		// The stored size goes to signingKeySize for RSA and to signingECCKeySize for any other
		// type, decided by the bean's type, not the form's.
		if("RSA".equals(caKeyStoreConfigBean.getSigningKeyType())) {
			setSigningKeySize(caKeyStoreConfigBean.getSigningKeySize());
		} else {
			setSigningECCKeySize(caKeyStoreConfigBean.getSigningKeySize());
		}		

		// 以下为CA证书扩展配置
		setAuthorityInfoAccess(caConfigBean.getAuthorityInfoAccess());
		setAuthorityKeyIdentifier_IsExist(caConfigBean
				.isAuthorityKeyIdentifier_IsExist());
		setAuthorityKeyIdentifier_IsCritical(caConfigBean
				.isAuthorityKeyIdentifier_IsCritical());
		setSubjectKeyIdentifier_IsExist(caConfigBean
				.isSubjectKeyIdentifier_IsExist());
		setSubjectKeyIdentifier_IsCritical(caConfigBean
				.isSubjectKeyIdentifier_IsCritical());
		setKeyUsage_IsExist(caConfigBean.isKeyUsage_IsExist());
		setKeyUsage_IsCritical(caConfigBean.isKeyUsage_IsCritical());
		setKeyUsage_CRL_SIGN(caConfigBean.isKeyUsage_CRL_SIGN());
		setKeyUsage_DATA_ENCIPHERMENT(caConfigBean
				.isKeyUsage_DATA_ENCIPHERMENT());
		setKeyUsage_DIGITAL_SIGNATURE(caConfigBean
				.isKeyUsage_DIGITAL_SIGNATURE());
		setKeyUsage_KEY_AGREEMENT(caConfigBean.isKeyUsage_KEY_AGREEMENT());
		setKeyUsage_KEY_CERT_SIGN(caConfigBean.isKeyUsage_KEY_CERT_SIGN());
		setKeyUsage_KEY_ENCIPHERMENT(caConfigBean.isKeyUsage_KEY_ENCIPHERMENT());
		setKeyUsage_NON_REPUDIATION(caConfigBean.isKeyUsage_NON_REPUDIATION());
		setCDP_IsExist(caConfigBean.isCdp_IsExist());
		setCDP_IsCritical(caConfigBean.isCdp_IsCritical());
		setBasicConstraints_IsExist(caConfigBean.isBasicConstraints_IsExist());
		setBasicConstraints_IsCritical(caConfigBean
				.isBasicConstraints_IsCritical());
		setCertificatePolicy_IsExist(caConfigBean
				.isCertificatePolicy_IsExist());
		setCertificatePolicy_IsCritical(caConfigBean
				.isCertificatePolicy_IsCritical());
		setBasicConstraints_PathLength(caConfigBean
				.getBasicConstraints_PathLength());
		setLengthIsCritical(caConfigBean.isBasicConstraintsPathLength_IsCritical());
		setCertificatePolicies(caConfigBean.getCertificatePolicies());
		setCaType(caConfigBean.getCaType());
		// An empty stored path length leaves LengIsExist as it was rather than setting it false.
		if(!caConfigBean.getBasicConstraints_PathLength().equals("")){
			setLengIsExist(true);
		}
		// Both subject fields take rootSubject, which input() reads from the license before
		// calling this method.
		setCaSubjectdis(rootSubject);
		setCaSubject(rootSubject);
		
		setCaSigningAlg(caKeyStoreConfigBean.getCaSigningAlg());
		// Example: a stored base DN "O=Org" becomes ",O=Org".
		setBaseDN(","+caConfigBean.getBaseDN());
		// 以上为CA证书扩展配置

		setActionType("save");
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private void saveConfigInforoot() {
		// Copies the submitted form into the shared beans; nothing reaches disk until
		// ConfigFileMgr.saveConfig runs in execute().
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		if(getInitStatus()) {//已初始化:只更新密钥库口令
			caKeyStoreConfigBean.setSigningKeyStorePassword(getSigningKeyStorePassword());
		}else {
			// Signing and key store settings are copied only for "rootCA"; any other type keeps
			// the bean's existing values, while the extension settings below are copied for every
			// type.
			if (getCaType().equals("rootCA")) {
				// 以下是将页面的ca密钥库配置信息添加到缓存bean类的设置中
				caKeyStoreConfigBean.setCaSigningDevice(getCaSigningDevice());
				caKeyStoreConfigBean.setSigningKeyType(getSigningKeyType());
				
				caKeyStoreConfigBean.setSigningSubject(getCaSubject());
				caKeyStoreConfigBean.setCaSigningAlg(getCaSigningAlg());
				// Non-RSA key types are always stored with size 256; the submitted ECC size is not
				// read.
				if("RSA".equals(getSigningKeyType())) {
					caKeyStoreConfigBean.setSigningKeySize(getSigningKeySize());
				} else {
					caKeyStoreConfigBean.setSigningKeySize(256);
				}
				caKeyStoreConfigBean.setCaSigningKeyID(getCaSigningKeyID());
				caKeyStoreConfigBean.setSigningCertValidity(getSigningCertValidity());
				caKeyStoreConfigBean.setSigningKeyStore(getSigningKeyStore());
				caKeyStoreConfigBean.setSigningKeyStorePassword(getSigningKeyStorePassword());
			}
			// 以上是将页面的ca密钥库配置信息添加到缓存bean类的设置中
			// 以下是将页面的扩展信息更新到CA配置中
			caConfigBean.setAuthorityKeyIdentifier_IsExist(isAuthorityKeyIdentifier_IsExist());
			caConfigBean.setAuthorityKeyIdentifier_IsExist(isAuthorityKeyIdentifier_IsExist());
			caConfigBean.setAuthorityKeyIdentifier_IsCritical(isAuthorityKeyIdentifier_IsCritical());
			caConfigBean.setSubjectKeyIdentifier_IsCritical(isSubjectKeyIdentifier_IsCritical());
			caConfigBean.setSubjectKeyIdentifier_IsExist(isSubjectKeyIdentifier_IsExist());
			caConfigBean.setKeyUsage_IsCritical(isKeyUsage_IsCritical());
			caConfigBean.setKeyUsage_IsExist(isKeyUsage_IsExist());
			caConfigBean.setKeyUsage_CRL_SIGN(isKeyUsage_CRL_SIGN());
			caConfigBean.setKeyUsage_DATA_ENCIPHERMENT(isKeyUsage_DATA_ENCIPHERMENT());
			caConfigBean.setKeyUsage_DIGITAL_SIGNATURE(isKeyUsage_DIGITAL_SIGNATURE());
			caConfigBean.setKeyUsage_KEY_AGREEMENT(isKeyUsage_KEY_AGREEMENT());
			caConfigBean.setKeyUsage_KEY_CERT_SIGN(isKeyUsage_KEY_CERT_SIGN());
			caConfigBean.setKeyUsage_KEY_ENCIPHERMENT(isKeyUsage_KEY_ENCIPHERMENT());
			caConfigBean.setKeyUsage_NON_REPUDIATION(isKeyUsage_NON_REPUDIATION());
			caConfigBean.setCdp_IsCritical(isCDP_IsCritical());
			caConfigBean.setCdp_IsExist(isCDP_IsExist());
			caConfigBean.setBasicConstraints_IsCritical(isBasicConstraints_IsCritical());
			caConfigBean.setBasicConstraints_IsExist(isBasicConstraints_IsExist());
			caConfigBean.setCertificatePolicy_IsCritical(isCertificatePolicy_IsCritical());
			caConfigBean.setCertificatePolicy_IsExist(isCertificatePolicy_IsExist());
			caConfigBean.setCaType(getCaType());
			caConfigBean.setCertificatePolicies(getCertificatePolicies());
			caConfigBean.setAuthorityInfoAccess(getAuthorityInfoAccess());
			// The path length and its criticality are copied only when basic constraints are
			// enabled; otherwise the path length is cleared to "" and the stored criticality is
			// left unchanged.
			if(isBasicConstraints_IsExist()){
				caConfigBean.setBasicConstraints_PathLength(getBasicConstraints_PathLength());
				caConfigBean.setBasicConstraintsPathLength_IsCritical(isLengthIsCritical());
			}else {
				caConfigBean.setBasicConstraints_PathLength("");
			}			
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Read by the page after execute(); null unless an init-mode run completed.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAuthorityInfoAccess() {
		return authorityInfoAccess;
	}

	public void setAuthorityInfoAccess(String authorityInfoAccess) {
		this.authorityInfoAccess = authorityInfoAccess;
	}

	public File getCaCertChainPath() {
		return caCertChainPath;
	}

	/**
	 * Receives the uploaded chain file; execute() requires it to exist for a subordinate CA.
	 */
	public void setCaCertChainPath(File caCertChainPath) {
		this.caCertChainPath = caCertChainPath;
	}

	public String getCaSigningAlg() {
		return caSigningAlg;
	}

	public void setCaSigningAlg(String caSigningAlg) {
		this.caSigningAlg = caSigningAlg;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getCaSigningDevice() {
		return caSigningDevice;
	}

	public void setCaSigningDevice(String caSigningDevice) {
		this.caSigningDevice = caSigningDevice;
	}

	public int getCaSigningKeyID() {
		return caSigningKeyID;
	}

	public void setCaSigningKeyID(int caSigningKeyID) {
		this.caSigningKeyID = caSigningKeyID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSigningCertValidity() {
		return signingCertValidity;
	}

	public void setSigningCertValidity(int signingCertValidity) {
		this.signingCertValidity = signingCertValidity;
	}

	public int getSigningKeySize() {
		return signingKeySize;
	}

	public void setSigningKeySize(int signingKeySize) {
		this.signingKeySize = signingKeySize;
	}

	public String getSigningKeyStore() {
		return signingKeyStore;
	}

	public void setSigningKeyStore(String signingKeyStore) {
		this.signingKeyStore = signingKeyStore;
	}

	public String getSigningKeyStorePassword() {
		return signingKeyStorePassword;
	}

	/**
	 * Once the CA is initialized this is the only value saveConfigInforoot copies into the bean.
	 */
	public void setSigningKeyStorePassword(String signingKeyStorePassword) {
		this.signingKeyStorePassword = signingKeyStorePassword;
	}

	public String getSigningKeyType() {
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}
	
	public String getOnlyWriteXML() {
		return onlyWriteXML;
	}

	/**
	 * Null lets execute() import or generate certificates; any value, even an empty one, skips
	 * that.
	 */
	public void setOnlyWriteXML(String onlyWriteXML) {
		this.onlyWriteXML = onlyWriteXML;
	}

	public String getCaSubject() {
		return caSubject;
	}

	public void setCaSubject(String caSubject) {
		this.caSubject = caSubject;
	}

	public String getCaType() {
		return caType;
	}

	/**
	 * Accepts any string: execute() treats "childCA" as subordinate and anything else as root,
	 * while saveConfigInforoot copies key settings only for "rootCA".
	 */
	public void setCaType(String caType) {
		this.caType = caType;
	}

	public String getCaSubjectdis() {
		return caSubjectdis;
	}

	public void setCaSubjectdis(String caSubjectdis) {
		this.caSubjectdis = caSubjectdis;
	}

	public String getCaCertChainPathContentType() {
		return caCertChainPathContentType;
	}

	public void setCaCertChainPathContentType(String caCertChainPathContentType) {
		this.caCertChainPathContentType = caCertChainPathContentType;
	}

	public String getCaCertChainPathFileName() {
		return caCertChainPathFileName;
	}

	public void setCaCertChainPathFileName(String caCertChainPathFileName) {
		this.caCertChainPathFileName = caCertChainPathFileName;
	}

	public boolean isAuthorityKeyIdentifier_IsExist() {
		return authorityKeyIdentifier_IsExist;
	}

	public void setAuthorityKeyIdentifier_IsExist(
			boolean authorityKeyIdentifier_IsExist) {
		this.authorityKeyIdentifier_IsExist = authorityKeyIdentifier_IsExist;
	}

	public boolean isAuthorityKeyIdentifier_IsCritical() {
		return authorityKeyIdentifier_IsCritical;
	}

	public void setAuthorityKeyIdentifier_IsCritical(
			boolean authorityKeyIdentifier_IsCritical) {
		this.authorityKeyIdentifier_IsCritical = authorityKeyIdentifier_IsCritical;
	}

	public boolean isSubjectKeyIdentifier_IsExist() {
		return subjectKeyIdentifier_IsExist;
	}

	public void setSubjectKeyIdentifier_IsExist(
			boolean subjectKeyIdentifier_IsExist) {
		this.subjectKeyIdentifier_IsExist = subjectKeyIdentifier_IsExist;
	}

	public boolean isSubjectKeyIdentifier_IsCritical() {
		return subjectKeyIdentifier_IsCritical;
	}

	public void setSubjectKeyIdentifier_IsCritical(
			boolean subjectKeyIdentifier_IsCritical) {
		this.subjectKeyIdentifier_IsCritical = subjectKeyIdentifier_IsCritical;
	}

	public boolean isKeyUsage_IsExist() {
		return keyUsage_IsExist;
	}

	public void setKeyUsage_IsExist(boolean keyUsage_IsExist) {
		this.keyUsage_IsExist = keyUsage_IsExist;
	}

	public boolean isKeyUsage_IsCritical() {
		return keyUsage_IsCritical;
	}

	public void setKeyUsage_IsCritical(boolean keyUsage_IsCritical) {
		this.keyUsage_IsCritical = keyUsage_IsCritical;
	}

	public boolean isKeyUsage_DIGITAL_SIGNATURE() {
		return keyUsage_DIGITAL_SIGNATURE;
	}

	public void setKeyUsage_DIGITAL_SIGNATURE(boolean keyUsage_DIGITAL_SIGNATURE) {
		this.keyUsage_DIGITAL_SIGNATURE = keyUsage_DIGITAL_SIGNATURE;
	}

	public boolean isKeyUsage_NON_REPUDIATION() {
		return keyUsage_NON_REPUDIATION;
	}

	public void setKeyUsage_NON_REPUDIATION(boolean keyUsage_NON_REPUDIATION) {
		this.keyUsage_NON_REPUDIATION = keyUsage_NON_REPUDIATION;
	}

	public boolean isKeyUsage_KEY_ENCIPHERMENT() {
		return keyUsage_KEY_ENCIPHERMENT;
	}

	public void setKeyUsage_KEY_ENCIPHERMENT(boolean keyUsage_KEY_ENCIPHERMENT) {
		this.keyUsage_KEY_ENCIPHERMENT = keyUsage_KEY_ENCIPHERMENT;
	}

	public boolean isKeyUsage_DATA_ENCIPHERMENT() {
		return keyUsage_DATA_ENCIPHERMENT;
	}

	public void setKeyUsage_DATA_ENCIPHERMENT(boolean keyUsage_DATA_ENCIPHERMENT) {
		this.keyUsage_DATA_ENCIPHERMENT = keyUsage_DATA_ENCIPHERMENT;
	}

	public boolean isKeyUsage_KEY_AGREEMENT() {
		return keyUsage_KEY_AGREEMENT;
	}

	public void setKeyUsage_KEY_AGREEMENT(boolean keyUsage_KEY_AGREEMENT) {
		this.keyUsage_KEY_AGREEMENT = keyUsage_KEY_AGREEMENT;
	}

	public boolean isKeyUsage_KEY_CERT_SIGN() {
		return keyUsage_KEY_CERT_SIGN;
	}

	public void setKeyUsage_KEY_CERT_SIGN(boolean keyUsage_KEY_CERT_SIGN) {
		this.keyUsage_KEY_CERT_SIGN = keyUsage_KEY_CERT_SIGN;
	}

	public boolean isKeyUsage_CRL_SIGN() {
		return keyUsage_CRL_SIGN;
	}

	public void setKeyUsage_CRL_SIGN(boolean keyUsage_CRL_SIGN) {
		this.keyUsage_CRL_SIGN = keyUsage_CRL_SIGN;
	}

	public boolean isCDP_IsExist() {
		return cDP_IsExist;
	}

	public void setCDP_IsExist(boolean isExist) {
		cDP_IsExist = isExist;
	}

	public boolean isCDP_IsCritical() {
		return cDP_IsCritical;
	}

	public void setCDP_IsCritical(boolean isCritical) {
		cDP_IsCritical = isCritical;
	}

	public boolean isBasicConstraints_IsExist() {
		return basicConstraints_IsExist;
	}

	public void setBasicConstraints_IsExist(boolean basicConstraints_IsExist) {
		this.basicConstraints_IsExist = basicConstraints_IsExist;
	}

	public boolean isBasicConstraints_IsCritical() {
		return basicConstraints_IsCritical;
	}

	public void setBasicConstraints_IsCritical(
			boolean basicConstraints_IsCritical) {
		this.basicConstraints_IsCritical = basicConstraints_IsCritical;
	}

	public String getBasicConstraints_PathLength() {
		return basicConstraints_PathLength;
	}

	public void setBasicConstraints_PathLength(
			String basicConstraints_PathLength) {
		this.basicConstraints_PathLength = basicConstraints_PathLength;
	}

	public boolean isCertificatePolicy_IsExist() {
		return certificatePolicy_IsExist;
	}

	public void setCertificatePolicy_IsExist(boolean certificatePolicy_IsExist) {
		this.certificatePolicy_IsExist = certificatePolicy_IsExist;
	}

	public boolean isCertificatePolicy_IsCritical() {
		return certificatePolicy_IsCritical;
	}

	public void setCertificatePolicy_IsCritical(
			boolean certificatePolicy_IsCritical) {
		this.certificatePolicy_IsCritical = certificatePolicy_IsCritical;
	}

	public String getCertificatePolicies() {
		return certificatePolicies;
	}

	public void setCertificatePolicies(String certificatePolicies) {
		this.certificatePolicies = certificatePolicies;
	}

	public boolean isLengthIsCritical() {
		return LengthIsCritical;
	}

	public void setLengthIsCritical(boolean lengthIsCritical) {
		LengthIsCritical = lengthIsCritical;
	}

	public boolean isLengIsExist() {
		return LengIsExist;
	}

	/**
	 * showConfigInfo sets this true when a path length is stored and never sets it false.
	 */
	public void setLengIsExist(boolean lengIsExist) {
		LengIsExist = lengIsExist;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public int getSigningECCKeySize() {
		return signingECCKeySize;
	}

	/**
	 * Filled by showConfigInfo only for non-RSA stored types; saveConfigInforoot does not read it.
	 */
	public void setSigningECCKeySize(int signingECCKeySize) {
		this.signingECCKeySize = signingECCKeySize;
	}

	public String getRootSubject() {
		return rootSubject;
	}

	/**
	 * input() overwrites this with the normalized license subject before showConfigInfo copies it
	 * into both subject fields.
	 */
	public void setRootSubject(String rootSubject) {
		this.rootSubject = rootSubject;
	}
}

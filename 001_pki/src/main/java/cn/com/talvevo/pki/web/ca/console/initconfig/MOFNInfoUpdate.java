/*
 * A console action that lets an administrator renew an administrator certificate. input() finds
 * the system certificate whose serial equals updatecertSN and fills the form with its subject, its
 * validity, a required key length and the lists of SM2 key types. execute() reads the submitted
 * form, checks the validity against the root certificate, checks an uploaded PKCS#10 request if
 * there is one, then normalises and checks the subject DN. It then has AdminCertMgr issue the
 * certificate, keeps the P7B text and picks the result name from the key delivery mode in p10.
 * P7BDownLoad() and PfxDownLoad() send the stored values as file attachments, and initSuccess()
 * marks the CA as initialised and saves the configuration.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.initserver.P7Bxp;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.AdminCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;
import cn.com.talvevo.pki.web.ca.console.util.P10Bean;
import cn.com.talvevo.pki.web.ca.console.util.P10Validator;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;
import cn.com.talvevo.pki.web.mofn.AdminInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form values reach this action through its setters and go back to the pages through its getters.
 * An instance holds state for one exchange with the form, and execute() reads and overwrites
 * several of these fields.
 */
public class MOFNInfoUpdate extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory
			.getLogger(MOFNInfoDelete.class);
	
	/**
	 * Starts as an empty list. It is read and written only through its getter and setter.
	 */
	private List<AdminInfo> adminInfoList=new ArrayList<AdminInfo>();	
	
	/**
	 * Serial number of the certificate to renew. input() calls equals on it, so it must be set
	 * before input() runs; execute() passes it on to AdminCertMgr.updateSystemAdmin.
	 */
	private String updatecertSN;
	
	private int mofnCountN;
	private int mofnCountM;
	
	
	
	
	
	public List<AdminInfo> getAdminInfoList() {
		return adminInfoList;
	}

	public void setAdminInfoList(List<AdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

	public int getMofnCountN() {
		return mofnCountN;
	}

	public void setMofnCountN(int mofnCountN) {
		this.mofnCountN = mofnCountN;
	}

	public int getMofnCountM() {
		return mofnCountM;
	}

	public void setMofnCountM(int mofnCountM) {
		this.mofnCountM = mofnCountM;
	}

	public String getUpdatecertSN() {
		return updatecertSN;
	}

	public void setUpdatecertSN(String updatecertSN) {
		this.updatecertSN = updatecertSN;
	}

	private String message;
	

	private String actionType; // save save and use
	
	private String configStatus;// the config is which status
	
	private String AdminName;// name of the admin
	
	private String pfxValue; // pfx in base64
		
	private String adminType; //the type of admin cert select	
		
	private String adminCertType;// which type of the cert
	
	private String AdminKeyStorePassword; // the pfx password
	
	private int validity;// validity of the cert;	
	
	/**
	 * execute() branches on this value. "p10req" makes it check p10Con first; "pfx", "csp" and
	 * "keyType" issue from cspP10; any other value issues from p10Con after P10Validator has
	 * checked it. input() changes the default to "keyType" when the signing key type is SM2.
	 */
	private String p10 = "csp"; // the way the key is provided: pfx, csp, keyType or p10
	
	private String CSPType;// the csp list drop down
	
	private String cspP10; // cspP10 in p10 p7b
	
	/**
	 * Kept as text but turned into a number with Integer.parseInt when an uploaded request is
	 * validated, so it must hold digits when the form takes that path. input() sets it to "256"
	 * for SM2, or to the rounded RSA length of the current certificate.
	 */
	private String requireKeyLength;
	
	private String cspName; // cspName in p10 p7b
	
	private String p7b;
	
	private String isSupperAdminCert;// check if the current admin is supper admin 
	
	private String isSystemAdminCert;
	
	private String adminTypehidden;
	
	private String p7bdownstatus;// the status of the p7b download OK / NOTOK
	
	private String p10Con;// the input p10 from the extjs
	
	private String SUCCESST; // the config status to show a success page

	private String installSN;
	
	/**
	 * input() fills it from getSigningKeyType() and compares it case-sensitively against "SM2".
	 */
	private String commKeyType;//这个是用来判断是SM2证书还是RSA证书
	
	//取得和证书密钥算法名称
	private String appName = InternalConfig.getInstance().getValue(
				"R62");

	private String keyTypeName;//签名密钥类型名称

	
	public String getIsSystemAdminCert() {
		return isSystemAdminCert;
	}

	public void setIsSystemAdminCert(String isSystemAdminCert) {
		this.isSystemAdminCert = isSystemAdminCert;
	}
	
	/**
	 * 参数项类型配置的存放目录，写死在此处。
	 */
	private static final String addCAconfigPath="./config/ca/addCAconfigs/";
	/**
	 * Set by input() from ServerConfigBean so the form can read it; nothing in this class uses it
	 * for any decision.
	 */
	private boolean checkSpecifyContainerName;
	/**
	 * Read from InternalConfig under the same key as appName. input() uses a fixed default name
	 * when the key has no value.
	 */
	private String sm2EnrollAppName;
	/**
	 * Filled by input(). Index i of this array and index i of keyAPINameList come from the same
	 * SM2KeyTypeInfo entry, so the two arrays always have the same length.
	 */
	private String[] keyTypeNameList;
	private String[] keyAPINameList;
	
	/**
	 * Kept as the text "false" or "true", not as a boolean, and changed only through its setter.
	 */
	private String back="false";
	
	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}
	

	public String getInstallSN() {
		return installSN;
	}

	public void setInstallSN(String installSN) {
		this.installSN = installSN;
	}

	/**
	 * Prepares the renewal form. It finds the certificate to renew, copies its subject and
	 * validity into the form, works out the key length and loads the SM2 key type lists. It
	 * returns INPUT even when an IDAException occurs; other exceptions are not caught here.
	 */
	public String input() {
		try {
			ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
			this.checkSpecifyContainerName=serverConfigBean.isCheckSpecifyContainerName();
			String enrollName = InternalConfig.getInstance().getValue(
					"R62");
			this.sm2EnrollAppName = enrollName;
			// If the configuration has no value for the key, a fixed application name is used
			// instead, so the page never receives null.
			if(sm2EnrollAppName==null) {
				this.sm2EnrollAppName="JITAPPLICATION_SM2";
			}
			ISystemCertManager manager = null;
			manager = SystemCertManagerFactory.newInstance();
			// The manager is initialised before any query, because getAllAdminSystemCert() runs on
			// this manager right after.
			manager.initialize();
			CAKeyStoreConfigBean cAKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			this.commKeyType = cAKeyStoreConfigBean.getSigningKeyType();
			
			// With an SM2 signing key the default delivery mode becomes "keyType"; otherwise the
			// field keeps "csp" or whatever the form sent.
			if(this.commKeyType.equals("SM2")){
				this.p10="keyType";
			}
			List<SystemCert> syscertlist = null;
			syscertlist = manager.getAllAdminSystemCert();
			
			SystemCert temp = null;
			String DN;
			
			// find the cert to update and take its subject, validity and key length
			for(int i=0;i<syscertlist.size();i++){
				temp = syscertlist.get(i);
				// The first certificate whose serial matches ends the search through the break. If
				// none matches, AdminName, validity and requireKeyLength keep their submitted
				// values.
				if(updatecertSN.equals(temp.getCertSN())){
					DN = temp.getSubject();
					DN.toUpperCase().lastIndexOf("O=JIT,C=CN");
					// The full subject string becomes the form's admin name; execute() later trims
					// it, formats it and checks it as a DN.
					AdminName = DN;
					validity = temp.getValidity();
					if(this.commKeyType.equals("SM2")){
						this.setRequireKeyLength("256");
					} else{
						X509Cert cert = null;
						int length = 1024;
						try {
							// The key length is read from the public key of the stored
							// certificate. A length one bit short of a standard size is rounded
							// up: 1023 becomes 1024 and 2047 becomes 2048, while 4096 stays 4096.
							// If parsing fails, the length falls back to "1024".
							cert = new X509Cert(temp.getCertEntity());
							length = Parser.getRSAKeyLength(cert.getPublicKey());
							if (length == 1023) {
								length = 1024;
							} else if (length == 2047) {
								length = 2048;
							}
							this.setRequireKeyLength(String.valueOf(length));
						} catch (Exception ex) {
							this.setRequireKeyLength("1024");
						}
					}
					break;
				}
			}
			
			//取得签名密钥类型
			List<SM2KeyTypeInfo> keyTypeInfoList = null;
			// Copies the configured key types into two parallel arrays. For example, three entries
			// give arrays of length 3, where keyTypeNameList[2] and keyAPINameList[2] come from
			// the third entry.
			keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
			keyTypeNameList = new String[keyTypeInfoList.size()];
			keyAPINameList = new String[keyTypeInfoList.size()];
			SM2KeyTypeInfo keyTypeInfo = null;
			for (int i = 0; i < keyTypeInfoList.size(); i++) {
				keyTypeInfo = keyTypeInfoList.get(i);
				keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
				keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
			}
		} catch (IDAException e) {
			e.printStackTrace();
		}
		return INPUT;
	}

	/**
	 * Checks the submitted form and issues the renewed certificate. Every failure adds an error
	 * and returns INPUT, and every return logs the total time. On success it returns "pfxdown",
	 * "cspdown", "keydown" or "p7bdown", depending on p10.
	 */
	public String execute() {
		String result = "";
		String DN = null;

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		ConsoleOptLogger consoleOptLogger = null;
		
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		// An operation logger is created only when the CA is already initialised. During
		// initialisation consoleOptLogger stays null, which is why every call to it below is
		// guarded.
		initStatus = cAConfigBean.isCaInit();		
		if (initStatus) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) this.session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SYSTEMADMINUPDATE");
		}
		
		// 比较页面上输入的证书有效期与根证书的有效期。
		boolean checkRootCert = false;
		// Any exception from the root validity check is shown as the "dberror" message and ends
		// the request.
		try {
			checkRootCert = this.checkRootValidity(validity);
		} catch (Exception e) {
			log.error("", e);
			this.addActionError(this.getText("dberror"));
			if (consoleOptLogger != null)
			consoleOptLogger.saveOptLog(null, this.getText("dberror"),
					this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		// When the validity check fails, the audit and super administrator cases first reset the
		// form to its initial values: a fixed name, actionType "save", a key length of "1024" and
		// a breadcrumb path. Every case then adds a field error keyed by the validity as text
		// (3650 gives the key "3650") and returns INPUT.
		if (!checkRootCert) {
			if (adminTypehidden.equals("AuditAdmin")) {
				actionType = "init";
				configStatus = "SUPER_ADMIN";// the current config is supper admin
				this.setRequireKeyLength("1024");// set the length to 1024
				try {
					String aAuditName = "AuditAdministrator";
					this.setAdminName(aAuditName);
					this.setActionType("save");
					curPath = this.getText("lab.init") + ">>"
							+ this.getText("lab.caInit") + ">>"
							+ this.getText("lab.auditAdminConfig");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990";
					errMsg[1] = this.getText("errAction.0");
					this.addActionError(this.getText("errMsgFormat", errMsg));
					curPath = this.getText("lab.init") + ">>"
							+ this.getText("lab.caInit") + ">>"
							+ this.getText("lab.auditAdminConfig");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:String=")
							.append(INPUT).toString());
					return INPUT;
				}
			}
			if (adminTypehidden.equals("SupperAdmin")) {
				actionType = "init";
				configStatus = "SYSTEM_ADMIN";// the current config is system admin
				this.setRequireKeyLength("1024");// set the length to 1024
				try {
					String aAuditName = "SuperAdministrator";
					this.setAdminName(aAuditName);
					this.setActionType("save");
					curPath = this.getText("lab.init") + ">>"
							+ this.getText("lab.caInit") + ">>"
							+ this.getText("lab.supperAdminConfig");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990";
					errMsg[1] = this.getText("errAction.0");
					this.addActionError(this.getText("errMsgFormat", errMsg));
					curPath = this.getText("lab.init") + ">>"
							+ this.getText("lab.caInit") + ">>"
							+ this.getText("lab.supperAdminConfig");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:String=")
							.append(INPUT).toString());
					return INPUT;
				}
			}
			this.addFieldError(new StringBuilder()
					.append(validity).toString(), this
					.getText("errAction.rootvalidity"));
			if (consoleOptLogger != null)
			consoleOptLogger.saveOptLog(null, this
					.getText("errAction.rootvalidity"),
					this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}

		// -------------------- check the p10 content ---
		
		

		if (p10.equalsIgnoreCase("p10req")) {
			if (p10Con == null || p10Con.trim().equalsIgnoreCase("")) {
				this.addFieldError(new StringBuilder().append(p10Con)
						.toString(), this.getText("errAction.p10Connull"));
				long endTime = System.currentTimeMillis() - beginTime;
				if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null, this
						.getText("errAction.p10Connull"),
						this.servletRequest.getRemoteAddr());
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
			// The session type depends on getCommKeyType(), compared without regard to case. "SM2"
			// uses an SM2 session, and every other type uses the "SOFT" session. A failure to get
			// a session is reported with the exception's own message.
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			String signType = caKeyStoreConfigBean.getCommKeyType();			
			Session session = null;
			try {
				if(signType.equalsIgnoreCase("SM2")){
					session = SessionPool.getInstance().getSession(signType);
				}else{ 
					session = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception e1) {
				log.error("", e1);
				this.addFieldError(p10Con,e1.getMessage());
				if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null, e1
						.getMessage(), this.servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
				
			}
			PKCS10 _P10;
			try {
				// Loading the request serves as its syntax check. If it cannot be parsed, the
				// request ends with errAction.p10Conparseerr.
				_P10 = new PKCS10(session);
				_P10.load(p10Con.getBytes());
			} catch (Exception e) {
				log.error("", e);
				this.addFieldError(new StringBuilder().append(p10Con)
						.toString(), this.getText("errAction.p10Conparseerr"));
				if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null, this
						.getText("errAction.p10Conparseerr"),this.servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
		}

		// ------------------------------------------------------------

		// ------------------check subject------------------------------------------------
		// set the admin type
		String adminType1 = "";
		// Maps the hidden form value to the admin type that AdminCertMgr expects. "SupperAdmin"
		// gives SUPER_ADMIN, "SystemAdmin" gives SYSTEM_ADMIN, and any other value, "AuditAdmin"
		// included, gives AUDIT_ADMIN.
		if (this.adminTypehidden.equals("SupperAdmin")) {
			adminType1 = "SUPER_ADMIN";
		} else if (this.adminTypehidden.equals("SystemAdmin")) {
			adminType1 = "SYSTEM_ADMIN";
		} else {
			adminType1 = "AUDIT_ADMIN";
		}

		// The subject goes through two steps: it is trimmed and formatted by X509NameParser, then
		// converted by DNTool. If the conversion throws, the error is only logged, and the
		// formatted but unconverted DN goes on to validation.
		DN = this.getAdminName().trim();
		DN = X509NameParser.getFormatedName(DN);

		// 转换DN格式
		try {
			DNTool dnTool = new DNTool();
			DN = dnTool.DNConvert(DN);
		} catch (Exception e) {
			log.error("", e);
		}
		boolean f = X509NameParser.validate(DN);
		if (!f) {
			this.addFieldError(DN, this.getText("errAction.subjecterr"));
			if (consoleOptLogger != null)
			consoleOptLogger.saveOptLog(null, this.getText("errAction.subjecterr"), this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		// 证书CN最大长度是128字节，主题最大长度是512字节
		String commName = X509NameParser.getCN(DN);
		// The byte counts use the platform default charset, so the limits are on bytes and not
		// characters. With UTF-8, a CN of 43 characters that each take 3 bytes is 129 bytes and is
		// rejected. The 512-byte check on the whole DN runs only when a CN is present.
		if(commName!=null&&!commName.equals(""))
		{
			if(commName.getBytes().length>128)///非法主题或者主题过长
			{
				this.addFieldError(DN, this.getText("errAction.subjectcntoolang"));
				if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null, this.getText("errAction.subjectcntoolang"), this.servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
			if(DN.getBytes().length>512)///非法主题或者主题过长
			{
				this.addFieldError(DN, this.getText("errAction.subjecttoolang"));
				if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null, this.getText("errAction.subjecttoolang"), this.servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
		}
		// ----------------------------
		// --------------------------------------------------------
		// deal the different situation
		// -----------------generate p7b---------------------------------------------
		P7Bxp p7bObj = null;
		try {
			// call the method in AdminCertMgr 
			if(p10.equals("pfx") || p10.equals("csp")|| p10.equals("keyType")) {// 使用cspP10
				
				if (adminType1.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.creatSupperAdmin(Integer.toString(validity), cspP10, adminType1,
							DN);
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					p7bObj = AdminCertMgr.updateSystemAdmin(Integer.toString(validity), cspP10, adminType1,
							DN,this.updatecertSN);
				} else {
					p7bObj = AdminCertMgr.creatAuditAdmin(Integer.toString(validity), cspP10, adminType1,
							DN);
				}
			} else {// 说明上传了P10
				// check the content of the p10
				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
				String keyType = caKeyStoreConfigBean.getCommKeyType();			
				
				P10Validator p10Validator = new P10Validator();
				P10Bean p10Bean = new P10Bean();	
				p10Bean.setSubject(DN);
				p10Bean.setKeyType(keyType);
				p10Bean.setKeyLength(Integer.parseInt(requireKeyLength));					
				p10Validator.validateP10(p10Bean, p10Con);
				if (adminType1.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.creatSupperAdmin(Integer.toString(validity), p10Con,
							adminType1, DN);
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					p7bObj = AdminCertMgr.updateSystemAdmin(Integer.toString(validity), p10Con,
							adminType1, DN,this.updatecertSN);
				} else {
					p7bObj = AdminCertMgr.creatAuditAdmin(Integer.toString(validity), p10Con,
							adminType1, DN);
				}
				
			}

		} catch (Exception e) {
			// dealException turns the exception into a ConsoleErrBean. The last entry of errList
			// becomes the message stored in the operation log.
			log.error("", e);
			ConsoleErrBean consoleErrBean = this.dealException(e);

			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			if (consoleOptLogger != null)
			consoleOptLogger.saveOptLog(null,(String) errList.get(errList
					.size() - 1), this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}

		// ------------------------------------------------------------------------
		// decide the path page to show
		this.p7b = p7bObj.getP7BStr();
		if (this.p7b == null || this.p7b.trim().equals("")) {
			// deal the p7b have problem
			
			String[] errMsg = new String[2];
			errMsg[0] = "80008199";
			errMsg[1] = this.getText("errAction.9");
			this.addActionError(this.getText("errMsgFormat", errMsg));
			if (consoleOptLogger != null)
			consoleOptLogger.saveOptLog(null, this.getText("errAction.9"), this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		// Each delivery mode stores the P7B and the admin type in the request for the download
		// page. An audit administrator also gets its name under "AuditAdminCert". The "pfx" mode
		// adds the keystore password, "csp" adds cspName and "keyType" adds keyTypeName.
		if (this.p7b != null && !this.p7b.trim().equals("")) {
			if (this.p10.equals("pfx")) {
				this.servletRequest.setAttribute("p7b", this.p7b);
				this.servletRequest.setAttribute("pass",
						AdminKeyStorePassword);
				// ------------this is for page redirection------------------------
				if (adminType1.equals("SUPER_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SYSTEM_ADMIN");
				} else {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"AUDIT_ADMIN");
					this.servletRequest.setAttribute("AuditAdminCert", this
							.getAdminName());
				}
				// ------------this is for page redirection------------------------
				result = "pfxdown";
			}
			if (this.p10.equals("csp")) {
				if (adminType1.equals("SUPER_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SYSTEM_ADMIN");
				} else {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"AUDIT_ADMIN");
					this.servletRequest.setAttribute("AuditAdminCert", this
							.getAdminName());
				}
				this.servletRequest.setAttribute("p7b", this.p7b);
				this.servletRequest.setAttribute("cspName", cspName);
				// ------------this is for page redirection------------------------
				result = "cspdown";
			}
			if (this.p10.equals("keyType")) {
				if (adminType1.equals("SUPER_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SYSTEM_ADMIN");
				} else {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"AUDIT_ADMIN");
					this.servletRequest.setAttribute("AuditAdminCert", this
							.getAdminName());
				}
				this.servletRequest.setAttribute("p7b", this.p7b);
				this.servletRequest.setAttribute("keyTypeName", keyTypeName);
				// ------------this is for page redirection------------------------
				result = "keydown";
			}
			// Every mode other than the three above falls into this branch, which sends the result
			// to the "p7bdown" page.
			if (this.p10.equals("pfx") || this.p10.equals("csp")|| this.p10.equals("keyType")) {
			} else {
				
				this.servletRequest.setAttribute("p7b", this.p7b);
				if (adminType1.equals("SUPER_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"SYSTEM_ADMIN");
				} else {
					this.servletRequest.setAttribute("isSupperAdminCert",
							"AUDIT_ADMIN");
					this.servletRequest.setAttribute("AuditAdminCert", this
							.getAdminName());
				}
				result = "p7bdown";
			}

		}// end the p7b is no null

		// Read after issuance and exposed through getInstallSN().
		installSN = AdminCertMgr.getSystemCertSN(adminType1);

		// A success is logged with a null error message.
		if (consoleOptLogger != null)
		consoleOptLogger.saveOptLog(null, null, this.servletRequest
				.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:String=").append(result).toString());
		this.hasFieldErrors();
		return result;
	}

	/**
	 * initial the adminName, message and actionType
	 * 
	 */
	private void initUpdateAdminDeal() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.setAdminName("SystemAdministrator");
		this.setMessage("");
		this.setActionType("save");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}

	/**
	 * to download the p7b 
	 *  	 
	 * @throws Exception
	 * 
	 */
	public String P7BDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (this.p7b != null && !this.p7b.equals("")) {
			byte[] p7bdate = this.p7b.getBytes();
			this.servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			this.servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.p7b");
			this.servletResponse.addHeader("content-length", Integer
					.toString(p7bdate.length));
			try {
				this.servletResponse.getOutputStream().write(p7bdate);
			} catch (IOException ex) {
				log.error("", ex);
				throw new Exception(this.getText("errAction.p7b")
						+ ex.getMessage(), ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:String=").append((String)null).toString());
		return null;
	}

	/**
	 * to download the pfx
	 * 
	 * @throws Exception
	 * 
	 */
	public String PfxDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (this.pfxValue != null && !this.pfxValue.equals("")) {
			byte[] fpxDate = this.pfxValue.getBytes();
			fpxDate = Base64.decode(fpxDate);		
			this.servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			this.servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.pfx");
			this.servletResponse.addHeader("content-length", Integer
					.toString(fpxDate.length));
			try {
				this.servletResponse.getOutputStream().write(fpxDate);
			} catch (IOException ex) {
				log.error("", ex);
				throw new Exception(this.getText("errAction.pfx")
						+ ex.getMessage(), ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:String=").append((String)null).toString());
		return null;
	}

	/**
	 * set the config status to OK
	 * 
	 */
	public void initSuccess() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		cAConfigBean.setCaInit(true);
		// save the config file
		try {
			ConfigFileMgr.saveConfig();
		} catch (Exception ex) {
			log.error("", ex);
		}
		ExtCAConfigBean extCAConfigBean = ExtCAConfigBean.getInstance("EXT");
		extCAConfigBean.setExtCAinit(false);
		try {
			ExtConfigFileMgr.saveConfig();
		} catch (Exception e) {
			log.error("", e);
		}
		// 重置证书数量统计
		Map<String, Long> CaCertCountMap = new HashMap<String, Long>();
		AddCASubjectPool.getInstance().setCaCertCountMap(CaCertCountMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}

	// GETS
	public String getP10Con() {
		return p10Con;
	}

	public void setP10Con(String con) {
		p10Con = con;
	}
	

	public String getP7bdownstatus() {
		return this.p7bdownstatus;
	}

	public void setP7bdownstatus(String p7bdownstatus) {
		this.p7bdownstatus = p7bdownstatus;
	}

	// GETS AND SETS

	public String getAdminTypehidden() {
		return adminTypehidden;
	}

	public void setAdminTypehidden(String adminTypehidden) {
		this.adminTypehidden = adminTypehidden;
	}

	public String getIsSupperAdminCert() {
		return this.isSupperAdminCert;
	}

	public void setIsSupperAdminCert(String isSupperAdminCert) {
		this.isSupperAdminCert = isSupperAdminCert;
	}

	public String getActionType() {
		return this.actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getAdminType() {
		return this.adminType;
	}

	public void setAdminType(String adminType) {
		this.adminType = adminType;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public int getValidity() {
		return this.validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getCSPType() {
		return CSPType;
	}

	public void setCSPType(String type) {
		CSPType = type;
	}

	public String getCspP10() {
		return cspP10;
	}

	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	public String getRequireKeyLength() {
		return requireKeyLength;
	}

	public void setRequireKeyLength(String requireKeyLength) {
		this.requireKeyLength = requireKeyLength;
	}

	public String getCspName() {
		return this.cspName;
	}

	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	public String getAdminCertType() {
		return adminCertType;
	}

	public void setAdminCertType(String adminCertType) {
		this.adminCertType = adminCertType;
	}

	public String getAdminKeyStorePassword() {
		return AdminKeyStorePassword;
	}

	public void setAdminKeyStorePassword(String adminKeyStorePassword) {
		AdminKeyStorePassword = adminKeyStorePassword;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getConfigStatus() {
		return this.configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getPfxValue() {
		return pfxValue;
	}

	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}

	public String getAdminName() {
		return this.AdminName;
	}

	public void setAdminName(String adminName) {
		AdminName = adminName;
	}

	public String getSUCCESST() {
		return this.SUCCESST;
	}

	public void setSUCCESST(String sUCCESST) {
		SUCCESST = sUCCESST;
	}
	
	public String getCommKeyType() {
		return this.commKeyType;
	}
	public void setCommKeyType(String commKeyType) {
		this.commKeyType = commKeyType;
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getKeyTypeName() {
		return keyTypeName;
	}

	public void setKeyTypeName(String keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}

	public String getSm2EnrollAppName() {
		return sm2EnrollAppName;
	}

	public void setSm2EnrollAppName(String sm2EnrollAppName) {
		this.sm2EnrollAppName = sm2EnrollAppName;
	}

	/**
	 * Stays null until input() has run. Entry i pairs with getKeyAPINameList()[i].
	 */
	public String[] getKeyTypeNameList() {
		return keyTypeNameList;
	}

	public void setKeyTypeNameList(String[] keyTypeNameList) {
		this.keyTypeNameList = keyTypeNameList;
	}

	/**
	 * Stays null until input() has run. Entry i pairs with getKeyTypeNameList()[i].
	 */
	public String[] getKeyAPINameList() {
		return keyAPINameList;
	}

	public void setKeyAPINameList(String[] keyAPINameList) {
		this.keyAPINameList = keyAPINameList;
	}
	
}

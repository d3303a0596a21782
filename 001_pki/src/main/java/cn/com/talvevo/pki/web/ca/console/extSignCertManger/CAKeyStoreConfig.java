/*
 * Runs the console step that sets up the extension CA signing key store. input() picks the page to
 * show from the init flags and configStatus. On a first visit it reads the CA subject from
 * ./license.lce and fills the form fields from the stored settings through showConfigInfo().
 * execute() checks the form for a root CA, copies it into the shared "EXT" config beans through
 * saveConfigInforoot() and writes the config file. Unless onlyWriteXML is set, it then either
 * regenerates the root signing certificate or, for a child CA, imports an uploaded chain ordered
 * by orderCert() and records it with saveMutiRootCert(). Last, it marks the extension CA as
 * initialized, saves the config again and logs the operation.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.extInitserver.InitServer;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 功能: 配置扩展CA签名密钥库，生成签名密钥和签名证书；子CA则导入上层CA签发的证书串
 */

public class CAKeyStoreConfig extends ConsoleBaseAction
{
	/**
	 * Each method logs a BEGIN line on entry and an END line with the elapsed milliseconds before
	 * every return.
	 */
	private static final Logger	log								= LoggerFactory.getLogger(CAKeyStoreConfig.class);
	/**
	 * 类ID
	 */
	private static final long	serialVersionUID				= 7290863964896257000L;

	/**
	 * 消息字段
	 */
	private String				message;

	/**
	 * 操作类型字段
	 */
	private String				actionType;

	/**
	 * 配置状态类型字段
	 */
	private String				configStatus;

	/**
	 * 扩展CA类型
	 */
	private String				caType							= "rootCA";
	/* 扩展CA证书主题 */
	private String				caSubject;

	/* 该字段用于页面显示不可修改，这一步中该字段用不上，其实这一步中证书主题已经设置完毕了，但是为了页面显示方便，可修改caSubject */
	private String				caSubjectdis;

	/**
	 * CA签名设备字段
	 */
	private String				caSigningDevice;

	/**
	 * CA签名密钥ID字段
	 */
	private int					caSigningKeyID;

	/**
	 * CA签名密钥库字段
	 */
	private String				signingKeyStore;

	/**
	 * CA签名密钥库口令字段
	 */
	private String				signingKeyStorePassword;

	/**
	 * CA签名证书有效期字段
	 */
	private int					signingCertValidity;

	/**
	 * CA签名密钥算法 字段
	 */
	private String				signingKeyType;

	/**
	 * CA签名密钥长度字段RSA
	 */
	private int					signingKeySize;

	/**
	 * Key size shown when the key type is not RSA. showConfigInfo fills it from the stored size,
	 * but saveConfigInforoot never reads it and stores a fixed 256 for non-RSA types.
	 */
	private int					signingECCKeySize;

	/**
	 * 仅保存配置文件标志字段（不为空时不生成或导入证书）
	 */
	private String				onlyWriteXML;

	/**
	 * Filled only by showConfigInfo, as the stored base DN with a comma in front, e.g. "O=x"
	 * becomes ",O=x".
	 */
	private String				baseDN;

	/**
	 * 证书串字段 子节点CA安装的时候上传证书的存放位置，用户填写的值(接收用户上传的文件) caCertChainPath的contentType,用户获取导入的文件的content
	 * type类型 caCertChainPathFileName caCertChainPath的FileName用户获取导入文件的文件名
	 */

	private File				caCertChainPath;
	private String				caCertChainPathContentType;
	private String				caCertChainPathFileName;

	/**
	 * Shown from the stored key store config, and written back only for a root CA before extension
	 * init is complete.
	 */
	private String				caSigningAlg;

	/**
	 * Set in input() from the license's custom value and, in the management flow, replaced by the
	 * stored extension CA subject; showConfigInfo copies it into caSubject and caSubjectdis.
	 */
	private String				rootSubject;

	/**
	 * Round-trips as text between the form and ExtCAConfigBean, like certificatePolicies below.
	 */
	private String				authorityInfoAccess;

	private String				certificatePolicies;

	/**
	 * Each _IsExist/_IsCritical pair says whether an extension is included and whether it is
	 * marked critical. showConfigInfo loads the pairs from ExtCAConfigBean and saveConfigInforoot
	 * writes them back one by one.
	 */
	private boolean				authorityKeyIdentifier_IsExist;
	private boolean				authorityKeyIdentifier_IsCritical;

	private boolean				subjectKeyIdentifier_IsExist;
	private boolean				subjectKeyIdentifier_IsCritical;

	private boolean				keyUsage_IsExist;
	private boolean				keyUsage_IsCritical;
	/**
	 * Key usage bits, each copied on its own in both directions, so adding a bit means touching
	 * both showConfigInfo and saveConfigInforoot.
	 */
	private boolean				keyUsage_DIGITAL_SIGNATURE;
	private boolean				keyUsage_NON_REPUDIATION;
	private boolean				keyUsage_KEY_ENCIPHERMENT;
	private boolean				keyUsage_DATA_ENCIPHERMENT;
	private boolean				keyUsage_KEY_AGREEMENT;
	private boolean				keyUsage_KEY_CERT_SIGN;
	private boolean				keyUsage_CRL_SIGN;

	private boolean				cDP_IsExist;
	private boolean				cDP_IsCritical;

	private boolean				basicConstraints_IsExist;
	private boolean				basicConstraints_IsCritical;
	/**
	 * Stored only when basicConstraints_IsExist is true; otherwise saveConfigInforoot writes an
	 * empty string in its place.
	 */
	private String				basicConstraints_PathLength;

	/**
	 * LengthIsCritical maps to the bean's basicConstraintsPathLength_IsCritical. LengIsExist is
	 * only derived for display: showConfigInfo sets it when the stored path length is non-empty,
	 * and it is never saved.
	 */
	private boolean				LengthIsCritical;
	private boolean				LengIsExist;

	private boolean				certificatePolicy_IsExist;
	private boolean				certificatePolicy_IsCritical;

	public String getAuthorityInfoAccess()
	{
		return authorityInfoAccess;
	}

	public void setAuthorityInfoAccess(String authorityInfoAccess)
	{
		this.authorityInfoAccess = authorityInfoAccess;
	}

	public boolean isAuthorityKeyIdentifier_IsExist()
	{
		return authorityKeyIdentifier_IsExist;
	}

	public void setAuthorityKeyIdentifier_IsExist(
			boolean authorityKeyIdentifier_IsExist)
	{
		this.authorityKeyIdentifier_IsExist = authorityKeyIdentifier_IsExist;
	}

	public boolean isAuthorityKeyIdentifier_IsCritical()
	{
		return authorityKeyIdentifier_IsCritical;
	}

	public void setAuthorityKeyIdentifier_IsCritical(
			boolean authorityKeyIdentifier_IsCritical)
	{
		this.authorityKeyIdentifier_IsCritical = authorityKeyIdentifier_IsCritical;
	}

	public boolean isSubjectKeyIdentifier_IsExist()
	{
		return subjectKeyIdentifier_IsExist;
	}

	public void setSubjectKeyIdentifier_IsExist(
			boolean subjectKeyIdentifier_IsExist)
	{
		this.subjectKeyIdentifier_IsExist = subjectKeyIdentifier_IsExist;
	}

	public boolean isSubjectKeyIdentifier_IsCritical()
	{
		return subjectKeyIdentifier_IsCritical;
	}

	public void setSubjectKeyIdentifier_IsCritical(
			boolean subjectKeyIdentifier_IsCritical)
	{
		this.subjectKeyIdentifier_IsCritical = subjectKeyIdentifier_IsCritical;
	}

	public boolean isKeyUsage_IsExist()
	{
		return keyUsage_IsExist;
	}

	public void setKeyUsage_IsExist(boolean keyUsage_IsExist)
	{
		this.keyUsage_IsExist = keyUsage_IsExist;
	}

	public boolean isKeyUsage_IsCritical()
	{
		return keyUsage_IsCritical;
	}

	public void setKeyUsage_IsCritical(boolean keyUsage_IsCritical)
	{
		this.keyUsage_IsCritical = keyUsage_IsCritical;
	}

	public boolean isKeyUsage_DIGITAL_SIGNATURE()
	{
		return keyUsage_DIGITAL_SIGNATURE;
	}

	public void setKeyUsage_DIGITAL_SIGNATURE(
			boolean keyUsage_DIGITAL_SIGNATURE)
	{
		this.keyUsage_DIGITAL_SIGNATURE = keyUsage_DIGITAL_SIGNATURE;
	}

	public boolean isKeyUsage_NON_REPUDIATION()
	{
		return keyUsage_NON_REPUDIATION;
	}

	public void setKeyUsage_NON_REPUDIATION(boolean keyUsage_NON_REPUDIATION)
	{
		this.keyUsage_NON_REPUDIATION = keyUsage_NON_REPUDIATION;
	}

	public boolean isKeyUsage_KEY_ENCIPHERMENT()
	{
		return keyUsage_KEY_ENCIPHERMENT;
	}

	public void setKeyUsage_KEY_ENCIPHERMENT(boolean keyUsage_KEY_ENCIPHERMENT)
	{
		this.keyUsage_KEY_ENCIPHERMENT = keyUsage_KEY_ENCIPHERMENT;
	}

	public boolean isKeyUsage_DATA_ENCIPHERMENT()
	{
		return keyUsage_DATA_ENCIPHERMENT;
	}

	public void setKeyUsage_DATA_ENCIPHERMENT(boolean keyUsage_DATA_ENCIPHERMENT)
	{
		this.keyUsage_DATA_ENCIPHERMENT = keyUsage_DATA_ENCIPHERMENT;
	}

	public boolean isKeyUsage_KEY_AGREEMENT()
	{
		return keyUsage_KEY_AGREEMENT;
	}

	public void setKeyUsage_KEY_AGREEMENT(boolean keyUsage_KEY_AGREEMENT)
	{
		this.keyUsage_KEY_AGREEMENT = keyUsage_KEY_AGREEMENT;
	}

	public boolean isKeyUsage_KEY_CERT_SIGN()
	{
		return keyUsage_KEY_CERT_SIGN;
	}

	public void setKeyUsage_KEY_CERT_SIGN(boolean keyUsage_KEY_CERT_SIGN)
	{
		this.keyUsage_KEY_CERT_SIGN = keyUsage_KEY_CERT_SIGN;
	}

	public boolean isKeyUsage_CRL_SIGN()
	{
		return keyUsage_CRL_SIGN;
	}

	public void setKeyUsage_CRL_SIGN(boolean keyUsage_CRL_SIGN)
	{
		this.keyUsage_CRL_SIGN = keyUsage_CRL_SIGN;
	}

	public boolean isCDP_IsExist()
	{
		return cDP_IsExist;
	}

	public void setCDP_IsExist(boolean isExist)
	{
		cDP_IsExist = isExist;
	}

	public boolean isCDP_IsCritical()
	{
		return cDP_IsCritical;
	}

	public void setCDP_IsCritical(boolean isCritical)
	{
		cDP_IsCritical = isCritical;
	}

	public boolean isBasicConstraints_IsExist()
	{
		return basicConstraints_IsExist;
	}

	public void setBasicConstraints_IsExist(boolean basicConstraints_IsExist)
	{
		this.basicConstraints_IsExist = basicConstraints_IsExist;
	}

	public boolean isBasicConstraints_IsCritical()
	{
		return basicConstraints_IsCritical;
	}

	public void setBasicConstraints_IsCritical(
			boolean basicConstraints_IsCritical)
	{
		this.basicConstraints_IsCritical = basicConstraints_IsCritical;
	}

	public String getBasicConstraints_PathLength()
	{
		return basicConstraints_PathLength;
	}

	public void setBasicConstraints_PathLength(
			String basicConstraints_PathLength)
	{
		this.basicConstraints_PathLength = basicConstraints_PathLength;
	}

	public boolean isCertificatePolicy_IsExist()
	{
		return certificatePolicy_IsExist;
	}

	public void setCertificatePolicy_IsExist(boolean certificatePolicy_IsExist)
	{
		this.certificatePolicy_IsExist = certificatePolicy_IsExist;
	}

	public boolean isCertificatePolicy_IsCritical()
	{
		return certificatePolicy_IsCritical;
	}

	public void setCertificatePolicy_IsCritical(
			boolean certificatePolicy_IsCritical)
	{
		this.certificatePolicy_IsCritical = certificatePolicy_IsCritical;
	}

	public String getCaSigningAlg()
	{
		return caSigningAlg;
	}

	public void setCaSigningAlg(String caSigningAlg)
	{
		this.caSigningAlg = caSigningAlg;
	}

	/* 用户操作： 保存设置 */
	private final static String	ACTION_TYPE_SAVE				= "save";

	/* 中间结果字段 */
	private String				result;

	/**
	 * input() sets this to "inited" on the branches that report the CA as already set up.
	 */
	private String				status;

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getActionType()
	{
		return actionType;
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	public String getCaSigningDevice()
	{
		return caSigningDevice;
	}

	public void setCaSigningDevice(String caSigningDevice)
	{
		this.caSigningDevice = caSigningDevice;
	}

	public int getCaSigningKeyID()
	{
		return caSigningKeyID;
	}

	public void setCaSigningKeyID(int caSigningKeyID)
	{
		this.caSigningKeyID = caSigningKeyID;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public int getSigningCertValidity()
	{
		return signingCertValidity;
	}

	public void setSigningCertValidity(int signingCertValidity)
	{
		this.signingCertValidity = signingCertValidity;
	}

	public int getSigningKeySize()
	{
		return signingKeySize;
	}

	public void setSigningKeySize(int signingKeySize)
	{
		this.signingKeySize = signingKeySize;
	}

	public String getSigningKeyStore()
	{
		return signingKeyStore;
	}

	public void setSigningKeyStore(String signingKeyStore)
	{
		this.signingKeyStore = signingKeyStore;
	}

	public String getSigningKeyStorePassword()
	{
		return signingKeyStorePassword;
	}

	public void setSigningKeyStorePassword(String signingKeyStorePassword)
	{
		this.signingKeyStorePassword = signingKeyStorePassword;
	}

	public String getSigningKeyType()
	{
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType)
	{
		this.signingKeyType = signingKeyType;
	}

	public String getConfigStatus()
	{
		return configStatus;
	}

	public void setConfigStatus(String configStatus)
	{
		this.configStatus = configStatus;
	}

	public String getOnlyWriteXML()
	{
		return onlyWriteXML;
	}

	public void setOnlyWriteXML(String onlyWriteXML)
	{
		this.onlyWriteXML = onlyWriteXML;
	}

	public String getCaSubject()
	{
		return caSubject;
	}

	public void setCaSubject(String caSubject)
	{
		this.caSubject = caSubject;
	}

	public String getCaType()
	{
		return caType;
	}

	public void setCaType(String caType)
	{
		this.caType = caType;
	}

	public String getCaSubjectdis()
	{
		return caSubjectdis;
	}

	public void setCaSubjectdis(String caSubjectdis)
	{
		this.caSubjectdis = caSubjectdis;
	}

	public String getCaCertChainPathContentType()
	{
		return caCertChainPathContentType;
	}

	public void setCaCertChainPathContentType(String caCertChainPathContentType)
	{
		this.caCertChainPathContentType = caCertChainPathContentType;
	}

	public String getCaCertChainPathFileName()
	{
		return caCertChainPathFileName;
	}

	public void setCaCertChainPathFileName(String caCertChainPathFileName)
	{
		this.caCertChainPathFileName = caCertChainPathFileName;
	}

	public boolean isLengthIsCritical()
	{
		return LengthIsCritical;
	}

	public void setLengthIsCritical(boolean lengthIsCritical)
	{
		LengthIsCritical = lengthIsCritical;
	}

	public boolean isLengIsExist()
	{
		return LengIsExist;
	}

	public void setLengIsExist(boolean lengIsExist)
	{
		LengIsExist = lengIsExist;
	}

	public String getCertificatePolicies()
	{
		return certificatePolicies;
	}

	public void setCertificatePolicies(String certificatePolicies)
	{
		this.certificatePolicies = certificatePolicies;
	}

	public File getCaCertChainPath()
	{
		return caCertChainPath;
	}

	public void setCaCertChainPath(File caCertChainPath)
	{
		this.caCertChainPath = caCertChainPath;
	}

	public String getBaseDN()
	{
		return baseDN;
	}

	public void setBaseDN(String baseDN)
	{
		this.baseDN = baseDN;
	}

	public int getSigningECCKeySize()
	{
		return signingECCKeySize;
	}

	public void setSigningECCKeySize(int signingECCKeySize)
	{
		this.signingECCKeySize = signingECCKeySize;
	}

	public String getRootSubject()
	{
		return rootSubject;
	}

	public void setRootSubject(String rootSubject)
	{
		this.rootSubject = rootSubject;
	}

	private Map<String, String>	list								= new HashMap<String, String>();

	public Map<String, String> getList()
	{
		return list;
	}

	public void setList(Map<String, String> list)
	{
		this.list = list;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * 功能：给证书串排列顺序（从终端实体到子CA再到根，根证书排在最后） 适用范围： execute方法调用
	 * 
	 * @param Certs
	 * @return 排好顺序的证书串
	 */
	private X509Cert[] orderCert(X509Cert[] Certs) throws PKIException
	{
		// Builds the chain leaf-first by walking down from the self-signed certificate. Example:
		// input {sub, leaf, root}, where root issued sub and sub issued leaf. DN becomes root's
		// subject, pass 0 puts root in slot 2, pass 1 finds sub (issuer root, subject not root)
		// for slot 1, and pass 2 finds leaf for slot 0, giving [leaf, sub, root]. An empty input
		// returns an empty array.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert[] Certs=" + Certs);
		X509Cert[] newCerts = new X509Cert[Certs.length];
		// If no certificate is self-signed, DN stays null. equalsIgnoreCase(null) is false, so no
		// slot is filled and the final check throws.
		String DN = null;
		/* 找自签名证书 */
		for (int i = 0; i < newCerts.length; i++)
		{
			if (Certs[i].getSubject().equalsIgnoreCase(Certs[i].getIssuer()))
			{
				DN = Certs[i].getSubject();
				break;
			}
		}
		/* 不断找子节点并倒序排列这个证书串 */
		for (int i = 0; i < newCerts.length; i++)
		{
			// The first match in input order wins. If two certificates share an issuer, only one
			// is placed and a slot stays empty.
			for (int j = 0; j < newCerts.length; j++)
			{
				/* 第一次先找自签名证书 */
				if (i == 0)
				{
					if (Certs[j].getIssuer().equalsIgnoreCase(DN)
							&& Certs[j].getSubject().equalsIgnoreCase(DN))
					{
						// Slots fill from the end: for length 3, passes 0, 1 and 2 write to slots
						// 2, 1 and 0.
						newCerts[newCerts.length - i - 1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				}
				/* 之后找由上一张证书签发的证书 */
				else
				{
					if (Certs[j].getIssuer().equalsIgnoreCase(DN)
							&& !Certs[j].getSubject().equalsIgnoreCase(DN))
					{
						newCerts[newCerts.length - i - 1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				}
			}
		}
		// A null slot means some certificate did not link into the single chain, for example a
		// second self-signed certificate or one issued by an outside CA. The whole import then
		// fails, and execute reports it as an unrecognized file.
		for (int i = 0; i < newCerts.length; i++)
		{
			if (newCerts[i] == null)
			{
				throw new PKIException("certificate chain is incomplete");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM" + ":X509Cert[]="
				+ newCerts);
		return newCerts;
	}

	/**
	 * 功能：Action类入口，判断各种状态进入相应页面（已初始化的情况进入提示页面，license不存在或无法读取的情况提示错误） 适用范围：
	 * 配置扩展CA/签名密钥库操作时从其它页面跳转到配置签名密钥操作
	 * 
	 * @return 结果视图名
	 */
	public String input()
	{
		// The branch is chosen from actionType, configStatus and the two inherited flags
		// getInitStatus() and isExtInitStatus(); every path other than the first three falls
		// through to the first-time setup path.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		/*
		 * 判断扩展CA初始化状态和签名证书生成状态，公用actionType configstatus
		 * 都为null：首次进入密钥库配置时走此分支，此时需要来config.xml找密钥库的信息，以便显示 actionType为init时： 情况2：重新进入扩展CA部分之前
		 * 情况4：初始化完毕之后，重新进入扩展CA部分 actionType为init&configstatus为init: 情况6：签名证书发布并安装根证书之前
		 */
		if (actionType != null && actionType.equals("init")
				&& !getInitStatus() && configStatus == null)
		{ // 情况2：重新进入扩展CA部分之前
			// Case 2: actionType is "init", configStatus is absent and getInitStatus() is false.
			// The extension CA init flag is cleared and written to the config file before
			// noinited1 is shown.
			curPath = getText("lab.configManage") + ">>"
					+ getText("lab.extcaInit");
			/*
			 * 设置扩展CA初始化状态标志位
			 */
			ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
			// The flag must be cleared before saveConfig() so that the written file holds false.
			cAConfigBean.setExtCAinit(false);
			try
			{
				/*
				 * 将上述状态记录config.xml文件中，这样进入页面时能直接判断跳转页面
				 */
				ExtConfigFileMgr.saveConfig();
			}
			catch (Exception e)
			{
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
						+ ":String=" + "noinited1");
				// On a failed save the page is still noinited1, but status stays unset and the
				// error messages are shown.
				return "noinited1";
			}
			setStatus("inited");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
					+ ":String=noinited1");
			return "noinited1";
		}
		else if (actionType != null && actionType.equals("init")
				&& isExtInitStatus() && configStatus == null)
		{ // 情况4：初始化完毕之后，重新进入扩展CA部分
			// Case 4: the extension CA is already initialized, so only the path and status are set
			// and noinited2 is shown; nothing is written.
			curPath = getText("lab.configManage") + ">>"
					+ getText("lab.extcaInit");
			setStatus("inited");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
					+ ":String=noinited2");
			return "noinited2";
		}
		else if (actionType != null && actionType.equals("init")
				&& (!isExtInitStatus() || !getInitStatus()) && configStatus != null
				&& configStatus.equalsIgnoreCase("init"))
		{ // 情况6：签名证书发布并安装根证书之前
			// Case 6 applies when either flag is still false and configStatus equals "init"
			// ignoring case, unlike the exact equals checks used further down.
			curPath = getText("lab.configManage") + ">>"
					+ getText("lab.caSigleCertConfig");
			setStatus("inited");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
					+ ":String=noinited");
			return "noinited";
		}
		else
		{ // 情况1：第一次配置该密钥库的时候进入这里来初始化扩展CA
			// 首先获取License中的证书主题
			File file = new File("./license.lce");
			if (!file.exists())
			{
				String[] errMsg = new String[2];
				errMsg[0] = "80009996"; // 尚未导入license
				errMsg[1] = getText("errAction.6");

				addActionError(getText("errMsgFormat", errMsg));
				// In each license error, configStatus "init" sends the user to the management page
				// inputmanage; anything else returns to the init page input.
				if (configStatus != null && configStatus.equals("init"))
				{
					curPath = getText("lab.configManage") + ">>"
							+ getText("lab.caSigleCertConfig");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=inputmanage");
					return "inputmanage";
				}
				curPath = getText("lab.caInit") + ">>"
						+ getText("lab.extcaInit");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
						+ ":String=" + "input");
				return "input";
			}

			IDAFormula licenseAPI = null;
			try
			{
				// Reached only when the file exists; an unreadable or invalid license is reported
				// as a LicenseException below.
				licenseAPI = IDAFormula.getInstance("./license.lce"); // 读取LICENSE
			}
			catch (LicenseException e)
			{
				log.error("", e);
				String[] errMsg = new String[2];
				errMsg[0] = "80009995"; // 导入license文件失败
				errMsg[1] = getText("errAction.5");

				addActionError(getText("errMsgFormat", errMsg));
				if (configStatus != null && configStatus.equals("init"))
				{
					curPath = getText("lab.configManage") + ">>"
							+ getText("lab.caSigleCertConfig");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=inputmanage");
					return "inputmanage";
				}
				curPath = getText("lab.caInit") + ">>"
						+ getText("lab.extcaInit");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
						+ ":String=" + "input");
				return "input";
			}

			/* 获取扩展CA主题,对故意输入了空格的license进行处理 */
			try
			{
				// Any exception here, such as a missing custom value, always returns input, even
				// in the management flow that the two checks above send to inputmanage.
				rootSubject = licenseAPI.getCustomValue("扩展CA主题");

				rootSubject = X509NameParser.dealSTofLicense(rootSubject); // 对故意输入了空格的license进行处理
			}
			catch (Exception e)
			{
				log.error("", e);
				addActionError(getText("extSubjectNull")); // 尚未读取到扩展CA系统证书主题，请重新获取LICENSE
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
						+ ":String=" + "input");
				return "input";
			}

			// 首次进入密钥库配置时走此分支，此时需要来config.xml找密钥库的信息，以便显示
			showConfigInfo();
			// showConfigInfo has already copied the license subject into caSubject. In the
			// management flow it is then replaced with the subject saved in the extension key
			// store config.
			if (configStatus != null && configStatus.equals("init"))
			{
				curPath = getText("lab.configManage") + ">>"
						+ getText("lab.caSigleCertConfig");
				rootSubject = ExtCAKeyStoreConfigBean.getInstance("EXT")
						.getExtCaSubject();
				setCaSubject(rootSubject);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
						+ ":String=inputmanage");
				return "inputmanage";
			}
			curPath = getText("lab.caInit") + ">>" + getText("lab.extcaInit");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM" + ":String="
					+ "input");
			return "input";
		}
	}

	/**
	 * 功能：Action类执行入口
	 * 
	 * @return 结果视图名
	 */
	public String execute()
	{
		// Runs validation, saves the config, installs or generates the signing certificate, then
		// sets the init flag. Every failure adds an action error and returns a view name instead
		// of throwing.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.configManage") + ">>"
				+ getText("lab.extcaInit");
		// The platform CA's key store config; its key type and subject must differ from the
		// extension CA's.
		CAKeyStoreConfigBean config = CAKeyStoreConfigBean.getInstance();

		// caType defaults to "rootCA" when the request does not set it. A child CA skips these
		// checks because its certificate comes from the uploaded chain.
		if (!caType.equals("childCA"))
		{
			/* 使用硬件设备时密钥索引必须为正整数 */
			if (caSigningDevice.equalsIgnoreCase("JSJY05B_LIB")
					&& caSigningKeyID < 1)
			{
				addFieldError(caSigningKeyID + "", getText("errAction.caSigningKeyID"));
			}

			// Accepted range is 365 to 10950 days inclusive: 10950 (30 × 365) passes and 364
			// fails.
			if (signingCertValidity > 10950 || signingCertValidity < 365)// 签名证书有效期最高为30年，且不能短于一年
			{
				addActionError(getText("signingCertValidityInt"));
			}

			// 密钥类型不能和平台CA相同
			if(getSigningKeyType().equalsIgnoreCase(config.getSigningKeyType()))
			{
				addActionError(getText("keyTypeCanNotEqualThePriCakeyType"));
			}
			// 判断是否和平台CA重名
			if(getCaSubject().equalsIgnoreCase(config.getSigningSubject()))
			{
				addActionError(getText("subjectCanNotEqualThePriCaSubject"));
			}

			// All checks run before this test, so every error is shown together, and the config
			// beans are still untouched when input is returned.
			if (hasErrors())
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
						+ ":String=" + "input");
				return "input";
			}
		}
		/* 保存配置信息到config.xml */
		saveConfigInforoot();
		// saveConfigInforoot has already changed the shared beans in memory. If the file write
		// fails, the beans keep the new values even though the page returns input.
		try
		{
			ExtConfigFileMgr.saveConfig();
		}
		catch (IDAException e1)
		{
			log.error("", e1);
			ConsoleErrBean consoleErrBean = dealException(e1);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
					+ ":String=" + "input");
			return "input";
		}
		// Any non-null onlyWriteXML, even an empty one, skips both certificate paths and goes
		// straight to setting the init flag.
		if (getOnlyWriteXML() == null)
		{
			// 点击“保存并生成签名证书”
			if (caType.equals("childCA"))
			{
				/* 子节点安装证书，不需要生成密钥对，导入证书的方式安装，故此处过程与根证书此步操作不同 */
				X509Cert keyCert = null;
				// Child CA path: no key pair is generated here. The leaf of the uploaded chain is
				// installed as the key certificate and the rest become trust certificates.
				X509Cert[] certs = null;
				X509Cert[] trustCerts = null;
				P7B p7b = null;
				/*
				 * 因为前台可能会上传cer或者p7b文件，所以不专门去约束导入哪种类型文件
				 */
				if (caCertChainPath == null || !caCertChainPath.exists())
				{
					String[] errMsg = new String[2];
					errMsg[0] = "80009994"; // 系统找不到导入的证书串文件
					errMsg[1] = getText("errAction.4");

					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}

				try
				{
					// The whole file is read into memory and parsed with P7B. After ordering,
					// certs[0] is the leaf, i.e. the certificate issued to this CA.
					FileInputStream fin = new FileInputStream(caCertChainPath);
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					p7b = new P7B();
					certs = p7b.parseP7b(data);
					certs = orderCert(certs); // 此处是给证书串字段排列好顺序
					keyCert = certs[0];
					// For [leaf, sub, root] the trust list is [sub, root]. A chain of one
					// certificate uses that same certificate as both key certificate and sole
					// trust certificate.
					if (certs.length != 1)
					{
						trustCerts = new X509Cert[certs.length - 1];
						for (int i = 0; i < trustCerts.length; i++)
						{
							trustCerts[i] = certs[i + 1];
						}
					}
					else
					{
						trustCerts = new X509Cert[1];
						trustCerts[0] = certs[0];
					}
				}
				catch (IOException e1)
				{
					log.error("", e1);
					String[] errMsg = new String[2];
					errMsg[0] = "80009993"; // 无法读取导入的证书串文件
					errMsg[1] = getText("errAction.3");

					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}
				catch (PKIException e2)
				{
					// This also covers the "certificate chain is incomplete" exception from
					// orderCert.
					log.error("", e2);
					String[] errMsg = new String[2];
					errMsg[0] = "80009992"; // 无法识别导入的证书串文件
					errMsg[1] = getText("errAction.2");

					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}

				// Device, key ID, key store and password come from the stored bean, not the form.
				// Before init, saveConfigInforoot writes these only for a root CA, so a child CA
				// relies on values saved earlier.
				ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean
						.getInstance("EXT");
				// "JSJY05B_LIB" also passes the key ID as a string, "JSOFT_LIB" does not, and any
				// other device installs no key certificate but still goes on to the trust
				// certificates.
				if ("JSJY05B_LIB".equals(ksBean.getExtCaSigningDevice()))
				{
					try
					{
						ExtCommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(ksBean.getExtCaSigningKeyID()),
								ksBean.getExtSigningKeyStore(),
								ksBean.getExtSigningKeyStorePassword(), keyCert);
					}
					catch (Exception e)
					{
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
						errList = getErr(consoleErrBean.getError());
						/* 如果出错，页面显示的密钥算法还是要显示为之前配置好的 */
						signingKeyType = ksBean.getExtSigningKeyType();

						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
								+ ":String=" + "input");
						return "input";
					}
				}
				else if ("JSOFT_LIB".equals(ksBean.getExtCaSigningDevice()))
				{
					try
					{
						ExtCommonCertMgr.setKeyCertWithSoftLibOfRoot(ksBean.getExtSigningKeyStore(),
								ksBean.getExtSigningKeyStorePassword(), keyCert);
					}
					catch (Exception e)
					{
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
						errList = getErr(consoleErrBean.getError());
						/* 如果出错，页面显示的密钥算法还是要显示为之前配置好的 */
						signingKeyType = ksBean.getExtSigningKeyType();

						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
								+ ":String=" + "input");
						return "input";
					}
				}
				try
				{
					// Trust certificates go into the same key store file and password as the key
					// certificate.
					ExtCommonCertMgr.setTrustCerts(ksBean.getExtSigningKeyStore(),
							ksBean.getExtSigningKeyStorePassword(),
							trustCerts);
				}
				catch (Exception e)
				{
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					/* 如果出错，页面显示的密钥算法还是要显示为之前配置好的 */
					signingKeyType = ksBean.getExtSigningKeyType();

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}


				// The key store is reloaded for "EXT" before the leaf is recorded in the root
				// certificate table. Earlier key store writes are not undone if either step fails.
				ExtRootCertConfig rootCertConfig = ExtRootCertConfig
						.getInstance("EXT");

				try
				{
					rootCertConfig.readSigningCertKeyStore("EXT");
					/* 将刚导入的根证书写入数据库 */
					saveMutiRootCert(keyCert);
				}
				catch (Exception e)
				{
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					/* 如果出错，页面显示的密钥算法还是要显示为之前配置好的 */
					signingKeyType = ksBean.getExtSigningKeyType();

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}
				// Printed to standard output in addition to the logger.
				System.out.println("load root cert [OK]");
			}
			else
			{
				/* 重新生成证书：发布并安装根证书的时候，重新生成签名证书 */
				File file;
				/*
				 * 把之前的签名密钥库备份下来
				 */
				try
				{
					// The backup path drops the last four characters and appends "_", a 17-digit
					// yyyyMMddHHmmssSSS timestamp and ".jks", e.g. "ext.jks" becomes
					// "ext_<timestamp>.jks". A path shorter than four characters makes substring
					// throw, and that is reported as the error below, as is any failure of the
					// inherited copy().
					file = new File(signingKeyStore);
					if (file.exists())
					{
						java.util.Date date = new java.util.Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmssSSS");
						String dateStr = dateFormat.format(date);
						String newFilePath = signingKeyStore.substring(0,
								signingKeyStore.length() - 4)
								+ "_" + dateStr + ".jks";
						File newFile = new File(newFilePath);
						copy(file, newFile);
					}
				}
				catch (Exception e)
				{
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009991"; // 系统找不到签名密钥库
					errMsg[1] = getText("errAction.1");

					addActionError(getText("errMsgFormat", errMsg));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}

				try
				{
					file = null;
					InitServer initServer = null;
					// Generation uses the subject entered on the form. IDAException failures show
					// their own error detail; any other exception gets the generic message.
					initServer = new InitServer("root", getCaSubject());
					initServer.initRootCert();
				}
				catch (Exception e)
				{
					log.error("", e);
					if (e instanceof IDAException)
					{
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat",
								consoleErrBean.getErrStr2()));
						errList = getErr(consoleErrBean.getError());
					}
					else
					{
						String[] errMsg = new String[2];
						errMsg[0] = "80009990"; // 系统发生异常
						errMsg[1] = getText("errAction.0");

						addActionError(getText("errMsgFormat", errMsg));
					}
					/* 如果出错，页面显示的密钥算法还是要显示为之前配置好的 */
					signingKeyType = signingKeyType;

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
							+ ":String=" + "input");
					return "input";
				}
			}

		}

		// Reached after a successful import or generation, or directly when onlyWriteXML is set.
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");

		/* 保存cAConfigBean的信息 */
		cAConfigBean.setExtCAinit(true);

		try
		{
			ExtConfigFileMgr.saveConfig();
		}
		catch (Exception e)
		{
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			// A failure here returns noinited, not input, because the certificate work has already
			// finished.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
					+ ":String=" + "noinited");
			return "noinited";
		}

		/* 保存操作日志 */
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		// The log entry records the admin name from the session, the request type
		// EXTSYSINITIALIZED and the client address.
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("EXTSYSINITIALIZED");
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());

		// The management flow returns inputmanage with result "success"; the init flow returns the
		// success view.
		if (configStatus != null && configStatus.equals("init"))
		{
			result = "success";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM"
					+ ":String=" + "inputmanage");
			return "inputmanage";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM" + ":String="
				+ "success");
		return "success";
	}

	/* 获取密钥对信息插入多根证书表中相应字段 */
	void saveMutiRootCert(X509Cert x509Cert) throws IDAException
	{
		// Builds one RootCert row from the stored EXT key store settings, the expiry of the given
		// certificate and the form's caSubject, then inserts it through the rootCertManager bean.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert x509Cert=" + x509Cert);
		// 获取已保存的扩展CA密钥库配置
		ApplicationContext context = CAApplicationContext.getInstance();
		ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");

		/* 通过 ApplicationContext 的getBean方法来获取 IRootCertManager对象 */
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");

		/* 产生RootCert 对象准备往多根证书信息表中插入数据 */
		RootCert rootCertInfo = new RootCert();
		/* 设备类型 */
		String deviceName = ksBean.getExtCaSigningDevice();
		rootCertInfo.setDeviceType(deviceName);

		/* 若当前使用的设备为软件的话，则不设置密钥ID */

		if (!deviceName.equalsIgnoreCase("JSOFT_LIB"))
		{
			// The key ID is stored for every device other than JSOFT_LIB (compared ignoring case);
			// a soft device leaves it unset.
			int tmp = ksBean.getExtCaSigningKeyID();
			String keyId = Integer.toString(tmp);
			rootCertInfo.setKeyId(keyId);
		}

		/* 密钥库路径存入扩展CA密钥库文件名 */
		String fileName = ksBean.getExtSigningKeyStore();

		rootCertInfo.setKeystorePath(fileName);

		/* 密钥库口令 */
		rootCertInfo.setKeystorePassword(ksBean.getExtSigningKeyStorePassword());

		/* 由证书中提取出失效时间 */
		Date notAfter = x509Cert.getNotAfter();
		// The expiry is formatted in the JVM default time zone as a 17-digit yyyyMMddHHmmssSSS
		// string and parsed as a long, so later expiries give larger numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str = sdf.format(notAfter);
		long notAfterLong = Long.parseLong(str);
		rootCertInfo.setNotafter(notAfterLong);

		/* 设置证书主题 */
		rootCertInfo.setSubject(caSubject);

		/* 密钥类型 */
		rootCertInfo.setKeyAlg(ksBean.getExtSigningKeyType());

		/* 设置证书状态为使用中 */
		rootCertInfo.setCertStatus("USING");

		/* 节点CA的标记 */
		rootCertInfo.setCaType("EXT");

		// refresh() is called before the current CA id is read. The new row takes that id plus
		// one, e.g. 3 gives 4.
		rootCertManager.refresh();

		/* 新的caid为当前caid加1 */
		int currentCaId = rootCertManager.getCurrentCaId();

		rootCertInfo.setCaid(currentCaId+1);

		rootCertManager.addRootCert(rootCertInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " TOTALTIME:" + endTime + " ");
	}

	private void showConfigInfo()
	{
		// Fills the form fields from the stored EXT beans for display; input() calls it only after
		// rootSubject has been read, because the subject fields are copied from it.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		// Validity source: if the extension CA is not initialized, or is an initialized root CA,
		// it comes from the key store config. For an initialized child CA it is the validity of
		// the system certificate from SystemAdminMgr.getExtRootCert(); if that fails, an error is
		// added and the other fields are still filled.
		ExtCAConfigBean caConfigBean = ExtCAConfigBean.getInstance("EXT");
		// 判断扩展CA是否已初始化
		if (caConfigBean.isExtCAinit() == true)
		{
			// 如果当前配置的是根CA,则证书有效期从扩展CA密钥库配置中取出展示
			if (caConfigBean.getExtCaType().equals("rootCA"))
			{
				setSigningCertValidity(caKeyStoreConfigBean.getExtSigningCertValidity());
				// 如果当前配置的是子CA,则将上层的根CA系统证书的有效期取出
			}
			else
			{
				new SystemAdminMgr();
				SystemCert systemCert;
				try
				{
					systemCert = SystemAdminMgr.getExtRootCert();
					setSigningCertValidity(systemCert.getValidity());
				}
				catch (IDAException e)
				{
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990"; // 系统发生异常
					errMsg[1] = getText("errAction.getcarootfailed");
					addActionError(getText("errMsgFormat", errMsg));
				}
			}
		}
		else
		{ // 如果扩展CA尚未初始化,则直接取扩展CA密钥库配置中的有效期
			setSigningCertValidity(caKeyStoreConfigBean.getExtSigningCertValidity());
		}

		/* 获取原来配置的值用于页面显示 */
		setCaSigningDevice(caKeyStoreConfigBean.getExtCaSigningDevice());
		setCaSigningKeyID(caKeyStoreConfigBean.getExtCaSigningKeyID());
		setSigningKeyStore(caKeyStoreConfigBean.getExtSigningKeyStore());
		setSigningKeyStorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
		/*
		 * 设置扩展CA的算法为平台CA的相反
		 */
		CAKeyStoreConfigBean KeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		// The key type ignores the stored extension value: a platform CA using RSA gives SM2, and
		// any other platform type gives RSA. This matches the check in execute that rejects equal
		// types.
		if (KeyStoreConfigBean.getSigningKeyType().equalsIgnoreCase("RSA"))
		{
			setSigningKeyType("SM2");
		}
		else
		{
			setSigningKeyType("RSA");
		}
		// The one stored size goes into the RSA field or the ECC field, depending on the key type
		// just chosen.
		if ("RSA".equals(getSigningKeyType()))
		{
			setSigningKeySize(caKeyStoreConfigBean.getExtSigningKeySize());
		}
		else
		{
			setSigningECCKeySize(caKeyStoreConfigBean.getExtSigningKeySize());
		}
		setAuthorityInfoAccess(caConfigBean.getAuthorityInfoAccess());

		setAuthorityKeyIdentifier_IsExist(caConfigBean.isAuthorityKeyIdentifier_IsExist());
		setAuthorityKeyIdentifier_IsCritical(caConfigBean.isAuthorityKeyIdentifier_IsCritical());

		setSubjectKeyIdentifier_IsExist(caConfigBean.isSubjectKeyIdentifier_IsExist());
		setSubjectKeyIdentifier_IsCritical(caConfigBean.isSubjectKeyIdentifier_IsCritical());

		setKeyUsage_IsExist(caConfigBean.isKeyUsage_IsExist());
		setKeyUsage_IsCritical(caConfigBean.isKeyUsage_IsCritical());
		setKeyUsage_CRL_SIGN(caConfigBean.isKeyUsage_CRL_SIGN());
		setKeyUsage_DATA_ENCIPHERMENT(caConfigBean.isKeyUsage_DATA_ENCIPHERMENT());
		setKeyUsage_DIGITAL_SIGNATURE(caConfigBean.isKeyUsage_DIGITAL_SIGNATURE());
		setKeyUsage_KEY_AGREEMENT(caConfigBean.isKeyUsage_KEY_AGREEMENT());
		setKeyUsage_KEY_CERT_SIGN(caConfigBean.isKeyUsage_KEY_CERT_SIGN());
		setKeyUsage_KEY_ENCIPHERMENT(caConfigBean.isKeyUsage_KEY_ENCIPHERMENT());
		setKeyUsage_NON_REPUDIATION(caConfigBean.isKeyUsage_NON_REPUDIATION());

		setCDP_IsExist(caConfigBean.isCdp_IsExist());
		setCDP_IsCritical(caConfigBean.isCdp_IsCritical());

		setBasicConstraints_IsExist(caConfigBean.isBasicConstraints_IsExist());
		setBasicConstraints_IsCritical(caConfigBean.isBasicConstraints_IsCritical());

		setCertificatePolicy_IsExist(caConfigBean.isCertificatePolicy_IsExist());
		setCertificatePolicy_IsCritical(caConfigBean.isCertificatePolicy_IsCritical());

		setBasicConstraints_PathLength(caConfigBean.getBasicConstraints_PathLength());
		setLengthIsCritical(caConfigBean.isBasicConstraintsPathLength_IsCritical());
		setCertificatePolicies(caConfigBean.getCertificatePolicies());
		setCaType(caConfigBean.getExtCaType());

		// LengIsExist only ever becomes true here; with an empty stored path length it keeps its
		// previous value.
		if (!caConfigBean.getBasicConstraints_PathLength().equals(""))
		{
			setLengIsExist(true);
		}

		setCaSubjectdis(rootSubject);
		setCaSubject(rootSubject);

		/* 当前扩展CA签名算法 */
		setCaSigningAlg(caKeyStoreConfigBean.getExtCaSigningAlg());

		setBaseDN("," + caConfigBean.getBaseDN());
		/* 这时候的操作肯定是保存了，所以设置成保存状态 */
		setActionType(ACTION_TYPE_SAVE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " TOTALTIME:" + endTime + " ");
	}

	/**
	 * 功能：将页面提交的密钥库和证书扩展配置保存到扩展CA配置对象中 适用范围：execute方法调用
	 */
	private void saveConfigInforoot()
	{
		// Copies the form into the shared EXT beans in memory only; execute writes them to the
		// file afterwards with ExtConfigFileMgr.saveConfig().
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		ExtCAConfigBean caConfigBean = ExtCAConfigBean.getInstance("EXT");
		// After extension init, only the key store password is updated and every other setting
		// stays frozen.
		if (isExtInitStatus() == true) // 如果是初始化完毕后进入，只需要保存签名密钥库密码，将之更新.其余信息一律不允许修改
		{
			caKeyStoreConfigBean.setExtSigningKeyStorePassword(getSigningKeyStorePassword());
		}
		else
		{
			if (getCaType().equals("rootCA"))// 如果是根CA，才需要保存签名设备、密钥类型、证书主题以及签名证书有效期
			{
				caKeyStoreConfigBean.setExtCaSigningDevice(getCaSigningDevice());
				caKeyStoreConfigBean.setExtSigningKeyType(getSigningKeyType());
				caKeyStoreConfigBean.setExtCaSigningAlg(getCaSigningAlg());
				if ("RSA".equals(getSigningKeyType()))
				{
					caKeyStoreConfigBean.setExtSigningKeySize(getSigningKeySize());
				}
				else
				{
					// Non-RSA types always store 256, whatever was entered in signingECCKeySize.
					caKeyStoreConfigBean.setExtSigningKeySize(256);
				}

				caKeyStoreConfigBean.setExtCaSigningKeyID(getCaSigningKeyID());
				caKeyStoreConfigBean.setExtSigningCertValidity(getSigningCertValidity());
				caKeyStoreConfigBean.setExtSigningKeyStore(getSigningKeyStore());
				caKeyStoreConfigBean.setExtSigningKeyStorePassword(getSigningKeyStorePassword());
				/*
				 * 设置证书主题是放在保存密钥库信息这一步 但是它的输入框是放在界面一的
				 */
				caKeyStoreConfigBean.setExtCaSubject(getCaSubject());
			}
			// Extension settings, CA type, policies and AIA are saved for both root and child CAs
			// before init.
			caConfigBean.setAuthorityKeyIdentifier_IsCritical(isAuthorityKeyIdentifier_IsCritical());
			caConfigBean.setAuthorityKeyIdentifier_IsExist(isAuthorityKeyIdentifier_IsExist());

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
			caConfigBean.setExtCaType(getCaType());
			caConfigBean.setCertificatePolicies(getCertificatePolicies());
			caConfigBean.setAuthorityInfoAccess(getAuthorityInfoAccess());

			// Without basic constraints, the path length is blanked but its stored criticality
			// flag is left as it was.
			if (isBasicConstraints_IsExist())
			{
				caConfigBean.setBasicConstraints_PathLength(getBasicConstraints_PathLength());
				caConfigBean.setBasicConstraintsPathLength_IsCritical(isLengthIsCritical());
			}
			else
			{
				caConfigBean.setBasicConstraints_PathLength("");
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " TOTALTIME:" + endTime + " ");

	}
}

/*
 * Struts action that runs the communication-certificate step of KM initialization, from showing
 * the form to producing a PKCS#10 request. createInput copies the current settings from the
 * KeyStoreConfigBean singleton into the form fields and checks whether ./keystore/km_temp.req
 * exists. execute either streams a submitted P10 back as a download when actionType1 is "save", or
 * validates the DN and hard key id and backs up any existing keystore. In that case it then
 * generates the request through CommonCertMgr, calls ConfigFileMgr.saveConfig, updates
 * internalConfig.properties and writes the request to the same temp file that createInput checks.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成通讯证书P10请求并保存通讯证书配置的动作类
 */

public class CreateCommCert extends ConsoleBaseAction {

	//操作日志记录
	private static final Logger log = LoggerFactory
			.getLogger(CreateCommCert.class);

	private static final long serialVersionUID = 8225385950740353433L;

	private String actionType1; // save:下载P10 ,其他:生成P10请求

	private String reinit;

	private String commKeyDevice; // 通信密钥设备

	private String commKeyDevice_RSA; // 通信密钥设备

	/**
	 * Used only when the device is JSJY05B_LIB; createInput replaces this default with the stored
	 * CommKeyID.
	 */
	private String hardKeyId = "1"; // 硬件密钥ID，默认值为1

	private String keyStorePath; // 通信密钥存放路径

	private String keyStorePassword; // 密钥口令

	private String keyAlg; // 密钥类型

	private String keyRSASize; // RSA密钥大小

	private String keyECCSize; // ECC密钥大小

	private String keySM2Size; // SM2密钥大小

	private String keySize; // 密钥大小

	private String commDN; // 通讯密钥证书DN

	private String p10; // p10

	/**
	 * Both createInput and execute set this to "true" before any early return, so every rendered
	 * page sees "true".
	 */
	private String flag="false"; // 页面显示控制标记

	/**
	 * Becomes "true" in createInput only when a previously generated request file is found on
	 * disk.
	 */
	private String isGen = "false";

	public String getIsGen() {
		return isGen;
	}

	public void setIsGen(String isGen) {
		this.isGen = isGen;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * 生成P10并设置通讯证书第一步
	 */
	public String createInput() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 当前位置
		curPath = getText("lab.systeminit") + ">>" + getText("lab.kminit")
				+ ">>" + getText("lab.createcommcert");
		
		// 显示kmconfig中的通讯配置信息
		showConfigInfo();
		// The algorithm is forced back to RSA after showConfigInfo loaded the stored type, so the
		// form defaults to RSA. The stored key size still lands in whichever size field matches
		// the stored type.
		flag="true";
		keyAlg = "RSA"; // 设置 默认算法
		
		// Relative path, resolved against the process working directory; execute writes this same
		// file after a successful generation.
		File file1 = new File("./keystore/km_temp.req");
		if(file1.exists()){
			isGen = "true";
		}
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return INPUT;
	}

	/**
	 * 生成P10并设置通讯证书第二步
	 */
	public String execute() {
		
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		flag="true";
		/**
		 * 文件下载提交
		 */
		if ("save".equals(actionType1)) {

			/**
			 * 下载p10请求
			 */
			if (p10 != null && !"".equals(p10)) {
				
				// Encoded with the platform default charset, and content-length is taken from this
				// same array, so the header always matches the body length.
				byte[] p10date = p10.getBytes();
				HttpServletResponse response = ServletActionContext.getResponse();

				response.addHeader("content-type", "application/x-x509-ca-cer;");
				response.addHeader("Content-Disposition",
						"attachment; filename=commCert.req");
				response.addHeader("content-length", Integer
						.toString(p10date.length));

				try {
					response.getOutputStream().write(p10date);
				} catch (IOException e) {

					log.error("", e);
					addActionError(getText(e.getMessage()));
					long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
					return INPUT;
				}

			}
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
			// Returning null tells Struts not to render a result, because the response body was
			// written directly. An empty or null p10 also ends here, with no body written.
			return null;

		} else {
			/**
			 * 生成P10，写配置文件
			 */

			// 校验 通讯证书DN是否非法
			boolean f =  X509NameParser.validate(commDN);
			// Validation runs on the raw input, before formatting and DNTool conversion rewrite
			// commDN.
			if(!f){
				addFieldError(commDN, getText("a.certsubject-err"));
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			// 格式化 通讯证书DN
			commDN = X509NameParser.getFormatedName(commDN);
			try{
				DNTool dnTool = new DNTool();
				// DNTool conversion may also fail on names that passed validate; any exception is
				// reported with the same subject error message.
				commDN=dnTool.DNConvert(commDN); // 得到描述完整的Name
			}catch(Exception e){
				log.error("", e);
				addFieldError(commDN, getText("a.certsubject-err"));
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			
			// 校验  通讯证书CN长度
			String commName = X509NameParser.getCN(commDN);
			// The limits apply to the converted DN and count bytes in the default charset, not
			// characters. For example, under UTF-8, 43 Chinese characters take 129 bytes and are
			// rejected. An empty or missing CN skips this check.
			if (commName != null && !"".equals(commName)
					&& !(commName.getBytes().length <= 128)) {
				addFieldError(commDN, getText("a.certcntoolang"));
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}

			// Whole-subject limit of 512 bytes, checked after the CN limit.
			if (!(commDN.getBytes().length <= 512)) {
				addFieldError(commDN, getText("a.certsubjecttoolang"));
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			
			// 备份已存在的密钥库文件
			try{
				// A null path makes the File constructor throw a NullPointerException. That
				// exception is caught below and reported as a keystore path error.
				File file=new File(keyStorePath);
				if(file.exists()){
					 Date date=new Date();
					 SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmssSSS");
					 String dateStr=dateFormat.format(date);
					 // The last four characters are dropped whatever they are, then "_" plus a
					 // 17-digit yyyyMMddHHmmssSSS stamp and ".jks" are appended. For example,
					 // comm.jks becomes comm_<17 digits>.jks. A path shorter than four characters
					 // throws StringIndexOutOfBoundsException, which the catch turns into the
					 // keystore path error.
					 String newFilePath=keyStorePath.substring(0, keyStorePath.length()-4)+"_"+dateStr+".jks";
					 File newFile=new File(newFilePath);
					 copy(file, newFile);
				}
				file=null;
			}catch(Exception e){
				log.error("", e);
				String[] errMsg=new String[2];
				errMsg[0]="80009994";
				errMsg[1]=getText("a.keystorepath-err");
				addActionError(errMsg[1]);
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			// 保存通讯证书配置
			KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
					.getInstance();
			// These values go onto the shared singleton before the hard key id check below. A
			// rejected request returns with them already changed in memory, but saveConfig is not
			// reached.
			keyStoreConfigBean.setCommKeyDevice(commKeyDevice);
			keyStoreConfigBean.setCommKeyStore(keyStorePath);
			keyStoreConfigBean.setCommKeyStorePassword(keyStorePassword);
			keyStoreConfigBean.setCommDN(commDN);
			keyStoreConfigBean.setCommKeyType(keyAlg);
			// 判断页面参数是否非法
			if ("JSJY05B_LIB".equals(commKeyDevice))
			{
				// The hardware id must be non-empty, not exactly "0", and parseable as an int.
				// Values like "-1" or "00" pass, while "abc" or "1.5" fail parseInt and are
				// rejected.
				if (hardKeyId == null || "".equals(hardKeyId)) {
					addFieldError(hardKeyId, getText("a.hardKeyId-nonull"));
					long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
					return INPUT;
				} else if ("0".equals(hardKeyId)) {
					addFieldError(hardKeyId, getText("a.hardKeyId-mustint"));
					long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
					return INPUT;
				} else {
					try {
						Integer.parseInt(hardKeyId);
					} catch (Exception e) {
						log.error("", e);
						addFieldError(hardKeyId, getText("a.hardKeyId-mustint"));
						long endTime=System.currentTimeMillis()-beginTime;
						log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
						return INPUT;
					}
				}
			}
			// Any algorithm other than RSA, including SM2, takes its size from keyECCSize;
			// keySM2Size is not read here.
			if ("RSA".equals(keyAlg)) {
				keyStoreConfigBean.setCommKeySize(keyRSASize);
				keySize = keyRSASize;
			} else {
				keyStoreConfigBean.setCommKeySize(keyECCSize);
				keySize = keyECCSize;
			}

			// 生成P10
			if ("JSJY05B_LIB".equals(commKeyDevice)) {
				try {
					p10 = CommonCertMgr.genP10RequestWithHardLib(hardKeyId,
							keyStorePath, keyStorePassword, commDN, keyAlg,
							keySize);
				} catch (Exception e) {
					
					log.error("", e);

					// dealException maps the exception to an error bean. Its second string is
					// formatted into the action error, and its error code fills errList for the
					// page.
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList=getErr(consoleErrBean.getError());

					long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
					return INPUT;
				}
			} else if ("JSOFT_LIB".equals(commKeyDevice)) {
				try {
					p10 = CommonCertMgr.genP10RequestWithSoftLib(
							keyStorePath, keyStorePassword, commDN, keyAlg,
							keySize);
				} catch (Exception e) {
					
					log.error("", e);

					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList=getErr(consoleErrBean.getError());

					long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
					return INPUT;
				}
			}
			// 保存硬件密钥id配置
			keyStoreConfigBean.setCommKeyID(hardKeyId);

			// 保存配置文件
			try {
				// First save persists the keystore settings. If it fails, the init flag below is
				// never changed.
				ConfigFileMgr.saveConfig();
			} catch (Exception e1) {
				log.error("", e1);
				
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList=getErr(consoleErrBean.getError());

				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}

			// 修改KM初始化标记
			KMConfigBean kmConfigBean = KMConfigBean.getInstance();
			kmConfigBean.setKmInit("false");

			// 保存配置文件
			try {
				// Saved again so the cleared init flag also reaches storage. A failure here leaves
				// the keystore settings saved but the flag unsaved.
				ConfigFileMgr.saveConfig();
			} catch (Exception e1) {
				log.error("", e1);
				
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList=getErr(consoleErrBean.getError());

				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			// 写入properties文件
			if ("RSA".equals(keyAlg))
				writePorperties("2"); // 写入“2”
			else
				writePorperties("0");
			// Set only once every save has succeeded; execute treats "save" as the download
			// branch.
			actionType1 = "save";

			/**
			 * 将P10写入临时文件，重新初始化时候使用
			 */
			try {
				// Deleting and recreating the file ensures only the new request remains. The
				// request is written in the default charset, matching what the download branch
				// sends.
				File file = new File("./keystore/km_temp.req");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				out.write(p10.getBytes());
				out.close();
			} catch (Exception e) {
				log.error("", e);
				addActionError("保存P10临时文件失败");
				
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+SUCCESS);
			return SUCCESS;
		}

	}

	/**
	 * 作用：改变InternalConfig.properties中之值
	 * 
	 * @param value
	 */
	private void writePorperties(String value) {
		// Opening the stream truncates internalConfig.properties. The shared InternalConfig
		// properties, with R68 replaced, are then stored in full, so every other key in memory is
		// rewritten too. Failures are only logged, so execute carries on and still reports
		// success.
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String value="+value);
		
		File file = new File("./config/km/internalConfig.properties");
		InternalConfig internalConfig = InternalConfig.getInstance();
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);

			Properties prop = internalConfig.getProps();
			prop.setProperty("R68", value);
			
			System.gc();
			
			prop.store(fileOutputStream, "ok!");

			fileOutputStream.close();
		} catch (Exception e) {
			log.error("", e);

		}
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * 显示kmconfig中的通讯配置信息
	 */
	private void showConfigInfo() {
		// Copies every communication setting from KeyStoreConfigBean into the form fields. The
		// stored key size goes to the size field matching the stored type: RSA to keyRSASize, SM2
		// to keySM2Size, and anything else, including null, to keyECCSize.
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
				.getInstance();
		setCommKeyDevice(keyStoreConfigBean.getCommKeyDevice());
		setHardKeyId(keyStoreConfigBean.getCommKeyID());
		setKeyStorePath(keyStoreConfigBean.getCommKeyStore());
		setKeyStorePassword(keyStoreConfigBean.getCommKeyStorePassword());
		setCommDN(keyStoreConfigBean.getCommDN());
		setKeyAlg(keyStoreConfigBean.getCommKeyType());
		if ("RSA".equals(keyAlg)) {
			setKeyRSASize(keyStoreConfigBean.getCommKeySize());
		} else if("SM2".equals(keyAlg)){
			setKeySM2Size(keyStoreConfigBean.getCommKeySize());
		}else{
			setKeyECCSize(keyStoreConfigBean.getCommKeySize());
		}
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**************************************************** GETTER & SETTER ***************************************************/
	/**
	 * @return 返回 keyAlg.
	 */
	public String getKeyAlg() {
		return keyAlg;
	}

	/**
	 * @param keyAlg
	 *            设置 keyAlg .
	 */
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	/**
	 * execute overwrites any submitted value with keyRSASize or keyECCSize, depending on keyAlg,
	 * before generating the request.
	 */
	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}

	public String getCommDN() {
		return commDN;
	}

	public void setCommDN(String commDN) {
		this.commDN = commDN;
	}

	/**
	 * Only "JSJY05B_LIB" and "JSOFT_LIB" lead execute to generate a request.
	 */
	public String getCommKeyDevice() {
		return commKeyDevice;
	}

	public void setCommKeyDevice(String commKeyDevice) {
		this.commKeyDevice = commKeyDevice;
	}

	public String getCommKeyDevice_RSA() {
		return commKeyDevice_RSA;
	}

	public void setCommKeyDevice_RSA(String commKeyDeviceRSA) {
		commKeyDevice_RSA = commKeyDeviceRSA;
	}

	public String getHardKeyId() {
		return hardKeyId;
	}

	public void setHardKeyId(String hardKeyId) {
		this.hardKeyId = hardKeyId;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	/**
	 * Holds the request text produced by CommonCertMgr. In the download branch it carries the text
	 * the page submits back.
	 */
	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public String getKeyRSASize() {
		return keyRSASize;
	}

	public void setKeyRSASize(String keyRSASize) {
		this.keyRSASize = keyRSASize;
	}

	public String getKeyECCSize() {
		return keyECCSize;
	}

	public void setKeyECCSize(String keyECCSize) {
		this.keyECCSize = keyECCSize;
	}
	
	
	/**
	 * @return the keySM2Size
	 */
	public String getKeySM2Size() {
		return keySM2Size;
	}

	/**
	 * @param keySM2Size the keySM2Size to set
	 */
	public void setKeySM2Size(String keySM2Size) {
		this.keySM2Size = keySM2Size;
	}

	/**
	 * The value "save" selects the download branch of execute; any other value, including null,
	 * runs generation.
	 */
	public String getActionType1() {
		return actionType1;
	}

	public void setActionType1(String actionType1) {
		this.actionType1 = actionType1;
	}

	public String getReinit() {
		return reinit;
	}

	public void setReinit(String reinit) {
		this.reinit = reinit;
	}
}

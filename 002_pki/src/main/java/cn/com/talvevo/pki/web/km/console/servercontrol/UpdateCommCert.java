/*
 * Struts console action that renews the key management server's communication certificate by
 * producing a P10 certificate request. input() checks initialisation, then uses getOldCommInfo to
 * show the current certificate and preselect a soft or hardware key device. execute() validates
 * the submitted DN, hardware key id and key size, and puts the new key settings into the temporary
 * configuration bean. It then copies the communication keystore to a sibling "Temp.jks" file,
 * generates the P10 against that copy, saves the temporary configuration and switches actionType
 * to "save". When execute() is called again with actionType "save", it streams p10 back as a file
 * download.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.config.tempBeans.KeyStoreConfigTempBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更新通信证书
 */
public class UpdateCommCert extends ConsoleBaseAction{
    private static final Logger log = LoggerFactory
            .getLogger(UpdateCommCert.class);
	private static final long serialVersionUID = -5956753532549542372L;
    /**
     * When this is "save", execute() skips validation and generation and only streams p10 to the
     * client; execute() sets it itself after a successful generation.
     */
    private String actionType;
    /**
     * These old* fields are filled by getOldCommInfo from the current communication certificate
     * and are used only for display.
     */
    private String oldCommDN;
    private String oldCommKeyDevice;
    private String oldCommKeyID;
    private String oldStartTime;
    private String oldEndTime;
    /**
     * "JSOFT_LIB" selects the software library and "JSJY05B_LIB" the hardware device; with any
     * other value execute() generates no P10 but still saves the temporary configuration.
     */
    private String commKeyDevice;
    private String commKeyDevice_RSA;
    /**
     * For the hardware device this must parse as an int other than "0", otherwise execute()
     * records a field error.
     */
    private String hardKeyId;
    //密钥算法
    private String keyAlg;
    //rsa密钥长度
    private String keyRSASize;
    //ecc密钥长度
    private String keyECCSize;
    
    private String keySM2Size;
    //密钥长度
    private String keySize;
    private String commDN;
    /**
     * Holds the generated request text after a successful execute(), and the posted request text
     * during the "save" download round.
     */
    private String p10;
    /**
     * getOldCommInfo sets this to "true" only when the old certificate's device id is the literal
     * "NULL"; otherwise it keeps whatever was bound from the request.
     */
    private String soft;//区分是软件还是硬件算法
    /**
     * 初始化界面显示
     * */
    public String input(){
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
		//page参数
		curPath = new StringBuilder(getText("lab.systemkeep")).append(">>").append(getText("lab.updatecommcert")).toString();
    	// If the system is not initialised, the action returns "noinited" before any certificate
    	// lookup.
    	try {
			checkIsInited();
		} catch (Exception e) {
			log.error("",e);
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append("noinited").toString());
			return "noinited";
		}
    	try {
	    	// getOldCommInfo catches its own failures, so oldCommKeyID can still be null here; the
	    	// equals check below then throws and lands in this catch, which returns INPUT with the
	    	// error shown.
	    	getOldCommInfo();
	    	// The form is prefilled with the current DN, and the device choice follows the old
	    	// certificate: the "NULL" device id maps to the software library, any other id to the
	    	// hardware device with that id.
	    	commDN=oldCommDN;
	    	//NULL表示使用软算法
	    	if(oldCommKeyID.equals("NULL")){
	    		commKeyDevice = "JSOFT_LIB";
	    	}else{
	    		commKeyDevice = "JSJY05B_LIB";
	    		hardKeyId=oldCommKeyID;
	    	}
    	}catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		long endTime = System.currentTimeMillis() - beginTime;
    	log.info(new StringBuilder("END TOTALTIME:")
    			.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
		return INPUT;
    }
    /**
     * 更新通信证书（生成P10）
     * */
    public String execute(){
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	// The operation log gets the session's admin name and request type up front, so each exit
    	// after validation can record an entry; the download branch records none.
    	ConsoleOptLogger consoleOptLogger=null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("UPDATECOMMCERT");
		String errDesc = "";
		//生成P10请求成功后，客户端界面下载P10请求文件，后台业务不再处理
		if ("save".equals(actionType)) {
			// Only a non-empty p10 is written; returning null tells Struts the response has
			// already been produced, so no view is rendered.
			if(p10!=null && !p10.equals("")) {
				//此处设置消息头并输出P10文件
				byte[] p10date = p10.getBytes();
				HttpServletResponse response = ServletActionContext.getResponse();
				response.addHeader("content-type", "application/x-x509-ca-cer;");
				response.addHeader("Content-Disposition", "attachment; filename=commCert.req");
				// The length counts the bytes from getBytes() in the platform default charset, not
				// the characters of p10.
				response.addHeader("content-length", Integer.toString(p10date.length));
				try {
					response.getOutputStream().write(p10date);
				} catch (IOException e) {
					log.error("",e);
					addActionError(getText(e.getMessage()));
					long endTime = System.currentTimeMillis() - beginTime;
			    	log.info(new StringBuilder("END TOTALTIME:")
			    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
					return INPUT;
				}
			}
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append("null").toString());
				return null;
		}
		//校验主题
		if(commDN!=null && !commDN.trim().equals("")) {
			//对传入的DN格式化
			commDN = X509NameParser.getFormatedName(commDN);
			//校验主题是否满足标准
			boolean f = X509NameParser.validate(commDN);
			// An invalid subject returns at once, so none of the later key checks add their errors
			// in the same round.
			if (!f) {
				addFieldError(commDN,getText("a.certsubject-err"));
				errDesc += getText("a.certsubject-err");
				long endTime = System.currentTimeMillis() - beginTime;
		    	log.info(new StringBuilder("END TOTALTIME:")
		    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
	    	// A failed DN conversion only adds an action error and continues; the hasErrors()
	    	// check further down then stops the flow before any files are touched.
	    	String commName = null;
	        try{
	        	//返回DN转化之后的字符串
	        	commName = new DNTool().DNConvert(commDN);
	        }catch (Exception e) {
	        	addActionError(getText("act.subjecterr"));
				this.errList = cn.com.talvevo.pki.core.Error.getErrorList(
						"错误历史：", new Exception(new IDAException(getText("act.DNRightRule"))), 0);
				log.error("", e);
            }
	        commName=X509NameParser.getCN(commName);
	        // A common name longer than 128 characters is a field error, but validation of the key
	        // settings still continues.
	        if (commName != null && !commName.equals("") &&commName.length()>128) {
				addFieldError(commDN,getText("a.certcntoolang")); 
				errDesc += getText("a.certcntoolang");
			}
		}
		else {
			//传入DN为空或者空字符串
			addFieldError(commDN,getText("v.commDN-requiredstring"));
				// An empty or blank DN is recorded rather than returned, so the remaining checks
				// still run and all errors are shown together.
				errDesc += getText("v.commDN-requiredstring");
		}
		// Path and password come from the live configuration and are read before the temporary
		// configuration is loaded.
		KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
		String keyStorePath = keyStoreConfigBean.getCommKeyStore();
		String keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
		try {
			// The temporary configuration is loaded before its communication fields are
			// overwritten below, and saveConfigTemp later writes it back.
			ConfigFileMgr.loadConfigTemp();
		} catch (IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(
					consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		KeyStoreConfigTempBean keyStoreConfigTempBean = KeyStoreConfigTempBean.getInstance();
		//所有安全配置的临时备份文件里面，通信密钥的信息替换为原来的值
		keyStoreConfigTempBean.setCommKeyDevice(keyStoreConfigBean.getCommKeyDevice());
		keyStoreConfigTempBean.setCommDN(keyStoreConfigBean.getCommDN());
		keyStoreConfigTempBean.setCommKeyType(keyStoreConfigBean.getCommKeyType());
		keyStoreConfigTempBean.setCommKeyID(keyStoreConfigBean.getCommKeyID());
		keyStoreConfigTempBean.setCommKeySize(keyStoreConfigBean.getCommKeySize());
		keyStoreConfigTempBean.setCommKeyStore(keyStoreConfigBean.getCommKeyStore());
		keyStoreConfigTempBean.setCommKeyStorePassword(keyStoreConfigBean.getCommKeyStorePassword());
		//Temp文件中的密钥信息占位，使其能保存进Temp文件
		keyStoreConfigTempBean.setCommKeyDevice(commKeyDevice);
		keyStoreConfigTempBean.setCommDN(commDN);
		keyStoreConfigTempBean.setCommKeyType(keyAlg);
		if("JSJY05B_LIB".equals(commKeyDevice)){
			//校验硬件设备标识
			if(hardKeyId!=null && !hardKeyId.equals("")){
				// "0" is rejected explicitly because parseInt accepts it; parseInt also accepts
				// negatives such as "-3" and rejects "abc" or numbers beyond the int range.
				if(hardKeyId.equals("0")){
					addFieldError(hardKeyId,getText("a.hardKeyId-mustint"));
					errDesc += getText("a.hardKeyId-mustint");
				}else {
					//判断是否为int类型 是可以转换成功，否会报错
					try{
						Integer.parseInt(hardKeyId);
					}catch (Exception e) {
						log.error("", e);
						addFieldError(hardKeyId,getText("a.hardKeyId-mustint"));
						errDesc += getText("a.hardKeyId-mustint");
					}
				}
			}else{
				addFieldError(hardKeyId,getText("a.hardKeyId-nonull"));
				errDesc += getText("a.hardKeyId-nonull");
			}
			keyStoreConfigTempBean.setCommKeyID(hardKeyId);
			// On the hardware path the size passed to generation is the constant "1" and the
			// temporary configuration's key size is left at the live value.
			keySize = "1";
		}else if("RSA".equals(keyAlg)){
			keyStoreConfigTempBean.setCommKeySize(keyRSASize);
			keySize = keyRSASize;
		}else{
			keyStoreConfigTempBean.setCommKeySize(keyECCSize);
			keySize = keyECCSize;
		}
		//如果以上配置校验有错误就不在执行下面的逻辑
		if(hasErrors()){
			consoleOptLogger.saveOptLog(null, errDesc, servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		//生成p10
		String newFilePath = keyStorePath.substring(0,keyStorePath.length() - 4) + "Temp" + ".jks";
		File file = new File(keyStorePath);
		File filenew = new File(newFilePath);
		try {
			// Generation is given only the copy's path, so the live keystore path is not passed to
			// either library call below.
			copy(file, filenew);
		} catch (Exception e1) {
			log.error("",e1);
			ConsoleErrBean consoleErrBean = dealException(e1);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(
					consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		// The hardware call also receives hardKeyId; both calls return the request text, which
		// replaces p10.
		if("JSJY05B_LIB".equals(commKeyDevice)){
			try {
				p10 = CommonCertMgr.genP10Request4UpdateWithHardLib(hardKeyId,newFilePath
		    			,keyStorePassword,commDN,keyAlg,keySize);
			}catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(
						consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
		    	log.info(new StringBuilder("END TOTALTIME:")
		    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
		}else if("JSOFT_LIB".equals(commKeyDevice)){
			try {
	    		p10 = CommonCertMgr.genP10Request4UpdateWithSoftLib(newFilePath,keyStorePassword,commDN,keyAlg,keySize);
			}catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(
						consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
		    	log.info(new StringBuilder("END TOTALTIME:")
		    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
				return INPUT;
			}
		}
		try {
			// This runs only after generation succeeds, so a generation failure leaves the
			// temporary configuration file unchanged on disk even though the in-memory bean was
			// already modified.
			ConfigFileMgr.saveConfigTemp();
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(
					consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
	    	log.info(new StringBuilder("END TOTALTIME:")
	    	.append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
			return INPUT;
		}
		actionType="save";	//已生成P10，之后只进行下载
		// A successful run is logged with null code and description.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
    	log.info(new StringBuilder("END TOTALTIME:")
    	.append(endTime).append(" OUTPARAM:String=").append("success").toString());
		return "success";
	}
    /**
     * 获取原通信证书相关信息
     * */
    public void getOldCommInfo(){
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	// Every failure is caught here and turned into an action error, so callers never see an
    	// exception; fields assigned before the failure keep their new values.
    	try {
			KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
	    	// keyAlg is prefilled from the live configuration, so the form shows the current key
	    	// type by default.
	    	keyAlg = keyStoreConfigBean.getCommKeyType();
			SystemCert oldcommCert = SystemAdminMgr.getCommCert();
			oldCommDN=oldcommCert.getSubject();
			// 从证书中获取有效期开始时间
			Date dNotBefore = DateTools.parseDate(oldcommCert.getNotBefore().longValue());
			// The end time is not read from the certificate: it is notBefore plus the validity in
			// days times 86,400,000 ms, e.g. 365 days adds 31,536,000,000 ms; the (long) cast
			// matters because that product exceeds the int range.
			long lnotBefore = dNotBefore.getTime();
			
			// 从证书表获取有效期大小(天)
			int validity = oldcommCert.getValidity();
			// 根据有效期计算有效期结束时间
			long lnotAfter = lnotBefore + (long) validity * 24 * 60 * 60
					* 1000;
			Date dNotAfter = new Date(lnotAfter);
			
				// The date pattern comes from a resource key, so the displayed format follows the
				// active locale bundle.
				SimpleDateFormat formatter = new SimpleDateFormat(getText("a.yyyymmddhhmmss"));

				oldStartTime = formatter.format(dNotBefore);
				oldEndTime = formatter.format(dNotAfter);
			oldCommKeyID = oldcommCert.getDeviceId();
			// The literal string "NULL" as device id marks a software key; this throws if the
			// stored device id is null, which the catch below absorbs.
			if(oldCommKeyID.equals("NULL")){
		    	oldCommKeyDevice=getText("a.soft");
		    	soft="true";
		    }else{
		    	oldCommKeyDevice=getText("a.hard");
		    }
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
		}
    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info(new StringBuilder("END TOTALTIME:")
    	.append(endTime).append(" ").toString());
    }
    public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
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
	public String getOldCommDN() {
		return oldCommDN;
	}
	public void setOldCommDN(String oldCommDN) {
		this.oldCommDN = oldCommDN;
	}
	public String getOldCommKeyDevice() {
		return oldCommKeyDevice;
	}
	public void setOldCommKeyDevice(String oldCommKeyDevice) {
		this.oldCommKeyDevice = oldCommKeyDevice;
	}
	public String getOldStartTime() {
		return oldStartTime;
	}
	public void setOldStartTime(String oldStartTime) {
		this.oldStartTime = oldStartTime;
	}
	public String getOldEndTime() {
		return oldEndTime;
	}
	public void setOldEndTime(String oldEndTime) {
		this.oldEndTime = oldEndTime;
	}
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
	public String getKeySM2Size() {
		return keySM2Size;
	}
	public void setKeySM2Size(String keySM2Size) {
		this.keySM2Size = keySM2Size;
	}
	/**
	 * After a successful execute() this returns the generated request text that the download round
	 * writes out.
	 */
	public String getP10() {
		return p10;
	}
	public void setP10(String p10) {
		this.p10 = p10;
	}
	public String getOldCommKeyID() {
		return oldCommKeyID;
	}
	public void setOldCommKeyID(String oldCommKeyID) {
		this.oldCommKeyID = oldCommKeyID;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getSoft() {
		return soft;
	}
	public void setSoft(String soft) {
		this.soft = soft;
	}
}

/*
 * Shows and saves the key store settings of the console: the crypto device, the communication
 * certificate's key and the key store file. When configStatus is "init", execute only fills the
 * display fields and returns INPUT. showConfigInfo reads the stored communication certificate and
 * the KeyStoreConfigBean singleton to fill them. With actionType "config", checkIsInited must pass
 * first, otherwise the result is "noinited". Any other configStatus copies the submitted
 * cryptoDevice into the singleton and persists it with ConfigFileMgr.saveConfig.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;

/**
 * 密钥库配置
 */
public class KeyStoreConfig extends ConsoleBaseAction {
    private static final long serialVersionUID = -3413667609378685829L;

    //操作类型
    private String actionType;

    // 操作状态
    private String status;
    
    // 初始化配置时，页面状态，是否为重新配置
    private String configStatus;

    // 添加结果
    private String result;

    // 加密机类型，页面标识
    private String cryptoDevice;

    // 通讯密钥设备，页面显示
    private String commKeyDevice;

    // 通讯密钥硬件id
    private String hardKeyId;

    // 密钥库文件路径
    private String keyStorePath;

    // 密钥库文件口令
    private String keyStorePassword;

    //通讯密钥DN
    private String commDN;
    
    // 密钥算法
    private String keyAlg;

    //RSA密钥长度
    private String keyRSASize;
    
    //ECC密钥长度
    private String keyECCSize;
    
    //SM2密钥长度
    private String keySM2Size;

    // 密钥长度
    private String keySize;

    public String execute() {
    	// The "init" branch never writes anything; it only prepares fields for the page.
    	if ("init".equals(configStatus)) {
    		// actionType "config" is the configuration management entry, so it shows a different
    		// breadcrumb and requires the system to be initialised already.
    		if ("config".equals(actionType)) {
    	        this.curPath = getText("lab.configmanage") + ">>"
                        + getText("lab.serverconfig");
    			
    	        // showConfigInfo catches its own exceptions, so in practice "noinited" comes from
    	        // checkIsInited throwing.
    	        try {
					checkIsInited();
					showConfigInfo();
				} catch (Exception e) {
					return "noinited";
				}
    	        
    	        return INPUT;
        	} else {
        		this.curPath = getText("lab.systeminit") + ">>" 
        		+ getText("lab.kminit") + ">>" 
        		+ getText("lab.serverconfig");

        		// The initialisation wizard path skips the init check so current values can be
        		// shown before setup completes.
        		showConfigInfo();
        		return INPUT;
        	}
    	} else {
    		// saveConfig takes no arguments, so the value must be set on the shared singleton
    		// before it runs; only cryptoDevice is copied here.
    		KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
    		keyStoreConfigBean.setCryptoDevice(cryptoDevice);
    		
    		try {
    			ConfigFileMgr.saveConfig();
    		} catch (Exception e) {
    			// dealException turns the exception into a ConsoleErrBean; getErrStr2 supplies the
    			// message arguments and getError fills errList for the page.
    			ConsoleErrBean consoleErrBean = this.dealException(e);
    			addActionError(getText("errMsgFormat", consoleErrBean
    					.getErrStr2()));
    			this.errList = this.getErr(consoleErrBean.getError());
    			return "input";
    		}
    		
    		return SUCCESS;
    	}
    }

    /**
     * Fills the display fields from the current communication certificate, then the device, path
     * and password from the singleton. Any exception, including a null certificate, only adds an
     * action error, and fields assigned before the failure keep their values.
     */
    private void showConfigInfo() {
        try {
            // 密钥库文件信息
           SystemCert oldcommCert = SystemAdminMgr.getCommCert();
           
            commDN = oldcommCert.getSubject();
            // 密钥算法及长度
            X509Cert cert = new X509Cert(oldcommCert.getCertEntity());
            // Any key type other than "RSA_Public" or "SM2_Public" is shown as ECC, with no size
            // filled in.
            String keytype = cert.getPublicKey().getKeyType();
            int keylen = 0;
            if (keytype.equals("RSA_Public")) {
                // The RSA size comes from the key itself, e.g. a 2048-bit key gives keyRSASize
                // "2048".
                keylen = Parser.getRSAKeyLength(cert.getPublicKey());
                keyAlg = "RSA";
                keyRSASize = Integer.toString(keylen);
            }
            else if(keytype.equals("SM2_Public")) {
                // The SM2 size is fixed at 256 without reading the key.
                keylen = 256;
                //SM2密钥
                keyAlg = "SM2";
                keySM2Size = Integer.toString(keylen);
            }
            else {
            	keyAlg = "ECC";
            }

            hardKeyId = oldcommCert.getDeviceId();
            // The text "NULL", compared ignoring case, marks a certificate with no hardware
            // device; MOFNInfoAdd stores this value for imported certificates. A Java null here
            // throws and is caught below.
            if (hardKeyId.equalsIgnoreCase("NULL")) {
                commKeyDevice = "JSOFT_LIB";
            } else {
                commKeyDevice = "JSJY05B_LIB";
            }
            
            KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
            // This replaces any cryptoDevice value that came in with the request with the saved
            // one.
            setCryptoDevice(keyStoreConfigBean.getCryptoDevice());
            setKeyStorePath(keyStoreConfigBean.getCommKeyStore());
            setKeyStorePassword(keyStoreConfigBean.getCommKeyStorePassword());
        } catch (Exception e) {
            ConsoleErrBean consoleErrBean = this.dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean
                    .getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
        }
    }

    public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCryptoDevice() {
        return cryptoDevice;
    }

    public void setCryptoDevice(String cryptoDevice) {
        this.cryptoDevice = cryptoDevice;
    }

    public String getCommKeyDevice() {
        return commKeyDevice;
    }

    public void setCommKeyDevice(String commKeyDevice) {
        this.commKeyDevice = commKeyDevice;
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

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}

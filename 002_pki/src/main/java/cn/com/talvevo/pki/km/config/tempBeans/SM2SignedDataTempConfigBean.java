/*
 * Holds the temporary SM2 signed-data settings in one shared instance: a generation flag, device
 * name, key ID, DN, key type, key size, key store and key store password. Its eight fields have
 * the same names as those of SM2SignedDataConfigBean, but the two classes keep separate values.
 * getInstance creates the object on its first call and returns that same object on each later
 * call, so all callers read and write the same values. Every value is a string that stays null
 * until its setter runs, and no setter parses or checks its input.
 */
package cn.com.talvevo.pki.km.config.tempBeans;

/**
 * 用于产生SM2SignedData配置文件对应的单例
 */
public class SM2SignedDataTempConfigBean {
	/**
	 * A string flag; this class defines no allowed values for it and never checks them.
	 */
	private String isGen;//是否生成
    private String sm2SignedDataDevice;//密钥设备名称
    private String sm2SignedDataKeyID;//密钥ID
    private String sm2SignedDataDN;//DN
    /**
     * Kept as a string like every other field, so code that needs more must interpret it
     * elsewhere.
     */
    private String sm2SignedDataKeyType;
    /**
     * A string too, so any numeric use must parse it outside this class.
     */
    private String sm2SignedDataKeySize;
    /**
     * The getter and setter comments call this the key store type.
     */
    private String sm2SignedDataKeyStore;
    /**
     * Stored and returned exactly as given, with no conversion.
     */
    private String sm2SignedDataKeyStorePassword;
    
    /**
     * Stays null until the first getInstance call, then holds the shared object for the rest of
     * the run.
     */
    private static SM2SignedDataTempConfigBean instance = null;

    /**
     * 获取SM2SignedDataTempConfigBean的实例
     * 
     * @return SM2SignedDataTempConfigBean的实例
     */
    public static SM2SignedDataTempConfigBean getInstance() {
        // Creates the object only when none exists yet; later calls skip this branch and return
        // the same object.
        if (instance == null) {
            instance = new SM2SignedDataTempConfigBean();
        }
        return instance;
    }

    /**
     * 获取密钥设备名称
     * 
     * @return 商密密钥设备名称
     */
    public String getSm2SignedDataDevice() {
        return sm2SignedDataDevice;
    }

    /**
     * 设置商密签名证书密钥设备名称
     * 
     * @param sm2SignedDataDevice 商密签名证书密钥设备名称
     */
    public void setSm2SignedDataDevice(String sm2SignedDataDevice) {
        this.sm2SignedDataDevice = sm2SignedDataDevice;
    }

    /**
     * 获取商密签名证书密钥ID
     * 
     * @return 商密签名证书密钥ID
     */
    public String getSm2SignedDataKeyID() {
        return sm2SignedDataKeyID;
    }

    /**
     *  设置商密签名证书密钥ID
     * 
     * @param sm2SignedDataKeyID 商密签名证书密钥ID
     */
    public void setSm2SignedDataKeyID(String sm2SignedDataKeyID) {
        this.sm2SignedDataKeyID = sm2SignedDataKeyID;
    }

    /**
     * 获取商密签名证书DN
     * 
     * @return 商密签名证书DN
     */
    public String getSm2SignedDataDN() {
        return sm2SignedDataDN;
    }

    /**
     * 设置商密签名证书DN
     * 
     * @param sm2SignedDataDN 商密签名证书DN
     */
    public void setSm2SignedDataDN(String sm2SignedDataDN) {
        this.sm2SignedDataDN = sm2SignedDataDN;
    }

    /**
     * 获取商密签名证书密钥类型
     * 
     * @return 商密签名证书密钥类型
     */
    public String getSm2SignedDataKeyType() {
        return sm2SignedDataKeyType;
    }

    /**
     * 设置商密签名证书密钥类型
     * 
     * @param sm2SignedDataKeyType 商密签名证书密钥类型
     */
    public void setSm2SignedDataKeyType(String sm2SignedDataKeyType) {
        this.sm2SignedDataKeyType = sm2SignedDataKeyType;
    }

    /**
     * 获取商密签名证书密钥长度
     * 
     * @return 商密签名证书密钥长度
     */
    public String getSm2SignedDataKeySize() {
        return sm2SignedDataKeySize;
    }

    /**
     * 设置商密签名证书密钥长度
     * 
     * @param sm2SignedDataKeySize 商密签名证书密钥长度
     */
    public void setSm2SignedDataKeySize(String sm2SignedDataKeySize) {
        this.sm2SignedDataKeySize = sm2SignedDataKeySize;
    }

    /**
     * 获取商密签名证书密钥仓库类型
     * 
     * @return 商密签名证书密钥仓库类型
     */
    public String getSm2SignedDataKeyStore() {
        return sm2SignedDataKeyStore;
    }

    /**
     * 设置商密签名证书密钥仓库类型
     * 
     * @param sm2SignedDataKeyStore 商密签名证书密钥仓库类型
     */
    public void setSm2SignedDataKeyStore(String sm2SignedDataKeyStore) {
        this.sm2SignedDataKeyStore = sm2SignedDataKeyStore;
    }

    /**
     * 获取商密签名证书密钥仓库密码
     * 
     * @return 商密签名证书密钥仓库密码
     */
    public String getSm2SignedDataKeyStorePassword() {
        return sm2SignedDataKeyStorePassword;
    }

    /**
     * 设置商密签名证书密钥仓库密码
     * 
     * @param sm2SignedDataKeyStorePassword 商密签名证书密钥仓库密码
     */
    public void setSm2SignedDataKeyStorePassword(String sm2SignedDataKeyStorePassword) {
        this.sm2SignedDataKeyStorePassword = sm2SignedDataKeyStorePassword;
    }

	/**
	 * Returns null if the flag was never set, so callers must allow for that.
	 */
	public String getIsGen() {
		return isGen;
	}

	/**
	 * Stores any string, including null, with no check against a set of allowed values.
	 */
	public void setIsGen(String isGen) {
		this.isGen = isGen;
	}

}

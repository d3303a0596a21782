/*
 * Holds the key store temporary settings in one shared instance: device, DN, key ID, key store,
 * key store password, key type and key size. getInstance builds the object on its first call and
 * returns the same one afterward, so all callers share these values. Each value is a string that
 * stays null until set, and no setter checks its input.
 */
package cn.com.talvevo.pki.km.config.tempBeans;

/**
 * 密钥库临时配置对应的单例
 * 
 */
public class KeyStoreConfigTempBean{
	/**
	 * All seven values are strings, including the key size, and each starts null.
	 */
	private String commKeyDevice, commDN, commKeyID, commKeyStore, commKeyStorePassword, commKeyType, commKeySize;
    
    /**
     * Null until the first getInstance call, then the shared object.
     */
    private static KeyStoreConfigTempBean instance = null;

    /**
     * 获取对应的单例
     * 
     * @return 单例
     */
    public static KeyStoreConfigTempBean getInstance() {
        // Creates the object only on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new KeyStoreConfigTempBean();
        }
        return instance;
    }
    
    public String getCommKeyDevice() {
        return commKeyDevice;
    }

	public String getCommDN() {
		return commDN;
	}

	public void setCommDN(String commDN) {
		this.commDN = commDN;
	}

	public void setCommKeyDevice(String commKeyDevice) {
		this.commKeyDevice = commKeyDevice;
	}

	public String getCommKeyID() {
		return commKeyID;
	}

	public void setCommKeyID(String commKeyID) {
		this.commKeyID = commKeyID;
	}

	public String getCommKeyStore() {
		return commKeyStore;
	}

	public void setCommKeyStore(String commKeyStore) {
		this.commKeyStore = commKeyStore;
	}

	public String getCommKeyStorePassword() {
		return commKeyStorePassword;
	}

	public void setCommKeyStorePassword(String commKeyStorePassword) {
		this.commKeyStorePassword = commKeyStorePassword;
	}

	public String getCommKeyType() {
		return commKeyType;
	}

	public void setCommKeyType(String commKeyType) {
		this.commKeyType = commKeyType;
	}

	public String getCommKeySize() {
		return commKeySize;
	}

	public void setCommKeySize(String commKeySize) {
		this.commKeySize = commKeySize;
	}

}

/*
 * Holds the crypto device type and the communication key settings, namely device, DN, ID, key
 * store, its password, key type and size, in one object reached through getInstance, which creates
 * it on first use and returns it on each later call. Every value is a string stored and read
 * without checks, so the key types and sizes listed on the fields are not enforced here.
 */
package cn.com.talvevo.pki.km.config.beans;

/**
 * KMConfig.xml配置文件的vo
 */
public class KeyStoreConfigBean {
	
	private String cryptoDevice; // 加密机类型
	
	private String commKeyDevice;//关于密钥库、归档库与Web服务器通信中服务器端密钥容器  
	private String commDN; // 通信密钥的DN项
	private String commKeyID; // 通信密钥的ID主题  （可为空）
	private String commKeyStore; // 通信密钥密钥库密钥存储系统名,一般为JKS  （可为空）
	private String commKeyStorePassword; // 通信密钥密钥库密码  （可为空）
	
	private String commKeyType; //通信密钥的类型,RSA或者SM2
	/**
	 * Stored as text, so a caller needing the length as a number must parse it.
	 */
	private String commKeySize; //通信密钥的密钥长度,RSA为2048或1024,SM2为256
	
	/**
	 * Null until the first getInstance call. Only the default public constructor exists, so an
	 * object made with new does not share these values.
	 */
	private static KeyStoreConfigBean instance;
	
	public static KeyStoreConfigBean getInstance(){
		if(instance == null)
			instance = new KeyStoreConfigBean();
		return instance;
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

package cn.com.talvevo.pki.ca.config.rsasllconfigbeans;

/**
 * RA502服务使用的RSA通信证书密钥库配置(rsasslconfig/RSASSLConfig.xml).
 */
public class KeyStoreConfigBean {
	/**
	 * This is separate from CAKeyStoreConfigBean, whose fields share these names. Values set here
	 * leave that bean's communication settings unchanged.
	 */
	private static KeyStoreConfigBean bean;
	private String caCommDevice;
	private String commKeyStore;
	private String commKeyStorePassword;

	private KeyStoreConfigBean() {
	}

	public static synchronized KeyStoreConfigBean getInstance() {
		if (bean == null) {
			bean = new KeyStoreConfigBean();
		}
		return bean;
	}

	public String getCaCommDevice() {
		return caCommDevice;
	}

	public void setCaCommDevice(String caCommDevice) {
		this.caCommDevice = caCommDevice;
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

	/**
	 * The keystore password is left out so the text can be logged.
	 */
	@Override
	public String toString() {
		return "KeyStoreConfigBean ["
				+ "caCommDevice=" + caCommDevice
				+ ", commKeyStore=" + commKeyStore + "]";
	}

}

package cn.com.talvevo.pki.ca.config.tempBeans;

/**
 * 更新CA签名证书时暂存的新签名密钥配置(CAConfigTemp.xml).
 */
public class CAKeyStoreConfigTempBean {
	/**
	 * Single shared instance, created on first getInstance call; its fields stay null or 0 until
	 * something sets them.
	 */
	private static CAKeyStoreConfigTempBean bean;
	private String caSigningDevice;
	private String signingKeyType;
	private String caSigningAlg;
	private int caSigningKeyID;
	private int signingKeySize;

	private CAKeyStoreConfigTempBean() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances. The setters are not
	 * synchronized.
	 */
	public static synchronized CAKeyStoreConfigTempBean getInstance() {
		if (bean == null) {
			bean = new CAKeyStoreConfigTempBean();
		}
		return bean;
	}

	public String getCaSigningDevice() {
		return caSigningDevice;
	}

	public void setCaSigningDevice(String caSigningDevice) {
		this.caSigningDevice = caSigningDevice;
	}

	public String getSigningKeyType() {
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}

	public String getCaSigningAlg() {
		return caSigningAlg;
	}

	public void setCaSigningAlg(String caSigningAlg) {
		this.caSigningAlg = caSigningAlg;
	}

	public int getCaSigningKeyID() {
		return caSigningKeyID;
	}

	public void setCaSigningKeyID(int caSigningKeyID) {
		this.caSigningKeyID = caSigningKeyID;
	}

	public int getSigningKeySize() {
		return signingKeySize;
	}

	public void setSigningKeySize(int signingKeySize) {
		this.signingKeySize = signingKeySize;
	}

	@Override
	public String toString() {
		return "CAKeyStoreConfigTempBean ["
				+ "caSigningDevice=" + caSigningDevice
				+ ", signingKeyType=" + signingKeyType
				+ ", caSigningAlg=" + caSigningAlg
				+ ", caSigningKeyID=" + caSigningKeyID
				+ ", signingKeySize=" + signingKeySize + "]";
	}

}

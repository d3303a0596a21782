package cn.com.talvevo.pki.ca.config.tempBeans;

/**
 * 更新外部CA签名证书时暂存的新签名密钥配置(CAConfigTemp.xml).
 */
public class ExtCAKeyStoreConfigTempBean {
	/**
	 * Single shared instance, created lazily. It is separate from CAKeyStoreConfigTempBean, so the
	 * two hold their values independently.
	 */
	private static ExtCAKeyStoreConfigTempBean bean;
	private String extCaSigningDevice;
	private String extSigningSubject;
	private String extSigningKeyType;
	private String extCaSigningAlg;
	private int extCaSigningKeyID;
	private int extSigningKeySize;

	private ExtCAKeyStoreConfigTempBean() {
	}

	/**
	 * Synchronized so concurrent first calls still get the same instance. Fields are null or 0
	 * until set.
	 */
	public static synchronized ExtCAKeyStoreConfigTempBean getInstance() {
		if (bean == null) {
			bean = new ExtCAKeyStoreConfigTempBean();
		}
		return bean;
	}

	public String getExtCaSigningDevice() {
		return extCaSigningDevice;
	}

	public void setExtCaSigningDevice(String extCaSigningDevice) {
		this.extCaSigningDevice = extCaSigningDevice;
	}

	/**
	 * Only this bean carries a subject value; the non-external temp bean has no matching field.
	 */
	public String getExtSigningSubject() {
		return extSigningSubject;
	}

	public void setExtSigningSubject(String extSigningSubject) {
		this.extSigningSubject = extSigningSubject;
	}

	public String getExtSigningKeyType() {
		return extSigningKeyType;
	}

	public void setExtSigningKeyType(String extSigningKeyType) {
		this.extSigningKeyType = extSigningKeyType;
	}

	public String getExtCaSigningAlg() {
		return extCaSigningAlg;
	}

	public void setExtCaSigningAlg(String extCaSigningAlg) {
		this.extCaSigningAlg = extCaSigningAlg;
	}

	public int getExtCaSigningKeyID() {
		return extCaSigningKeyID;
	}

	public void setExtCaSigningKeyID(int extCaSigningKeyID) {
		this.extCaSigningKeyID = extCaSigningKeyID;
	}

	public int getExtSigningKeySize() {
		return extSigningKeySize;
	}

	public void setExtSigningKeySize(int extSigningKeySize) {
		this.extSigningKeySize = extSigningKeySize;
	}

	@Override
	public String toString() {
		return "ExtCAKeyStoreConfigTempBean ["
				+ "extCaSigningDevice=" + extCaSigningDevice
				+ ", extSigningSubject=" + extSigningSubject
				+ ", extSigningKeyType=" + extSigningKeyType
				+ ", extCaSigningAlg=" + extCaSigningAlg
				+ ", extCaSigningKeyID=" + extCaSigningKeyID
				+ ", extSigningKeySize=" + extSigningKeySize + "]";
	}

}

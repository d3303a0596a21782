package cn.com.talvevo.pki.ca.config.tempBeans;

/**
 * 更新CA通信证书时暂存的新通信密钥配置(CAConfigTemp.xml).
 */
public class CACommCertConfigTempBean {
	/**
	 * This is kept apart from CAKeyStoreConfigBean. Setting values here leaves the active
	 * communication key settings there unchanged.
	 */
	private static CACommCertConfigTempBean bean;
	private String caCommDevice;
	private String commKeyType;
	/**
	 * Key number and size read 0 until set, so an unset value cannot be told apart from a
	 * configured 0.
	 */
	private int caCommKeyID;
	private int commKeySize;

	private CACommCertConfigTempBean() {
	}

	public static synchronized CACommCertConfigTempBean getInstance() {
		if (bean == null) {
			bean = new CACommCertConfigTempBean();
		}
		return bean;
	}

	public String getCaCommDevice() {
		return caCommDevice;
	}

	public void setCaCommDevice(String caCommDevice) {
		this.caCommDevice = caCommDevice;
	}

	public String getCommKeyType() {
		return commKeyType;
	}

	public void setCommKeyType(String commKeyType) {
		this.commKeyType = commKeyType;
	}

	public int getCaCommKeyID() {
		return caCommKeyID;
	}

	public void setCaCommKeyID(int caCommKeyID) {
		this.caCommKeyID = caCommKeyID;
	}

	public int getCommKeySize() {
		return commKeySize;
	}

	public void setCommKeySize(int commKeySize) {
		this.commKeySize = commKeySize;
	}

	@Override
	public String toString() {
		return "CACommCertConfigTempBean ["
				+ "caCommDevice=" + caCommDevice
				+ ", commKeyType=" + commKeyType
				+ ", caCommKeyID=" + caCommKeyID
				+ ", commKeySize=" + commKeySize + "]";
	}

}

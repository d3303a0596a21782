package cn.com.talvevo.pki.ca.config.beans;

/**
 * RSA与SM2算法使用的密码设备编号(CAConfig.xml).
 */
public class CryptoDevicesBean {
	private static CryptoDevicesBean bean;
	/**
	 * Device numbers are kept as text exactly as set, and both are null until set.
	 */
	private String RSADeviceNumber;
	private String SM2DeviceNumber;

	private CryptoDevicesBean() {
	}

	/**
	 * The shared instance is created empty on the first call, and only that creation is
	 * synchronized.
	 */
	public static synchronized CryptoDevicesBean getInstance() {
		if (bean == null) {
			bean = new CryptoDevicesBean();
		}
		return bean;
	}

	public String getRSADeviceNumber() {
		return RSADeviceNumber;
	}

	public void setRSADeviceNumber(String RSADeviceNumber) {
		this.RSADeviceNumber = RSADeviceNumber;
	}

	public String getSM2DeviceNumber() {
		return SM2DeviceNumber;
	}

	public void setSM2DeviceNumber(String SM2DeviceNumber) {
		this.SM2DeviceNumber = SM2DeviceNumber;
	}

	@Override
	public String toString() {
		return "CryptoDevicesBean ["
				+ "RSADeviceNumber=" + RSADeviceNumber
				+ ", SM2DeviceNumber=" + SM2DeviceNumber + "]";
	}

}

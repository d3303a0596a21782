package cn.com.talvevo.pki.ca.config.beans;

/**
 * 密钥管理中心(KM)服务地址配置(CAConfig.xml).
 */
public class KMConfigBean {
	private static KMConfigBean bean;
	/**
	 * The address is null and the port is 0 until set, and the port is not range-checked here.
	 */
	private String kmServerAddress;
	private int kmServerPort;

	private KMConfigBean() {
	}

	/**
	 * The shared instance is created empty on the first call.
	 */
	public static synchronized KMConfigBean getInstance() {
		if (bean == null) {
			bean = new KMConfigBean();
		}
		return bean;
	}

	public String getKmServerAddress() {
		return kmServerAddress;
	}

	public void setKmServerAddress(String kmServerAddress) {
		this.kmServerAddress = kmServerAddress;
	}

	public int getKmServerPort() {
		return kmServerPort;
	}

	public void setKmServerPort(int kmServerPort) {
		this.kmServerPort = kmServerPort;
	}

	@Override
	public String toString() {
		return "KMConfigBean ["
				+ "kmServerAddress=" + kmServerAddress
				+ ", kmServerPort=" + kmServerPort + "]";
	}

}

package cn.com.talvevo.pki.ca.config.beans;

/**
 * CA签名密钥与通信密钥的配置(CAConfig.xml): 设备, 密钥类型与长度, 密钥号, 密钥库与口令, 证书有效期.
 */
public class CAKeyStoreConfigBean {
	/**
	 * The single shared instance. It starts empty, so every String field reads null and every int
	 * reads 0 until something calls the setters.
	 */
	private static CAKeyStoreConfigBean bean;
	private String caSigningDevice;
	private String signingKeyType;
	private String caSigningAlg;
	private String signingKeyStore;
	private String signingKeyStorePassword;
	private String signingSubject;
	private String dnsName;
	/**
	 * Key numbers, sizes and validity are plain ints. An unset value reads as 0 and cannot be told
	 * apart from a configured 0.
	 */
	private int caSigningKeyID;
	private int signingKeySize;
	private int signingCertValidity;
	/**
	 * The communication key fields are kept apart from the signing key fields. Changing one set
	 * never touches the other.
	 */
	private String caCommDevice;
	private String commKeyType;
	private String commKeyStore;
	private String commKeyStorePassword;
	private int caCommKeyID;
	private int commKeySize;
	private int commCertValidity;

	private CAKeyStoreConfigBean() {
	}

	/**
	 * Only the lazy creation is synchronized. The getters and setters are not, so concurrent
	 * writes and reads of the same field are not coordinated.
	 */
	public static synchronized CAKeyStoreConfigBean getInstance() {
		if (bean == null) {
			bean = new CAKeyStoreConfigBean();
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

	public String getSigningKeyStore() {
		return signingKeyStore;
	}

	public void setSigningKeyStore(String signingKeyStore) {
		this.signingKeyStore = signingKeyStore;
	}

	public String getSigningKeyStorePassword() {
		return signingKeyStorePassword;
	}

	public void setSigningKeyStorePassword(String signingKeyStorePassword) {
		this.signingKeyStorePassword = signingKeyStorePassword;
	}

	public String getSigningSubject() {
		return signingSubject;
	}

	public void setSigningSubject(String signingSubject) {
		this.signingSubject = signingSubject;
	}

	public String getDnsName() {
		return dnsName;
	}

	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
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

	public int getSigningCertValidity() {
		return signingCertValidity;
	}

	public void setSigningCertValidity(int signingCertValidity) {
		this.signingCertValidity = signingCertValidity;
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

	public int getCommCertValidity() {
		return commCertValidity;
	}

	public void setCommCertValidity(int commCertValidity) {
		this.commCertValidity = commCertValidity;
	}

	/**
	 * Both keystore passwords are left out so the text can be logged. Keep any new secret field
	 * out of it too.
	 */
	@Override
	public String toString() {
		return "CAKeyStoreConfigBean ["
				+ "caSigningDevice=" + caSigningDevice
				+ ", signingKeyType=" + signingKeyType
				+ ", caSigningAlg=" + caSigningAlg
				+ ", signingKeyStore=" + signingKeyStore
				+ ", signingSubject=" + signingSubject
				+ ", dnsName=" + dnsName
				+ ", caSigningKeyID=" + caSigningKeyID
				+ ", signingKeySize=" + signingKeySize
				+ ", signingCertValidity=" + signingCertValidity
				+ ", caCommDevice=" + caCommDevice
				+ ", commKeyType=" + commKeyType
				+ ", commKeyStore=" + commKeyStore
				+ ", caCommKeyID=" + caCommKeyID
				+ ", commKeySize=" + commKeySize
				+ ", commCertValidity=" + commCertValidity + "]";
	}

}

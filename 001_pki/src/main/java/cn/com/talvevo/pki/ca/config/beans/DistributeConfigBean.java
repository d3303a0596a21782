package cn.com.talvevo.pki.ca.config.beans;

/**
 * 证书与CRL发布配置(CAConfig.xml): LDAP/AD/文件发布, CRL周期, CDP.
 */
public class DistributeConfigBean {
	/**
	 * The one shared instance. Flags read false, numbers 0 and paths null until set, so an
	 * unloaded bean looks as if every kind of publishing is switched off.
	 */
	private static DistributeConfigBean bean;
	/**
	 * overlapCrlLen is only a number beside the overlapCrl switch. Nothing here ties the two, and
	 * the length keeps its value while the switch is off.
	 */
	private boolean overlapCrl;
	private int overlapCrlLen;
	private boolean initLdapSchema;
	private String ldapServerAddress;
	/**
	 * This reads 0 until set, and no check against the valid port range is made here.
	 */
	private int ldapPort;
	private String ldapUser;
	private String ldapPassword;
	private String LDAPType;
	/**
	 * certCountInCrl, certPubPeriods and deltaCrlPubPeriods are long, but crlPeriods and
	 * overlapCrlLen are int. A product of two int values overflows before widening: 100000 *
	 * 100000 exceeds 2147483647.
	 */
	private long certCountInCrl;
	/**
	 * Each publish switch has its own path field, such as crlFilePublish with crlFilePath and
	 * allCrlLdapPublish with allCrlLdapPath. Setting a switch does not check that its path is
	 * filled.
	 */
	private boolean crlFilePublish;
	private boolean allCrlFilePublish;
	private boolean crlLdapPublish;
	private boolean allCrlLdapPublish;
	private boolean crlADPublish;
	private boolean allCrlADPublish;
	/**
	 * pubAllCrl is a switch of its own, separate from the per-target allCrl*Publish flags. This
	 * class does not combine them.
	 */
	private boolean pubAllCrl;
	private String crlFilePath;
	private String crlLdapPath;
	private String crlADPath;
	private int crlPeriods;
	/**
	 * There are three independent CDP forms: a DN, a URI and an LDAP URI, each with its own switch
	 * and value.
	 */
	private boolean cdpDNPublish;
	private String cdpDNPath;
	private boolean cdpUriPublish;
	private String cdpUri;
	private boolean cdpLdapUriPublish;
	private String cdpLdapUri;
	private long certPubPeriods;
	private String certFilePath;
	private String allCrlFilePath;
	private String allCrlLdapPath;
	private String allCrlADPath;
	/**
	 * CA certificate publishing has a path field only for files. The LDAP and AD switches have no
	 * path field in this class.
	 */
	private boolean caCertFilePublish;
	private boolean caCertLdapPublish;
	private boolean caCertADPublish;
	private String caCertFilePath;
	/**
	 * These are the AD connection settings: keystore, its password and the base DN. toString does
	 * not print the password.
	 */
	private String adKeyStore;
	private String adKeyStorePassword;
	private String adBaseDN;
	/**
	 * These are the delta CRL settings: switch, period, URI path and file name prefix. Each is
	 * stored as given, with no check.
	 */
	private boolean pubDeltaCrl;
	private long deltaCrlPubPeriods;
	private String deltaCrlUriPath;
	private String deltaCrlPrefix;

	private DistributeConfigBean() {
	}

	/**
	 * Only creation is synchronized. The setters are not, so fields can change while another
	 * thread reads them.
	 */
	public static synchronized DistributeConfigBean getInstance() {
		if (bean == null) {
			bean = new DistributeConfigBean();
		}
		return bean;
	}

	public boolean isOverlapCrl() {
		return overlapCrl;
	}

	public void setOverlapCrl(boolean overlapCrl) {
		this.overlapCrl = overlapCrl;
	}

	public int getOverlapCrlLen() {
		return overlapCrlLen;
	}

	public void setOverlapCrlLen(int overlapCrlLen) {
		this.overlapCrlLen = overlapCrlLen;
	}

	public boolean isInitLdapSchema() {
		return initLdapSchema;
	}

	public void setInitLdapSchema(boolean initLdapSchema) {
		this.initLdapSchema = initLdapSchema;
	}

	public String getLdapServerAddress() {
		return ldapServerAddress;
	}

	public void setLdapServerAddress(String ldapServerAddress) {
		this.ldapServerAddress = ldapServerAddress;
	}

	public int getLdapPort() {
		return ldapPort;
	}

	public void setLdapPort(int ldapPort) {
		this.ldapPort = ldapPort;
	}

	public String getLdapUser() {
		return ldapUser;
	}

	public void setLdapUser(String ldapUser) {
		this.ldapUser = ldapUser;
	}

	public String getLdapPassword() {
		return ldapPassword;
	}

	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}

	public String getLDAPType() {
		return LDAPType;
	}

	public void setLDAPType(String LDAPType) {
		this.LDAPType = LDAPType;
	}

	public long getCertCountInCrl() {
		return certCountInCrl;
	}

	public void setCertCountInCrl(long certCountInCrl) {
		this.certCountInCrl = certCountInCrl;
	}

	public boolean isCrlFilePublish() {
		return crlFilePublish;
	}

	public void setCrlFilePublish(boolean crlFilePublish) {
		this.crlFilePublish = crlFilePublish;
	}

	public boolean isAllCrlFilePublish() {
		return allCrlFilePublish;
	}

	public void setAllCrlFilePublish(boolean allCrlFilePublish) {
		this.allCrlFilePublish = allCrlFilePublish;
	}

	public boolean isCrlLdapPublish() {
		return crlLdapPublish;
	}

	public void setCrlLdapPublish(boolean crlLdapPublish) {
		this.crlLdapPublish = crlLdapPublish;
	}

	public boolean isAllCrlLdapPublish() {
		return allCrlLdapPublish;
	}

	public void setAllCrlLdapPublish(boolean allCrlLdapPublish) {
		this.allCrlLdapPublish = allCrlLdapPublish;
	}

	public boolean isCrlADPublish() {
		return crlADPublish;
	}

	public void setCrlADPublish(boolean crlADPublish) {
		this.crlADPublish = crlADPublish;
	}

	public boolean isAllCrlADPublish() {
		return allCrlADPublish;
	}

	public void setAllCrlADPublish(boolean allCrlADPublish) {
		this.allCrlADPublish = allCrlADPublish;
	}

	public boolean isPubAllCrl() {
		return pubAllCrl;
	}

	public void setPubAllCrl(boolean pubAllCrl) {
		this.pubAllCrl = pubAllCrl;
	}

	public String getCrlFilePath() {
		return crlFilePath;
	}

	public void setCrlFilePath(String crlFilePath) {
		this.crlFilePath = crlFilePath;
	}

	public String getCrlLdapPath() {
		return crlLdapPath;
	}

	public void setCrlLdapPath(String crlLdapPath) {
		this.crlLdapPath = crlLdapPath;
	}

	public String getCrlADPath() {
		return crlADPath;
	}

	public void setCrlADPath(String crlADPath) {
		this.crlADPath = crlADPath;
	}

	public int getCrlPeriods() {
		return crlPeriods;
	}

	public void setCrlPeriods(int crlPeriods) {
		this.crlPeriods = crlPeriods;
	}

	public boolean isCdpDNPublish() {
		return cdpDNPublish;
	}

	public void setCdpDNPublish(boolean cdpDNPublish) {
		this.cdpDNPublish = cdpDNPublish;
	}

	public String getCdpDNPath() {
		return cdpDNPath;
	}

	public void setCdpDNPath(String cdpDNPath) {
		this.cdpDNPath = cdpDNPath;
	}

	public boolean isCdpUriPublish() {
		return cdpUriPublish;
	}

	public void setCdpUriPublish(boolean cdpUriPublish) {
		this.cdpUriPublish = cdpUriPublish;
	}

	public String getCdpUri() {
		return cdpUri;
	}

	public void setCdpUri(String cdpUri) {
		this.cdpUri = cdpUri;
	}

	public boolean isCdpLdapUriPublish() {
		return cdpLdapUriPublish;
	}

	public void setCdpLdapUriPublish(boolean cdpLdapUriPublish) {
		this.cdpLdapUriPublish = cdpLdapUriPublish;
	}

	public String getCdpLdapUri() {
		return cdpLdapUri;
	}

	public void setCdpLdapUri(String cdpLdapUri) {
		this.cdpLdapUri = cdpLdapUri;
	}

	public long getCertPubPeriods() {
		return certPubPeriods;
	}

	public void setCertPubPeriods(long certPubPeriods) {
		this.certPubPeriods = certPubPeriods;
	}

	public String getCertFilePath() {
		return certFilePath;
	}

	public void setCertFilePath(String certFilePath) {
		this.certFilePath = certFilePath;
	}

	public String getAllCrlFilePath() {
		return allCrlFilePath;
	}

	public void setAllCrlFilePath(String allCrlFilePath) {
		this.allCrlFilePath = allCrlFilePath;
	}

	public String getAllCrlLdapPath() {
		return allCrlLdapPath;
	}

	public void setAllCrlLdapPath(String allCrlLdapPath) {
		this.allCrlLdapPath = allCrlLdapPath;
	}

	public String getAllCrlADPath() {
		return allCrlADPath;
	}

	public void setAllCrlADPath(String allCrlADPath) {
		this.allCrlADPath = allCrlADPath;
	}

	public boolean isCaCertFilePublish() {
		return caCertFilePublish;
	}

	public void setCaCertFilePublish(boolean caCertFilePublish) {
		this.caCertFilePublish = caCertFilePublish;
	}

	public boolean isCaCertLdapPublish() {
		return caCertLdapPublish;
	}

	public void setCaCertLdapPublish(boolean caCertLdapPublish) {
		this.caCertLdapPublish = caCertLdapPublish;
	}

	public boolean isCaCertADPublish() {
		return caCertADPublish;
	}

	public void setCaCertADPublish(boolean caCertADPublish) {
		this.caCertADPublish = caCertADPublish;
	}

	public String getCaCertFilePath() {
		return caCertFilePath;
	}

	public void setCaCertFilePath(String caCertFilePath) {
		this.caCertFilePath = caCertFilePath;
	}

	public String getAdKeyStore() {
		return adKeyStore;
	}

	public void setAdKeyStore(String adKeyStore) {
		this.adKeyStore = adKeyStore;
	}

	public String getAdKeyStorePassword() {
		return adKeyStorePassword;
	}

	public void setAdKeyStorePassword(String adKeyStorePassword) {
		this.adKeyStorePassword = adKeyStorePassword;
	}

	public String getAdBaseDN() {
		return adBaseDN;
	}

	public void setAdBaseDN(String adBaseDN) {
		this.adBaseDN = adBaseDN;
	}

	public boolean isPubDeltaCrl() {
		return pubDeltaCrl;
	}

	public void setPubDeltaCrl(boolean pubDeltaCrl) {
		this.pubDeltaCrl = pubDeltaCrl;
	}

	public long getDeltaCrlPubPeriods() {
		return deltaCrlPubPeriods;
	}

	public void setDeltaCrlPubPeriods(long deltaCrlPubPeriods) {
		this.deltaCrlPubPeriods = deltaCrlPubPeriods;
	}

	public String getDeltaCrlUriPath() {
		return deltaCrlUriPath;
	}

	public void setDeltaCrlUriPath(String deltaCrlUriPath) {
		this.deltaCrlUriPath = deltaCrlUriPath;
	}

	public String getDeltaCrlPrefix() {
		return deltaCrlPrefix;
	}

	public void setDeltaCrlPrefix(String deltaCrlPrefix) {
		this.deltaCrlPrefix = deltaCrlPrefix;
	}

	/**
	 * ldapPassword and adKeyStorePassword are left out so the text can be logged. Every other
	 * field is printed, so keep new secrets out of it.
	 */
	@Override
	public String toString() {
		return "DistributeConfigBean ["
				+ "overlapCrl=" + overlapCrl
				+ ", overlapCrlLen=" + overlapCrlLen
				+ ", initLdapSchema=" + initLdapSchema
				+ ", ldapServerAddress=" + ldapServerAddress
				+ ", ldapPort=" + ldapPort
				+ ", ldapUser=" + ldapUser
				+ ", LDAPType=" + LDAPType
				+ ", certCountInCrl=" + certCountInCrl
				+ ", crlFilePublish=" + crlFilePublish
				+ ", allCrlFilePublish=" + allCrlFilePublish
				+ ", crlLdapPublish=" + crlLdapPublish
				+ ", allCrlLdapPublish=" + allCrlLdapPublish
				+ ", crlADPublish=" + crlADPublish
				+ ", allCrlADPublish=" + allCrlADPublish
				+ ", pubAllCrl=" + pubAllCrl
				+ ", crlFilePath=" + crlFilePath
				+ ", crlLdapPath=" + crlLdapPath
				+ ", crlADPath=" + crlADPath
				+ ", crlPeriods=" + crlPeriods
				+ ", cdpDNPublish=" + cdpDNPublish
				+ ", cdpDNPath=" + cdpDNPath
				+ ", cdpUriPublish=" + cdpUriPublish
				+ ", cdpUri=" + cdpUri
				+ ", cdpLdapUriPublish=" + cdpLdapUriPublish
				+ ", cdpLdapUri=" + cdpLdapUri
				+ ", certPubPeriods=" + certPubPeriods
				+ ", certFilePath=" + certFilePath
				+ ", allCrlFilePath=" + allCrlFilePath
				+ ", allCrlLdapPath=" + allCrlLdapPath
				+ ", allCrlADPath=" + allCrlADPath
				+ ", caCertFilePublish=" + caCertFilePublish
				+ ", caCertLdapPublish=" + caCertLdapPublish
				+ ", caCertADPublish=" + caCertADPublish
				+ ", caCertFilePath=" + caCertFilePath
				+ ", adKeyStore=" + adKeyStore
				+ ", adBaseDN=" + adBaseDN
				+ ", pubDeltaCrl=" + pubDeltaCrl
				+ ", deltaCrlPubPeriods=" + deltaCrlPubPeriods
				+ ", deltaCrlUriPath=" + deltaCrlUriPath
				+ ", deltaCrlPrefix=" + deltaCrlPrefix + "]";
	}

}

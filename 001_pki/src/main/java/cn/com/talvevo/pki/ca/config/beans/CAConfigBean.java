/*
 * Holds CA-wide settings in one shared mutable object: numeric limits and intervals, serial-number
 * and auth-code settings, certificate extension flags, and the ports of several services.
 * getInstance builds the object on first use and returns it from then on, so values written
 * through any setter are seen by every later reader, for example UserSelfServerConfig.getPort
 * reading userSelfPort. Fields start at the Java defaults of 0, false or null until assigned, and
 * no setter validates, converts or cross-checks its input. toString renders every instance field
 * on one line.
 */
package cn.com.talvevo.pki.ca.config.beans;

public class CAConfigBean {
	private String baseDN;
	/**
	 * timeDifAllow is a plain int with no range enforced here.
	 */
	private int timeDifAllow;
	private String authorityInfoAccess;
	/**
	 * Nothing here keeps countPerPage within maxCountPerPage; any such limit must be applied by
	 * whoever reads them.
	 */
	private int countPerPage;
	private int maxCountPerPage;
	/**
	 * synchrointerval and synchrointervalArchive are stored independently, and neither setter
	 * touches the other.
	 */
	private int synchrointerval;
	private boolean synchrointervalArchive;
	/**
	 * certSNLength and certSNPrefix are not checked against each other here.
	 */
	private int certSNLength;
	private String certSNPrefix;
	/**
	 * authCodeLength and authCodeValidity are plain ints with no range check, and both read 0
	 * until set.
	 */
	private int authCodeLength;
	private int authCodeValidity;
	/**
	 * Held only as a path string; this class never opens the file.
	 */
	private String caCertChainPath;
	private boolean enableUpdatePeriod;
	/**
	 * Reads false until setCaInit(true) is called.
	 */
	private boolean caInit;

	/**
	 * The single shared instance, set by getInstance and never cleared, so all callers share one
	 * set of values for the life of the class.
	 */
	private static CAConfigBean bean;
//extension
	private String caType;
	/**
	 * Kept as one String; this class does not split or validate its contents.
	 */
	private String certificatePolicies;
	//authority key identifier 
	private boolean authorityKeyIdentifier_IsExist;
	/**
	 * Each extension here has an IsExist/IsCritical pair of booleans. Both start false, so an
	 * extension reads as absent and non-critical until its setters run.
	 */
	private boolean authorityKeyIdentifier_IsCritical;
	//subject key identifier 
	private boolean subjectKeyIdentifier_IsExist;
	private boolean subjectKeyIdentifier_IsCritical;
	//key usage 
	private boolean keyUsage_IsExist;
	private boolean keyUsage_IsCritical;
	/**
	 * The seven keyUsage flags are independent booleans, also false by default, and nothing here
	 * ties them to keyUsage_IsExist.
	 */
	private boolean keyUsage_DIGITAL_SIGNATURE;
	private boolean keyUsage_NON_REPUDIATION;
	private boolean keyUsage_KEY_ENCIPHERMENT;
	private boolean keyUsage_DATA_ENCIPHERMENT;
	private boolean keyUsage_KEY_AGREEMENT;
	private boolean keyUsage_KEY_CERT_SIGN;
	private boolean keyUsage_CRL_SIGN;
	//CDP
	private boolean cdp_IsExist;
	private boolean cdp_IsCritical;
	//basic constraints 
	private boolean basicConstraints_IsExist;
	private boolean basicConstraints_IsCritical;
	/**
	 * This is a String rather than an int, so an unset path length reads as null instead of 0 and
	 * readers must parse it themselves.
	 */
	private String basicConstraints_PathLength;
	private boolean certificatePolicy_IsExist;
	private boolean certificatePolicy_IsCritical;
	
	/**
	 * Separate from basicConstraints_IsCritical; each of the two flags has its own getter and
	 * setter, and neither updates the other.
	 */
	private boolean basicConstraintsPathLength_IsCritical;
	private String defaultCtml;
	/**
	 * All port fields are Strings, so parsing and the handling of empty values fall to whoever
	 * reads them.
	 */
	private String caWebPort;
	private String caServicePort;
	//502规范
	private String caService502RaPort;
	private String auditPort;
	private String caCMPPort;
	/**
	 * Read by UserSelfServerConfig.getPort, where null or "" becomes port 0 and any other text
	 * goes through Integer.parseInt.
	 */
	private String userSelfPort;

	
	public String getCaWebPort() {
		return caWebPort;
	}

	public void setCaWebPort(String caWebPort) {
		this.caWebPort = caWebPort;
	}

	public String getCaServicePort() {
		return caServicePort;
	}

	public void setCaServicePort(String caServicePort) {
		this.caServicePort = caServicePort;
	}
	
	
	public boolean isBasicConstraintsPathLength_IsCritical() {
		return basicConstraintsPathLength_IsCritical;
	}
	public void setBasicConstraintsPathLength_IsCritical(
			boolean basicConstraintsPathLength_IsCritical) {
		this.basicConstraintsPathLength_IsCritical = basicConstraintsPathLength_IsCritical;
	}
	/**
	 * caType is a free String; nothing here restricts it to particular values.
	 */
	public String getCaType() {
		return caType;
	}
	public void setCaType(String caType) {
		this.caType = caType;
	}
	/**
	 * The constructor is private, so the only instance is the one made by getInstance.
	 */
	private CAConfigBean() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the null
	 * check and the assignment run without a lock.
	 */
	public static CAConfigBean getInstance() {
		if(bean == null){
			bean = new CAConfigBean();
		}
		return bean;
	}

	public int getAuthCodeLength() {
		return authCodeLength;
	}

	public void setAuthCodeLength(int authCodeLength) {
		this.authCodeLength = authCodeLength;
	}
	public int getAuthCodeValidity() {
		return authCodeValidity;
	}

	public void setAuthCodeValidity(int authCodeValidity) {
		this.authCodeValidity = authCodeValidity;
	}
	public String getAuthorityInfoAccess() {
		return authorityInfoAccess;
	}

	public void setAuthorityInfoAccess(String authorityInfoAccess) {
		this.authorityInfoAccess = authorityInfoAccess;
	}
	public String getBaseDN() {
		return baseDN;
	}
	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getCaCertChainPath() {
		return caCertChainPath;
	}

	public void setCaCertChainPath(String caCertChainPath) {
		this.caCertChainPath = caCertChainPath;
	}

	public int getCertSNLength() {
		return certSNLength;
	}

	public void setCertSNLength(int certSNLength) {
		this.certSNLength = certSNLength;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public boolean isEnableUpdatePeriod() {
		return enableUpdatePeriod;
	}

	public void setEnableUpdatePeriod(boolean enableUpdatePeriod) {
		this.enableUpdatePeriod = enableUpdatePeriod;
	}

	public int getMaxCountPerPage() {
		return maxCountPerPage;
	}

	public void setMaxCountPerPage(int maxCountPerPage) {
		this.maxCountPerPage = maxCountPerPage;
	}

	public int getSynchrointerval() {
		return synchrointerval;
	}
	public boolean isSynchrointervalArchive() {
		return synchrointervalArchive;
	}
	public void setSynchrointervalArchive(boolean synchrointervalArchive) {
		this.synchrointervalArchive = synchrointervalArchive;
	}
	public void setSynchrointerval(int synchrointerval) {
		this.synchrointerval = synchrointerval;
	}

	public int getTimeDifAllow() {
		return timeDifAllow;
	}

	public void setTimeDifAllow(int timeDifAllow) {
		this.timeDifAllow = timeDifAllow;
	}
	public boolean isCaInit() {
		return caInit;
	}

	public void setCaInit(boolean caInit) {
		this.caInit = caInit;
	}
	public boolean isKeyUsage_DIGITAL_SIGNATURE() {
		return keyUsage_DIGITAL_SIGNATURE;
	}
	public void setKeyUsage_DIGITAL_SIGNATURE(boolean keyUsageDIGITALSIGNATURE) {
		// The parameter name lacks the underscore, so the field is assigned without this.
		keyUsage_DIGITAL_SIGNATURE = keyUsageDIGITALSIGNATURE;
	}
	public boolean isAuthorityKeyIdentifier_IsExist() {
		return authorityKeyIdentifier_IsExist;
	}

	public void setAuthorityKeyIdentifier_IsExist(
			boolean authorityKeyIdentifier_IsExist) {
		this.authorityKeyIdentifier_IsExist = authorityKeyIdentifier_IsExist;
	}

	public boolean isAuthorityKeyIdentifier_IsCritical() {
		return authorityKeyIdentifier_IsCritical;
	}

	public void setAuthorityKeyIdentifier_IsCritical(
			boolean authorityKeyIdentifier_IsCritical) {
		this.authorityKeyIdentifier_IsCritical = authorityKeyIdentifier_IsCritical;
	}

	public boolean isSubjectKeyIdentifier_IsExist() {
		return subjectKeyIdentifier_IsExist;
	}

	public void setSubjectKeyIdentifier_IsExist(
			boolean subjectKeyIdentifier_IsExist) {
		this.subjectKeyIdentifier_IsExist = subjectKeyIdentifier_IsExist;
	}

	public boolean isSubjectKeyIdentifier_IsCritical() {
		return subjectKeyIdentifier_IsCritical;
	}

	public void setSubjectKeyIdentifier_IsCritical(
			boolean subjectKeyIdentifier_IsCritical) {
		this.subjectKeyIdentifier_IsCritical = subjectKeyIdentifier_IsCritical;
	}

	/**
	 * Reports only the stored flag; it does not look at the individual usage bits.
	 */
	public boolean isKeyUsage_IsExist() {
		return keyUsage_IsExist;
	}

	public void setKeyUsage_IsExist(boolean keyUsage_IsExist) {
		this.keyUsage_IsExist = keyUsage_IsExist;
	}

	public boolean isKeyUsage_IsCritical() {
		return keyUsage_IsCritical;
	}

	public void setKeyUsage_IsCritical(boolean keyUsage_IsCritical) {
		this.keyUsage_IsCritical = keyUsage_IsCritical;
	}

	public boolean isKeyUsage_NON_REPUDIATION() {
		return keyUsage_NON_REPUDIATION;
	}

	public void setKeyUsage_NON_REPUDIATION(boolean keyUsage_NON_REPUDIATION) {
		this.keyUsage_NON_REPUDIATION = keyUsage_NON_REPUDIATION;
	}

	public boolean isKeyUsage_KEY_ENCIPHERMENT() {
		return keyUsage_KEY_ENCIPHERMENT;
	}

	public void setKeyUsage_KEY_ENCIPHERMENT(boolean keyUsage_KEY_ENCIPHERMENT) {
		this.keyUsage_KEY_ENCIPHERMENT = keyUsage_KEY_ENCIPHERMENT;
	}

	public boolean isKeyUsage_DATA_ENCIPHERMENT() {
		return keyUsage_DATA_ENCIPHERMENT;
	}

	public void setKeyUsage_DATA_ENCIPHERMENT(boolean keyUsage_DATA_ENCIPHERMENT) {
		this.keyUsage_DATA_ENCIPHERMENT = keyUsage_DATA_ENCIPHERMENT;
	}

	public boolean isKeyUsage_KEY_AGREEMENT() {
		return keyUsage_KEY_AGREEMENT;
	}

	public void setKeyUsage_KEY_AGREEMENT(boolean keyUsage_KEY_AGREEMENT) {
		this.keyUsage_KEY_AGREEMENT = keyUsage_KEY_AGREEMENT;
	}

	public boolean isKeyUsage_KEY_CERT_SIGN() {
		return keyUsage_KEY_CERT_SIGN;
	}

	public void setKeyUsage_KEY_CERT_SIGN(boolean keyUsage_KEY_CERT_SIGN) {
		this.keyUsage_KEY_CERT_SIGN = keyUsage_KEY_CERT_SIGN;
	}

	public boolean isKeyUsage_CRL_SIGN() {
		return keyUsage_CRL_SIGN;
	}

	public void setKeyUsage_CRL_SIGN(boolean keyUsageCRLSIGN) {
		// Same naming as setKeyUsage_DIGITAL_SIGNATURE: the names differ, so no this is needed.
		keyUsage_CRL_SIGN = keyUsageCRLSIGN;
	}

	public boolean isCdp_IsExist() {
		return cdp_IsExist;
	}

	public void setCdp_IsExist(boolean cdp_IsExist) {
		this.cdp_IsExist = cdp_IsExist;
	}

	public boolean isCdp_IsCritical() {
		return cdp_IsCritical;
	}

	public void setCdp_IsCritical(boolean cdp_IsCritical) {
		this.cdp_IsCritical = cdp_IsCritical;
	}

	public boolean isBasicConstraints_IsExist() {
		return basicConstraints_IsExist;
	}

	public void setBasicConstraints_IsExist(boolean basicConstraints_IsExist) {
		this.basicConstraints_IsExist = basicConstraints_IsExist;
	}

	public boolean isBasicConstraints_IsCritical() {
		return basicConstraints_IsCritical;
	}

	public void setBasicConstraints_IsCritical(boolean basicConstraints_IsCritical) {
		this.basicConstraints_IsCritical = basicConstraints_IsCritical;
	}

	/**
	 * Returns null when no path length was ever set, unlike the boolean flags, which default to
	 * false.
	 */
	public String getBasicConstraints_PathLength() {
		return basicConstraints_PathLength;
	}

	/**
	 * Accepts any string, including null or non-numeric text; nothing is parsed here.
	 */
	public void setBasicConstraints_PathLength(String basicConstraints_PathLength) {
		this.basicConstraints_PathLength = basicConstraints_PathLength;
	}

	public boolean isCertificatePolicy_IsExist() {
		return certificatePolicy_IsExist;
	}

	public void setCertificatePolicy_IsExist(boolean certificatePolicy_IsExist) {
		this.certificatePolicy_IsExist = certificatePolicy_IsExist;
	}

	public boolean isCertificatePolicy_IsCritical() {
		return certificatePolicy_IsCritical;
	}

	public void setCertificatePolicy_IsCritical(boolean certificatePolicy_IsCritical) {
		this.certificatePolicy_IsCritical = certificatePolicy_IsCritical;
	}
	/**
	 * Returns the policies string exactly as stored, or null if it was never set.
	 */
	public String getCertificatePolicies() {
		return certificatePolicies;
	}
	public void setCertificatePolicies(String certificatePolicies) {
		this.certificatePolicies = certificatePolicies;
	}
	public String getCertSNPrefix() {
		return certSNPrefix;
	}
	public void setCertSNPrefix(String certSNPrefix) {
		this.certSNPrefix = certSNPrefix;
	}
	/**
	 * The audit port is a raw String and stays null until set.
	 */
	public String getAuditPort() {
		return auditPort;
	}
	public void setAuditPort(String auditPort) {
		this.auditPort = auditPort;
	}
	public String getDefaultCtml() {
		return defaultCtml;
	}
	public void setDefaultCtml(String defaultCtml) {
		this.defaultCtml = defaultCtml;
	}
	/**
	 * The CMP port and the 502 RA port use the same String form as the other ports.
	 */
	public String getCaCMPPort() {
		return caCMPPort;
	}
	public void setCaCMPPort(String caCMPPort) {
		this.caCMPPort = caCMPPort;
	}
	/**
	 * Returns the raw String; the conversion to a number happens in UserSelfServerConfig.getPort.
	 */
	public String getUserSelfPort() {
		return userSelfPort;
	}
	public void setUserSelfPort(String userSelfPort) {
		this.userSelfPort = userSelfPort;
	}
	public String getCaService502RaPort() {
		return caService502RaPort;
	}
	public void setCaService502RaPort(String caService502RaPort) {
		this.caService502RaPort = caService502RaPort;
	}
	/**
	 * Concatenates every instance field in a mostly alphabetical order and leaves out the static
	 * bean; null Strings appear as the text null.
	 */
	public String toString() {
		return "CAConfigBean [auditPort=" + auditPort + ", authCodeLength=" + authCodeLength
				+ ", authCodeValidity=" + authCodeValidity + ", authorityInfoAccess=" + authorityInfoAccess
				+ ", authorityKeyIdentifier_IsCritical=" + authorityKeyIdentifier_IsCritical
				+ ", authorityKeyIdentifier_IsExist=" + authorityKeyIdentifier_IsExist
				+ ", baseDN=" + baseDN
				+ ", basicConstraintsPathLength_IsCritical="
				+ basicConstraintsPathLength_IsCritical
				+ ", basicConstraints_IsCritical=" + basicConstraints_IsCritical
				+ ", basicConstraints_IsExist=" + basicConstraints_IsExist
				+ ", basicConstraints_PathLength=" + basicConstraints_PathLength
				+ ", caCMPPort=" + caCMPPort + ", caCertChainPath=" + caCertChainPath
				+ ", caInit=" + caInit + ", caServicePort=" + caServicePort
				+ ", caService502RaPort=" + caService502RaPort
				+ ", caType=" + caType
				+ ", caWebPort=" + caWebPort
				+ ", cdp_IsCritical=" + cdp_IsCritical + ", cdp_IsExist=" + cdp_IsExist
				+ ", certSNLength=" + certSNLength + ", certSNPrefix=" + certSNPrefix
				+ ", certificatePolicies=" + certificatePolicies
				+ ", certificatePolicy_IsCritical=" + certificatePolicy_IsCritical
				+ ", certificatePolicy_IsExist=" + certificatePolicy_IsExist
				+ ", countPerPage=" + countPerPage + ", defaultCtml=" + defaultCtml
				+ ", enableUpdatePeriod=" + enableUpdatePeriod
				+ ", keyUsage_CRL_SIGN=" + keyUsage_CRL_SIGN
				+ ", keyUsage_DATA_ENCIPHERMENT=" + keyUsage_DATA_ENCIPHERMENT
				+ ", keyUsage_DIGITAL_SIGNATURE=" + keyUsage_DIGITAL_SIGNATURE
				+ ", keyUsage_IsCritical=" + keyUsage_IsCritical
				+ ", keyUsage_IsExist=" + keyUsage_IsExist
				+ ", keyUsage_KEY_AGREEMENT=" + keyUsage_KEY_AGREEMENT
				+ ", keyUsage_KEY_CERT_SIGN=" + keyUsage_KEY_CERT_SIGN
				+ ", keyUsage_KEY_ENCIPHERMENT=" + keyUsage_KEY_ENCIPHERMENT
				+ ", keyUsage_NON_REPUDIATION=" + keyUsage_NON_REPUDIATION
				+ ", maxCountPerPage=" + maxCountPerPage
				+ ", subjectKeyIdentifier_IsCritical=" + subjectKeyIdentifier_IsCritical
				+ ", subjectKeyIdentifier_IsExist=" + subjectKeyIdentifier_IsExist
				+ ", synchrointerval=" + synchrointerval
				+ ", synchrointervalArchive=" + synchrointervalArchive
				+ ", timeDifAllow=" + timeDifAllow
				+ ", userSelfPort=" + userSelfPort
				+ "]";
	}
}

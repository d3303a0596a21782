/*
 * Holds one mutable set of settings for each CA type key: paging limits, serial-number and
 * auth-code values, ports, paths, and a group of per-extension presence, criticality and usage
 * flags. Callers get an instance only through getInstance. On the first call for a key it creates
 * an empty bean and keeps it in a static map, so every caller using that key shares and changes
 * one object. Nothing is loaded or validated here. Each field keeps its Java default (0, false or
 * null) until its setter is called, so the bean has to be populated before readers can rely on its
 * values.
 */
package cn.com.talvevo.pki.ca.config.extBeans;

import java.util.HashMap;
import java.util.Map;

public class ExtCAConfigBean {

	
	private String baseDN;
	private int timeDifAllow;
	private String authorityInfoAccess;

	/**
	 * The two paging ints are independent, and no setter checks one against the other: a
	 * countPerPage of 50 and a maxCountPerPage of 10 are both stored as given.
	 */
	private int countPerPage;
	private int maxCountPerPage;

	private int synchrointerval;
	private boolean synchrointervalArchive;

	/**
	 * The length and the prefix are stored separately, and nothing here checks the prefix against
	 * the length.
	 */
	private int certSNLength;
	private String certSNPrefix;
	
	private int authCodeLength;
	private int authCodeValidity;
	private String caCertChainPath;

	private String extCaType;
	private boolean enableUpdatePeriod;
	private static ExtCAConfigBean bean = null;
	
	/**
	 * Registry keyed by CA type. Entries are only ever put, never removed, so a key keeps its
	 * first bean for the life of the class. HashMap accepts a null key, so getInstance(null)
	 * yields a bean like any other key.
	 */
	private static Map<String,ExtCAConfigBean> beans = new HashMap<String,ExtCAConfigBean>(); 
	
	
	
	/**
	 * The per-item settings below mostly pair an _IsExist flag with an _IsCritical flag. Both
	 * start false, so a fresh bean reports every item as absent and non-critical until the setters
	 * run.
	 */
	private String certificatePolicies;
	private boolean authorityKeyIdentifier_IsExist;
	private boolean authorityKeyIdentifier_IsCritical;
	private boolean subjectKeyIdentifier_IsExist;
	private boolean subjectKeyIdentifier_IsCritical;
	private boolean keyUsage_IsExist;
	private boolean keyUsage_IsCritical;
	private boolean keyUsage_DIGITAL_SIGNATURE;
	private boolean keyUsage_NON_REPUDIATION;
	private boolean keyUsage_KEY_ENCIPHERMENT;
	private boolean keyUsage_DATA_ENCIPHERMENT;
	private boolean keyUsage_KEY_AGREEMENT;
	private boolean keyUsage_KEY_CERT_SIGN;
	private boolean keyUsage_CRL_SIGN;
	private boolean cdp_IsExist;
	private boolean cdp_IsCritical;
	private boolean basicConstraints_IsExist;
	private boolean basicConstraints_IsCritical;
	/**
	 * Kept as an unparsed String that is null until set. It is not tied to
	 * basicConstraints_IsExist, so either can be set without the other.
	 */
	private String basicConstraints_PathLength;
	
	private boolean certificatePolicy_IsExist;
	private boolean certificatePolicy_IsCritical;
	/**
	 * This flag is separate from basicConstraints_IsCritical; the two are set and read
	 * independently.
	 */
	private boolean basicConstraintsPathLength_IsCritical;
	private String defaultCtml;
	
	private boolean extCAinit;
	/**
	 * Ports are held as Strings with no numeric or range check, so any text passed to a setter
	 * comes back unchanged from its getter.
	 */
	private String caWebPort;
	private String caServicePort;
	private String caService502RaPort;

	private String auditPort;
	private String caCMPPort;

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
	 * The constructor is private, so beans can only come from getInstance, which keeps one per
	 * caType key.
	 */
	private ExtCAConfigBean(){
		
	}
	
	/**
	 * Double-checked creation. Once a key is present, the outer check skips the lock. Inside the
	 * lock the map is checked again, so two threads racing on a new key do not each put a bean.
	 * Example: the first getInstance("A") stores a new empty bean, a later getInstance("A")
	 * returns that same bean, and getInstance("B") gets a separate one.
	 */
	public static ExtCAConfigBean getInstance(String caType){
		if(beans.get(caType)==null)
			synchronized(ExtCAConfigBean.class){
				if(beans.get(caType)==null){
					// This local variable, not the static field of the same name, receives the new
					// instance; the static field is left untouched.
					ExtCAConfigBean bean = new ExtCAConfigBean();
					beans.put(caType, bean);
				}
			}
		// The map is read again instead of returning a local, so the thread that created the entry
		// and a thread that found it already present get the same object.
		return beans.get(caType);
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


	/**
	 * The keyUsage_ flags are independent booleans. Setting keyUsage_IsExist sets none of them,
	 * and the setters accept any combination, including all false.
	 */
	public boolean isKeyUsage_DIGITAL_SIGNATURE() {
		return keyUsage_DIGITAL_SIGNATURE;
	}

	public void setKeyUsage_DIGITAL_SIGNATURE(boolean keyUsageDIGITALSIGNATURE) {
		keyUsage_DIGITAL_SIGNATURE = keyUsageDIGITALSIGNATURE;
	}

	public boolean isAuthorityKeyIdentifier_IsExist() {
		return authorityKeyIdentifier_IsExist;
	}

	public void setAuthorityKeyIdentifier_IsExist(
			boolean authorityKeyIdentifierIsExist) {
		authorityKeyIdentifier_IsExist = authorityKeyIdentifierIsExist;
	}

	public boolean isAuthorityKeyIdentifier_IsCritical() {
		return authorityKeyIdentifier_IsCritical;
	}

	public void setAuthorityKeyIdentifier_IsCritical(
			boolean authorityKeyIdentifierIsCritical) {
		authorityKeyIdentifier_IsCritical = authorityKeyIdentifierIsCritical;
	}

	public boolean isSubjectKeyIdentifier_IsExist() {
		return subjectKeyIdentifier_IsExist;
	}

	public void setSubjectKeyIdentifier_IsExist(boolean subjectKeyIdentifierIsExist) {
		subjectKeyIdentifier_IsExist = subjectKeyIdentifierIsExist;
	}

	public boolean isSubjectKeyIdentifier_IsCritical() {
		return subjectKeyIdentifier_IsCritical;
	}

	public void setSubjectKeyIdentifier_IsCritical(
			boolean subjectKeyIdentifierIsCritical) {
		subjectKeyIdentifier_IsCritical = subjectKeyIdentifierIsCritical;
	}

	public boolean isKeyUsage_IsExist() {
		return keyUsage_IsExist;
	}

	public void setKeyUsage_IsExist(boolean keyUsageIsExist) {
		keyUsage_IsExist = keyUsageIsExist;
	}

	public boolean isKeyUsage_IsCritical() {
		return keyUsage_IsCritical;
	}

	public void setKeyUsage_IsCritical(boolean keyUsageIsCritical) {
		keyUsage_IsCritical = keyUsageIsCritical;
	}

	public boolean isKeyUsage_NON_REPUDIATION() {
		return keyUsage_NON_REPUDIATION;
	}

	public void setKeyUsage_NON_REPUDIATION(boolean keyUsageNONREPUDIATION) {
		keyUsage_NON_REPUDIATION = keyUsageNONREPUDIATION;
	}

	public boolean isKeyUsage_KEY_ENCIPHERMENT() {
		return keyUsage_KEY_ENCIPHERMENT;
	}

	public void setKeyUsage_KEY_ENCIPHERMENT(boolean keyUsageKEYENCIPHERMENT) {
		keyUsage_KEY_ENCIPHERMENT = keyUsageKEYENCIPHERMENT;
	}

	public boolean isKeyUsage_DATA_ENCIPHERMENT() {
		return keyUsage_DATA_ENCIPHERMENT;
	}

	public void setKeyUsage_DATA_ENCIPHERMENT(boolean keyUsageDATAENCIPHERMENT) {
		keyUsage_DATA_ENCIPHERMENT = keyUsageDATAENCIPHERMENT;
	}

	public boolean isKeyUsage_KEY_AGREEMENT() {
		return keyUsage_KEY_AGREEMENT;
	}

	public void setKeyUsage_KEY_AGREEMENT(boolean keyUsageKEYAGREEMENT) {
		keyUsage_KEY_AGREEMENT = keyUsageKEYAGREEMENT;
	}

	public boolean isKeyUsage_KEY_CERT_SIGN() {
		return keyUsage_KEY_CERT_SIGN;
	}

	public void setKeyUsage_KEY_CERT_SIGN(boolean keyUsageKEYCERTSIGN) {
		keyUsage_KEY_CERT_SIGN = keyUsageKEYCERTSIGN;
	}

	public boolean isKeyUsage_CRL_SIGN() {
		return keyUsage_CRL_SIGN;
	}

	public void setKeyUsage_CRL_SIGN(boolean keyUsageCRLSIGN) {
		keyUsage_CRL_SIGN = keyUsageCRLSIGN;
	}

	public boolean isCdp_IsExist() {
		return cdp_IsExist;
	}

	public void setCdp_IsExist(boolean cdpIsExist) {
		cdp_IsExist = cdpIsExist;
	}

	public boolean isCdp_IsCritical() {
		return cdp_IsCritical;
	}

	public void setCdp_IsCritical(boolean cdpIsCritical) {
		cdp_IsCritical = cdpIsCritical;
	}

	public boolean isBasicConstraints_IsExist() {
		return basicConstraints_IsExist;
	}

	public void setBasicConstraints_IsExist(boolean basicConstraintsIsExist) {
		basicConstraints_IsExist = basicConstraintsIsExist;
	}

	public boolean isBasicConstraints_IsCritical() {
		return basicConstraints_IsCritical;
	}

	public void setBasicConstraints_IsCritical(boolean basicConstraintsIsCritical) {
		basicConstraints_IsCritical = basicConstraintsIsCritical;
	}

	/**
	 * Returns null on a fresh bean. Callers that parse this value must handle null and non-numeric
	 * text, because the setter stores whatever it receives.
	 */
	public String getBasicConstraints_PathLength() {
		return basicConstraints_PathLength;
	}

	public void setBasicConstraints_PathLength(String basicConstraintsPathLength) {
		basicConstraints_PathLength = basicConstraintsPathLength;
	}

	public boolean isCertificatePolicy_IsExist() {
		return certificatePolicy_IsExist;
	}

	public void setCertificatePolicy_IsExist(boolean certificatePolicyIsExist) {
		certificatePolicy_IsExist = certificatePolicyIsExist;
	}

	public boolean isCertificatePolicy_IsCritical() {
		return certificatePolicy_IsCritical;
	}

	public void setCertificatePolicy_IsCritical(boolean certificatePolicyIsCritical) {
		certificatePolicy_IsCritical = certificatePolicyIsCritical;
	}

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
	public String getCaCMPPort() {
		return caCMPPort;
	}
	public void setCaCMPPort(String cacmpport) {
		this.caCMPPort = cacmpport;
	}
	public boolean isExtCAinit() {
		return extCAinit;
	}
	/**
	 * Changes only this flag; it triggers no loading or reset of the other fields.
	 */
	public void setExtCAinit(boolean extCAinit) {
		this.extCAinit = extCAinit;
	}
	public String getExtCaType() {
		return extCaType;
	}
	/**
	 * extCaType is stored separately from the key given to getInstance. Setting it does not move
	 * the bean to another map entry, and it need not match that key.
	 */
	public void setExtCaType(String extCaType) {
		this.extCaType = extCaType;
	}
	public String getCaService502RaPort() {
		return caService502RaPort;
	}
	public void setCaService502RaPort(String caService502RaPort) {
		this.caService502RaPort = caService502RaPort;
	}

}

/*
 * Keeps the CRL, certificate and delta-CRL distribution settings for a CA, with one instance per
 * CA type string. Instances live in a static map and are created on first request through
 * getInstance. Callers fill the fields through the setters. Two helper methods turn the current
 * CRL and full-CRL publish flags into arrays of (type, location) pairs for a service to read. A
 * separate static slot, reached through getBean and setBean, holds one more instance that is
 * independent of the map. No field has an initializer, so until set, booleans are false, numbers
 * zero and strings null.
 */
package cn.com.talvevo.pki.ca.config.extBeans;

import java.util.HashMap;
import java.util.Map;

public class ExtDistributeConfigBean {
	
    /**
     * This flag and extOverlapCrlLen are only stored and returned; no logic in this class reads
     * them.
     */
    private boolean extOverlapCrl;
    
    private int extOverlapCrlLen;

	/**
	 * The LDAP connection settings below are plain values that the getters return unchanged, and
	 * extLdapPassword is kept as the string given to its setter.
	 */
	private boolean extInitLdapSchema;
    private String extLdapServerAddress;
    private int extLdapPort;
    private String extLdapUser;
    private String extLdapPassword;
    private String extLDAPType;

    /**
     *  每次发布的CRL包含证书数目
     */
    private long extCertCountInCrl;

    /**
     *  CRL在指定目录中的发布点
     */
    private boolean extCrlFilePublish;

	/**
	 * Full-CRL counterpart of extCrlFilePublish; together with extAllCrlLdapPublish it decides the
	 * size and rows of the array from getAllCRLPubAddressForService.
	 */
	private boolean extAllCrlFilePublish;
    /**
     *  CRL在LDAP服务器上的发布点
     */
    private boolean extCrlLdapPublish;
    private boolean extAllCrlLdapPublish;

    /**
     *  CRL在AD服务器上的发布点
     */
    private boolean extCrlADPublish;
    /**
     * Neither AD flag is read by the address helpers; they are reached only through their
     * accessors.
     */
    private boolean extAllCrlADPublish;

 	/**
    * 是否发布全量CRL，默认为false
    */
   private boolean extPubAllCrl;	
	/**
     *  验证服务中获取CRL的目录
     */
    private String extCrlFilePath;	

	/**
     *  验证服务中获取CRL的LDAP服务器地址
     */
    private String extCrlLdapPath;
    /**
     *  验证服务中获取CRL的AD服务器地址
     */
    private String extCrlADPath;
    
    /**
     * No period or count field is range-checked, so zero or negative values are stored as given.
     */
    private int extCrlPeriods;

    /**
     * CRL分发点(CDP)配置
     */
    private boolean extCdpDNPublish;
    /**
     * Each CDP publish flag is paired with the path or URI after it; the class does not require
     * the path to be set when its flag is true.
     */
    private String extCdpDNPath;
    
    private boolean extCdpUriPublish;
    private String extCdpUri;

    private boolean extCdpLdapUriPublish;
    private String extCdpLdapUri;

    /*
    * 证书发布周期
    * */
    private long extCertPubPeriods;
   /* 
    * 证书文件发布路径
    */
   private String extCertFilePath;
   /**
    * This path is returned as the "URI" row by getAllCRLPubAddressForService when
    * extAllCrlFilePublish is true.
    */
   private String extAllCrlFilePath;
	   /**
     * 全量CRL的LDAP发布路径
     */
    private String extAllCrlLdapPath;

    /**
     * Not used by either helper, unlike the full-CRL file and LDAP paths.
     */
    private String extAllCrlADPath;

    /***
     * CA证书的发布点
     */
    private boolean extCaCertFilePublish;
    private boolean extCaCertLdapPublish;
    private boolean extCaCertADPublish;
	
	/**
     * CaCertPath
     */
    private String extCaCertFilePath;
    
     //AD设置
	private String extAdKeyStore;
	private String extAdKeyStorePassword;
	private String extAdBaseDN;

	/**
	 * Held apart from the beans map; getInstance never writes it, so getBean returns null until
	 * setBean is called.
	 */
	private static ExtDistributeConfigBean bean;

	/**
	 * Keys are CA type strings as passed to getInstance, and entries are never removed, so each
	 * type keeps one instance. HashMap accepts a null key, so a null caType gets an instance of
	 * its own.
	 */
	private static Map<String,ExtDistributeConfigBean> beans = new HashMap<String,ExtDistributeConfigBean>();
	
    /**
     * Delta-CRL settings are stored only; no helper here builds addresses from them.
     */
    private boolean extPubDeltaCrl;

    private long extDeltaCrlPubPeriods;
    private String extDeltaCrlUriPath;
    private String extDeltaCrlPrefix;
    
    /**
     * Being private, the constructor leaves getInstance as the only way outside this class to
     * obtain a new instance.
     */
    private ExtDistributeConfigBean() {
    }

     /**
      * Counts how many of the file and LDAP CRL flags are on, then fills one two-element row per
      * enabled target, with the kind ("DN" or "URI") first and the path second. The LDAP row goes
      * to index 0 and the file row to iCount - 1. With both flags on, the result is [["DN",
      * ldapPath], ["URI", filePath]]. With only the file flag on, iCount is 1 and the file row
      * lands at index 0. With neither on, the result is an empty array, not null. The AD flag is
      * not consulted.
      */
     public String[][] getCRLPubAddressForService() {
    	int iCount = 0;
    	if (isExtCrlFilePublish()) {
    		iCount++;
    	}
    	if (isExtCrlLdapPublish()) {
    		iCount++;
    	}
    	// Rows start out null, and each is created only inside the branch that fills it.
    	String[][] ret = new String[iCount][];
    	if (isExtCrlLdapPublish()) {
    		ret[0] = new String[2];
    		ret[0][0] = "DN";
    		ret[0][1] = getExtCrlLdapPath();
    	}
    	if (isExtCrlFilePublish()) {
    		// Indexing by iCount - 1 places the file row after the LDAP row when both are present,
    		// and at 0 when it is alone.
    		ret[iCount - 1] = new String[2];
    		ret[iCount - 1][0] = "URI";
    		ret[iCount - 1][1] = getExtCrlFilePath();
    	}
    	return ret;
    }
    /**
     * Uses the same counting and row layout as getCRLPubAddressForService, driven by the full-CRL
     * flags and paths. For example, with only extAllCrlLdapPublish on, it returns [["DN",
     * extAllCrlLdapPath]].
     */
    public String[][] getAllCRLPubAddressForService() {
    	int iCount = 0;
    	if (isExtAllCrlFilePublish()) {
    		iCount++;
    	}
    	if (isExtAllCrlLdapPublish()) {
    		iCount++;
    	}
    	String[][] ret = new String[iCount][];
    	if (isExtAllCrlLdapPublish()) {
    		ret[0] = new String[2];
    		ret[0][0] = "DN";
    		ret[0][1] = getExtAllCrlLdapPath();
    	}
    	if (isExtAllCrlFilePublish()) {
    		ret[iCount - 1] = new String[2];
    		ret[iCount - 1][0] = "URI";
    		ret[iCount - 1][1] = getExtAllCrlFilePath();
    	}
    	return ret;
    }

	/**
	 * Returns the stored instance when one exists. Otherwise it takes the class lock and checks
	 * again before creating one, so two callers that both saw no entry do not each put a new
	 * instance for the same caType.
	 */
	public static ExtDistributeConfigBean getInstance(String caType) {
		if (beans.get(caType) == null) {
			synchronized (ExtDistributeConfigBean.class) {
				if (beans.get(caType) == null) {
					ExtDistributeConfigBean instance = new ExtDistributeConfigBean();
					beans.put(caType, instance);
				}
			}
		}
		// The result is read from the map again, so every caller for a type gets whichever
		// instance was put first.
		return beans.get(caType);
	}

	/**
	 * Returns the separately stored instance, which is tied to no caType.
	 */
	public static ExtDistributeConfigBean getBean() {
		return bean;
	}

	/**
	 * Replaces the static instance for every later getBean caller; it does not touch the beans
	 * map.
	 */
	public static void setBean(ExtDistributeConfigBean bean) {
		ExtDistributeConfigBean.bean = bean;
	}

	public boolean isExtOverlapCrl() {
		return extOverlapCrl;
	}

	public void setExtOverlapCrl(boolean extOverlapCrl) {
		this.extOverlapCrl = extOverlapCrl;
	}

	public int getExtOverlapCrlLen() {
		return extOverlapCrlLen;
	}

	public void setExtOverlapCrlLen(int extOverlapCrlLen) {
		this.extOverlapCrlLen = extOverlapCrlLen;
	}

	public boolean isExtInitLdapSchema() {
		return extInitLdapSchema;
	}

	public void setExtInitLdapSchema(boolean extInitLdapSchema) {
		this.extInitLdapSchema = extInitLdapSchema;
	}

	public String getExtLdapServerAddress() {
		return extLdapServerAddress;
	}

	public void setExtLdapServerAddress(String extLdapServerAddress) {
		this.extLdapServerAddress = extLdapServerAddress;
	}

	public int getExtLdapPort() {
		return extLdapPort;
	}

	public void setExtLdapPort(int extLdapPort) {
		this.extLdapPort = extLdapPort;
	}

	public String getExtLdapUser() {
		return extLdapUser;
	}

	public void setExtLdapUser(String extLdapUser) {
		this.extLdapUser = extLdapUser;
	}

	public String getExtLdapPassword() {
		return extLdapPassword;
	}

	public void setExtLdapPassword(String extLdapPassword) {
		this.extLdapPassword = extLdapPassword;
	}

	public String getExtLDAPType() {
		return extLDAPType;
	}

	public void setExtLDAPType(String extLDAPType) {
		this.extLDAPType = extLDAPType;
	}

	/**
	 * The int period is returned as stored, while the certificate and delta-CRL periods are long.
	 */
	public int getExtCrlPeriods() {
		return extCrlPeriods;
	}

	public void setExtCrlPeriods(int extCrlPeriods) {
		this.extCrlPeriods = extCrlPeriods;
	}

	public long getExtCertCountInCrl() {
		return extCertCountInCrl;
	}

	public void setExtCertCountInCrl(long extCertCountInCrl) {
		this.extCertCountInCrl = extCertCountInCrl;
	}

	/**
	 * Read twice by getCRLPubAddressForService, once to size the array and once to fill it.
	 */
	public boolean isExtCrlFilePublish() {
		return extCrlFilePublish;
	}

	public void setExtCrlFilePublish(boolean extCrlFilePublish) {
		this.extCrlFilePublish = extCrlFilePublish;
	}

	/**
	 * When true, the LDAP row always takes index 0 of the getCRLPubAddressForService result.
	 */
	public boolean isExtCrlLdapPublish() {
		return extCrlLdapPublish;
	}

	public void setExtCrlLdapPublish(boolean extCrlLdapPublish) {
		this.extCrlLdapPublish = extCrlLdapPublish;
	}

	public boolean isExtCrlADPublish() {
		return extCrlADPublish;
	}

	public void setExtCrlADPublish(boolean extCrlADPublish) {
		this.extCrlADPublish = extCrlADPublish;
	}

	public boolean isExtPubAllCrl() {
		return extPubAllCrl;
	}

	public void setExtPubAllCrl(boolean extPubAllCrl) {
		this.extPubAllCrl = extPubAllCrl;
	}

	public String getExtCrlFilePath() {
		return extCrlFilePath;
	}

	public void setExtCrlFilePath(String extCrlFilePath) {
		this.extCrlFilePath = extCrlFilePath;
	}

	public String getExtCrlLdapPath() {
		return extCrlLdapPath;
	}

	public void setExtCrlLdapPath(String extCrlLdapPath) {
		this.extCrlLdapPath = extCrlLdapPath;
	}

	public String getExtCrlADPath() {
		return extCrlADPath;
	}

	public void setExtCrlADPath(String extCrlADPath) {
		this.extCrlADPath = extCrlADPath;
	}

	public boolean isExtCdpDNPublish() {
		return extCdpDNPublish;
	}

	public void setExtCdpDNPublish(boolean extCdpDNPublish) {
		this.extCdpDNPublish = extCdpDNPublish;
	}

	public String getExtCdpDNPath() {
		return extCdpDNPath;
	}

	public void setExtCdpDNPath(String extCdpDNPath) {
		this.extCdpDNPath = extCdpDNPath;
	}

	public boolean isExtCdpUriPublish() {
		return extCdpUriPublish;
	}

	public void setExtCdpUriPublish(boolean extCdpUriPublish) {
		this.extCdpUriPublish = extCdpUriPublish;
	}

	public String getExtCdpUri() {
		return extCdpUri;
	}

	public void setExtCdpUri(String extCdpUri) {
		this.extCdpUri = extCdpUri;
	}

	public boolean isExtCdpLdapUriPublish() {
		return extCdpLdapUriPublish;
	}

	public void setExtCdpLdapUriPublish(boolean extCdpLdapUriPublish) {
		this.extCdpLdapUriPublish = extCdpLdapUriPublish;
	}

	public String getExtCdpLdapUri() {
		return extCdpLdapUri;
	}

	public void setExtCdpLdapUri(String extCdpLdapUri) {
		this.extCdpLdapUri = extCdpLdapUri;
	}

	public long getExtCertPubPeriods() {
		return extCertPubPeriods;
	}

	public void setExtCertPubPeriods(long extCertPubPeriods) {
		this.extCertPubPeriods = extCertPubPeriods;
	}

	public String getExtCertFilePath() {
		return extCertFilePath;
	}

	public void setExtCertFilePath(String extCertFilePath) {
		this.extCertFilePath = extCertFilePath;
	}

	public String getExtAllCrlFilePath() {
		return extAllCrlFilePath;
	}

	public void setExtAllCrlFilePath(String extAllCrlFilePath) {
		this.extAllCrlFilePath = extAllCrlFilePath;
	}

	public String getExtAllCrlLdapPath() {
		return extAllCrlLdapPath;
	}

	public void setExtAllCrlLdapPath(String extAllCrlLdapPath) {
		this.extAllCrlLdapPath = extAllCrlLdapPath;
	}

	public String getExtAllCrlADPath() {
		return extAllCrlADPath;
	}

	public void setExtAllCrlADPath(String extAllCrlADPath) {
		this.extAllCrlADPath = extAllCrlADPath;
	}

	public boolean isExtCaCertFilePublish() {
		return extCaCertFilePublish;
	}

	public void setExtCaCertFilePublish(boolean extCaCertFilePublish) {
		this.extCaCertFilePublish = extCaCertFilePublish;
	}

	public boolean isExtCaCertLdapPublish() {
		return extCaCertLdapPublish;
	}

	public void setExtCaCertLdapPublish(boolean extCaCertLdapPublish) {
		this.extCaCertLdapPublish = extCaCertLdapPublish;
	}

	public boolean isExtCaCertADPublish() {
		return extCaCertADPublish;
	}

	public void setExtCaCertADPublish(boolean extCaCertADPublish) {
		this.extCaCertADPublish = extCaCertADPublish;
	}

	public String getExtCaCertFilePath() {
		return extCaCertFilePath;
	}

	public void setExtCaCertFilePath(String extCaCertFilePath) {
		this.extCaCertFilePath = extCaCertFilePath;
	}

	/**
	 * Read by getAllCRLPubAddressForService to size and fill the full-CRL array, with the same
	 * index rules as the regular CRL.
	 */
	public boolean isExtAllCrlFilePublish() {
		return extAllCrlFilePublish;
	}

	public void setExtAllCrlFilePublish(boolean extAllCrlFilePublish) {
		this.extAllCrlFilePublish = extAllCrlFilePublish;
	}

	public boolean isExtAllCrlLdapPublish() {
		return extAllCrlLdapPublish;
	}

	public void setExtAllCrlLdapPublish(boolean extAllCrlLdapPublish) {
		this.extAllCrlLdapPublish = extAllCrlLdapPublish;
	}

	public boolean isExtAllCrlADPublish() {
		return extAllCrlADPublish;
	}

	public void setExtAllCrlADPublish(boolean extAllCrlADPublish) {
		this.extAllCrlADPublish = extAllCrlADPublish;
	}

	public String getExtAdKeyStore() {
		return extAdKeyStore;
	}

	public void setExtAdKeyStore(String extAdKeyStore) {
		this.extAdKeyStore = extAdKeyStore;
	}

	/**
	 * Returned exactly as stored by setExtAdKeyStorePassword; no conversion happens here.
	 */
	public String getExtAdKeyStorePassword() {
		return extAdKeyStorePassword;
	}

	public void setExtAdKeyStorePassword(String extAdKeyStorePassword) {
		this.extAdKeyStorePassword = extAdKeyStorePassword;
	}

	public String getExtAdBaseDN() {
		return extAdBaseDN;
	}

	public void setExtAdBaseDN(String extAdBaseDN) {
		this.extAdBaseDN = extAdBaseDN;
	}

	public boolean isExtPubDeltaCrl() {
		return extPubDeltaCrl;
	}

	public void setExtPubDeltaCrl(boolean extPubDeltaCrl) {
		this.extPubDeltaCrl = extPubDeltaCrl;
	}

	/**
	 * Returned without any link to extCrlPeriods or extCertPubPeriods; the three periods are
	 * independent fields.
	 */
	public long getExtDeltaCrlPubPeriods() {
		return extDeltaCrlPubPeriods;
	}

	public void setExtDeltaCrlPubPeriods(long extDeltaCrlPubPeriods) {
		this.extDeltaCrlPubPeriods = extDeltaCrlPubPeriods;
	}

	public String getExtDeltaCrlUriPath() {
		return extDeltaCrlUriPath;
	}

	public void setExtDeltaCrlUriPath(String extDeltaCrlUriPath) {
		this.extDeltaCrlUriPath = extDeltaCrlUriPath;
	}

	public String getExtDeltaCrlPrefix() {
		return extDeltaCrlPrefix;
	}

	/**
	 * Stored as given, so a null or empty prefix is kept unchanged.
	 */
	public void setExtDeltaCrlPrefix(String extDeltaCrlPrefix) {
		this.extDeltaCrlPrefix = extDeltaCrlPrefix;
	}

}

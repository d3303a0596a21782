/*
 * Keeps signing-key and keystore settings for each CA type key, using the same pattern as
 * ExtCAConfigBean: a lazily filled static map and a double-checked getInstance. Every field starts
 * at its Java default (0 or null), and the setters store what they receive without checks. A
 * caller must therefore populate the bean for a key before others read it.
 */
package cn.com.talvevo.pki.ca.config.extBeans;

import java.util.HashMap;
import java.util.Map;

public class ExtCAKeyStoreConfigBean {
	private String extCaSigningDevice;
	private String extSigningSubject;
	/**
	 * Starts at 0, so this getter alone cannot tell an unset ID from an explicit 0.
	 */
	private int extCaSigningKeyID;
	private String extSigningKeyStore;
	private String extSigningKeyStorePassword;
	private int extSigningCertValidity;
	private String extSigningKeyType;
	private String extCaSigningAlg;
	private int extSigningKeySize;
	private String extDnsName;
	private String extCaSubject;
	private static ExtCAKeyStoreConfigBean bean = null;
	
	/**
	 * Entries are only added, never removed, so a key keeps its first bean. Beans under different
	 * keys share no fields.
	 */
	private static Map<String,ExtCAKeyStoreConfigBean> beans = new HashMap<String,ExtCAKeyStoreConfigBean>(); 
	
	
	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private ExtCAKeyStoreConfigBean(){
		
	}
	/**
	 * Checks the map without the lock first, then checks again under the class lock, so concurrent
	 * first calls for one key put a single bean. The final get returns whatever bean the map holds
	 * for that key.
	 */
	public static ExtCAKeyStoreConfigBean getInstance(String caType){
		if(beans.get(caType)==null)
			synchronized(ExtCAKeyStoreConfigBean.class){
				if(beans.get(caType)==null){
					ExtCAKeyStoreConfigBean bean = new ExtCAKeyStoreConfigBean();
					beans.put(caType, bean);
				}
			}
		return beans.get(caType);
	}
	public String getExtCaSigningDevice() {
		return extCaSigningDevice;
	}
	public void setExtCaSigningDevice(String extCaSigningDevice) {
		this.extCaSigningDevice = extCaSigningDevice;
	}
	public String getExtSigningSubject() {
		return extSigningSubject;
	}
	public void setExtSigningSubject(String extSigningSubject) {
		this.extSigningSubject = extSigningSubject;
	}
	public int getExtCaSigningKeyID() {
		return extCaSigningKeyID;
	}
	public void setExtCaSigningKeyID(int extCaSigningKeyID) {
		this.extCaSigningKeyID = extCaSigningKeyID;
	}
	public String getExtSigningKeyStore() {
		return extSigningKeyStore;
	}
	public void setExtSigningKeyStore(String extSigningKeyStore) {
		this.extSigningKeyStore = extSigningKeyStore;
	}
	public String getExtSigningKeyStorePassword() {
		return extSigningKeyStorePassword;
	}
	/**
	 * Stores the given String as is, and the getter returns that same value.
	 */
	public void setExtSigningKeyStorePassword(String extSigningKeyStorePassword) {
		this.extSigningKeyStorePassword = extSigningKeyStorePassword;
	}
	public int getExtSigningCertValidity() {
		return extSigningCertValidity;
	}
	public void setExtSigningCertValidity(int extSigningCertValidity) {
		this.extSigningCertValidity = extSigningCertValidity;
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
	public int getExtSigningKeySize() {
		return extSigningKeySize;
	}
	public void setExtSigningKeySize(int extSigningKeySize) {
		this.extSigningKeySize = extSigningKeySize;
	}
	public String getExtDnsName() {
		return extDnsName;
	}
	public void setExtDnsName(String extDnsName) {
		this.extDnsName = extDnsName;
	}
	public String getExtCaSubject() {
		return extCaSubject;
	}
	public void setExtCaSubject(String extCaSubject) {
		this.extCaSubject = extCaSubject;
	}


}
